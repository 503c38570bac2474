package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Context;
import android.content.Intent;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

/**
 * Smart config: the phone sends the Wi-Fi name and password out over the air for a camera that
 * listens for them.
 */
public class SmartConfigWifiPresenterForFullSdk extends ConfigWifiExecutingActivityPresenter {

    @Override
    public String getType() {
        return "FULL_SDK_SMART";
    }

    @Override
    protected void startConfig(Context context, Intent configParam) {
        EZOpenSDK.getInstance().startConfigWifi(context, configParam.getStringExtra("SerialNo"),
                configParam.getStringExtra("wifi_ssid"), configParam.getStringExtra("wifi_password"),
                EZConstants.EZWiFiConfigMode.EZWiFiConfigSmart, sdkCallback);
    }

    @Override
    protected void stopConfig() {
        EZOpenSDK.getInstance().stopConfigWiFi();
    }
}
