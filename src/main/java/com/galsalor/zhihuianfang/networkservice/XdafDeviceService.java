/*
 * Retrofit declarations for device management: listing device types and devices, scan-code lookup
 * and one-key add, editing alarm, welcome and passenger-flow settings, adding and deleting devices
 * of several kinds, fetching detail and authorization info, and reading or switching a terminal's
 * PGM outputs. Three request encodings are mixed: form fields built from method parameters, a
 * caller-filled map posted as the whole body, and multipart parts. Some methods return a Call that
 * must be executed or enqueued, others a cold RxJava Single that sends only on subscription; both
 * wrap results in NetResponse.
 */
package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.DeviceBandAndTypeModel;
import com.galsalor.zhihuianfang.model.DevicePGMListModel;
import com.galsalor.zhihuianfang.model.DeviceTypeModel;
import com.galsalor.zhihuianfang.model.req.DeviceDetailModel;
import com.galsalor.zhihuianfang.model.resp.AddDeviceResultModel;
import com.galsalor.zhihuianfang.model.resp.DeviceAuthInfo;
import com.galsalor.zhihuianfang.model.resp.DeviceNews;
import com.galsalor.zhihuianfang.model.resp.DeviceSupportConfigWifiModel;
import com.galsalor.zhihuianfang.model.resp.GBDeviceIdModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.ScanCodeDeviceInfoModel;
import com.galsalor.zhihuianfang.model.resp.YsyAccount;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Methods returning Single need an RxJava 3 call adapter factory registered on the Retrofit
 * instance, while Call methods use Retrofit's built-in adapter. Paths without a leading slash are
 * appended to the base URL's path, whereas paths starting with a slash replace it, so the two
 * styles agree only when the base URL has no path.
 */
public interface XdafDeviceService {


    /**
     * 终端设备列表和单路球列表
     */
    @FormUrlEncoded
    @POST("app/device/devicetype")
    Single<NetResponse<List<DeviceBandAndTypeModel>>> deviceType(@Field("Token") String token);


    /**
     * 根据序列号获取设备的信息
     *
     * @param token        Token
     * @param deviceNumber 设备序列号
     */
    @FormUrlEncoded
    @POST("app/device/scancode")
    Single<NetResponse<ScanCodeDeviceInfoModel>> scanCodeDeviceInfo(@Field("Token") String token,
                                                            @Field("DeviceNumber") String deviceNumber);


    /**
     * 摄像头扫码添加
     */
    @FormUrlEncoded
    @POST("app/device/onekeyadd")
    Single<NetResponse<AddDeviceResultModel>> scanAddDevice(@Field("Token") String token,
                                                             @Field("DeviceNumber") String deviceNumber,
                                                             @Field("DeviceName") String deviceName,
                                                             @Field("TerminalId") int terminalId);
    /**
     * 检查设备是否支持配置WiFi
     */
    @FormUrlEncoded
    @POST("app/device/network")
    Single<NetResponse<DeviceSupportConfigWifiModel>> checkDeviceSupportConfigWifi(@Field("Token") String token,
                                                                           @Field("Serial") String serial);

    /**
     * Posts form fields to "app/device/addgbdevice" while addGB28181 uses
     * "/app/device/addgbdevice", so both reach the same URL only when the base URL has no path.
     * TerminalId and DeviceType are Strings here and ints there, but form encoding turns either
     * into the same text, e.g. 12 and "12" both send TerminalId=12. A null String field is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("app/device/addgbdevice")
    Single<NetResponse<Integer>> addDevice_GB28181(@Field("Token") String token,
                                                @Field("DeviceName") String DeviceName,
                                                @Field("Number") String Number,
                                                @Field("TerminalId") String TerminalId,
                                                @Field("DeviceType") String DeviceType);

    @POST("app/device/edit")
    Single<NetResponse<String>> editDeviceInfo(@Body HashMap<String, Object> map);

    /**
     * 设置设备告警次数
     */
    @FormUrlEncoded
    @POST("app/device/editdevicealarm")
    Single<NetResponse<String>> modifyDeviceEarlyWarningFrequency(@Field("Token") String token,
                                                  @Field("EquipmentId") int EquipmentId,
                                                  @Field("ReadyAlarmCount") int ReadyAlarmCount);

    /**
     * 修改欢迎模式
     */
    @FormUrlEncoded
    @POST("app/device/editdevicewelcocme")
    Single<NetResponse<String>> modifyDeviceWelcomeStatus(@Field("Token") String token,
                                                  @Field("EquipmentId") int EquipmentId,
                                                  @Field("WelcomeStatus") Boolean WelcomeStatus);
    /**
     * 修改客流统计模式
     */
    @FormUrlEncoded
    @POST("app/device/editpassengerflow")
    Single<NetResponse<String>> modifyPassengerFlowStatus(@Field("Token") String token,
                                                  @Field("EquipmentId") int EquipmentId,
                                                  @Field("PassengerFlowStatus") Boolean PassengerFlowStatus);
    /**
     * 设置终端设备所属企业
     */
    @POST("app/device/editTerminal")
    Single<NetResponse<String>> modifyDeviceTerminal(@Body HashMap<String, Object> body);


    /*
     * 获取GB28181类型设备的ID
     */
    @FormUrlEncoded
    @POST("/app/device/getgbdeviceid")
    Single<NetResponse<List<GBDeviceIdModel>>> getGBDeviceIDList(@Field("Token") String token,
                                                                 @Field("Type") int type);

    /**
     * 设备类型
     */
    @POST("app/device/type")
    Call<NetResponse<List<DeviceTypeModel>>> type();


    /**
     * 根据创建以及修改时间搜索列表
     */
    @POST("app/device/list")
    Call<NetResponse<List<DeviceNews>>> list(@Body HashMap<String,Object> body);

    /**
     * 锁定解锁设备
     */
    @POST("app/device/modifystatus")
    Call<NetResponse<Object>> modifystatus(@Body HashMap<String, Object> body);

    /**
     * 删除雄迈设备
     */
    @POST("app/device/deletexiongmai")
    Call<NetResponse<Object>> deleteXM(@Body HashMap<String, Object> body);

    /**
     * 添加雄迈设备
     */
    @POST("/app/device/addxiongmai")
    Call<NetResponse<Object>> addXM(@Body HashMap<String, Object> body);

    /**
     * 创建,编辑设备
     */
    @POST("app/device/add")
    Call<NetResponse<Object>> add(@Body HashMap<String, Object> body);

    /**
     * 创建,编辑设备
     */
    @POST("app/device/addZhaf")
    Call<NetResponse<Object>> addZhaf(@Body HashMap<String, Object> body);

    /**
     * 删除销毁恢复
     */
    @POST("app/device/delete")
    Call<NetResponse<Object>> delete(@Body HashMap<String, Object> body);

    /**
     * Same body-map style and same List<DeviceNews> result as list, but posted to the terminal
     * list path; nothing is sent until the returned Call is executed or enqueued, and a Call can
     * run only once unless cloned.
     */
    @POST("app/device/terminallist")
    Call<NetResponse<List<DeviceNews>>> terminallist(@Body HashMap<String, Object> body);

    /**
     * Reads one device's detail from a body map; the result type sits in the model.req package,
     * but here it is only filled from the server's reply by the converter.
     */
    @POST("app/device/detail")
    Call<NetResponse<DeviceDetailModel>> detail(@Body HashMap<String, Object> body);

    /**
     * 获取摄像头的授权信息
     */
    @POST("app/device/userProduct")
    Call<NetResponse<List<DeviceAuthInfo>>> getAuthInfo(@Body HashMap<String, Object> body);

    /**
     * 添加海康设备
     */
    @POST("app/device/addYsy")
    Call<NetResponse<Object>> addYsy(@Body HashMap<String, Object> body);

    /**
     * 删除海康设备
     */
    @POST("app/device/deleteysy")
    Call<NetResponse<Object>> deleteysy(@Body HashMap<String, Object> body);

    /**
     * 海康
     */
    @POST("app/device/getYsyToken")
    Call<NetResponse<YsyAccount>> getYsyToken(@Body HashMap<String, Object> body);

    /**
     * 添加终端
     */
    @POST("app/device/addAep")
    Call<NetResponse<Object>> addAep(@Body HashMap<String, Object> body);


    /**
     * 删除终端设备
     */
    @POST("app/device/deleteaep")
    Call<NetResponse<Object>> deleteaep(@Body HashMap<String, Object> body);


    /**
     * 添加十路摄像头
     */
    @FormUrlEncoded
    @POST("/app/device/addgbdevice")
    Call<NetResponse<Object>> addGB28181(
            @Field("Token") String Token,
            @Field("DeviceName") String DeviceName,
            @Field("Number") String Number,
            @Field("TerminalId") int TerminalId,
            @Field("DeviceType") int DeviceType);

    @Multipart
    @POST("/app/terminal/terminalpgm")
    Call<NetResponse<List<DevicePGMListModel>>> terminalPgm(
            @Part("TerminalId") RequestBody TerminalId,
            @Part("Token") RequestBody Token,
            @Part("TokenType") RequestBody TokenType,
            @Part("MobileType") RequestBody MobileType,
            @Part("MobileOpenid") RequestBody MobileOpenid);

    /**
     * 平台控制终端开关
     */
    @Multipart
    @POST("/app/terminal/pgmaction")
    Call<NetResponse<Object>> pgmAction(
            @Part("CreateSource") RequestBody CreateSource,
            @Part("TerminalId") RequestBody TerminalId,
            @Part("PGMId") RequestBody PGMId,
            @Part("Status") RequestBody Status,
            @Part("Token") RequestBody Token,
            @Part("TokenType") RequestBody TokenType,
            @Part("MobileType") RequestBody MobileType,
            @Part("MobileOpenid") RequestBody MobileOpenid);


}
