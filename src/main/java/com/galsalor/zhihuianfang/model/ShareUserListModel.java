/*
 * Maps one shared-with account from JSON via Jackson; the three keys bind to the fields by
 * @JsonProperty, and any other key in the entry is ignored.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An account a terminal or group is shared with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUserListModel {
    /**
     * If the UserId key is absent, the id stays 0 and the getter returns that 0 rather than null.
     */
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("CompanyName")
    private String companyName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
