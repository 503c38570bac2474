package com.galsalor.zhihuianfang.networkservice;

import com.galsalor.zhihuianfang.model.AlertSoundModel;
import com.galsalor.zhihuianfang.model.NBDeviceInfoModel;
import com.galsalor.zhihuianfang.model.NBSectorAlarmTypeModel;
import com.galsalor.zhihuianfang.model.PGMInfoModel;
import com.galsalor.zhihuianfang.model.PGMSwitchInfoModel;
import com.galsalor.zhihuianfang.model.RemoteDeviceInfo;
import com.galsalor.zhihuianfang.model.RemoteLearnListModel;
import com.galsalor.zhihuianfang.model.RemoteStudyOperationIdModel;
import com.galsalor.zhihuianfang.model.RemoteTelPlayIDModel;
import com.galsalor.zhihuianfang.model.RemoteTelPlayModel;
import com.galsalor.zhihuianfang.model.SatelliteCydicModel;
import com.galsalor.zhihuianfang.model.SectorChannelModel;
import com.galsalor.zhihuianfang.model.SectorInfoModel;
import com.galsalor.zhihuianfang.model.SectorModel;
import com.galsalor.zhihuianfang.model.UrgentListModel;
import com.galsalor.zhihuianfang.model.XMCameraParamModel;
import com.galsalor.zhihuianfang.model.XMDeviceInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/*
 * 设备管理，包括设备远程配置，卫星定向，摄像头等接口
 */
public interface XdafDeviceSettingService {
    //==================卫星定向服务接口==================//

    /**
     * 获取设备的卫星经纬度方案
     */
    @FormUrlEncoded
    @POST("/app/device/cydic")
    Single<NetResponse<SatelliteCydicModel>> getSatelliteCydic(@Field("Token") String token);


    /**
     * 设备卫星定向精度设置
     * <p>
     * 例：（一：120.111111 二：30.111111 三：90.12365189）
     *
     * @param list 需要传进来的参数为：一：120.111111 二：30.111111 三：90.12365189，所以Id为1,2,3;
     * @param Type Type为  0：默认  1：自定义   例：【设置自定义卫星定向精度方案，要传类型为1的Id为：3】
     */
    @FormUrlEncoded
    @POST("/app/device/gpsedit")
    Single<NetResponse<String>> modifySatelliteCydic(@Field("Token") String token,
                                                     @Field("DeviceId") int device,
                                                     @Field("Type") int Type,
                                                     @Field("Id") List<String> list);


    //==================远程配置服务接口==================//

    /**
     * 终端设备配置列表信息
     * <p>
     * CreateSource=   1 创建2.修改 0 重置默认属性
     */
    @FormUrlEncoded
    @POST("/app/remote/deviceinfo")
    Single<NetResponse<RemoteDeviceInfo>> deviceinfo(@Field("Token") String token,
                                                     @Field("DeviceID") int deviceID,
                                                     @Field("CreateSource") int createSource);

    /**
     * 即刻呼警亲情号码配置列表
     */
    @FormUrlEncoded
    @POST("/app/remote/urgentlis")
    Single<NetResponse<List<UrgentListModel>>> urgentList(@Field("Token") String token,
                                                          @Field("EquipmentId") int deviceID);

    /**
     * 即刻呼警删除号码
     */
    @FormUrlEncoded
    @POST("/app/remote/delurgent")
    Single<NetResponse<String>> delUrgent(@Field("Token") String token,
                                          @Field("Number") String phoneNum,
                                          @Field("EquipmentId") int deviceID);


    /**
     * 即刻呼警号码删除全部
     */
    @FormUrlEncoded
    @POST("/app/remote/delallurgent")
    Single<NetResponse<String>> delaAllUrgent(@Field("Token") String token,
                                              @Field("EquipmentId") int deviceID);


    /**
     * 即刻呼警号码修改
     */
    @FormUrlEncoded
    @POST("/app/remote/updateurgent")
    Single<NetResponse<String>> updateUrgents(@Field("Token") String token,
                                              @Field("Name") String Name,
                                              @Field("Tel") String Mobile,
                                              @Field("Number") String Number,
                                              @Field("EquipmentId") int deviceID);


    /**
     * 设备电话本号码
     * <p>
     * CreateSource=1 创建 2修改 0 重置默认属性
     */
    @FormUrlEncoded
    @POST("/app/remote/telplay")
    Single<NetResponse<RemoteTelPlayModel>> getTelPlay(@Field("Token") String token,
                                                       @Field("CreateSource") int createSource,
                                                       @Field("DeviceID") int deviceId);

    /**
     * 设备电话本，设置/学习
     * <p>
     * CreateSource=1 创建 2修改 0 重置默认属性
     */
    @FormUrlEncoded
    @POST("/app/remote/telplayset")
    Single<NetResponse<RemoteTelPlayIDModel>> telPlaySet(@Field("Token") String token,
                                                         @Field("PlayId") String PlayId,
                                                         @Field("DeviceID") int deviceId,
                                                         @Field("CreateSource") int createSource,
                                                         @Field("PlayCount") int PlayCount,
                                                         @Field("PlayContent") String PlayContent);


    /**
     * 电话本播放，重置
     * <p>
     * CreateSource=1 创建 2修改 0 重置默认属性
     */
    @FormUrlEncoded
    @POST("/app/remote/telplayreset")
    Single<NetResponse<String>> telPlayReset(@Field("Token") String token,
                                             @Field("CreateSource") int createSource,
                                             @Field("DeviceID") int deviceId);


    /**
     * 设备音量
     */
    @FormUrlEncoded
    @POST("/app/remote/settelvolume")
    Single<NetResponse<String>> setAlertTelVolume(@Field("Token") String token,
                                                  @Field("Number") int Number,
                                                  @Field("DeviceID") int deviceId,
                                                  @Field("CreateSource") int createSource);

    /**
     * 编辑报警声音时长
     */
    @FormUrlEncoded
    @POST("/app/remote/soundset")
    Single<NetResponse<String>> setAlertSound(@Field("Token") String token,
                                              @Field("DeviceID") int deviceId,
                                              @Field("PoliceWhistleTime") Integer PoliceWhistleTime,
                                              @Field("ClothWhistleTime") Integer ClothWhistleTime,
                                              @Field("WithdrawalWhistleTime") Integer withdrawalTime,
                                              @Field("CreateSource") int CreateSource);//CreateSource ： 来源(1：recyclerview 位置获取声音， 2：其他)，此字段为了区别，即时报警recyclerview 步进值变化

    /**
     * 设置设备警笛状态
     */
    @FormUrlEncoded
    @POST("/app/remote/setsiren")
    Single<NetResponse<String>> setAlertSiren(@Field("Token") String token,
                                              @Field("Status") int Status,
                                              @Field("DeviceID") int deviceId,
                                              @Field("CreateSource") int CreateSource);

    /**
     * 获取NB设备心跳时长
     */
    @FormUrlEncoded
    @POST("/app/remote/gettime")
    Single<NetResponse<NBDeviceInfoModel>> getHeartBeatDuration(@Field("Token") String token,
                                                                @Field("DeviceID") int deviceId);

    /**
     * 设置NB设备心跳时长
     */
    @FormUrlEncoded
    @POST("/app/remote/updatetime")
    Single<NetResponse<String>> setHeartBeatDuration(@Field("Token") String token,
                                                     @Field("DeviceID") int deviceId,
                                                     @Field("AlarmTime") Integer AlarmTime,
                                                     @Field("HeartTime") Integer HeartTime);


    /**
     * 学习模块列表
     * <p>
     * CreateSource=1 学习红外，2学习胁迫，3学习卡
     */
    @FormUrlEncoded
    @POST("/app/remote/remotelearnlist")
    Single<NetResponse<List<RemoteLearnListModel>>> remoteLearnList(@Field("Token") String token,
                                                                    @Field("DeviceID") int DeviceID,
                                                                    @Field("CreateSource") int createSource);


    /**
     * 开始学习
     * OperationId 开始学习成功返回
     */
    @FormUrlEncoded
    @POST("/app/remote/start")
    Single<NetResponse<RemoteStudyOperationIdModel>> startLearn(@Field("Token") String token,
                                                                @Field("StudyType") int StudyType,
                                                                @Field("DeviceID") int deviceId,
                                                                @Field("CreateSource") int CreateSource);

    /**
     * 学习结果
     */
    @FormUrlEncoded
    @POST("/app/remote/rresult")
    Single<NetResponse<RemoteLearnListModel>> remoteLearnResult(@Field("Token") String token,
                                                                @Field("Name") String name,
                                                                @Field("OperationId") String operationId,
                                                                @Field("StudyType") int studyType,
                                                                @Field("DeviceID") int deviceId);

    /**
     * 远端设备确认下载信息
     * <p>
     * Update 设备配置最后修改时间
     */
    @FormUrlEncoded
    @POST("/app/remote/remotelearnconfirm")
    Single<NetResponse<String>> remotelearnconfirm(@Field("Token") String token,
                                                   @Field("Update") String update);


    /**
     * 删除远程控制信息
     */
    @FormUrlEncoded
    @POST("/app/remote/deleteremote")
    Single<NetResponse<String>> deleteLeran(@Field("Token") String token,
                                            @Field("RemoteControlInfoID") int remoteControlID,
                                            @Field("DeviceID") int DeviceID,
                                            @Field("IsDeleteAll") Boolean isDeleteAll,
                                            @Field("CreateSource") int CreateSource);


    /**
     * 删除无线分区
     */
    @FormUrlEncoded
    @POST("/app/remote/deletewireless")
    Single<NetResponse<String>> deleteWireless(@Field("Token") String token,
                                               @Field("DeviceID") int deviceID,
                                               @Field("IsDeleteAll") Boolean IsDeleteAll,
                                               @Field("SectorInfoID") int SectorInfoID,
                                               @Field("CreateSource") int createSource);


    /**
     * 获取分区信息
     */
    @FormUrlEncoded
    @POST("/app/remote/sectorinfo")
    Single<NetResponse<SectorInfoModel>> getSectorinfo(@Field("Token") String token,
                                                       @Field("SectorInfoID") int SectorInfoID);

    /**
     * 分区设置
     * CreateSource=1 摄像头扫码创建分区 9热成像摄像头
     */

    @FormUrlEncoded
    @POST("/app/remote/sectorset")
    Single<NetResponse<String>> setSector(@Field("Token") String token,
                                                  @Field("SectorInfoID") int SectorInfoID,
                                                  @Field("SectorName") String SectorName,
                                                  @Field("SectorAlarmType") int SectorAlarmType,
                                                  @Field("DelayTime") int DelayTime,
                                                  @Field("Evt") String Evt,
                                                  @Field("VedioId") int VedioId,
                                                  @Field("SectorState") int SectorState,
                                                  @Field("CreateSource") int CreateSource,
                                                  @Field("FireSensitivity") int SectorFireType,//分区火灾灵敏度
                                                  @Field("SirenStatus") int SirenStatus);


    /**
     * 分区设置，不传FireSensitivity--分区火灾灵敏度
     */
    @FormUrlEncoded
    @POST("/app/remote/sectorset")
    Single<NetResponse<String>> setSectorNoFireSensitivity(@Field("Token") String token,
                                          @Field("SectorInfoID") int SectorInfoID,
                                          @Field("SectorName") String SectorName,
                                          @Field("SectorAlarmType") int SectorAlarmType,
                                          @Field("DelayTime") int DelayTime,
                                          @Field("Evt") String Evt,
                                          @Field("VedioId") int VedioId,
                                          @Field("SectorState") int SectorState,
                                          @Field("CreateSource") int CreateSource,
                                          @Field("SirenStatus") int SirenStatus);
    /**
     * 获取十路开关信息
     */
    @FormUrlEncoded
    @POST("/app/remote/pgminfo")
    Single<NetResponse<PGMInfoModel>> getPGMinfo(@Field("Token") String token,
                                                 @Field("DeviceID") int deviceID,
                                                 @Field("CreateSource") int CreateSource);

    /**
     * 设置十路开关信息
     */
    @FormUrlEncoded
    @POST("/app/remote/pgmset")
    Single<NetResponse<String>> setPGMinfo(@Field("Token") String token,
                                           @Field("DeviceID") int DeviceID,
                                           @Field("PGMOne") Integer PGMOne,
                                           @Field("PGMOneValue") Integer PGMOneValue,
                                           @Field("PGMOneName") String PGMOneName,
                                           @Field("PGMTwo") Integer PGMTwo,
                                           @Field("PGMTwoValue") Integer PGMTwoValue,
                                           @Field("PGMTwoName") String PGMTwoName,
                                           @Field("CreateSource") int CreateSource);

    /**
     * 设置十路开关信息(一次设置十路)
     */
    @FormUrlEncoded
    @POST("/app/remote/setpgmswitch")
    Single<NetResponse<String>> setPGMSwitchInfo(@Field("Token") String token,
                                                 @Field("DeviceID") int DeviceID,
                                                 @Field("PGMSetContent") String PGMSetContent,
                                                 @Field("CreateSource") int CreateSource);

    /**
     * 获取十路开关信息(一次获取十路)
     */
    @FormUrlEncoded
    @POST("/app/remote/pgmswitchinfo")
    Single<NetResponse<List<PGMSwitchInfoModel>>> getPGMSwitchInfo(@Field("Token") String token,
                                                                   @Field("DeviceID") int DeviceID,
                                                                   @Field("CreateSource") int CreateSource);

    /**
     * 获取设备的通道数
     */
    @FormUrlEncoded
    @POST("/remote/sector/vediolistbyterminal")
    Single<NetResponse<List<SectorChannelModel>>> vediolist(@Field("Token") String token,
                                                            @Field("TerminalId") int TerminalId,
                                                            @Field("CreateSource") int CreateSource);


    /**
     * 获取分区配置列表
     */
    @FormUrlEncoded
    @POST("/app/remote/sectorlist")
    Single<NetResponse<List<SectorModel>>> sectorlist(@Field("Token") String token,
                                                      @Field("DeviceID") int deviceID,
                                                      @Field("SectorType") int SectorType,
                                                      @Field("CreateSource") int createSource,
                                                      @Field("SectorAlarmType") int sectorAlarmType,
                                                      @Field("SectorStart") int SectorStart,
                                                      @Field("SectorEnd") int SectorEnd,
                                                      @Field("KeyWord") String KeyWord);


    /**
     * 分区学习结果
     */
    @FormUrlEncoded
    @POST("/app/remote/sresult")
    Single<NetResponse<SectorModel>> sectorLearnResult(@Field("Token") String token,
                                                       @Field("Name") String name,
                                                       @Field("OperationId") String operationId,
                                                       @Field("StudyType") int studyType,
                                                       @Field("DeviceID") int deviceId);


    /**
     * 修改分区状态 1.布防 2.留守 3.撤防
     */
    @FormUrlEncoded
    @POST("/app/remote/sectorstate")
    Single<NetResponse<String>> changeSectorState(@Field("Token") String token,
                                                @Field("SectorInfoID") int SectorInfoID,
                                                @Field("SectorState") int SectorState,
                                                @Field("CreateSource") int CreateSource);

    /**
     * 重置设备配置
     * <p>
     * CreateSource=1 创建 2修改 0 重置默认属性
     */
    @FormUrlEncoded
    @POST("/app/remote/reset")
    Single<NetResponse<String>> resetRemote(@Field("Token") String token,
                                            @Field("DeviceID") int deviceId,
                                            @Field("CreateSource") int createSource);


    /**
     * 获取NB分区报警类型
     */
    @FormUrlEncoded
    @POST("/app/device/nbsectoralarmtype")
    Single<NetResponse<List<NBSectorAlarmTypeModel>>> getNBSectorAlarmType(@Field("Token") String token);


    //==================摄像头相关接口==================//

    /**
     * 获取雄迈摄像头参数
     */
    @FormUrlEncoded
    @POST("/app/device/getvidiconset")
    Single<NetResponse<XMCameraParamModel>> getXMCameraParam(@Field("Token") String token,
                                                             @Field("Serial") String serial);


    /**
     * 获取雄迈摄像头信息
     */
    @FormUrlEncoded
    @POST("/app/device/configdeviceinfo")
    Single<NetResponse<XMDeviceInfoModel>> getXMDeviceInfo(@Field("Token") String token,
                                                           @Field("Serial") String serial);

    /**
     * 配置雄迈摄像头
     */
    @FormUrlEncoded
    @POST("/app/device/editvidiconset")
    Single<NetResponse<String>> setXMCameraParam(@Field("Token") String token,
                                                 @Field("Serial") String serial,
                                                 @Field("BacklightCompensationState") Boolean BacklightCompensationState,
                                                 @Field("WideDynamicState") Boolean WideDynamicState,
                                                 @Field("WideDynamicValue") int WideDynamicValue);

    //==================即时报警相关字段==================//

    /**
     * 获取设备报警声音类型
     */
    @FormUrlEncoded
    @POST("/app/remote/soundinfo")
    Single<NetResponse<AlertSoundModel>> getAlertSound(@Field("Token") String token,
                                                       @Field("DeviceID") int deviceId,
                                                       @Field("CreateSource") int createSource);

}
