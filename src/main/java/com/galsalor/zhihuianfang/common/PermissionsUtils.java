/*
 * Asks the system for a set of runtime permissions from an Activity, always under request code
 * 100, so the result callback can tell this request apart.
 */
package com.galsalor.zhihuianfang.common;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * 运行时权限申请，结果回到 Activity.onRequestPermissionsResult
 */
public class PermissionsUtils {

    public static final int REQUEST_CODE_PERMISSIONS = 100;

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
    }
}
