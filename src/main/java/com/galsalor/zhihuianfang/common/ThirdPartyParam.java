package com.galsalor.zhihuianfang.common;

/**
 * 第三方平台参数
 */
public class ThirdPartyParam {
    // 微信开放平台 AppID
    public static final String WX_APPID = "YOUR_WX_APP_ID";
}
