/*
 * Plain holder with public fields for a payment's success flag, numeric code and cause text.
 */
package com.galsalor.zhihuianfang.model;

/**
 * 微信支付结果
 */
public class WxPayResult {
    public boolean isSuccess;
    public int code;
    public String cause;
}
