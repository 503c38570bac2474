/*
 * Declares the Retrofit endpoints for terminals, services, orders and payments, each turned into a
 * POST whose path Retrofit appends to the base URL and which carries a Token value. All methods
 * but one send a form-encoded body. The upload method sends a multipart body instead, holding the
 * token and terminal ID as text parts and the file as its own part. Methods returning Call send
 * nothing until execute or enqueue is called, and methods returning Single send only on subscribe,
 * so the Retrofit instance building this interface needs an RxJava 3 call adapter. Some paths,
 * such as terminal/devicesearch, terminal/devicelist, terminal/terminalinfo and
 * terminal/clothwithdrawal, are reached by more than one method, and those methods differ only in
 * how the response is parsed.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.AttachmentDetail;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.OperateResult;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.model.WxOrderInfoResponse;
import com.galsalor.zhihuianfang.model.resp.AliPayResponse;
import com.galsalor.zhihuianfang.model.resp.AttachmentInfoResponse;
import com.galsalor.zhihuianfang.model.resp.CurrentServiceResponse;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.OrderDetailResponse;
import com.galsalor.zhihuianfang.model.resp.OrderResponse;
import com.galsalor.zhihuianfang.model.resp.ServerInfoResp;
import com.galsalor.zhihuianfang.model.resp.ServiceListResponse;
import com.galsalor.zhihuianfang.model.resp.StoreCompactInfoResp;
import com.galsalor.zhihuianfang.model.resp.StoreDetailResponse;
import com.galsalor.zhihuianfang.model.resp.StoreListResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalListResp;
import com.galsalor.zhihuianfang.model.resp.UniviewAccountResp;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * No path here starts with a slash, so Retrofit resolves each one under the base URL's own path,
 * and Retrofit rejects a base URL that does not end in a slash. Methods typed Call<JSONObject>
 * need a converter factory that can produce an org.json JSONObject from the body. The GroupId
 * field of the master-and-share list is a List, so each element is sent as its own GroupId pair,
 * and an empty list sends no GroupId at all. Parameters of type String or Integer are left out of
 * the body when null, while int parameters are always written, 0 included.
 */
public interface MainRestService {

    /**
     * 获取摄像机列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/camerainfo")
    Single<NetResponse<List<CameraInfo>>> getCameraInfos(@Field("Token") String token,
                                                         @Field("TerminalID") int terminalId);

    /**
     * 上传门店封面
     *
     * @return
     */
    @Multipart
    @POST("user/updateterminalimg")
    Call<ResultCodeReponse> uploadStoreImage(@Part("Token") RequestBody token, @Part("TerminalID") RequestBody terminalId, @Part MultipartBody.Part file);

    /**
     * 搜索门店
     *
     * @param token
     * @param pageNo
     * @param pageSize
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/devicesearch")
    Call<StoreListResponse> searchStore(@Field("Token") String token,
                                        @Field("Page") int pageNo,
                                        @Field("PageSize") int pageSize,
                                        @Field("Content") String content);

    /**
     * 获取指定门店
     */
    @FormUrlEncoded
    @POST("terminal/devicesearch")
    Call<JSONObject> specifiedStore(@Field("Token") String token,
                                    @Field("Page") int page,
                                    @Field("PageSize") int pageSize,
                                    @Field("Content") String content);

    /**
     * 门店列表
     *
     * @param token
     * @param pageNo
     * @param pageSize
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/devicelist")
    Call<StoreListResponse> storeList(@Field("Token") String token,
                                      @Field("Page") int pageNo,
                                      @Field("PageSize") int pageSize,
                                      @Field("State") int type);

    /**
     * 门店列表
     *
     * @param token
     * @param pageNo
     * @param pageSize
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/devicelist")
    Single<NetResponse<List<StoreInfoEntity>>> terminalList(@Field("Token") String token,
                                                            @Field("Page") int pageNo,
                                                            @Field("PageSize") int pageSize,
                                                            @Field("State") int type);

    /**
     * 门店详情
     */
    @FormUrlEncoded
    @POST("terminal/terminalinfo")
    Call<JSONObject> storeInfo(@Field("Token") String token, @Field("TerminalID") int terminalId);

    /**
     * 获取当前的服务
     *
     * @param token
     * @param terminalId
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/issetservice")
    Call<CurrentServiceResponse> getCurrentService(@Field("Token") String token,
                                                   @Field("TerminalID") int terminalId);

    /**
     * 获取当前服务信息
     *
     * @param token
     * @param terminalId
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/getnowserviceinfo")
    Call<ServerInfoResp> getCurrentServiceInfo(@Field("Token") String token,
                                               @Field("OrderID") int terminalId);

    /**
     * 获取服务列表
     *
     * @param token
     * @param terminalId
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/terminalservice")
    Call<ServiceListResponse> getServiceList(@Field("Token") String token,
                                             @Field("TerminalID") String terminalId);

    /**
     * 获取主人和分享的门店列表
     *
     * @param token 门店列表的token或者主人和分享设备列表的nexttoken
     * @param page
     * @param pageSize
     * @param groupId
     * @param state             0=默认所有1=报警，3=正常
     * @param content
     * @param orderby           1=升序，0=降序
     * @param sortord           1=门店名称，0=门店ID
     * @param mobileOpenType    渠道 1=极光推送，2=华为推送，3=小米推送，4=魅族推送，5=OPPO推送，6=VIVO推送
     * @param mobileOpenid      是      String  手机id
     * @param appVersionNumber  是      String  当前版本号，例如：1.0.0
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/newlist")
    Single<NetResponse<List<StoreInfoEntity>>> getMasterAndShareTerminalList(@Field("Token") String token,
                                                                             @Field("Page") int page,
                                                                             @Field("PageSize") int pageSize,
                                                                             @Field("GroupId") List<Integer> groupId,
                                                                             @Field("State") int state,
                                                                             @Field("Content") String content,
                                                                             @Field("SortOrder") int orderby,
                                                                             @Field("Sortord") int sortord,
                                                                             @Field("MobileType") int mobileOpenType,
                                                                             @Field("MobileOpenid") String mobileOpenid,
                                                                             @Field("Version") String appVersionNumber);

    /**
     * 检查推送
     *
     * @param token             nexttoken
     * @param mobileOpenType    渠道
     * @param mobileOpenid      手机id
     * @return
     */
    @FormUrlEncoded
    @POST("app/app/checkjiguang")
    Single<NetResponse<String>> checkPush(@Field("Token") String token,
                                                            @Field("MobileType") int mobileOpenType,
                                                            @Field("MobileOpenid") String mobileOpenid);

    /**
     * 搜索门店列表
     *
     * @param token
     * @param page
     * @param pageSize
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/devicesearch")
    Single<NetResponse<List<StoreInfoEntity>>> searchTerminalList(@Field("Token") String token,
                                                                  @Field("Page") int page,
                                                                  @Field("PageSize") int pageSize,
                                                                  @Field("Content") String content);

    /**
     * 发起指令
     *
     * @param token
     * @param terminalIds
     * @param orderType
     * @param createSource
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/clothwithdrawal")
    Call<OperateResult> sendInstruction(@Field("Token") String token,
                                        @Field("TerminalID") String terminalIds,
                                        @Field("Type") int orderType,
                                        @Field("CreateSource") int createSource);

    /**
     * 发起指令
     *
     * @param token
     * @param terminalIds
     * @param orderType
     * @param createSource
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/clothwithdrawal")
    Single<NetResponse<String>> sendAlarmInstruction(@Field("Token") String token,
                                                          @Field("TerminalID") String terminalIds,
                                                          @Field("Type") int orderType,
                                                          @Field("CreateSource") int createSource);

    /**
     * 生成订单
     *
     * @param token
     * @param terminalIds       门店ID(逗号分隔)
     * @param serviceType
     * @param terminalNames
     * @param orderPrice
     * @param serverNames       服务名称(逗号分隔)
     * @param serviceIntroduces 服务简介(逗号分隔)
     * @param serviceIds        服务ID（逗号分隔）
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/createorder")
    Call<OrderResponse> createOrder(@Field("Token") String token,
                                    @Field("TerminalID") String terminalIds,
                                    @Field("ServiceType") int serviceType,
                                    @Field("TerminalName") String terminalNames,
                                    @Field("OrderPrice") String orderPrice,
                                    @Field("ServiceName") String serverNames,
                                    @Field("ServiceIntroduce") String serviceIntroduces,
                                    @Field("ServiceID") int serviceIds);

    /**
     * 获取订单详情
     *
     * @param token
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("terminal/orderdetail")
    Call<OrderDetailResponse> getOrderDetail(@Field("Token") String token,
                                             @Field("OrderID") int orderId);

    /**
     * 获取支付宝支付的参数
     *
     * @param token
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("payment/alipay")
    Call<AliPayResponse> getAliPayStr(@Field("Token") String token,
                                      @Field("OrderID") int orderId);

    /**
     * 获取微信的支付参数
     *
     * @param token
     * @param orderId
     * @return
     */
    @FormUrlEncoded
    @POST("payment/wechatpay")
    Call<WxOrderInfoResponse> getWXParams(@Field("Token") String token,
                                          @Field("OrderID") int orderId);

    /**
     * This call sends only the Token field, with no terminal, paging or filter value, so the
     * request body is a single pair such as Token=abc. The UniviewAccountResp result is produced
     * by whichever converter the Retrofit instance has registered, and the Call must still be
     * executed or enqueued before anything goes out.
     */
    @FormUrlEncoded
    @POST("terminal/appyslist")
    Call<UniviewAccountResp> univiewDeviceList(@Field("Token") String token);

    /**
     * TerminalID is a primitive int here, so it is always present in the body, and a 0 goes out as
     * TerminalID=0. By contrast, the detail call on terminal/terminalinfo below takes an Integer,
     * so passing null there drops TerminalID from the body altogether rather than sending a
     * number. Field order in the encoded body follows parameter order, Token first and TerminalID
     * second.
     */
    @FormUrlEncoded
    @POST("terminal/getdeviceinfo")
    Call<TerminalListResp> getDeviceList(@Field("Token") String token, @Field("TerminalID") int terminalId);

    /**
     * 获取特定门店的详细信息
     */
    @FormUrlEncoded
    @POST("terminal/terminalinfo")
    Call<StoreDetailResponse> getStoreDetailInfo(@Field("Token") String token, @Field("TerminalID") Integer terminalId);

    /**
     * Retrofit sends path segments with their case exactly as written, so the mixed-case
     * getnowcompactInfo path is not lowered. This request and the two attachment requests below
     * share one shape: Token plus one int ID, always sent. The response is parsed into
     * StoreCompactInfoResp by the registered converter.
     */
    @FormUrlEncoded
    @POST("terminal/getnowcompactInfo")
    Call<StoreCompactInfoResp> currentContractInfo(@Field("Token") String token, @Field("TerminalID") int terminalId);

    /**
     * This request is keyed by TerminalID, and the next one by EnclosureID, so the two calls take
     * different kinds of ID even though both paths start with terminal/enclosure. Like the other
     * int IDs here, the value is written even when it is 0.
     */
    @FormUrlEncoded
    @POST("terminal/enclosureInfo")
    Call<AttachmentInfoResponse> getAttachmentInfos(@Field("Token") String token, @Field("TerminalID") int terminalId);

    /**
     * The parameter name encloureId is only the Java name; what reaches the server is the field
     * name in the annotation, EnclosureID, so renaming the parameter changes nothing on the wire.
     * Its value is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("terminal/enclosureDetail")
    Call<AttachmentDetail> getAttachmentDetail(@Field("Token") String token, @Field("EnclosureID") int encloureId);

}
