/*
 * Retrofit interface for reading and setting a camera channel's motion-detection settings. The
 * device serial, channel number and access token go as HTTP headers on both calls, and only the
 * area value is sent in the form body.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.YsySetZoomAlertResult;
import com.galsalor.zhihuianfang.model.YsyZoomAlertInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface YsyRestService {

    /**
     * A GET request, so all inputs, including the token, travel as headers.
     */
    @GET("v3/device/motion/detect/get")
    Call<YsyZoomAlertInfo> getYsyZoomAlertInfo(
            @Header("deviceSerial") String deviceSerial,
            @Header("channelNo") Integer channelNo,
            @Header("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("v3/device/motion/detect/set")
    Call<YsySetZoomAlertResult> setYsyZoomAlertInfo(
            @Header("deviceSerial") String deviceSerial,
            @Header("channelNo") Integer channelNo,
            @Field("area") String area,
            @Header("accessToken") String accessToken);
}
