// Stand-in for the Xiongmai FunSDK device record com.manager.db.XMDevInfo; the vendor SDK is not served.
package com.manager.db;

public class XMDevInfo {
    private String devId;
    private String devUserName;
    private String devPassword;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevUserName(String devUserName) {
        this.devUserName = devUserName;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }
}
