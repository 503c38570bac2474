package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The WeChat payment parameters of an insurance order: the payment keys of WxPayInfo, handed on
 * to the WeChat payment the same way.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WechatPayResultModel extends WxPayInfo {
}
