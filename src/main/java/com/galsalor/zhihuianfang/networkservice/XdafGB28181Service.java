/*
 * Declares Retrofit endpoints for the server's /app/gb paths. Each method posts a form-encoded
 * body and returns a cold RxJava Single, so no request is sent until a caller subscribes. Every
 * call carries the Token field. The stream, record and talk calls also send ChannelID, DeviceID,
 * Brand and AppId. The paths begin with a slash, so Retrofit resolves them from the root of the
 * base URL's host and drops any path segment on the base URL.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.GBAppIdModel;
import com.galsalor.zhihuianfang.model.GBDeviceTypeModel;
import com.galsalor.zhihuianfang.model.GBRecordFileDataModel;
import com.galsalor.zhihuianfang.model.GBWsUrlModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface XdafGB28181Service {
    /**
     * Posts only Token. The other five calls each take an AppId string from the caller, and
     * nothing in this interface connects that string to this reply.
     */
    @FormUrlEncoded
    @POST("/app/gb/appid")
    Single<NetResponse<GBAppIdModel>> getGB28181AppId(@Field("Token") String token);

    /**
     * 获取GB28181设备类型列表
     */
    @FormUrlEncoded
    @POST("/app/gb/getdevicetype")
    Single<NetResponse<List<GBDeviceTypeModel>>> getGBDeviceType(@Field("Token") String token);

    /**
     * The int fields are written as decimal text, so a streamMode of 1 and a brand of 2 go out as
     * StreamModeType=1 and Brand=2. The GBWsUrlModel reply is the same type that the update,
     * playback and talk calls return.
     */
    @FormUrlEncoded
    @POST("/app/gb/playzlm")
    Single<NetResponse<GBWsUrlModel>> startGBPlay(@Field("Token") String token, @Field("StreamModeType") int streamMode,
                                                  @Field("ChannelID") String channelID, @Field("DeviceID") String deviceID,
                                                  @Field("Brand") int brand, @Field("AppId") String appId);

    /**
     * Takes the same six fields as startGBPlay and returns the same model. Only the path differs,
     * so swapping the two calls would not cause a compile error.
     */
    @FormUrlEncoded
    @POST("/app/gb/updatestreamzlm")
    Single<NetResponse<GBWsUrlModel>> updateGBStream(@Field("Token") String token, @Field("StreamModeType") int streamMode,
                                                     @Field("ChannelID") String channelID, @Field("DeviceID") String deviceID,
                                                     @Field("Brand") int brand, @Field("AppId") String appId);

    /**
     * StartTime and EndTime are sent exactly as the caller's strings, with no formatting here.
     * Speed is an int sent as decimal text.
     */
    @FormUrlEncoded
    @POST("/app/gb/playbackzlm")
    Single<NetResponse<GBWsUrlModel>> startGBPlayback(@Field("Token") String token, @Field("StreamModeType") int streamMode,
                                                      @Field("ChannelID") String channelID, @Field("DeviceID") String deviceID,
                                                      @Field("Brand") int brand, @Field("StartTime") String startTime,
                                                      @Field("EndTime") String endTime, @Field("Speed") int speed,
                                                      @Field("AppId") String appId);

    /**
     * Unlike startGBPlayback, it sends no StreamModeType or Speed, and it returns a
     * GBRecordFileDataModel rather than a stream model.
     */
    @FormUrlEncoded
    @POST("/app/gb/playbackrecord")
    Single<NetResponse<GBRecordFileDataModel>> getGBPlaybackRecordFile(@Field("Token") String token,
                                                                       @Field("ChannelID") String channelID, @Field("DeviceID") String deviceID,
                                                                       @Field("Brand") int brand, @Field("StartTime") String startTime,
                                                                       @Field("EndTime") String endTime, @Field("AppId") String appId);

    @FormUrlEncoded
    @POST("/app/gb/talk")
    Single<NetResponse<GBWsUrlModel>> startGBTalk(@Field("Token") String token, @Field("StreamModeType") int streamMode,
                                                  @Field("ChannelID") String channelID, @Field("DeviceID") String deviceID,
                                                  @Field("Brand") int brand, @Field("AppId") String appId);
}
