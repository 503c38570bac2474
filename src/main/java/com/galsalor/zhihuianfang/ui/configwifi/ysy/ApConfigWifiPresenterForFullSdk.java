/*
 * Starts and stops the camera-hotspot way of Wi-Fi configuration through EZOpenSDK, taking every
 * value from the intent extras that the base presenter documents. Progress goes to the inherited
 * sdkCallback, so the base class's timeout and main-thread forwarding apply unchanged.
 */
package com.galsalor.zhihuianfang.ui.configwifi.ysy;

import android.content.Context;
import android.content.Intent;

import com.videogo.openapi.EZOpenSDK;

/**
 * Hotspot config: the phone joins the camera's own hotspot (device_hotspot_ssid / _password) and
 * hands it the Wi-Fi name and password.
 */
public class ApConfigWifiPresenterForFullSdk extends ConfigWifiExecutingActivityPresenter {

    @Override
    public String getType() {
        return "FULL_SDK_AP";
    }

    @Override
    protected void startConfig(Context context, Intent configParam) {
        // The seventh argument is the negation of USE_MANUAL_AP_CONFIG; a missing extra reads as
        // false, so the argument defaults to true.
        EZOpenSDK.getInstance().startAPConfigWifiWithSsid(configParam.getStringExtra("wifi_ssid"),
                configParam.getStringExtra("wifi_password"), configParam.getStringExtra("SerialNo"),
                configParam.getStringExtra("very_code"), configParam.getStringExtra("device_hotspot_ssid"),
                configParam.getStringExtra("device_hotspot_password"),
                !configParam.getBooleanExtra("USE_MANUAL_AP_CONFIG", false), sdkCallback);
    }

    @Override
    protected void stopConfig() {
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
    }
}
