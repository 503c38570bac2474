// Stand-in for the EZVIZ Wi-Fi set-up progress list com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum; the
// vendor SDK is not served.
package com.oblatix.sdk.configwifi;

public enum EZConfigWifiInfoEnum {
    CONNECTED_TO_WIFI(100), CONNECTED_TO_PLATFORM(101);

    public final int code;

    EZConfigWifiInfoEnum(int code) {
        this.code = code;
    }
}
