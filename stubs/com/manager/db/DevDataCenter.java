// Stand-in for the Xiongmai FunSDK device list com.manager.db.DevDataCenter; the vendor SDK is not
// served. Keeps the devices it is given, by device id.
package com.manager.db;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class DevDataCenter {
    private static DevDataCenter instance;
    private final Map<String, XMDevInfo> devices = new HashMap<>();

    public static synchronized DevDataCenter getInstance() {
        if (instance == null) {
            instance = new DevDataCenter();
        }
        return instance;
    }

    public synchronized void addDev(XMDevInfo info) {
        if (info != null && info.getDevId() != null) {
            devices.put(info.getDevId(), info);
        }
    }

    /** Adds or replaces the device with the login data of the struct. */
    public synchronized void addDev(SDBDeviceInfo info) {
        XMDevInfo dev = new XMDevInfo();
        dev.setDevId(G.ToString(info.st_0_Devmac));
        dev.setDevUserName(G.ToString(info.st_4_loginName));
        dev.setDevPassword(G.ToString(info.st_5_loginPsw));
        addDev(dev);
    }
}
