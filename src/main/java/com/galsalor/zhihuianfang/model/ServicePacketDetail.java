/*
 * Detail of one service package from JSON: its id and name, description text, logo path and the
 * list of service type codes it includes. Jackson maps keys such as "MealName" and "LogoPath" onto
 * fields with other names, so a field can be renamed freely but changing a key breaks the mapping.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class ServicePacketDetail implements Serializable {
    @JsonProperty("Id")
    private String serviceID;

    @JsonProperty("MealName")
    private String packetName;

    @JsonProperty("Detail")
    private String detail;

    @JsonProperty("LogoPath")
    private String packetLogo;

    /**
     * Stays null when the key is absent from the JSON.
     */
    @JsonProperty("ServerTypes")
    private List<Integer> serverTypes;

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

    public List<Integer> getServerTypes() {
        return serverTypes;
    }

    public void setServerTypes(List<Integer> serverTypes) {
        this.serverTypes = serverTypes;
    }
}
