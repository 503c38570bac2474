package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope of the backend's answers: {"Code":200,"Msg":"...","Data":...}. Code 200 means success;
 * any other code is a failure whose text is in Msg (800: the token is no longer valid, log in again).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetResponse<T> {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Msg")
    private String msg;
    @JsonProperty("Data")
    private T data;
    /**
     * Sent beside a paged Data list: the number of rows in all pages (0 when the server sends none).
     */
    @JsonProperty("Total")
    private int total;
    /**
     * Sent beside Data by the sector list: whether the phone event may be set for its rows.
     */
    @JsonProperty("TelSet")
    private int telSet;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public int getTelSet() {
        return telSet;
    }

    /**
     * True when the server answered with the success code 200.
     */
    @JsonIgnore
    public boolean isNormalCode() {
        return code == 200;
    }
}
