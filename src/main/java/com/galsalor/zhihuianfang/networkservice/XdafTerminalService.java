/*
 * Declares the Retrofit endpoints the app uses to manage terminals: adding, editing and deleting
 * them, listing and searching them, arming and disarming, sharing, grouping, device linkage, PGM
 * scene switches, logos, GPS tracks, locator data, authority and state. Some methods return a Call
 * that the caller must execute or enqueue, and most of these send a caller-built map or model as
 * the request body. The rest return RxJava Single values and mostly send named form fields,
 * usually led by a Token. Three server paths (add, regionall and camerainfo) are declared twice,
 * once in each style. Every reply except the Call-based camera info and the GPS track is decoded
 * into the shared NetResponse wrapper.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.DevicePGMListModel;
import com.galsalor.zhihuianfang.model.GPSTrackInfoModel;
import com.galsalor.zhihuianfang.model.GpsTerminalDeviceModel;
import com.galsalor.zhihuianfang.model.LocatorModel;
import com.galsalor.zhihuianfang.model.MapTerminalModel;
import com.galsalor.zhihuianfang.model.NewDefenseListModel;
import com.galsalor.zhihuianfang.model.SearchTerminalListModel;
import com.galsalor.zhihuianfang.model.TerminalAuthorityModel;
import com.galsalor.zhihuianfang.model.TerminalDeviceLinkageListModel;
import com.galsalor.zhihuianfang.model.TerminalStateModel;
import com.galsalor.zhihuianfang.model.TerminalTypeExplainListModel;
import com.galsalor.zhihuianfang.model.TerminalTypeListModel;
import com.galsalor.zhihuianfang.model.req.TeminalAddModel;
import com.galsalor.zhihuianfang.model.req.TeminalEditModel;
import com.galsalor.zhihuianfang.model.resp.AddTerminalResultModel;
import com.galsalor.zhihuianfang.model.resp.AlarmResp;
import com.galsalor.zhihuianfang.model.resp.AllShareTerminalResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RegionModel;
import com.galsalor.zhihuianfang.model.resp.ScanCodeDeviceInfoModel;
import com.galsalor.zhihuianfang.model.resp.StoreCameraInfoResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalDetail;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation from these annotations. The Single-returning methods need an
 * RxJava 3 call adapter registered on the Retrofit instance. Paths without a leading slash resolve
 * beneath the base URL's path, while paths starting with / resolve from the host root.
 */
public interface XdafTerminalService {

    /**
     * Serializes the whole TeminalAddModel as the body and types the reply payload only as Object.
     * addTerminal posts to the same path but returns the typed AddTerminalResultModel as a Single.
     */
    @POST("app/terminal/add")
    Call<NetResponse<Object>> add(@Body TeminalAddModel terminal);

    /**
     * Parameters travel in a free-form map that is serialized as the body, so key names and value
     * types are checked only by the server; a misspelled key still compiles.
     */
    @POST("app/terminal/delete")
    Call<NetResponse<Object>> delete(@Body HashMap<String, Object> terParm);

    /**
     * Takes a TeminalEditModel rather than a map. The payload is typed as Object, so callers get
     * whatever the converter produces for it instead of a model.
     */
    @POST("app/terminal/edit")
    Call<NetResponse<Object>> edit(@Body TeminalEditModel terminal);

    /**
     * The terminal to load is chosen only by the entries the caller puts in the map. The reply
     * payload is decoded into TerminalDetail.
     */
    @POST("app/terminal/detail")
    Call<NetResponse<TerminalDetail>> detail(@Body HashMap<String, Object> terParm);

    /**
     * Declares no parameters, so Retrofit posts an empty body and the request carries nothing
     * chosen by the caller.
     */
    @POST("app/terminal/alarm")
    Call<NetResponse<AlarmResp>> alarm();

    /**
     * Same shape as alarm: an empty POST whose reply payload is left untyped.
     */
    @POST("app/terminal/okalarm")
    Call<NetResponse<Object>> okalarm();

    /**
     * Shares the TerminalModel list reply type with mylist and shareterminallist. It differs only
     * in path and in the map entries the caller supplies.
     */
    @POST("app/terminal/list")
    Call<NetResponse<List<TerminalModel>>> list(@Body HashMap<String, Object> searchParm);

    /**
     * Decodes the same TerminalModel list type as list, posting the caller's map to the mylist
     * path instead.
     */
    @POST("app/terminal/mylist")
    Call<NetResponse<List<TerminalModel>>> mylist(@Body HashMap<String, Object> listPageParm);

    /**
     * Call-style twin of getAllRegion: both post an empty body to regionall and decode a
     * RegionModel list.
     */
    @POST("app/terminal/regionall")
    Call<NetResponse<List<RegionModel>>> regionall();

    /**
     * Same request as regionall, returned as a Single so it can be chained with RxJava. Nothing is
     * sent until the Single is subscribed.
     */
    @POST("app/terminal/regionall")
    Single<NetResponse<List<RegionModel>>> getAllRegion();

    /**
     * The reply is decoded as StoreCameraInfoResponse rather than inside NetResponse, although
     * getCameraInfos posts to the same path.
     */
    @POST("app/terminal/camerainfo")
    Call<StoreCameraInfoResponse> camerainfo(@Body HashMap<String, Object> parm);

    /**
     * Sends Token and TerminalId as form fields instead of a body map, and decodes a CameraInfo
     * list inside NetResponse. TerminalId is a primitive int, so a value, 0 included, is always
     * sent.
     */
    @FormUrlEncoded
    @POST("app/terminal/camerainfo")
    Single<NetResponse<List<CameraInfo>>> getCameraInfos(@Field("Token") String token, @Field("TerminalId") int terminalId);

    /**
     * Inputs travel as map entries of the caller's choosing, and the reply payload is untyped.
     */
    @POST("app/terminal/addshare") //添加分享码成为友商
    Call<NetResponse<Object>> addshare(@Body HashMap<String, Object> parm);

    /**
     * Decodes into the same TerminalModel list type as list and mylist.
     */
    @POST("app/terminal/shareterminallist") //根据条件获取公共终端列表
    Call<NetResponse<List<TerminalModel>>> shareterminallist(@Body HashMap<String, Object> searchParm);

    /**
     * Takes no parameters and posts an empty body; each entry in the reply is an
     * AllShareTerminalResp.
     */
    @POST("app/terminal/allsharelist")
    Call<NetResponse<List<AllShareTerminalResp>>> allsharelist();

    /**
     * Which share is affected depends only on the entries the caller puts in the map; the reply
     * payload is untyped.
     */
    @POST("app/terminal/delshare")
    Call<NetResponse<Object>> delshare(@Body HashMap<String, Object> parm);


    /**
     * Both directions go through this one call, so the map entries alone tell the server which
     * state to apply. The payload is untyped.
     */
    @POST("app/terminal/clothwithdrawal") //布防/撤防
    Call<NetResponse<Object>> clothwithdrawal(@Body HashMap<String, Object> searchParm);

    /**
     * Builds the request from individual form fields rather than a model. The region IDs are
     * primitive ints and are always sent, whereas Retrofit leaves any String field that is null
     * out of the form. Field names go out exactly as written, including the lowercase latitude
     * key.
     */
    @FormUrlEncoded
    @POST("app/terminal/addnogroup")
    Single<NetResponse<AddTerminalResultModel>> addnogroup(@Field("Token") String Token,
                                                           @Field("TerminalName") String TerminalName,
                                                           @Field("TerminalTypeId") String TerminalTypeId,
                                                           @Field("TerminalTypeExplainId") String TerminalTypeExplainId,
                                                           @Field("Contract") String Contract,
                                                           @Field("ContractPhone") String ContractPhone,
                                                           @Field("ProvinceId") int ProvinceId,
                                                           @Field("MarketId") int MarketId,
                                                           @Field("CountyId") int CountyId,
                                                           @Field("Address") String Address,
                                                           @Field("DetailAddress") String DetailAddress,
                                                           @Field("Longitude") String Longitude,
                                                           @Field("latitude") String latitude);

    /**
     * Token	String	是
     * TerminalID	int	是	终端id
     * GroupId	int	是	组id，如果要分割去另外的组，id传0
     */
    @FormUrlEncoded
    @POST("app/terminal/updategroup")
    Single<NetResponse<String>> updateGroup(@Field("Token") String Token, @Field("TerminalID") int TerminalID, @Field("GroupId") int GroupId);

    /**
     * Token	String	是
     * TerminalID	int	是	终端id
     */
    @FormUrlEncoded
    @POST("app/terminal/initimage")
    Single<NetResponse<String>> resetTerminalLogo(@Field("Token") String Token, @Field("TerminalID") int TerminalID);

    /**
     * Same path as add, but the reply is typed as AddTerminalResultModel and wrapped in a Single.
     * The model is serialized as the body rather than split into form fields.
     */
    @POST("app/terminal/add")
    Single<NetResponse<AddTerminalResultModel>> addTerminal(@Body TeminalAddModel teminalAddModel);

    /**
     * Token	String	是
     * TerminalTypeId	String	是	-1表示需要全部的类型。0表示基础类型。其它参考基础类型的id
     */
    @FormUrlEncoded
    @POST("/app/terminal/terminaltypeexplain")
    Single<NetResponse<List<TerminalTypeExplainListModel>>> getTerminalTypeExplainList(@Field("Token") String token,
                                                                                       @Field("TerminalTypeId") String TerminalTypeId);

    /**
     * Token	String	是
     */
    @FormUrlEncoded
    @POST("/app/terminal/terminaltype")
    Single<NetResponse<List<TerminalTypeListModel>>> getTerminalTypeList(@Field("Token") String token);

    /**
     * Token	String	是
     * TerminalId	int	是
     * LinkageType	int	是	关联告警类型 1为 防区，2为 通道
     */
    @FormUrlEncoded
    @POST("/app/terminal/devicelinkage")
    Single<NetResponse<List<TerminalDeviceLinkageListModel>>> getTerminalLinkageList(@Field("Token") String token,
                                                                                     @Field("TerminalId") int TerminalId,
                                                                                     @Field("LinkageType") int LinkageType);


    /**
     * Token	String	是	令牌
     * TerminalId	int	是	终端标识
     * DeviceId	int	是	设备标识
     * LinkageType	int	是	关联告警类型 1为 防区，2为 通道
     * Status	bool	是	是否关联此设备
     */
    @FormUrlEncoded
    @POST("/app/terminal/devicelinkageupdate")
    Single<NetResponse<String>> setDevicelinkageStatus(@Field("Token") String token,
                                                       @Field("TerminalId") int TerminalId,
                                                       @Field("DeviceId") int DeviceId,
                                                       @Field("LinkageType") int LinkageType,
                                                       @Field("Status") Boolean Status);

    /**
     * Token	String	是	令牌
     * TerminalId	int	否	终端标识
     * LinkageType	int	否	关联告警类型 1为 防区，2为 通道
     * Status	bool	否	是全选还是全不选
     */
    @FormUrlEncoded
    @POST("/app/terminal/devicelinkageupdateall")
    Single<NetResponse<String>> setAllDevicelinkageStatus(@Field("Token") String token,
                                                          @Field("TerminalId") int TerminalId,
                                                          @Field("LinkageType") int LinkageType,
                                                          @Field("Status") Boolean Status);

    /**
     * Token	令牌	是
     * TerminalID	终端标识id	是
     */
    @FormUrlEncoded
    @POST("/app/terminal/newdefenselist")
    Single<NetResponse<NewDefenseListModel>> newDefenseList(@Field("Token") String token, @Field("TerminalID") int TerminalID);

    /**
     * Token	令牌	是
     * TerminalID	终端标识id	是
     * PGMONE	场景1开关	是
     * PGMTWO	场景2开关	是
     * CreateSource	操作来源	是
     */
    @FormUrlEncoded
    @POST("/app/terminal/newdefenseaction")
    Single<NetResponse<String>> newDefenseaAtion(@Field("Token") String Token,
                                                 @Field("TerminalID") int TerminalID,
                                                 @Field("PGMONE") int PGMONE,
                                                 @Field("PGMTWO") int PGMTWO,
                                                 @Field("CreateSource") int CreateSource);

    //获取设备PGM列表

    /**
     * Token	令牌	是
     * TerminalId	设备标识id	是
     * TokenType	token类型	是
     */
    @FormUrlEncoded
    @POST("/app/terminal/terminalpgm")
    Single<NetResponse<List<DevicePGMListModel>>> terminalPgm(@Field("Token") String Token,
                                                              @Field("TerminalId") int TerminalId,
                                                              @Field("TokenType") int TokenType);

    /**
     * Token	String	是
     * PGMId	String	是	场景表标识ID
     * TerminalId	int	是	设备标识
     * Status	int	是	开关状态（用于预览，是关了门还是开了门） – 服务端不处理此字段，服务端只透传不检查
     * CreateSource	int	是	操作发起者，1代表小程序 ，2代表安防e +，后台处：理预留
     * TokenType	int	是	登录者标识，0为用户，1为设备，说明：PK 为 ID
     */
    @FormUrlEncoded
    @POST("/app/terminal/pgmaction")
    Single<NetResponse<String>> pgmAction(@Field("Token") String token, @Field("TerminalId") int TerminalId,
                                          @Field("PGMId") String PGMId,
                                          @Field("Status") int Status,
                                          @Field("CreateSource") int CreateSource,
                                          @Field("TokenType") int TokenType);

    //搜索终端列表
    /**
     * Token	String	是	令牌
     * Content	string	是	搜索内容 拼音 已支持模糊搜索
     */
    @FormUrlEncoded
    @POST("/app/terminal/queryterminal")
    Single<NetResponse<List<SearchTerminalListModel>>> queryTerminal(@Field("Token") String token,
                                                                     @Field("Content") String Content);

    /**
     * Token	String	是	令牌
     * TerminalID	int	是	终端标识
     * SortNumber	int	是	排序号 向前/向后请求时的 ↑↑ ↓↓，向前-1 向后+1
     */
    @FormUrlEncoded
    @POST("/app/terminal/sortterminaldetail")
    Single<NetResponse<MapTerminalModel>> sortTerminalDetail(@Field("Token") String token,
                                                             @Field("TerminalID") int TerminalID,
                                                             @Field("SortNumber") int SortNumber);


    //扫码获取设备信息
    /**
     * Token	String	是	令牌
     * DeviceNumber	string	是	设备号
     */
    @FormUrlEncoded
    @POST("app/device/scancode")
    Single<NetResponse<ScanCodeDeviceInfoModel>> scanCodeDeviceInfo(@Field("Token") String token,
                                                                    @Field("DeviceNumber") String DeviceNumber);

    /**
     * Token	String	是	令牌
     * TerminalID	int	是	终端ID
     * LogoUrl	是	终端新Logo图片
     */
    @Multipart
    @POST("/app/user/updateterminalimg")
    Single<NetResponse<String>> uploadTerminalAvatar(@Part("Token") RequestBody token,
                                                     @Part("TerminalID") RequestBody TerminalID,
                                                     @Part List<MultipartBody.Part> LogoUrl);

    /**
     * 按时间段获取GPS轨迹点，请求地址由调用方传入
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST
    Single<GPSTrackInfoModel> getGpsTrackPoint(@Url String path,
                                               @Field("version") int version,
                                               @Field("method") String method,
                                               @Field("vid") int vid,
                                               @Field("vKey") String vKey,
                                               @Field("bTime") long bTime,
                                               @Field("eTime") long eTime);


    /**
     * 获取定位器信息
     */
    @GET("/api")
    Single<NetResponse<LocatorModel>> getLocatorInfo(@Query("access_token") String locatorId, @Query("terminalid") int terminalId);

    /**
     * terminal/gpsterminaldevice
     * 获取对应设备号的设备id
     */
    @FormUrlEncoded
    @POST("/app/terminal/gpsterminaldevice")
    Single<NetResponse<GpsTerminalDeviceModel>> getGpsTerminalDevice(@Field("Token") String token,
                                                                     @Field("TerminalId") int TerminalId);

    /**
     * terminal/powerdetail
     */
    @FormUrlEncoded
    @POST("/app/terminal/powerdetail")
    Single<NetResponse<TerminalAuthorityModel>> getTerminalAuthority(@Field("Token") String token,
                                                                     @Field("TerminalId") int TerminalId);


    /**
     * terminal/terminalstate
     */
    @FormUrlEncoded
    @POST("/app/terminal/terminalstate")
    Single<NetResponse<TerminalStateModel>> getTerminalState(@Field("Token") String token,
                                                             @Field("TerminalID") int TerminalID);

}
