/*
 * Retrofit interface for account flows: login, verification codes, phone lookup by user name,
 * password change, registration and logout, each sent as a form-encoded POST. Each @Field name is
 * the exact form key the server receives, so renaming a Java parameter is harmless but changing a
 * key string breaks the request. login and logout return Call objects that the caller must enqueue
 * or execute, while the other methods return an RxJava Single that emits a NetResponse wrapper
 * once subscribed.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.SignInResponse;
import com.galsalor.zhihuianfang.model.resp.UserNamePhoneModel;

import io.reactivex.rxjava3.core.Single;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignInRestService {

    /**
     * The password argument travels under the form key CipherText, and MobileType is sent as an
     * integer, not a string.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<SignInResponse> login(
            @Field("UserName") String username,
            @Field("CipherText") String password,
            @Field("MobileType") int MobileType,
            @Field("TimeSpan") String TimeSpan,
            @Field("MobileOpenid") String MobileOpenid);

    /**
     * Submits a phone number together with the code the user typed; the server's verdict comes
     * back inside the NetResponse wrapper.
     */
    @FormUrlEncoded
    @POST("app/user/checkverifycode")
    Single<NetResponse<String>> checkVerifycode(
            @Field("Phone") String Phone,
            @Field("VerifyCode") String VerifyCode);

    @FormUrlEncoded
    @POST("app/user/sendverifycode")
    Single<NetResponse<String>> sendVerifycode(
            @Field("Phone") String Phone);

    /**
     * Sends only a user name and expects a UserNamePhoneModel payload inside the NetResponse.
     */
    @FormUrlEncoded
    @POST("app/user/userisexist")
    Single<NetResponse<UserNamePhoneModel>> getMobilePhoneWithUserName(
            @Field("UserName") String UserName);

    /**
     * Needs user name, new password, verification code and phone together in one request.
     */
    @FormUrlEncoded
    @POST("app/user/modifyPassWord")
    Single<NetResponse<String>> modifyPassWord(
            @Field("UserName") String UserName,
            @Field("NewPassWord") String NewPassWord,
            @Field("VerifyCode") String VerifyCode,
            @Field("Phone") String Phone);

    /**
     * Takes an InvitationCode field that registDistributor below does not send; otherwise the two
     * forms carry the same fields.
     */
    @FormUrlEncoded
    @POST("app/user/registuser")
    Single<NetResponse<String>> registerUser(
            @Field("Phone") String Phone,
            @Field("PassWord") String PassWord,
            @Field("VerifyCode") String VerifyCode,
            @Field("InvitationCode") String InvitationCode,
            @Field("CompanyName") String CompanyName);

    @FormUrlEncoded
    @POST("app/user/registdistributor")
    Single<NetResponse<String>> registDistributor(
            @Field("Phone") String Phone,
            @Field("PassWord") String PassWord,
            @Field("VerifyCode") String VerifyCode,
            @Field("CompanyName") String CompanyName);

    /**
     * Posts only the token to user/useruntie and returns a raw Call rather than a Single.
     */
    @FormUrlEncoded
    @POST("user/useruntie")
    Call<ResultCodeReponse> logout(
            @Field("Token") String token);
}
