/*
 * Pairs a device's id and name with its switches. Jackson builds the list from "PGMList", binding
 * each element as a DevicePGMListDetailModel, and leaves the list null when the key is absent.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A device of a terminal with the PGM switches it carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicePGMListModel {
    @JsonProperty("DeviceId")
    private int deviceId;
    @JsonProperty("DeviceName")
    private String deviceName;
    /**
     * As with getPGMId, Jackson turns getPGMList into the property "pgmlist", which matches this
     * field, so both accessors bind to the "PGMList" key.
     */
    @JsonProperty("PGMList")
    private List<DevicePGMListDetailModel> pgmlist;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public List<DevicePGMListDetailModel> getPGMList() {
        return pgmlist;
    }

    public void setPGMList(List<DevicePGMListDetailModel> pgmList) {
        this.pgmlist = pgmList;
    }
}
