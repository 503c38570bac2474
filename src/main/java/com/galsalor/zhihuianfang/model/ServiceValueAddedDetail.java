/*
 * Detail of one value-added service from JSON, with the same four keys as the package detail (Id,
 * MealName, Detail, LogoPath) but no list of service types. The id is kept as a string.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServiceValueAddedDetail {
    @JsonProperty("Id")
    private String serviceID;

    @JsonProperty("MealName")
    private String packetName;

    /**
     * Free text stored as received; nothing here trims or formats it.
     */
    @JsonProperty("Detail")
    private String detail;

    @JsonProperty("LogoPath")
    private String packetLogo;

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPacketLogo() {
        return packetLogo;
    }

    public void setPacketLogo(String packetLogo) {
        this.packetLogo = packetLogo;
    }
}
