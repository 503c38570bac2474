// Stand-in for the Xiongmai FunSDK struct com.lib.sdk.struct.SDBDeviceInfo (a device's login data);
// the vendor SDK is not served. Fields are zero-terminated texts, filled with com.basic.G.
package com.lib.sdk.struct;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[16];
}
