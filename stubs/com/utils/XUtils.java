// Stand-in for the Xiongmai FunSDK helper com.utils.XUtils; the vendor SDK is not served. Plain Java.
package com.utils;

public class XUtils {
    /** The SSID as the scan results spell it: WifiInfo wraps a UTF-8 SSID in double quotes. */
    public static String initSSID(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
