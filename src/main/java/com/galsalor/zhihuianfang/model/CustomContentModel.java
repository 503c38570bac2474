package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A text the user saved for quick reuse when handling an alarm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomContentModel {
    @JsonProperty("Id")
    private String id;
    @JsonProperty("Content")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The wheel picker shows each item's toString, so it lists the contents.
     */
    @Override
    public String toString() {
        return content;
    }
}
