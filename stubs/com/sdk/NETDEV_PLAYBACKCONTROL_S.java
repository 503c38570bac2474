// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_PLAYBACKCONTROL_S (a playback control value); the vendor SDK is not served.
package com.sdk;

public class NETDEV_PLAYBACKCONTROL_S {
    public int enSpeed;
}
