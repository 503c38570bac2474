/*
 * Holds one cloud account's login details, its cloud user id and the devices filed under it.
 * addDevice links each device back to this account, and device() finds a device by serial prefix.
 */
package com.galsalor.zhihuianfang.DevSDK.Uniview;

import java.util.ArrayList;

public class UniviewAccount {
    //设备账号
    String username;
    //密码
    String password;
    String cloudSrvUrl;
    //云平台id
    long cloudUserID;

    private ArrayList<UniviewDevice> deviceList = new ArrayList<>();

    void addDevice(UniviewDevice device){
        deviceList.add(device);
        device.univiewAccount = this;
    }

    //设备列表
    public ArrayList<UniviewDevice> getDeviceList() {
        return deviceList;
    }

    Boolean isGetDeviceList;

    public UniviewDevice device(String deviceID){
        UniviewDevice res = null;
        for (UniviewDevice value : deviceList) {
            String serialNum = value.deviceInfo.szDevSerialNum;
            // A prefix match, so an id like "ABC123-2" resolves to the device with serial
            // "ABC123". The first match in list order wins, and null is returned when none
            // matches.
            if (deviceID.startsWith(serialNum)){
                res = value;
                break;
            }
        }
        return res;
    }
}
