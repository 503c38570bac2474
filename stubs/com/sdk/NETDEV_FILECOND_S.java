// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_FILECOND_S (a record search condition (times in seconds)); the vendor SDK is not served.
package com.sdk;

public class NETDEV_FILECOND_S {
    public int dwChannelID;
    public long tBeginTime;
    public long tEndTime;
}
