/*
 * Runs the sound-wave way of Wi-Fi configuration through EZOpenSDK. It makes the same start call
 * as smart config with only the mode changed to EZWiFiConfigWave, and progress goes to the base
 * presenter's sdkCallback.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Context;
import android.content.Intent;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

/**
 * Sound wave config: the phone plays the Wi-Fi name and password as sound for the camera's
 * microphone.
 */
public class SoundWaveConfigWifiPresenterForFullSdk extends ConfigWifiExecutingActivityPresenter {

    @Override
    public String getType() {
        return "FULL_SDK_SOUND_WAVE";
    }

    @Override
    protected void startConfig(Context context, Intent configParam) {
        EZOpenSDK.getInstance().startConfigWifi(context, configParam.getStringExtra("SerialNo"),
                configParam.getStringExtra("wifi_ssid"), configParam.getStringExtra("wifi_password"),
                EZConstants.EZWiFiConfigMode.EZWiFiConfigWave, sdkCallback);
    }

    @Override
    protected void stopConfig() {
        // Stops through the same stopConfigWiFi call as the smart config presenter, because both
        // start through startConfigWifi.
        EZOpenSDK.getInstance().stopConfigWiFi();
    }
}
