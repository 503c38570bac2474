// Stand-in for the Xiongmai FunSDK bean of the "Record" config; the vendor SDK is not served.
package com.lib.sdk.bean;

public class RecordParamBean {
    /** "ConfigRecord" or "ClosedRecord". */
    public String RecordMode;
    /** Length of one record file in minutes. */
    public int PacketLength;
    /** Record masks per weekday and time section, hex texts. */
    public String[][] Mask;
}
