/*
 * Wraps a payment-order reply: the shared response fields come from BaseResponse, and the JSON
 * "data" object maps onto the nested AliPayInfo.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

public class AliPayResp extends BaseResponse {

    @JsonProperty("data")
    private AliPayInfo aliPayInfo;

    public AliPayInfo getAliPayInfo() {
        return aliPayInfo;
    }

    public void setAliPayInfo(AliPayInfo aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }

    public static class AliPayInfo {
        /**
         * Jackson matches the key "aliapy" exactly; a payload without that key leaves payParam
         * null.
         */
        @JsonProperty("aliapy")
        private String payParam;

        public String getPayParam() {
            return payParam;
        }

        public void setPayParam(String payParam) {
            this.payParam = payParam;
        }
    }
}
