/*
 * Holds one terminal record from a JSON object: two int ids, which stay 0 when absent, and three
 * strings for the device number, key and url, with no logic beyond getters and setters.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GpsTerminalDeviceModel implements Serializable {
    @JsonProperty("TerminalId")
    private int terminalId;
    @JsonProperty("DeviceId")
    private int deviceId;
    /**
     * The JSON key is DeviceNumberID but the field and its accessors are named deviceNumber.
     * Renaming the Java side keeps the key that is read, while editing the annotation changes it.
     */
    @JsonProperty("DeviceNumberID")
    private String deviceNumber;
    @JsonProperty("DeviceKey")
    private String deviceKey;
    @JsonProperty("Url")
    private String url;

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
