/*
 * Holds one device row of a terminal's linkage list as Jackson reads it, with the device's id,
 * name, type text and linked flag bound by @JsonProperty; unknown keys are skipped.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A device of a terminal and whether it is linked to the terminal's alarm or remote action.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminalDeviceLinkageListModel {
    @JsonProperty("DeviceId")
    private int deviceId;
    @JsonProperty("DeviceName")
    private String deviceName;
    /**
     * The type arrives as text; this class does no lookup from a type code.
     */
    @JsonProperty("DeviceTypeString")
    private String deviceTypeString;
    /**
     * Status is the linked flag; without the key it stays false, which reads as not linked.
     */
    @JsonProperty("Status")
    private boolean status;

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

    public String getDeviceTypeString() {
        return deviceTypeString;
    }

    public void setDeviceTypeString(String deviceTypeString) {
        this.deviceTypeString = deviceTypeString;
    }

    /**
     * Named getStatus rather than isStatus; Jackson accepts the get- prefix for a boolean, so the
     * property still maps to Status.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
