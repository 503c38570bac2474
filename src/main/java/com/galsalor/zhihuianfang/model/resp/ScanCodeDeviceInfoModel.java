package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Data of app/device/scancode: the device a scanned or typed id stands for. Passed on in the
 * add-device Input extra, hence Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanCodeDeviceInfoModel implements Serializable {
    @JsonProperty("DeviceNumber")
    private String deviceNumber;
    @JsonProperty("DeviceTypeName")
    private String deviceTypeName;
    @JsonProperty("DeviceModel")
    private String deviceModel;
    @JsonProperty("Serial")
    private String serial;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSerial() {
        return serial;
    }
}
