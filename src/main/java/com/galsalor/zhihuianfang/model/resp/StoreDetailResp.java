package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 店铺详情 - answer of api/Appdevice/getstoreinfo.
 */
public class StoreDetailResp extends BaseResponse {
}
