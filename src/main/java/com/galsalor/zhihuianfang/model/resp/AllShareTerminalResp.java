/*
 * Maps one terminal and the users it is shared with from JSON. The nested bean holds each user's
 * name and share id. Both classes skip unknown keys and expose getters only.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Item of app/terminal/allsharelist: one of my terminals and the users it is shared with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllShareTerminalResp {
    @JsonProperty("TerminalId")
    private Integer terminalId;
    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * Null when the key is absent, so callers must check before iterating; an empty JSON array
     * gives an empty list.
     */
    @JsonProperty("UserList")
    private List<UserListBean> userList;

    public Integer getTerminalId() {
        return terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    /**
     * A user the terminal is shared with.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserListBean {
        @JsonProperty("UserName")
        private String userName;
        /**
         * Boxed Integer, so it is null rather than 0 when the server leaves it out.
         */
        @JsonProperty("ShareUserId")
        private Integer shareUserId;

        public String getUserName() {
            return userName;
        }

        public Integer getShareUserId() {
            return shareUserId;
        }
    }
}
