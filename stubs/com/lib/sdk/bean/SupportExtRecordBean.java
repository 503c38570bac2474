// Stand-in for the Xiongmai FunSDK bean of the "SupportExtRecord" ability; the vendor SDK is not served.
package com.lib.sdk.bean;

public class SupportExtRecordBean {
    /** Number of extra record streams the device supports. */
    public int AbilityPram;
}
