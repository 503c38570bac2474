// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (JitPack only, not served): a
// request for permissions the app holds answers at once; one for permissions it lacks asks the
// system through the activity (its permission request, the system's prompt) and hands the user's
// answer back: the granted permissions as granted, the others as denied.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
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

    /** Answers a request: asks the system through the activity for what the app does not hold. */
    static void answer(Activity activity, List<String> all, IPermissionInterceptor steps, OnPermissionCallback callback) {
        boolean held = true;
        for (String name : all) {
            held &= activity != null && ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
        }
        if (held || !(activity instanceof ComponentActivity)) {
            answerHeld(activity, all, steps, callback);
            return;
        }
        ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> ask = registry.register("XXPermissions#" + (++requests),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    answerHeld(activity, all, steps, callback);
                });
        launcher[0] = ask;
        ask.launch(all.toArray(new String[0]));
    }

    private static int requests;

    /** Answers a request from the permissions the app holds. */
    private static void answerHeld(Activity activity, List<String> all, IPermissionInterceptor steps, OnPermissionCallback callback) {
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
