// Stand-in for the Xiongmai FunSDK bean of the "System.TimeZone" config; the vendor SDK is not served.
package com.lib.sdk.bean;

public class TimeZoneBean {
    /** Offset of the device clock in minutes, with the device's sign (UTC+08:00 is -480). */
    public int timeMin;
}
