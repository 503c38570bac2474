package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the EZVIZ open API when the motion-detection grid is set; code 200 means done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YsySetZoomAlertResult {
    @JsonProperty("code")
    private int code;
    @JsonProperty("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
