package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of app/device/getYsyToken: the EZVIZ (萤石) app key and access token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YsyAccount {
    @JsonProperty("AppKey")
    private String appKey;
    @JsonProperty("AccessToken")
    private String accessToken;

    public String getAppKey() {
        return appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
