package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 登录 - answer of api/applogin/logindata.
 */
public class LoginResp extends BaseResponse {
}
