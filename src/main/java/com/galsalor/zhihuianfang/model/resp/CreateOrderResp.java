package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 创建服务订单 - answer of api/Appdevice/createorder.
 */
public class CreateOrderResp extends BaseResponse {
}
