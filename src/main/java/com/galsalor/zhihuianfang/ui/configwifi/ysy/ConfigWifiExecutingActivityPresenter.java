package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.oblatix.sdk.configwifi.EZConfigWifiCallback;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;

/**
 * One way of putting an EZVIZ camera on the user's Wi-Fi (smart config, sound wave, or the
 * camera's own hotspot). The subclass starts and stops the SDK; this base reports the SDK's
 * progress to the screen on the main thread and gives up after TIMEOUT_MS without the camera
 * reaching the platform.
 */
public abstract class ConfigWifiExecutingActivityPresenter {

    /** What the configuring screen hears. */
    public interface Callback {
        void onConnectedToWifi();

        void onConnectedToPlatform();

        void onConfigInfo(int info);

        void onConfigError(int errorCode, String errorMsg);

        void onTimeout();
    }

    static final long TIMEOUT_MS = 60_000;

    protected Callback mCallback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = () -> {
        stopConfig();
        if (mCallback != null) {
            mCallback.onTimeout();
        }
    };

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * "FULL_SDK_AP" for the hotspot way (the screen then offers to join the hotspot by hand),
     * other names for the ways the camera listens for.
     */
    public abstract String getType();

    /**
     * Starts a new attempt. configParam carries wifi_ssid, wifi_password, SerialNo, very_code,
     * device_hotspot_ssid and device_hotspot_password.
     */
    public void startConfigWifi(Context context, Intent configParam) {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        startConfig(context, configParam);
    }

    public void stopConfigWifi() {
        handler.removeCallbacks(timeoutRunnable);
        stopConfig();
    }

    protected abstract void startConfig(Context context, Intent configParam);

    protected abstract void stopConfig();

    /** The SDK's progress, handed to the screen on the main thread. */
    protected final EZConfigWifiCallback sdkCallback = new EZConfigWifiCallback() {
        @Override
        public void onInfo(int code, String message) {
            handler.post(() -> {
                if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                if (mCallback == null) {
                    return;
                }
                if (code == EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code) {
                    mCallback.onConnectedToWifi();
                } else if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                    mCallback.onConnectedToPlatform();
                } else {
                    mCallback.onConfigInfo(code);
                }
            });
        }

        @Override
        public void onError(int code, String description) {
            handler.post(() -> {
                if (mCallback != null) {
                    mCallback.onConfigError(code, description);
                }
            });
        }
    };
}
