/*
 * Second Retrofit interface for sign-in endpoints. It adds a Version field to login and logout,
 * adds an account-closing call, and keeps the same split where Call is returned for login and
 * logout and Single for the rest.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.SignInResponse;

import io.reactivex.rxjava3.core.Single;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignInRestServiceV2 {

    /**
     * Same form fields as the first login call plus Version, posted to a different path.
     */
    @FormUrlEncoded
    @POST("app/app/newlogin")
    Call<SignInResponse> login(
            @Field("UserName") String username,
            @Field("CipherText") String password,
            @Field("MobileType") int MobileType,
            @Field("TimeSpan") String TimeSpan,
            @Field("Version") String version,
            @Field("MobileOpenid") String MobileOpenid);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped for this call alone.
     */
    @FormUrlEncoded
    @POST("/app/user/withdraw")
    Single<NetResponse<String>> closeUser(
            @Field("Token") String Token,
            @Field("Phone") String Phone,
            @Field("VerifyCode") String VerifyCode);

    /**
     * Unlike the first logout, this also sends OpenID and Version.
     */
    @FormUrlEncoded
    @POST("app/useruntie")
    Call<ResultCodeReponse> logout(
            @Field("Token") String token, @Field("OpenID") String openid, @Field("Version") String version);
}
