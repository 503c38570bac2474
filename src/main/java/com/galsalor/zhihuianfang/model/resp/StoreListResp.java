package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 搜索店铺 - answer of api/Appdevice/customerlist_search.
 */
public class StoreListResp extends BaseResponse {
}
