/*
 * Shows an explanation dialog before a runtime permission request, and reports denials.
 * launchPermissionRequest uses allHeld to check whether every permission is already granted. If
 * so, or if the activity is null or finishing, it goes straight to the library's default request
 * through request(). Otherwise a non-cancelable dialog shows titleString and message: confirm
 * makes the request, and cancel reports the whole list as denied. deniedPermissionRequest passes
 * the denial to the callback and, on a live activity, shows a long toast naming the denied
 * permissions.
 */
package com.galsalor.zhihuianfang.ui.widget.XXPermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Explains a permission request before it is made: when some of the permissions are not held yet,
 * a dialog with the title and the reason asks first; cancelling it denies the request. A denied
 * request is told to the user by the names of the missing permissions.
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    private final String message;
    /**
     * Default dialog title; setTitleString replaces it for dialogs shown after the call.
     */
    private String titleString = "权限使用说明";

    public PermissionInterceptor(String message) {
        this.message = message;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // Short-circuit order means allHeld only runs with a live activity; an empty permission
        // list counts as all held and skips the dialog.
        if (activity == null || activity.isFinishing() || allHeld(activity, allPermissions)) {
            request(activity, allPermissions, callback);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleString)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> request(activity, allPermissions, callback))
                .setNegativeButton("取消", (dialog, which) -> {
                    // Cancelling reports every requested permission with never=false and makes no
                    // system request at all.
                    if (callback != null) {
                        callback.onDenied(allPermissions, false);
                    }
                })
                .show();
    }

    private void request(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // Goes to the interface's default implementation; calling this class's override instead
        // would show the dialog again.
        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            // The callback hears of the denial first, even when the toast below is skipped because
            // the activity is gone.
            callback.onDenied(deniedPermissions, never);
        }
        if (activity != null && !activity.isFinishing()) {
            String names = PermissionNameConvert.getPermissionNames(activity, deniedPermissions);
            Toast.makeText(activity, "获取" + names + "权限失败，请在系统设置中手动授予", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops at the first permission not granted; true for an empty list.
     */
    private static boolean allHeld(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
