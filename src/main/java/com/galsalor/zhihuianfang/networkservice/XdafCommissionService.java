/*
 * Declares one Retrofit form-encoded POST that sends the token and a ShowSelect value and emits
 * the wrapped commission model once through an RxJava Single.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.resp.CommissionInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The path starts with a slash, so Retrofit resolves it from the base URL's host root and drops
 * any base path.
 */
public interface XdafCommissionService {

    /*
     * 获取设备保障推广费
     */
    @FormUrlEncoded
    @POST("/app/withdrawals/getgrosscommission")
    Single<NetResponse<CommissionInfoModel>> getCommissionInfo(@Field("Token") String token,
                                                               @Field("ShowSelect") int ShowSelect);

}
