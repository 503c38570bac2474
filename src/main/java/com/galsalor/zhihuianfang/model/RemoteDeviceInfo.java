/*
 * Describes a remote device as reported in JSON: its device number, software and hardware
 * versions, SIM number and IMEI, all kept as strings. Jackson fills each field through its
 * @JsonProperty key, and the class is Serializable so an instance can be passed on whole.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RemoteDeviceInfo implements Serializable {

    /**
     * Held as a String rather than a number, so leading zeros or letters in the device number are
     * kept.
     */
    @JsonProperty("DeviceNumber")
    private String deviceNumber;   //IGI号

    /**
     * SoftwareVersion : 软件版本
     * HardwareVersion : 硬件版本
     */

    @JsonProperty("SoftwareVersion")
    private String softwareVersion;
    @JsonProperty("HardwareVersion")
    private String hardwareVersion;

    /**
     * SIM : SIM号
     * IMEI : IMEI号
     */

    @JsonProperty("SIM")
    private String SIM;
    /**
     * The IMEI is stored as text too; setIMEI and setSIM take any string, including null, without
     * checking its length or format.
     */
    @JsonProperty("IMEI")
    private String IMEI;


    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String imei) {
        this.IMEI = imei;
    }

    public String getSIM() {
        return SIM;
    }

    public void setSIM(String sim) {
        this.SIM = sim;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
