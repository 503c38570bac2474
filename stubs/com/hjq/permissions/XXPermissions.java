// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (JitPack only, not served): a
// request answers through its callback at once, from what the app holds now: the held permissions
// as granted, the others as denied. It shows no system dialog.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (name != null && !permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor steps = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        steps.launchPermissionRequest(activity(context), new ArrayList<>(permissions), callback);
    }

    /** Answers a request from the permissions the app holds. */
    static void answer(Activity activity, List<String> all, IPermissionInterceptor steps, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String name : all) {
            boolean held = activity != null
                    && ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            (held ? granted : denied).add(name);
        }
        if (!granted.isEmpty()) {
            steps.grantedPermissionRequest(activity, all, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            steps.deniedPermissionRequest(activity, all, denied, false, callback);
        }
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
