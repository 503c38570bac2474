/*
 * Stand-in for com.qq.e.comm.managers.GDTAdSdk of the GDT (Tencent Youlianghui) ad SDK, which no
 * registry serves. It keeps the app id; start always fails, as the SDK is not in this build.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    private static String appId;

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(final OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStartFailed(new Exception("GDT SDK is not in this build (app id " + appId + ")"));
            }
        });
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
