/*
 * Declares Retrofit form-encoded endpoints that fetch statistics, each returned as a cold RxJava
 * Single. Every path begins with a slash and so resolves from the root of the host. The home count
 * calls sit under /workapi/app/home and the rest sit under /app, so both prefixes are requested on
 * the base URL's host.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.AlarmStatisticsModel;
import com.galsalor.zhihuianfang.model.CheckBuyPassengerFlowModel;
import com.galsalor.zhihuianfang.model.CheckUserShopVisitModel;
import com.galsalor.zhihuianfang.model.PassengerFlowStatisticsModel;
import com.galsalor.zhihuianfang.model.ServiceStatisticsModel;
import com.galsalor.zhihuianfang.model.ShopVisitServiceDetailModel;
import com.galsalor.zhihuianfang.model.ShopVisitStatisticsModel;
import com.galsalor.zhihuianfang.model.TerminalStatisticsModel;
import com.galsalor.zhihuianfang.model.WorkOrderStatisticsModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface XdafStatisticsService {
    /**
     * ServiceType is the caller's int and is passed through as decimal text without any range
     * check here.
     */
    @FormUrlEncoded
    @POST("/app/setting/EvaluationServerDetail")
    Single<NetResponse<ShopVisitServiceDetailModel>> getShopVisitServiceDetail(@Field("Token") String token,
                                                                               @Field("TerminalId") int terminalId,
                                                                               @Field("ServiceType") int serviceType);

    /**
     * This call and checkBuyPassengerFlowService both post only Token and TerminalId. Their paths
     * share the last segment, judgepassengerflowexists, but have different prefixes, and the two
     * return different model types.
     */
    @FormUrlEncoded
    @POST("/app/Evaluation/judgepassengerflowexists")
    Single<NetResponse<CheckUserShopVisitModel>> checkUseShopVisitService(@Field("Token") String token,
                                                                          @Field("TerminalId") int terminalId);

    @FormUrlEncoded
    @POST("/app/Evaluation/administrativepage")
    Single<NetResponse<ShopVisitStatisticsModel>> getShopVisitStatistics(@Field("Token") String token);

    @FormUrlEncoded
    @POST("/app/passengerflow/judgepassengerflowexists")
    Single<NetResponse<CheckBuyPassengerFlowModel>> checkBuyPassengerFlowService(@Field("Token") String token,
                                                                                 @Field("TerminalId") int terminalId);

    @FormUrlEncoded
    @POST("/app/passengerflow/homepassenger")
    Single<NetResponse<PassengerFlowStatisticsModel>> getPassengerFlowStatistics(@Field("Token") String token);

    /**
     * Sends only Token. The three calls below add an int field named timeSelect, which is
     * lower-case unlike every other field here. Form field names are sent exactly as written.
     */
    @FormUrlEncoded
    @POST("/workapi/app/home/homeTerminalcount")
    Single<NetResponse<TerminalStatisticsModel>> getTerminalStatistics(@Field("Token") String token);

    /**
     * timeSelect passes through as the caller's int, so 2 goes out as timeSelect=2. The work-order
     * and service counts use the same field and encoding.
     */
    @FormUrlEncoded
    @POST("/workapi/app/home/homealarmcount")
    Single<NetResponse<List<AlarmStatisticsModel>>> getAlarmStatistics(@Field("Token") String token,
                                                                       @Field("timeSelect") int timeSelect);

    @FormUrlEncoded
    @POST("/workapi/app/home/homeworkordercount")
    Single<NetResponse<List<WorkOrderStatisticsModel>>> getWorkOrderStatistics(@Field("Token") String token,
                                                                               @Field("timeSelect") int timeSelect);

    @FormUrlEncoded
    @POST("/workapi/app/home/homeservercount")
    Single<NetResponse<List<ServiceStatisticsModel>>> getServiceStatistics(@Field("Token") String token,
                                                                           @Field("timeSelect") int timeSelect);
}
