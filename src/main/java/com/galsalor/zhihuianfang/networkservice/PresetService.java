/*
 * Declares Retrofit endpoints for the preset positions of a video: add, delete, list, update and
 * image upload, each taking the token first and returning a cold RxJava Single of a NetResponse.
 * Arming, disarming and editing all POST to one update path and differ only in the form fields
 * they send. Keys go out exactly as written, so addPreset's lowercase urlPath, cruiseID and
 * cruiseName differ from updatePreset's CruiseName, and delete sends ID while the updates send Id.
 * A null Boolean for arming or disarming is left out, so that request carries only Token and Id.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 全景预置位
 */
public interface PresetService {

    /**
     * 新增预置位
     */
    @FormUrlEncoded
    @POST("/app/app/addviewangleconfig")
    Single<NetResponse<String>> addPreset(@Field("Token") String token,
                                          @Field("urlPath") String urlPath,
                                          @Field("VideoId") int videoId,
                                          @Field("cruiseID") int cruiseID,
                                          @Field("cruiseName") String cruiseName,
                                          @Field("Defence") int Defence,
                                          @Field("CloseDefence") int CloseDefence);

    /**
     * 删除预置位
     */
    @FormUrlEncoded
    @POST("/app/app/delviewangleconfig")
    Single<NetResponse<String>> deletePreset(@Field("Token") String token,
                                             @Field("ID") String id);

    /**
     * 获取预置位列表
     */
    @FormUrlEncoded
    @POST("/app/app/getviewangleconfiglist")
    Single<NetResponse<List<PanPreSetGridItem>>> getPresetList(@Field("Token") String token,
                                                               @Field("VideoId") int videoId);

    /**
     * 设置预置位布防
     */
    @FormUrlEncoded
    @POST("/app/app/updateviewangleconfig")
    Single<NetResponse<String>> setArmingPreset(@Field("Token") String token,
                                                @Field("Id") String id,
                                                @Field("Arming") Boolean arming);

    /**
     * 设置预置位撤防
     */
    @FormUrlEncoded
    @POST("/app/app/updateviewangleconfig")
    Single<NetResponse<String>> setDisArmPreset(@Field("Token") String token,
                                                @Field("Id") String id,
                                                @Field("Disarm") Boolean Disarm);

    /**
     * 修改预置位
     */
    @FormUrlEncoded
    @POST("/app/app/updateviewangleconfig")
    Single<NetResponse<String>> updatePreset(@Field("Token") String token,
                                             @Field("Id") String id,
                                             @Field("CruiseName") String CruiseName,
                                             @Field("Defence") int Defence,
                                             @Field("CloseDefence") int CloseDefence);

    /**
     * Sends a multipart upload on its own path, shaped like the insurance image upload. Token is a
     * RequestBody part built by the caller, and each unnamed MultipartBody.Part in the list must
     * carry its own name and file name, e.g. via MultipartBody.Part.createFormData. The reply is
     * an UploadImageModel.
     */
    @Multipart
    @POST("/app/upload/uploadcameraviewangleconfigimage")
    Single<NetResponse<UploadImageModel>> uploadPresetImage(@Part("Token") RequestBody token,
                                                            @Part List<MultipartBody.Part> paths);
}
