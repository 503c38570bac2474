/*
 * Binds one store device from JSON through Jackson, mapping the capitalized keys onto lower-case
 * fields whose getters and setters follow those field names, and ignoring keys it does not name.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One device of a store's device list. State "0" means the device is enabled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Terminal {
    /**
     * DeviceID is read as an int; a missing key leaves 0.
     */
    @JsonProperty("DeviceID")
    private int deviceid;
    @JsonProperty("DeviceName")
    private String devicename;
    @JsonProperty("DeviceType")
    private String devicetype;
    /**
     * State is text, so the enabled check compares against the string "0"; a missing State key
     * leaves null rather than "0".
     */
    @JsonProperty("State")
    private String state;

    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
