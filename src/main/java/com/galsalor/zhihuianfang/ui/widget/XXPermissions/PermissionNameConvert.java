/*
 * Turns Android permission strings into localized, readable group names for display.
 * permissionsToNames maps each permission to a string resource and merges related permissions
 * under one name. It also drops duplicate names and skips permissions it does not know or that do
 * not apply below a given API level. listToString then joins the names with the Chinese
 * enumeration comma, and falls back to an unknown-permission text when no name is left;
 * getPermissionNames chains the two.
 */
package com.galsalor.zhihuianfang.ui.widget.XXPermissions;

import android.content.Context;
import android.os.Build;

import com.galsalor.zhihuianfang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and read their text through the context passed in, so the results follow
 * that context's resources and locale.
 */
public final class PermissionNameConvert {

    /**
     * 将权限列表转换为可读的权限名称字符串
     */
    public static String getPermissionNames(Context context, List<String> permissions) {
        // For example, CAMERA plus RECORD_AUDIO gives the camera name and the microphone name
        // joined by 、. A list of only unrecognized permissions maps to an empty list and so yields
        // the unknown-permission text.
        return listToString(context, permissionsToNames(context, permissions));
    }

    /**
     * 用顿号拼接权限名称，列表为空时返回未知权限的名称
     */
    public static String listToString(Context context, List<String> permissions) {
        // Both null and empty input end here, so the result is never an empty string.
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            // The separator goes before every name except the first, so names A, B and C give
            // A、B、C with no leading or trailing separator.
            if (builder.length() == 0) {
                builder.append(permission);
            } else {
                builder.append("、").append(permission);
            }
        }
        return builder.toString();
    }

    /**
     * 根据权限获取对应的权限名称
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        // 按出现顺序保存权限名称，添加前去重
        List<String> permissionNames = new ArrayList<>();
        // Without a context no resource can be read, so an empty list is returned instead.
        if (context == null) {
            return permissionNames;
        }
        if (permissions == null) {
            return permissionNames;
        }

        // One variable is reused by every case, and each case assigns it before reading it.
        String name;

        for (String permission : permissions) {

            // Elements must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    name = context.getString(R.string.common_permission_storage);
                    // Names are compared, not permissions, so READ_EXTERNAL_STORAGE and
                    // WRITE_EXTERNAL_STORAGE in one list give a single storage entry, and the list
                    // keeps first-seen order.
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                // Below API 30 this permission adds no name at all; it is dropped from the output
                // rather than mapped to the storage name.
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    // >= 30
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        name = context.getString(R.string.common_permission_all_file_access);
                        if (!permissionNames.contains(name)) {
                            permissionNames.add(name);
                        }
                    }
                    break;
                // Below API 29 this permission is dropped from the output.
                case "android.permission.ACCESS_MEDIA_LOCATION":
                    // >= 29
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        name = context.getString(R.string.common_permission_access_media_location);
                        if (!permissionNames.contains(name)) {
                            permissionNames.add(name);
                        }
                    }
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                    // The check looks at the whole input list, not only the current element. On
                    // API 29 or later, ACCESS_BACKGROUND_LOCATION alone gets the background name,
                    // but next to ACCESS_FINE_LOCATION it gets the foreground name, so all the
                    // location permissions collapse into one entry. Below API 29, every location
                    // permission uses the foreground name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !(permissions.contains("android.permission.ACCESS_FINE_LOCATION") || permissions.contains("android.permission.ACCESS_COARSE_LOCATION"))) {
                        // 只申请了后台定位权限
                        name = context.getString(R.string.common_permission_location_background);
                    } else {
                        // 前台定位权限
                        name = context.getString(R.string.common_permission_location);
                    }
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                // Six phone-related permissions share one name, including the voicemail one, which
                // lacks the android.permission prefix.
                case "android.permission.CALL_PHONE":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.READ_PHONE_STATE":
                    name = context.getString(R.string.common_permission_phone);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                    // From API 29 the call-log permissions get their own name; earlier they share
                    // the phone name, so READ_CALL_LOG with READ_PHONE_STATE on API 28 gives one
                    // entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        name = context.getString(R.string.common_permission_call_logs);
                    } else {
                        name = context.getString(R.string.common_permission_phone);
                    }
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    name = context.getString(R.string.common_permission_calendar);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS":
                    name = context.getString(R.string.common_permission_contacts);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.SEND_SMS":
                    name = context.getString(R.string.common_permission_sms);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND":
                    name = context.getString(R.string.common_permission_body_sensors);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "com.android.permission.GET_INSTALLED_APPS":
                    name = context.getString(R.string.common_permission_get_installed_apps);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                // Matched as a literal string like the other cases, and added on every API level
                // with no version check.
                case "android.permission.NOTIFICATION_SERVICE":
                    name = context.getString(R.string.common_permission_allow_notifications);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.BLUETOOTH_CONNECT":
                case "android.permission.BLUETOOTH_ADVERTISE":
                case "android.permission.BLUETOOTH_SCAN":
                    // Below API 31 the three Bluetooth permissions add nothing to the output.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        name = context.getString(R.string.common_permission_nearby_devices);
                        if (!permissionNames.contains(name)) {
                            permissionNames.add(name);
                        }
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    name = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.CAMERA":
                    name = context.getString(R.string.common_permission_camera);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    name = context.getString(R.string.common_permission_microphone);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    name = context.getString(R.string.common_permission_modify_system_settings);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    name = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.ACCESS_NOTIFICATION_POLICY":
                    name = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    name = context.getString(R.string.common_permission_allow_notifications_access);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.PACKAGE_USAGE_STATS":
                    name = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    name = context.getString(R.string.common_permission_picture_in_picture);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.BIND_VPN_SERVICE":
                    name = context.getString(R.string.common_permission_vpn);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    // The activity-recognition name is chosen by the running version, API 30 and
                    // up versus lower, and a name is added on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        name = context.getString(R.string.common_permission_activity_recognition_api30);
                    } else {
                        name = context.getString(R.string.common_permission_activity_recognition_api29);
                    }
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
                    name = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                case "android.permission.SCHEDULE_EXACT_ALARM":
                    name = context.getString(R.string.common_permission_alarms_reminders);
                    if (!permissionNames.contains(name)) {
                        permissionNames.add(name);
                    }
                    break;
                // Permissions not listed above are skipped without notice, so the result can be
                // shorter than the input, or empty.
                default:
                    break;
            }
        }
        // A new list is built on each call; it may be empty but is never null.
        return permissionNames;
    }
}
