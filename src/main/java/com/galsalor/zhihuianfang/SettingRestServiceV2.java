/*
 * Retrofit interface for fetching user details and uploading an avatar, both as POST requests.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SettingRestServiceV2 {
    //获取用户信息
    @FormUrlEncoded
    @POST("user/detail")
    Call<UserInfoResp> getUserInfo(@Field("Token") String Token);

    @Multipart
    @POST("user/uploadimage")
    Call<ResultCodeReponse> uploadAvatar(@Part("Token") RequestBody token,
                                         @Part MultipartBody.Part file);
}
