package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of starting a learn operation (remote control or wireless zone): the id under which
 * its result is asked for afterwards.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteStudyOperationIdModel {
    @JsonProperty("OperationId")
    private String operationId;

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }
}
