package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the attachment detail call; Data is the address of the attachment's file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttachmentDetail {
    @JsonProperty("Data")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
