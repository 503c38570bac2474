// Stand-in for the EZVIZ Wi-Fi set-up error list com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum; the
// vendor SDK is not served.
package com.oblatix.sdk.configwifi;

public enum EZConfigWifiErrorEnum {
    USER_REFUSED_CONNECTION_REQUEST(10001, "the user refused to join the device's hotspot");

    public final int code;
    public final String description;

    EZConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
