package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 服务列表 - answer of api/appdevice/getservice.
 */
public class ServiceListResp extends BaseResponse {
}
