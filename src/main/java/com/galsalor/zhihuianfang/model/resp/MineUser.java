/*
 * Jackson fills three strings from capitalised keys and skips the rest. The getters return them as
 * sent, so a missing key gives null and the create time stays unparsed text.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of app/user/list: a user registered under me.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MineUser {
    @JsonProperty("HeadImage")
    private String headImage;
    @JsonProperty("Contact")
    private String contact;
    @JsonProperty("CreateTime")
    private String createTime;

    public String getHeadImage() {
        return headImage;
    }

    public String getContact() {
        return contact;
    }

    public String getCreateTime() {
        return createTime;
    }
}
