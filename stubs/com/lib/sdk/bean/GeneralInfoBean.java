// Stand-in for the Xiongmai FunSDK bean of the "General.General" config; the vendor SDK is not served.
package com.lib.sdk.bean;

public class GeneralInfoBean {
    /** What the device does when its storage is full, e.g. "OverWrite" or "StopRecord". */
    public String OverWrite;
}
