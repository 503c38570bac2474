/*
 * Jackson model of a payment result with one string field, mapped from the JSON key `Aliapy`
 * spelled exactly as shown.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 阿里支付结果
 */
public class AliPayResultModel {

    @JsonProperty("Aliapy")
    private String aliapy;

    public String getAliapy() {
        return aliapy;
    }

    public void setAliapy(String aliapy) {
        this.aliapy = aliapy;
    }
}
