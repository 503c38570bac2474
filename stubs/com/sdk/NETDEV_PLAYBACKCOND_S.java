// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_PLAYBACKCOND_S (a playback by time); the vendor SDK is not served.
package com.sdk;

public class NETDEV_PLAYBACKCOND_S {
    public int dwChannelID;
    public long tBeginTime;
    public long tEndTime;
    public int dwLinkMode;
    public int dwPlaySpeed;
}
