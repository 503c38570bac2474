/*
 * Reads a payment reply with its own Jackson deserializer instead of field binding. The response
 * code is always set to 1, and the whole JSON object becomes a WxOrderInfo. When the body is not a
 * JSON object, such as an array or a plain string, the result still has code 1 but a null order
 * info, so callers must null-check getWxOrderInfo.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.galsalor.zhihuianfang.model.WxOrderInfo;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = WxPayResp.WxPayRespJsonDeserializer.class)
public class WxPayResp extends BaseResponse {
    @JsonIgnore
    private WxOrderInfo wxOrderInfo;

    public WxOrderInfo getWxOrderInfo() {
        return wxOrderInfo;
    }

    public void setWxOrderInfo(WxOrderInfo wxOrderInfo) {
        this.wxOrderInfo = wxOrderInfo;
    }

    public static class WxPayRespJsonDeserializer extends JsonDeserializer<WxPayResp> {

        @Override
        public WxPayResp deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            WxPayResp wxPayResp = new WxPayResp();
            // code 是 int 类型
            wxPayResp.setCode(1);
            ObjectCodec oc = p.getCodec();
            JsonNode node = oc.readTree(p);

            if (node == null) {
            } else if (!node.isObject()) {
            } else {
                // A new default ObjectMapper does this conversion, so features set on the mapper
                // that called this deserializer do not apply when the tree is bound to
                // WxOrderInfo.
                ObjectMapper objectMapper = new ObjectMapper();
                WxOrderInfo wxOrderInfo = objectMapper.treeToValue(node, WxOrderInfo.class);
                wxPayResp.setWxOrderInfo(wxOrderInfo);
            }
            return wxPayResp;
        }
    }
}
