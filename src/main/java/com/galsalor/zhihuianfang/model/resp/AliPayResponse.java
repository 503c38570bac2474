package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.AliPayInfo;

/**
 * Answer of payment/alipay: Code 200 and, in Data, the Alipay order string under "Aliapy".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AliPayResponse {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Data")
    private AliPayInfo payToken;

    public int getCode() {
        return code;
    }

    public AliPayInfo getPayToken() {
        return payToken;
    }
}
