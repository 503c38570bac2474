package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user's profile as the user detail call returns it. App keeps the last one read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    @JsonProperty("UserName")
    private String username;
    @JsonProperty("NickName")
    private String nickname;
    @JsonProperty("Phone")
    private String phone;
    @JsonProperty("UserHead")
    private String userhead;
    /**
     * True when a WeChat account is bound to this user.
     */
    @JsonProperty("BandWX")
    private boolean bandWX;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public boolean getBandWX() {
        return bandWX;
    }

    public void setBandWX(boolean bandWX) {
        this.bandWX = bandWX;
    }
}
