/*
 * Jackson fills the status code, the message and the user's profile from "Code", "Msg" and "Data",
 * and skips any other keys.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.UserInfo;

/**
 * Answer of user/detail (SettingRestServiceV2, MineRestService): the profile of the signed-in user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoResp {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Msg")
    private String msg;
    /**
     * Null when the answer has no "Data", for example on an error code.
     */
    @JsonProperty("Data")
    private UserInfo userInfo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
