/*
 * Reports whether the app may post notifications, and opens a system screen where the user can
 * change that. isNotifyEnabled picks a check by SDK level. On Android 8.0 (O) and later it calls a
 * hidden method of the notification service through reflection. Below O it asks AppOpsManager,
 * also through reflection, about the post-notification operation. gotoSettingActivity also
 * branches on SDK level to choose which settings screen to open.
 */
package com.galsalor.zhihuianfang.Tool;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtil {

    /**
     * Member names looked up by reflection on AppOpsManager, so they must match those members
     * exactly.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    public static boolean isNotifyEnabled(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isEnableV26(context);
        } else {
            return isEnabledV19(context);
        }
    }

    /**
     * Reads the operation code from the static OP_POST_NOTIFICATION field, then calls
     * checkOpNoThrow(op, uid, package). Only MODE_ALLOWED counts as enabled. Any reflection
     * failure, such as a missing member or denied access, prints the stack trace and yields false.
     */
    private static boolean isEnabledV19(Context context){
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so Field.get ignores its argument. The boxed Integer result is
            // unboxed by the cast.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gets the notification service binder through NotificationManager's non-public getService,
     * then asks it areNotificationsEnabledForPackage(pkg, uid). Unlike the pre-O path, any
     * exception here returns true, so a failed lookup reads as "enabled".
     */
    private static boolean isEnableV26(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method sService = mNotificationManager.getClass().getDeclaredMethod("getService");
            // getDeclaredMethod can find the non-public method, but invoking it still needs
            // setAccessible.
            sService.setAccessible(true);
            Object sINotificationManager = sService.invoke(mNotificationManager);
            Method method = sINotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage",String.class, Integer.TYPE);
            method.setAccessible(true);
            boolean isOpen = (boolean) method.invoke(sINotificationManager, pkg, uid);
            return isOpen;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * On O and later this opens the app's details page, addressed by a package: URI. Below O it
     * uses the notification-settings action, with the package name and uid passed as extras.
     */
    public static void gotoSettingActivity(Context context) {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NEW_TASK lets startActivity be called from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));

        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        context.startActivity(intent);
    }
}
