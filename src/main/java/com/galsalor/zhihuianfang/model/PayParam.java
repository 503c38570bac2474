/*
 * Holds a payment call's outcome in public fields: a result code, per-channel pay data and an
 * error message.
 */
package com.galsalor.zhihuianfang.model;

public class PayParam {

    public Result Result;

    public static class Result {

        public int result; // 返回结果
        public String aliPayInfo;    //支付宝数据
        public WxOrderInfo weixinPayInfo;    //微信数据
        public String errorMsg;    //错误提示

    }

}
