package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of app/user/userisexist (forgot password): the account and its bound phone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserNamePhoneModel {
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("Phone")
    private String phone;

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }
}
