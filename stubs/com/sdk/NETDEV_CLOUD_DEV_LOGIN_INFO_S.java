// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_CLOUD_DEV_LOGIN_INFO_S (how to log in to a cloud device); the vendor SDK is not served.
package com.sdk;

public class NETDEV_CLOUD_DEV_LOGIN_INFO_S {
    public String szDeviceName;
    public int dwConnectMode;
    public int dwT2UTimeout;
}
