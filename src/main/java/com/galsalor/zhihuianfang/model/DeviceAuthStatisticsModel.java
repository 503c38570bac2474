/*
 * Holds three whole-number counts read from the JSON keys NotUse, Useing and Expireing. A key
 * missing from the input leaves its count at 0, because the fields are primitive ints.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceAuthStatisticsModel {
    @JsonProperty("NotUse")
    private int notUse;
    @JsonProperty("Useing")
    private int useing;
    @JsonProperty("Expireing")
    private int expireing;

    public int getNotUse() {
        return notUse;
    }

    public void setNotUse(int notUse) {
        this.notUse = notUse;
    }

    public int getUseing() {
        return useing;
    }

    public void setUseing(int useing) {
        this.useing = useing;
    }

    public int getExpireing() {
        return expireing;
    }

    public void setExpireing(int expireing) {
        this.expireing = expireing;
    }
}
