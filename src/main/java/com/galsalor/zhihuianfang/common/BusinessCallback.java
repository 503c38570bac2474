package com.galsalor.zhihuianfang.common;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Business result of a request, as CallbackAdapter2 hands it on.
 */
public interface BusinessCallback {
    /**
     * 业务码 0、1、2
     */
    void onSuccess(BaseResponse response);

    /**
     * HTTP 状态码不是 200（businessCode 为 Integer.MIN_VALUE），或业务码表示失败
     */
    void onFailure(int httpCode, int businessCode, String message);

    /**
     * 请求异常或响应为空，message 为给用户看的原因
     */
    void onError(Throwable e, String message);
}
