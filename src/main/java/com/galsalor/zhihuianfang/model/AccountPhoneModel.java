package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The phone number bound to the signed-in account, read before the account is deleted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountPhoneModel {
    @JsonProperty("Phone")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
