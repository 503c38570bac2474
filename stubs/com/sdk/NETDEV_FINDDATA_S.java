// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_FINDDATA_S (one record file found); the vendor SDK is not served.
package com.sdk;

public class NETDEV_FINDDATA_S {
    public String szFileName;
    public long tBeginTime;
    public long tEndTime;
    public int byFileType;
}
