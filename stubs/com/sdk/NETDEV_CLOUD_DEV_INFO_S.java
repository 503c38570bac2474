// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_CLOUD_DEV_INFO_S (a device of the cloud account); the vendor SDK is not served.
package com.sdk;

public class NETDEV_CLOUD_DEV_INFO_S {
    public String szIPAddr;
    public String szDevUserName;
    public String szDevSerialNum;
    public String szDevName;
    public String szDevModel;
    public int dwDevPort;
}
