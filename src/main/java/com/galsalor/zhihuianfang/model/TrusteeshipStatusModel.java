package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Trusteeship state of a terminal. Status 0: not in trusteeship; 1: in trusteeship, insurance
 * can be bought; 2: in trusteeship with a value-added service (ServerId, ServerType), so no
 * other can be bought.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrusteeshipStatusModel {
    @JsonProperty("Status")
    private int status;
    @JsonProperty("ServerId")
    private String serverId;
    @JsonProperty("ServerType")
    private int serverType;
    /**
     * 1 when the manual guard service is listed and can be ordered.
     */
    @JsonProperty("IsUpload")
    private int isUpload;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
