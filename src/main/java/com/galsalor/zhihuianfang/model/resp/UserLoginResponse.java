/*
 * Maps a login reply's Token and RoleId keys; RoleId is a primitive int, so a missing key reads as
 * 0, while a missing Token stays null.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserLoginResponse implements Serializable {

    @JsonProperty("Token")
    private String Token;

    @JsonProperty("RoleId")
    private int RoleId;



    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getRoleId() {
        return RoleId;
    }

    public void setRoleId(int roleId) {
        RoleId = roleId;
    }
}
