package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.resp.CompanyInfoResp;
import com.galsalor.zhihuianfang.model.resp.MyOrdersResponse;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every endpoint is a form-encoded POST, with the token sent as a field on each call. checkCode
 * sends VerifyCode as text, so leading zeros are kept. FieldMap entries are sent alongside
 * Page and PageSize, and Retrofit rejects null keys or values in them.
 */
public interface MineRestService {
    //获取用户信息
    @FormUrlEncoded
    @POST("user/detail")
    Call<UserInfoResp> getUserInfo(@Field("Token") String Token);

    //修改昵称
    @FormUrlEncoded
    @POST("user/changeuserinfo")
    Call<ResultCodeReponse> modifyNickName(@Field("Token") String Token, @Field("NickName") String NickName);

    //发送短信验证码
    @FormUrlEncoded
    @POST("user/sendverifycode")
    Call<ResultCodeReponse> getVerificationCode(@Field("Phone") String Phone);

    //验证短信验证码
    @FormUrlEncoded
    @POST("user/checkverifycode")
    Call<ResultCodeReponse> checkCode(@Field("Phone") String Phone, @Field("VerifyCode") String VerifyCode);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("user/changepassword")
    Call<ResultCodeReponse> changePassword(@Field("Token") String Token, @Field("NewPassWord") String NewPassWord);

    //查看我的订单
    @FormUrlEncoded
    @POST("terminal/orderlist")
    Call<MyOrdersResponse> getOrderList(@Field("Token") String token, @Field("Page") int page, @Field("PageSize") int pageSize,@FieldMap Map<String, Integer> map);

    //查看我的订单搜索接口
    @FormUrlEncoded
    @POST("terminal/orderlistserch")
    Call<MyOrdersResponse> searchOrderList(@Field("Token") String token, @Field("Page") int page, @Field("PageSize") int pageSize,@FieldMap Map<String, Object> map);
    /**
     * 关于我们
     */
    @FormUrlEncoded
    @POST("terminal/getsysteminfo")
    Call<CompanyInfoResp> getAboutInfo(@Field("Token") String Token);
}
