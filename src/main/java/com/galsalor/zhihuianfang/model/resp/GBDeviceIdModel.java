package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of app/device/getgbdeviceid: a GB28181 device id not yet added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GBDeviceIdModel {
    @JsonProperty("DeviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
