package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether the device-authorization product is open to the signed-in user.
 */
public class CheckDeviceProductModel {

    @JsonProperty("Status")
    private boolean status;

    /**
     * A missing "Status" key reads as false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
