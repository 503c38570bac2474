package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of sharing a terminal or group with an account: the id of the user it was shared with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUserIDModel {
    @JsonProperty("UserId")
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
