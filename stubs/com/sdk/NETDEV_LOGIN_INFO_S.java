// Stand-in for the Uniview NetDEV SDK struct com.sdk.NETDEV_LOGIN_INFO_S (a device login); the vendor SDK is not served.
package com.sdk;

public class NETDEV_LOGIN_INFO_S {
}
