package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.model.WorkOrderDetailModel;
import com.galsalor.zhihuianfang.model.WorkOrderListModel;
import com.galsalor.zhihuianfang.model.WorkUserListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths start with "/workapi/", so they resolve from the host root and ignore any path on the base
 * URL. Every method is form-encoded: null String arguments are left out of the form and int
 * arguments are always sent, 0 included. A List<Integer> field goes out as one repeated field per
 * element, e.g. [3, 7] as SynergyAccountId=3&SynergyAccountId=7; an empty or null list sends
 * nothing. Field names differ between endpoints for similar data (Count in getWorkOrderList versus
 * PageSize in getAlarmMessageList, Photos on create versus WorkPhotos on edit), so one parameter
 * set cannot serve both.
 */
public interface XdafWorkOrderService {
    /**
     * Edit counterpart of createWorkOrder. WorkNumber selects the order in place of WorkType, and
     * photos go under "WorkPhotos" rather than "Photos". TerminalId and FollowAccountId are ints,
     * so they are always sent even when 0, while a null AlarmId or AlarmPhotos is dropped from the
     * form.
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/edit")
    Single<NetResponse<String>> changeWorkOrder(@Field("Token") String Token,
                                                @Field("WorkNumber") String WorkNumber,
                                                @Field("WorkTitle") String WorkTitle,
                                                @Field("StartTime") String StartTime,
                                                @Field("EndTime") String EndTime,
                                                @Field("WorkContent") String WorkContent,
                                                @Field("WorkPhotos") String WorkPhotos,
                                                @Field("TerminalId") int TerminalId,
                                                @Field("AlarmId") String AlarmId,
                                                @Field("AlarmPhotos") String AlarmPhotos,
                                                @Field("FollowAccountId") int FollowAccountId,
                                                @Field("SynergyAccountId") List<Integer> SynergyAccountId);

    /**
     * Token	String	是	令牌
     * WorkNumber	String	是	工单编号
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/editworkendtime")
    Single<NetResponse<String>> changeWorkOrderEndTime(@Field("Token") String Token,
                                                       @Field("WorkNumber") String WorkNumber,
                                                       @Field("EndTime") String EndTime);

    /**
     * Token	String	是	令牌
     * WorkType	Int	否	工单类型 0为常规工单，1为告警工单
     * KeyWord	String	是	关键字搜索
     * State	Int	否	工单状态 （ 0 全部 ， 1 已创建，2 处理中 ，3 已完工 ， 4 待审核，5 已完结， 6 已挂起， 7 已取消）
     * TimeType	Int	否	时间类型（ 0 无时间，1当日，2昨日，3近7天，4近30天，5指定日期）
     * Page	int	是	页索引，从 1 开始
     * Count	int	是	单页数量，默认为20。最小为1，最大为100
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/list")
    Single<NetResponse<List<WorkOrderListModel>>> getWorkOrderList(@Field("Token") String Token,
                                                                   @Field("KeyWord") String KeyWord,
                                                                   @Field("WorkType") int WorkType,
                                                                   @Field("State") int State,
                                                                   @Field("TimeType") int TimeType,
                                                                   @Field("Page") int Page,
                                                                   @Field("Count") int Count);

    /**
     * Token	String	是
     * WorkNumber	String	是	工单号
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/detail")
    Single<NetResponse<WorkOrderDetailModel>> getWorkOrderDetail(@Field("Token") String Token,
                                                                 @Field("WorkNumber") String WorkNumber);

    /**
     * Token	String	是	工单处理
     * WorkType	Int	是	工单类型 0为常规工单，1为告警工单
     * WorkTitle	Srting	是	工单标题
     * StartTime	Srting	是	工单开始时间
     * EndTime	Srting	是	工单结束时间
     * WorkContent	Srting	是	工单内容
     * Photos	Srting	是	工单相册
     * TerminalId	Int	是	终端id
     * AlarmId	Srting	否	告警信息id
     * AlarmPhotos	Srting	否	告警照片信息
     * FollowAccountId	Int	是	跟进人
     * SynergyAccountId	Int数组	是	协同人
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/create")
    Single<NetResponse<String>> createWorkOrder(@Field("Token") String Token,
                                                @Field("WorkType") int WorkType,
                                                @Field("WorkTitle") String WorkTitle,
                                                @Field("StartTime") String StartTime,
                                                @Field("EndTime") String EndTime,
                                                @Field("WorkContent") String WorkContent,
                                                @Field("Photos") String Photos,
                                                @Field("TerminalId") int TerminalId,
                                                @Field("AlarmId") String AlarmId,
                                                @Field("AlarmPhotos") String AlarmPhotos,
                                                @Field("FollowAccountId") int FollowAccountId,
                                                @Field("SynergyAccountId") List<Integer> SynergyAccountId);


    /**
     * 获取工单员工列表
     * Token	String	是
     * KeyWord	Srting	是	员工电话或姓名
     * Page	int	是	页索引，从 1 开始
     * Count	int	是	单页数量，默认为20。最小为1，最大为100
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/workuserlist")
    Single<NetResponse<List<WorkUserListModel>>> getWorkUserList(@Field("Token") String Token,
                                                                 @Field("KeyWord") String KeyWord,
                                                                 @Field("Page") int Page,
                                                                 @Field("Count") int Count);


    /**
     * 审核工单
     * Token	String	是
     * WorkNumber	String	是	工单号
     * WorkAudit	int	是	审核结果 1为通过 2为不通过
     * RecordContent	String	是
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/workaudit")
    Single<NetResponse<String>> auditWorkOrder(@Field("Token") String Token,
                                               @Field("WorkNumber") String WorkNumber,
                                               @Field("WorkAudit") int WorkAudit,
                                               @Field("RecordContent") String RecordContent);

    /**
     * 工单响应
     * Token	String	是
     * WorkNumber	String	是	工单编号
     * Content	String	是	响应内容
     * Photo	String	是	响应照片
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/submitwork")
    Single<NetResponse<String>> submitWorkOrder(@Field("Token") String Token,
                                                @Field("WorkNumber") String WorkNumber,
                                                @Field("Content") String Content,
                                                @Field("Photo") String Photo);

    /**
     * 工单取消
     * Token	String	是	令牌
     * WorkNumber	String	是	工单编号
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/cancel")
    Single<NetResponse<String>> cancelWorkOrder(@Field("Token") String Token,
                                                @Field("WorkNumber") String WorkNumber);

    /**
     * 获取告警信息
     * Token	String	是
     * AlarmKey	String	是	关键字
     * TerminalID	String	是	终端标识符 全部"ALL"
     * HandType	int	否	通知： 0 全部 1未处理 2已处理 3已挂起 4忽略完结 5生成工单
     * AlarmType	int	否	告警类型 0 为 全部 2为断电/震动告警 3为防区告警
     * AlarmBeginDate	String	是	开始时间 （日期格式为 YYYY-MM-DD）
     * AlarmEndDate	String	是	结束时间 （日期格式为 YYYY-MM-DD）
     * Page	int	是	页索引，从 1 开始
     * PageSize	int	是	单页数量，默认为20。最小为1，最大为100
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/alarmmessage")
    Single<NetResponse<List<MessageInfo>>> getAlarmMessageList(@Field("Token") String Token,
                                                               @Field("AlarmKey") String AlarmKey,
                                                               @Field("TerminalID") String TerminalID,
                                                               @Field("HandType") int HandType,
                                                               @Field("AlarmType") int AlarmType,
                                                               @Field("AlarmBeginDate") String AlarmBeginDate,
                                                               @Field("AlarmEndDate") String AlarmEndDate,
                                                               @Field("Page") int Page,
                                                               @Field("PageSize") int PageSize);

    /**
     * 添加协同人
     * Token	String	是
     * WorkNumber	String	是	工单编号
     * SynergyAccountId	Int数组	是
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/addsynergy")
    Single<NetResponse<String>> addCooMerchandiser(@Field("Token") String Token,
                                                   @Field("WorkNumber") String WorkNumber,
                                                   @Field("SynergyAccountId") List<Integer> SynergyAccountId);

    /**
     * 添加跟进
     * Token	String	是
     * WorkNumber	String	是	工单编号
     * RecordUserType	int	是	操作人 0为客户 1为管理员 2为跟进人
     * RecordContent	Sting	是	内容
     * RecordPhotos	String	否	图片 多个图片，使用,隔开
     */
    @FormUrlEncoded
    @POST("/workapi/app/workorder/addrecord")
    Single<NetResponse<String>> addFollowUp(@Field("Token") String Token,
                                            @Field("WorkNumber") String WorkNumber,
                                            @Field("RecordUserType") int RecordUserType,
                                            @Field("RecordContent") String RecordContent,
                                            @Field("RecordPhotos") String RecordPhotos);
}
