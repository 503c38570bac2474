/*
 * Jackson-bound record of one device's ID with its AlarmTime and HeartTime values, each a
 * primitive int read from the matching capitalised key. Values are stored as sent, with no
 * conversion, and a missing key leaves 0.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NBDeviceInfoModel implements Serializable {
    @JsonProperty("DeviceID")
    private int deviceID;
    @JsonProperty("AlarmTime")
    private int alarmTime;
    @JsonProperty("HeartTime")
    private int heartTime;

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(int heartTime) {
        this.heartTime = heartTime;
    }
}
