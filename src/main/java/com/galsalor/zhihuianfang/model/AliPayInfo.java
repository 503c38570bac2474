/*
 * Jackson model holding one string, filled from the JSON key `Aliapy`, which must match the
 * server's spelling exactly.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 支付宝支付
 */
public class AliPayInfo {

    @JsonProperty("Aliapy")
    private String aliapy;

    public String getAliapy() {
        return aliapy;
    }

    public void setAliapy(String aliapy) {
        this.aliapy = aliapy;
    }
}
