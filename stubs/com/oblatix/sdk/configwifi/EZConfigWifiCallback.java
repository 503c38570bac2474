// Stand-in for the EZVIZ Wi-Fi set-up callback com.oblatix.sdk.configwifi.EZConfigWifiCallback; the
// vendor SDK is not served.
package com.oblatix.sdk.configwifi;

public abstract class EZConfigWifiCallback {
    /** Progress of the set-up; code is one of EZConfigWifiInfoEnum's codes. */
    public abstract void onInfo(int code, String message);

    /** The set-up failed; code is one of EZConfigWifiErrorEnum's codes or the SDK's own. */
    public abstract void onError(int code, String description);
}
