package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of app/app/newlogin and user/login.
 */
public class SignInResponse extends NetResponse<SignInResponse.DataEntity> {

    /**
     * The signed-in session.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataEntity {
        @JsonProperty("Token")
        private String token;
        @JsonProperty("RoleId")
        private int roleId;
        @JsonProperty("UserType")
        private int userType;
        /**
         * Minutes a live preview plays before it stops; 0 or less means the default.
         */
        @JsonProperty("PreviewTimeout")
        public int PreviewTimeout;
        /**
         * 实名认证注册时间
         */
        @JsonProperty("Time")
        private String time;

        public String getToken() {
            return token;
        }

        public int getRoleId() {
            return roleId;
        }

        public int getUserType() {
            return userType;
        }

        public String getTime() {
            return time;
        }
    }
}
