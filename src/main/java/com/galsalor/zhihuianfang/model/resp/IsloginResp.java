package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 是否已登录 - answer of api/applogin/islogin.
 */
public class IsloginResp extends BaseResponse {
}
