// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_VIDEO_CHL_DETAIL_INFO_S (one video channel of a device); the vendor SDK is not served.
package com.sdk;

public class NETDEV_VIDEO_CHL_DETAIL_INFO_S {
}
