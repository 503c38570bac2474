/*
 * Holds four strings that Jackson reads or writes under capitalised keys, with plain getters and
 * setters and no checks. Unknown keys in the input are skipped, and a key that is absent leaves
 * its field null.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Identity of a Xiongmai camera as the server records it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XMDeviceInfoModel {
    /**
     * Serial number.
     */
    @JsonProperty("DeviceNumber")
    private String deviceNumber;
    /**
     * The setters accept any string, including null or empty, and store it as given.
     */
    @JsonProperty("DeviceModel")
    private String deviceModel;
    @JsonProperty("DeviceType")
    private String deviceType;
    /**
     * Kept as text, so version strings are neither parsed nor compared here.
     */
    @JsonProperty("SoftwareVersion")
    private String softwareVersion;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
