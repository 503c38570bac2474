package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

/**
 * Answer of payment/wechatpay: the WeChat payment parameters of an order in the NetResponse
 * envelope.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WxOrderInfoResponse extends NetResponse<WxOrderInfo> {
}
