package com.galsalor.zhihuianfang.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Description: 响应返回报文基类 - the code and message of the old api/* paths, under lower-case keys.
 * CallbackAdapter2 treats codes 0, 1 and 2 as success and shows errorMessage, else msg, otherwise.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {

    @JsonProperty("code")
    private int code;
    @JsonProperty("msg")
    private String msg;
    @JsonProperty("errorMessage")
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
