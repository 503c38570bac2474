/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime.
 * Every method sends a form-encoded POST, so each parameter becomes one name=value pair in the
 * request body. Each method returns an unstarted Call that the caller must execute or enqueue.
 * Responses are typed per endpoint, and calls with no data of their own share BaseResponse. The
 * calls cover login and session checks, account edits, alarm events and messages, store lookup,
 * service orders and their payment.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.base.BaseResponse;
import com.galsalor.zhihuianfang.model.resp.AliPayResp;
import com.galsalor.zhihuianfang.model.resp.CompanyInfoResp;
import com.galsalor.zhihuianfang.model.resp.CreateOrderResp;
import com.galsalor.zhihuianfang.model.resp.IsloginResp;
import com.galsalor.zhihuianfang.model.resp.LoginResp;
import com.galsalor.zhihuianfang.model.resp.MessageListResp;
import com.galsalor.zhihuianfang.model.resp.MyOrdersResp;
import com.galsalor.zhihuianfang.model.resp.OrderDetailResp;
import com.galsalor.zhihuianfang.model.resp.ServerInfoResp;
import com.galsalor.zhihuianfang.model.resp.ServiceListResp;
import com.galsalor.zhihuianfang.model.resp.StoreCompactInfoResp;
import com.galsalor.zhihuianfang.model.resp.StoreDetailResp;
import com.galsalor.zhihuianfang.model.resp.StoreListResp;
import com.galsalor.zhihuianfang.model.resp.TerminalListResp;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;
import com.galsalor.zhihuianfang.model.resp.WxPayResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {

    /**
     * Sends only userID; no session token is part of the body, so any other identification has to
     * come from outside this interface.
     */
    @FormUrlEncoded
    @POST("api/app_update_info/userinfo")
    Call<UserInfoResp> getUserInfo(@Field("userID") String userID);

    /**
     * The leading slash makes Retrofit resolve this path against the host root rather than against
     * the path part of the base URL, unlike the relative paths beside it.
     */
    @FormUrlEncoded
    @POST("/api/applogin/islogin")
    Call<IsloginResp> islogin(@Field("uid") String uid);


    /**
     * The Java parameter uid is sent under the form name xusername; the form names, not the Java
     * names, are what the server sees.
     */
    @FormUrlEncoded
    @POST("api/applogin/logindata")
    Call<LoginResp> login(@Field("xusername") String uid, @Field("xpassword") String password, @Field("type") String type, @Field("token") String token);

    /**
     * Only a status is returned, as BaseResponse, with no data.
     */
    @FormUrlEncoded
    @POST("api/Appdevice/onlychangepassword")
    Call<BaseResponse> changePwd(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/Appdevice/changeusername")
    Call<BaseResponse> changeName(@Field("username") String username, @Field("name") String name);

    //-----------登出接口
    @FormUrlEncoded
    @POST("api/Appdevice/UserUntie")
    Call<BaseResponse> logout(@Field("username") String uid);

    /**
     * The int parameters are written into the form as decimal text, so 1 is sent as "1".
     */
    @FormUrlEncoded
    @POST("api/appdevice/DevOpenEvt")
    Call<BaseResponse> devopenevt(@Field("username") String uid, @Field("sbID") String sbID,
                                  @Field("ialarm") int playType, @Field("CreateSource") int CreateSource);

    @FormUrlEncoded
    @POST("api/appdevice/userEvtListData")
    Call<MessageListResp> userEvtListData(@Field("username") String uid, @Field("type") String type, @Field("page") int page,
                                          @Field("pageSize") int pageSize, @FieldMap Map<String, String> map);


    /**
     * The request is keyed on the account name sent as username.
     */
    @FormUrlEncoded
    @POST("api/Appdevice/getsysteminfo")
    Call<CompanyInfoResp> getCompanyInfo(@Field("username") String uid);

    //搜索店铺
    @FormUrlEncoded
    @POST("api/Appdevice/customerlist_search")
    Call<StoreListResp> searchStore(@Field("content") String content, @Field("OperUser") String OperUser);

    /**
     * This call and the two after it are each looked up only by store_id.
     */
    @FormUrlEncoded
    @POST("api/Appdevice/getstoreinfo")
    Call<StoreDetailResp> getStoreDetail(@Field("store_id") String store_id);

    @FormUrlEncoded
    @POST("api/Appdevice/getstoredeviceinfo")
    Call<TerminalListResp> getStoreDeviceinfo(@Field("store_id") String store_id);


    /**
     * Returns the services offered for one store; a chosen service then feeds the order-creation
     * call below.
     */
    @FormUrlEncoded
    @POST("api/appdevice/getservice")
    Call<ServiceListResp> getServiceList(@Field("store_id") String store_id);

    //创建服务订单
    @FormUrlEncoded
    @POST("api/Appdevice/createorder")
    Call<CreateOrderResp> createOrder(@Field("usernmae") String OperUser, @Field("store_id") String store_id, @Field("type_id") String type_id,
                                      @Field("store_name") String store_name, @Field("order_price") String order_price,
                                      @Field("service_name") String service_name, @Field("service_introduce") String service_introduce);

    @FormUrlEncoded
    @POST("api/Appdevice/getorderlist")
    Call<MyOrdersResp> getOrders(@Field("username") String username, @Field("type") String type, @Field("page") String page,
                                 @Field("pageSize") String pageSize, @FieldMap Map<String, String> Parameter);

    /**
     * aliPay and wxPay send the same three fields and differ only in path and response type. Both
     * paths sit outside the api/ prefix.
     */
    @FormUrlEncoded
    @POST("alipay/Payment/payorder")
    Call<AliPayResp> aliPay(@Field("order_number") String order_number, @Field("service_name") String service_name,
                            @Field("order_price") String order_price);

    @FormUrlEncoded
    @POST("wechat/pay/wechatpay")
    Call<WxPayResp> wxPay(@Field("order_number") String order_number, @Field("service_name") String service_name,
                          @Field("order_price") String order_price);

    /**
     * This call and the two after it are keyed only by order_id.
     */
    @FormUrlEncoded
    @POST("api/Appdevice/getnowserviceinfo")
    Call<ServerInfoResp> getNowServiceinfo(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("api/Appdevice/getnowcompactInfo")
    Call<StoreCompactInfoResp> getNowCompactInfo(@Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("api/Appdevice/getorderdetail")
    Call<OrderDetailResp> getOrderDetail(@Field("order_id") String order_id);


}
