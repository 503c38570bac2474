/*
 * Tells, for one device serial, whether the server marked it as supported, read by Jackson from
 * Serial and IsSupport.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DeviceSupportConfigWifiModel implements Serializable{
    @JsonProperty("Serial")
    private String serial;

    /**
     * Primitive boolean, so a missing IsSupport key leaves it false.
     */
    @JsonProperty("IsSupport")
    private boolean isSupport;

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
