package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.DeviceAuthStatisticsModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//设备授权相关接口
public interface XdafDeviceAuthService {

    /**
     * 可授权设备信息
     */
    @FormUrlEncoded
    @POST("/app/deviceproduct/empower")
    Single<NetResponse<CheckDeviceProductModel>> getEnableDeviceAuth(@Field("Token") String token);


    /**
     * 设备授权统计
     * {@link #getEnableDeviceAuth}
     */
    @FormUrlEncoded
    @POST("/app/deviceproduct/statistics")
    Single<NetResponse<DeviceAuthStatisticsModel>> getDeviceAuthStatistics(@Field("Token") String token);

}
