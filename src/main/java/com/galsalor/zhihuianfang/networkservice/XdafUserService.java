/*
 * Declares the Retrofit endpoints for user accounts: registration, password and phone login, SMS
 * sending, image upload, password change, binding, and reading profile, agent, user-list and
 * distribution data. Only getAccountPhone returns an RxJava Single and sends form fields; the rest
 * return a Call the caller must execute or enqueue.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.AccountPhoneModel;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.req.UserLoginRequest;
import com.galsalor.zhihuianfang.model.resp.AgentInfoResp;
import com.galsalor.zhihuianfang.model.resp.MineUser;
import com.galsalor.zhihuianfang.model.resp.MineUserInfoResp;
import com.galsalor.zhihuianfang.model.resp.MyDistributionModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TokenResponse;
import com.galsalor.zhihuianfang.model.resp.UserLoginResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface XdafUserService {

    @POST("app/user/register")
    Call<NetResponse<Object>> register(@Body HashMap<String, Object> userParm);

    /**
     * Takes a typed UserLoginRequest, while phonelogin sends an untyped map.
     */
    @POST("app/user/login")
    Call<NetResponse<UserLoginResponse>> login(@Body UserLoginRequest userLoginRequest);

    @POST("app/user/phonelogin")
    Call<NetResponse<UserLoginResponse>> phonelogin(@Body HashMap<String, Object> userParm);

    @POST("app/user/sendsms")
    Call<NetResponse<Object>> sendsms(@Body HashMap<String, Object> userParm);

    /**
     * The Token part is a prebuilt RequestBody and the file is a ready MultipartBody.Part. The
     * reply is decoded as ResultCodeReponse rather than inside NetResponse.
     */
    @Multipart
    @POST("app/user/uploadimage")
    Call<ResultCodeReponse> uploadimage(@Part("Token") RequestBody UserToken, @Part MultipartBody.Part file);

    @POST("app/user/changepwd")
    Call<NetResponse<Object>> changepwd(@Body HashMap<String, Object> userParm);

    /**
     * Posts an empty body, as myinfo and mydistribution also do.
     */
    @POST("app/user/agentinfo")
    Call<NetResponse<AgentInfoResp>> agentinfo();

    @POST("app/user/isbind")
    Call<NetResponse<TokenResponse>> isbind(@Body HashMap<String, Object> userParm);

    @POST("app/user/bindwx")
    Call<NetResponse<Object>> bindwx(@Body HashMap<String, Object> userParm);

    @POST("app/user/myinfo")
    Call<NetResponse<MineUserInfoResp>> myinfo();

    @POST("app/user/list")
    Call<NetResponse<List<MineUser>>> list(@Body HashMap<String, Object> userParm);

    @POST("app/user/mydistribution")
    Call<NetResponse<MyDistributionModel>> mydistribution();

    /**
     * The leading slash makes this path resolve from the host root, not beneath the base URL's
     * path like the other paths here.
     */
    @FormUrlEncoded
    @POST("/app/user/getuserphone")
    Single<NetResponse<AccountPhoneModel>> getAccountPhone(@Field("Token") String token);
}
