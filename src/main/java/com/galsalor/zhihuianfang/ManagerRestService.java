/*
 * Declares Retrofit endpoints for banners, startup data, app updates, terminal lists and counts,
 * service and meal orders, payments, arming timers, messages and SMS or phone alert settings.
 * Every path begins with a slash, so Retrofit resolves it from the host root and discards any path
 * in the base URL. Apart from the one parameterless GET, every method is a form-encoded POST whose
 * body carries Token alongside its other fields. Each response is wrapped in NetResponse. Call
 * methods run on execute or enqueue, and Single methods run on each subscribe.
 */
package com.galsalor.zhihuianfang;

import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.BannerModel;
import com.galsalor.zhihuianfang.model.BasicServiceDetail;
import com.galsalor.zhihuianfang.model.HumanGuardDetail;
import com.galsalor.zhihuianfang.model.NewAppVersionModel;
import com.galsalor.zhihuianfang.model.OrderDetail;
import com.galsalor.zhihuianfang.model.OrderItem;
import com.galsalor.zhihuianfang.model.PassengerFlowServiceDetailModel;
import com.galsalor.zhihuianfang.model.ServicePacketDetail;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;
import com.galsalor.zhihuianfang.model.ServiceValueAddedDetail;
import com.galsalor.zhihuianfang.model.SmsTelDetail;
import com.galsalor.zhihuianfang.model.SmsTelRecordModel;
import com.galsalor.zhihuianfang.model.SmsTelSettingDetail;
import com.galsalor.zhihuianfang.model.SplashUrlModel;
import com.galsalor.zhihuianfang.model.TerminalMessageItem;
import com.galsalor.zhihuianfang.model.TimingArmingModel;
import com.galsalor.zhihuianfang.model.TrustSheepServiceValueAddSpec;
import com.galsalor.zhihuianfang.model.ValueAddOrder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalCount;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.model.ValueAddTerminalMealItem;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Null String or Integer fields are left out of the body, and primitive ints are always written.
 * List fields repeat their name once per element. Float and double prices are written as their
 * toString text unless a registered converter supplies a string conversion, so 199f becomes 199.0.
 */
public interface ManagerRestService {
    /**
     * This is the only GET and the only call with no Token, so it can be issued before any token
     * exists.
     */
    @GET("/app/app/StartTime")
    Call<NetResponse<SplashUrlModel>> getSplashUrl();

    /**
     * Type precedes Token here, and the body keeps parameter order, so the body reads like
     * Type=1&Token=abc.
     */
    @FormUrlEncoded
    @POST("/app/carousel/list")
    Call<NetResponse<List<BannerModel>>> loadBanner(@Field("Type") int type, @Field("Token") String token);

    /**
     * As a Single, it sends nothing until subscribed, and each new subscription issues a fresh
     * request.
     */
    @FormUrlEncoded
    @POST("/app/app/version")
    Single<NetResponse<NewAppVersionModel>> getAppNewVersion(@Field("Token") String token, @Field("Type") int type);

    /**
     * Paging here uses Count rather than PageSize. A null keyword drops KeyWord from the body,
     * while StatusValue, Page and Count are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("/app/setting/TrusteeshipTerminalList")
    Call<NetResponse<List<ValueAddTerminalItem>>> TrusteeshipTerminalList(@Field("Token") String token,
                                                                          @Field("StatusValue") int statusValue,
                                                                          @Field("Page") int page,
                                                                          @Field("Count") int count,
                                                                          @Field("KeyWord") String keyword);

    /**
     * This call sends only Token and takes no status or keyword. Its ValueAddTerminalCount result
     * type is shared with incrementTerminalCount, which narrows the request by ServerType.
     */
    @FormUrlEncoded
    @POST("/app/setting/TrusteeshipStatistics")
    Call<NetResponse<ValueAddTerminalCount>> trusteeshipStatistics(@Field("Token") String token);

    /**
     * TerminalId is an Integer: null omits the field, while 5 sends TerminalId=5. The other paging
     * and status fields are always present.
     */
    @FormUrlEncoded
    @POST("/app/setting/IncrementServerTerminalList")
    Call<NetResponse<List<ValueAddTerminalItem>>> incrementServerTerminalList(@Field("Token") String token,
                                                                              @Field("ServerType") int serverType,
                                                                              @Field("Page") int page,
                                                                              @Field("TerminalId") Integer terminalId,
                                                                              @Field("PageSize") int pageSize,
                                                                              @Field("StatusValue") int statusValue,
                                                                              @Field("Content") String content);

    /**
     * ServerType is an int, so 0 is sent rather than omitted, matching the list call above that
     * takes the same field.
     */
    @FormUrlEncoded
    @POST("/app/setting/IncrementServerStatistics")
    Call<NetResponse<ValueAddTerminalCount>> incrementTerminalCount(@Field("Token") String token,
                                                                    @Field("ServerType") int serverType);

    /**
     * SumPrice goes out as float text, for example 99.5. TerminalIds is a single String, so
     * several IDs travel in one field value.
     */
    @FormUrlEncoded
    @POST("/app/setting/TrusteeshipOrderAdd")
    Call<NetResponse<ValueAddOrder>> createTrusteeshipOrderAdd(@Field("Token") String token,
                                                                @Field("PayType") int payType,
                                                                @Field("ID") int id,
                                                                @Field("SumPrice") float sumPrice,
                                                                @Field("TerminalIds") String terminalIds);

    /**
     * TerminalId is a List, so [3, 7] yields TerminalId=3&TerminalId=7, and an empty list sends no
     * TerminalId.
     */
    @FormUrlEncoded
    @POST("/app/terminal/orderlistserch")
    Call<NetResponse<List<OrderItem>>> getOrderList(@Field("Token") String token,
                                                    @Field("TerminalId") List<Integer> terminalId,
                                                    @Field("Page") int pageIndex,
                                                    @Field("PageSize") int pageSize,
                                                    @Field("OrderType") int orderType);

    /**
     * OrderID is an Integer, so null drops the field instead of sending 0.
     */
    @FormUrlEncoded
    @POST("/app/terminal/orderdetail")
    Call<NetResponse<OrderDetail>> getOrderDetail(@Field("Token") String token,
                                                  @Field("OrderID") Integer orderId);

    /**
     * Payment here is keyed by the OrderNumber string, not the numeric OrderID used by the detail
     * call. payByAliPay posts the same fields to the same path.
     */
    @FormUrlEncoded
    @POST("/app/pay/alipay")
    Call<NetResponse<AliPayInfo>> payForAli(@Field("Token") String token,
                                            @Field("OrderNumber") String orderNumber);

    /**
     * This is the Call counterpart of payByWechatPay, with the same path and the same two fields.
     */
    @FormUrlEncoded
    @POST("/app/pay/wechatpay")
    Call<NetResponse<WxPayInfo>> payForWechat(@Field("Token") String token,
                                              @Field("OrderNumber") String orderNumber);

    /**
     * This Single posts the same path and fields as payForAli, but only when subscribed.
     */
    @FormUrlEncoded
    @POST("/app/pay/alipay")
    Single<NetResponse<AliPayInfo>> payByAliPay(@Field("Token") String token,
                                                @Field("OrderNumber") String orderNumber);

    /**
     * This Single has the same path and fields as payForWechat and sends only when subscribed.
     */
    @FormUrlEncoded
    @POST("/app/pay/wechatpay")
    Single<NetResponse<AliPayInfo>> payByWechatPay(@Field("Token") String token,
                                                   @Field("OrderNumber") String orderNumber);

    /**
     * keyWord is sent under the name Content, then Page and PageSize follow.
     */
    @FormUrlEncoded
    @POST("/app/terminal/terminalsearch")
    Call<NetResponse<List<ValueAddTerminalItem>>> getSearchTerminalList(@Field("Token") String token,
                                                                        @Field("Content") String keyWord,
                                                                        @Field("Page") int page,
                                                                        @Field("PageSize") int pageSize);

    /**
     * IsAll is an int and is always sent, while a null TerminalID is omitted. getManagerListSingle
     * posts identical fields.
     */
    @FormUrlEncoded
    @POST("/app/server/managerlist")
    Call<NetResponse<List<ValueAddServiceItem>>> getManagerList(@Field("Token") String token,
                                                                @Field("TerminalID") Integer terminalId,
                                                                @Field("IsAll") int IsAll);


    /**
     * A null TerminalId, keyword or MealId is left out, so callers send only the filters they
     * have.
     */
    @FormUrlEncoded
    @POST("/app/terminal/GetOwnerTerminal")
    Call<NetResponse<List<ValueAddTerminalItem>>> packetServerTerminalList(@Field("Token") String token,
                                                                           @Field("Content") String keyWord,
                                                                           @Field("Page") int page,
                                                                           @Field("PageSize") int pageSize,
                                                                           @Field("TerminalId") Integer terminalId,
                                                                           @Field("MealId") String mealId);

    /**
     * This call has the same three fields as getManagerList but posts them to IncrementServerList.
     */
    @FormUrlEncoded
    @POST("/app/server/IncrementServerList")
    Call<NetResponse<List<ValueAddServiceItem>>> incrementServerList(@Field("Token") String token,
                                                                     @Field("TerminalID") Integer terminalId,
                                                                     @Field("IsAll") int IsAll);

    /**
     * ServerId, SpecId and TerminalId are Strings, each sent as one value. Price is written as
     * float text.
     */
    @FormUrlEncoded
    @POST("/app/server/CreateIncrementServerOrder")
    Call<NetResponse<ValueAddOrder>> createIncrementServerOrder(@Field("Token") String token,
                                                                @Field("ServerId") String serverId,
                                                                @Field("SpecId") String specId,
                                                                @Field("Price") float price,
                                                                @Field("TerminalId") String terminalId);

    /**
     * Each picList entry becomes its own Voucher field, so two pictures send Voucher twice and an
     * empty list sends none. Voucher precedes TerminalId in the body.
     */
    @FormUrlEncoded
    @POST("/app/server/IncrementServerOfflineOrder")
    Single<NetResponse<ValueAddOrder>> createIncrementServerOfflineOrder(@Field("Token") String token,
                                                                @Field("ServerId") String serverId,
                                                                @Field("SpecId") String specId,
                                                                @Field("Price") float price,
                                                                @Field("Voucher") List<String> picList,
                                                                @Field("TerminalId") String terminalId);

    /**
     * The fields match CreateIncrementServerOrder, but the request posts to CreateMealOrder.
     */
    @FormUrlEncoded
    @POST("/app/server/CreateMealOrder")
    Call<NetResponse<ValueAddOrder>> createPacketServerOrder(@Field("Token") String token,
                                                             @Field("ServerId") String serverId,
                                                             @Field("SpecId") String specId,
                                                             @Field("Price") float price,
                                                             @Field("TerminalId") String terminalId);

    /**
     * This mirrors the offline increment order above, with the same Voucher repetition.
     */
    @FormUrlEncoded
    @POST("/app/server/MealOfflineOrder")
    Single<NetResponse<ValueAddOrder>> createPacketServerOfflineOrder(@Field("Token") String token,
                                                             @Field("ServerId") String serverId,
                                                             @Field("SpecId") String specId,
                                                             @Field("Price") float price,
                                                             @Field("Voucher") List<String> picList,
                                                             @Field("TerminalId") String terminalId);

    /**
     * There is no TerminalId or Voucher here. Price is a double, so 1.5 sends Price=1.5.
     */
    @FormUrlEncoded
    @POST("/app/server/CreateAdvertisementOrder")
    Single<NetResponse<ValueAddOrder>> createAdvertisementOrder(@Field("Token") String token,
                                             @Field("ServerId") String serverId,
                                             @Field("SpecId") String specId,
                                             @Field("Price") double price);

    /**
     * This is the Single twin of getManagerList, with the same path and fields.
     */
    @FormUrlEncoded
    @POST("/app/server/managerlist")
    Single<NetResponse<List<ValueAddServiceItem>>> getManagerListSingle(@Field("Token") String token,
                                                                        @Field("TerminalID") Integer terminalId,
                                                                        @Field("IsAll") int IsAll);

    /**
     * amId is sent as TerminalId. The whole schedule travels as one Timing string, so its
     * structure must already be encoded in it.
     */
    @FormUrlEncoded
    @POST("/app/terminal/AddTiming")
    Single<NetResponse<String>> addTiming(@Field("Token") String token,
                                                                @Field("TerminalId") int amId,
                                                                @Field("Timing") String settings);

    /**
     * It uses the same TerminalId field as addTiming and reads back a list of TimingArmingModel.
     */
    @FormUrlEncoded
    @POST("/app/terminal/GetTiming")
    Single<NetResponse<List<TimingArmingModel>>> getArmingTiming(@Field("Token") String token,
                                                                 @Field("TerminalId") int amId);

    /**
     * TerminalID is a String here, and TokenType is an int that is always sent.
     */
    @FormUrlEncoded
    @POST("/app/app/message")
    Call<NetResponse<List<TerminalMessageItem>>> getMessageList(@Field("Token") String token,
                                                                @Field("TerminalID") String terminalId,
                                                                @Field("AlarmType") int messageType,
                                                                @Field("PageSize") int pageSize,
                                                                @Field("Page") int page,
                                                                @Field("TokenType") int tokenType);

    /**
     * Both IDs are primitive ints, so they are always sent, 0 included.
     */
    @FormUrlEncoded
    @POST("/app/setting/SetTrusteeship")
    Call<NetResponse<String>> setHumanGuardMode(@Field("Token") String token,
                                                                      @Field("TrusteeshipId") int trusteeshipId,
                                                                      @Field("TerminalId") int terminalId);

    /**
     * Only Token is sent.
     */
    @FormUrlEncoded
    @POST("/app/setting/TrusteeshipMealList")
    Call<NetResponse<List<TrustSheepServiceValueAddSpec>>> getTrusteeshipMealList(@Field("Token") String token);

    /**
     * amId is sent under TerminalID as a String.
     */
    @FormUrlEncoded
    @POST("/app/server/TerminalMeal")
    Single<NetResponse<List<ValueAddTerminalMealItem>>> getServicePacketList(@Field("Token") String token,
                                                                               @Field("TerminalID") String amId);

    /**
     * amId goes out as Id, as in the three detail and spec calls below.
     */
    @FormUrlEncoded
    @POST("/app/server/MealSpecList")
    Call<NetResponse<List<ServiceValueAddSpec>>> getServerPacketSpecList(@Field("Token") String token,
                                                                          @Field("Id") String amId);

    /**
     * Id is a String, so a null one is omitted.
     */
    @FormUrlEncoded
    @POST("/app/server/TerminalMealDetail")
    Call<NetResponse<ServicePacketDetail>> getServerPacketDetail(@Field("Token") String token,
                                                                         @Field("Id") String amId);

    /**
     * The Id field shape matches the meal detail call above, but this request posts to
     * IncrementServerDetail.
     */
    @FormUrlEncoded
    @POST("/app/server/IncrementServerDetail")
    Call<NetResponse<ServiceValueAddedDetail>> getIncrementServerDetail(@Field("Token") String token,
                                                                         @Field("Id") String amId);

    /**
     * This request uses the same Id field as the other spec and detail calls.
     */
    @FormUrlEncoded
    @POST("/app/server/IncrementServerSpecList")
    Call<NetResponse<List<ServiceValueAddSpec>>> getServerValueaAddSpecList(@Field("Token") String token,
                                                                       @Field("Id") String amId);

    /**
     * ServerType and TerminalId together select the detail. Both are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("/app/setting/BaseServerDetail")
    Call<NetResponse<BasicServiceDetail>> getBasicServiceDetail(@Field("Token") String token,
                                                                @Field("ServerType") int serverType,
                                                                @Field("TerminalId") int TerminalId);

    /**
     * All ten fields go in one body. A null phone or time string is omitted, while the four int
     * flags are always written.
     */
    @FormUrlEncoded
    @POST("/app/setting/EditSmsTelServerSetting")
    Call<NetResponse<String>> setSmsTelServerSettingDetail(@Field("Token") String token,
                                                                         @Field("SettingId") String SettingId,
                                                                         @Field("FirstPhone") String FirstPhone,
                                                                         @Field("SecondPhone") String SecondPhone,
                                                                         @Field("ThirdPhone") String ThirdPhone,
                                                                         @Field("IsAlarm") int IsAlarm,
                                                                         @Field("IsSystem") int IsSystem,
                                                                         @Field("IsOperation") int IsOperation,
                                                                         @Field("IsEditTime") int IsEditTime,
                                                                         @Field("SettingTime") String SettingTime);

    /**
     * This request takes the same ServerType and TerminalId pair as the base detail call.
     */
    @FormUrlEncoded
    @POST("/app/setting/SmsTelServerDetail")
    Call<NetResponse<SmsTelDetail>> getSmsTelDetail(@Field("Token") String token,
                                                                      @Field("ServerType") int ServerType,
                                                                      @Field("TerminalId") int TerminalId);

    /**
     * This request uses the same two int keys as the SMS detail call above.
     */
    @FormUrlEncoded
    @POST("/app/setting/TrusteeshipDetail")
    Call<NetResponse<HumanGuardDetail>> getHumanGuardDetail(@Field("Token") String token,
                                                                       @Field("ServerType") int ServerType,
                                                                       @Field("TerminalId") int TerminalId);

    /**
     * Both keys are ints, so neither field is ever omitted.
     */
    @FormUrlEncoded
    @POST("/app/setting/SmsTelServerSettingDetail")
    Call<NetResponse<SmsTelSettingDetail>> getSmsTelServerSettingDetail(@Field("Token") String token,
                                                              @Field("ServerType") int ServerType,
                                                              @Field("TerminalId") int TerminalId);

    /**
     * Page and PageSize come before TerminalId and ServerType in the body.
     */
    @FormUrlEncoded
    @POST("/app/setting/SmsTelServerSendList")
    Single<NetResponse<List<SmsTelRecordModel>>> getSmsTelRecordList(@Field("Token") String token,
                                                          @Field("Page") int Page,
                                                          @Field("PageSize") int PageSize,
                                                          @Field("TerminalId") int TerminalId,
                                                          @Field("ServerType") int ServerType);

    /**
     * This Single sends ServerType and TerminalId only when subscribed.
     */
    @FormUrlEncoded
    @POST("/app/setting/PassengerFlowDetail")
    Single<NetResponse<PassengerFlowServiceDetailModel>> getPassengerFlowServiceDetail(@Field("Token") String token,
                                                                              @Field("ServerType") int ServerType,
                                                                              @Field("TerminalId") int TerminalId);

}
