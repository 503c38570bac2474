// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_PREVIEWINFO_S (a live view request); the vendor SDK is not served.
package com.sdk;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    public int dwStreamIndex;
    public int dwLinkMode;
}
