/*
 * A service package as shown in a list, read from JSON: a numeric id, the package name, a status
 * code and a logo path.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServicePacketItem {
    /**
     * Here "Id" binds to an int, while the detail types bind the same key to a String; a
     * non-numeric id cannot be parsed into this field.
     */
    @JsonProperty("Id")
    private int serviceID;

    @JsonProperty("MealName")
    private String packetName;

    @JsonProperty("Status")
    private int serverStatus;

    @JsonProperty("LogoPath")
    private String packetLogo;


    public int getServiceID() {
        return serviceID;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getPacketLogo() {
        return packetLogo;
    }

    public void setPacketLogo(String packetLogo) {
        this.packetLogo = packetLogo;
    }
}
