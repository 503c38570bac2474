/*
 * Holds one device's detail record as Jackson maps it from JSON, with each field bound by
 * @JsonProperty to a PascalCase key such as DeviceId or TelStatus. Values pass in through the
 * field annotations or the setters and come out through the matching getters. No method computes,
 * converts or checks anything. Integer, Boolean, String and List fields stay null when their key
 * is missing, while int fields fall back to 0, so for those a missing key and an explicit 0 look
 * the same.
 */
package com.galsalor.zhihuianfang.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class DeviceDetailModel implements Serializable {
    /**
     * Integer rather than int, so an absent DeviceId reads back as null; code that unboxes it must
     * check for null first.
     */
    @JsonProperty(value = "DeviceId")
    private Integer deviceId;
    @JsonProperty(value = "DeviceName")
    private String deviceName;
//设备组 ID
    @JsonProperty(value = "TerminalId")
    private Integer terminalId;
//设备组名称
    @JsonProperty(value = "TerminalName")
    private String terminalName;
//设备编号
    @JsonProperty(value = "DeviceNo")
    private String deviceNo;

//设备机号 即主机编号
    @JsonProperty(value = "DeviceNumber")
    private String deviceNumber;

//主机代码
    @JsonProperty(value = "DeviceCode")
    private String deviceCode;

//终端串号
    @JsonProperty(value = "IOTNumber")
    private String iOTNumber;

//设备在线状态
    @JsonProperty(value = "Online")
    private Boolean online;

//终端识别码
    @JsonProperty(value = "Serial")
    private String serial;

//终端到期时间
    @JsonProperty(value = "ExpireTime")
    private String expireTime;

//当前时间
    @JsonProperty(value = "NowTime")
    private String nowTime;

//设备类型
    @JsonProperty(value = "DeviceType")
    private Integer deviceType;
//二级操作权限
    @JsonProperty(value = "OperatorType")
    private Integer operatorType;

//扩展类型
    @JsonProperty(value = "DeviceMold")
    private Integer deviceMold;

//设备品牌
    @JsonProperty(value = "DeviceBrand")
    private Integer deviceBrand;

//A类型数组
    @JsonProperty(value = "AType")
    private List<String> AType;

//D类型数组
    @JsonProperty(value = "DType")
    private List<String> DType;

//是否显示迎宾语音按钮
//true:显示
//false:不显示
    @JsonProperty(value = "WelcomeStatus")
    private Boolean welcomeStatus;

    /**
     * Primitive count: it is 0 when ReadyAlarmCount is absent and can never be null.
     */
    @JsonProperty(value = "ReadyAlarmCount")
    private int readyAlarmCount;

//客流状态 true 开启 false 关闭
    @JsonProperty(value = "PassengerFlowStatus")
    private Boolean passengerFlowStatus;
    /**
     * 客流数量合计(商铺)/入客流(超市) 是否更新，true，更新数据，false，没有更新，不刷新 界面
     */
    @JsonProperty(value = "IsUpdatePassengerFlow")
    private Boolean isUpdatePassengerFlow;


    /**
     * Stored as a primitive int, so it reads 0 both when the server sends 0 and when the key is
     * missing.
     */
    @JsonProperty(value = "WirelessMultiChannelNo")
    private int WirelessMultiChannelNo;


    /**
     * Boolean flag kept next to the int TelStatus below; the two are separate JSON keys and
     * neither is derived from the other here.
     */
    @JsonProperty(value = "TelSetStatus")
    private Boolean TelSetStatus;
    /**
     *   电话及短信
     */
    @JsonProperty(value = "TelStatus")
    private int TelStatus;



    /**
     * 遥控控制
     */
    @JsonProperty(value = "RemoteStatus")
    private int RemoteStatus;

    /**
     *  开关控制
     */
    @JsonProperty(value = "SwitchStatus")
    private int SwitchStatus;

    /**
     * 设防布防
     */
    @JsonProperty(value = "SetStatus")
    private Boolean SetStatus;


    /**
     * Like the other int status fields, its codes are not interpreted in this class; the value is
     * stored and returned exactly as received.
     */
    @JsonProperty(value = "SirenStatus")
    private int SirenStatus;

    /**
     * 无线扩展
     */
    @JsonProperty(value = "WirelessSectorStatus")
    private int WirelessSectorStatus;

    /**
     * 报警设置
     */
    @JsonProperty(value = "SectorStatus")
    private int SectorStatus;


    /**
     * FirmwareStatus through PgmType are plain int keys with no validation, so any integer the
     * JSON holds, negatives included, is kept unchanged.
     */
    @JsonProperty(value = "FirmwareStatus")
    private int FirmwareStatus;
    @JsonProperty(value = "RestoreStatus")
    private int RestoreStatus;
    @JsonProperty(value = "TimeStatus")
    private int TimeStatus;
    @JsonProperty(value = "SectorInfoStatus")
    private int SectorInfoStatus;
    @JsonProperty(value = "ProductParameterStatus")
    private int ProductParameterStatus;
    @JsonProperty(value = "PgmType")
    private int PgmType;


    /**
     * 下班设置
     */
    @JsonProperty(value = "OffDutyNumber")
    private int OffDutyNumber;

    /**
     * 语音遥控
     */
    @JsonProperty(value = "VoiceControl")
    private int VoiceControl;
    /**
     * 警灯状态
     */
    @JsonProperty(value = "WaringLightStatus")
    private int WaringLightStatus;

    /**
     * 语音遥控是否可用   是 true 否 false
     */
    @JsonProperty(value = "VoiceControlStatus")
    private Boolean VoiceControlStatus;

    /**
     * 无线声光是否显示
     */
    @JsonProperty(value = "WirelessSiren")
    private Boolean WirelessSiren;
    /**
     * 无线防区是否显示
     */
    @JsonProperty(value = "WirelessStatus")
    private Boolean WirelessStatus;
    /**
     * 无线多功能是否显示
     */
    @JsonProperty(value = "WirelessMultiStatus")
    private Boolean WirelessMultiStatus;


    /**
     * 是否显示智能
     */
    @JsonProperty(value = "AIStatus")
    private Boolean AIStatus;

    /**
     * Returns the raw int with no translation into named states.
     */
    public int getTelStatus() {
        return TelStatus;
    }

    /**
     * The parameter is camelCase while the field is PascalCase, so the assignment needs no this.
     * qualifier; the other capitalized fields follow the same pattern.
     */
    public void setTelStatus(int telStatus) {
        TelStatus = telStatus;
    }

    public int getRemoteStatus() {
        return RemoteStatus;
    }

    public void setRemoteStatus(int remoteStatus) {
        RemoteStatus = remoteStatus;
    }

    public int getSwitchStatus() {
        return SwitchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        SwitchStatus = switchStatus;
    }

    public int getSirenStatus() {
        return SirenStatus;
    }

    public void setSirenStatus(int sirenStatus) {
        SirenStatus = sirenStatus;
    }

    public int getWirelessSectorStatus() {
        return WirelessSectorStatus;
    }

    public void setWirelessSectorStatus(int wirelessSectorStatus) {
        WirelessSectorStatus = wirelessSectorStatus;
    }

    public int getSectorStatus() {
        return SectorStatus;
    }

    public void setSectorStatus(int sectorStatus) {
        SectorStatus = sectorStatus;
    }

    public int getFirmwareStatus() {
        return FirmwareStatus;
    }

    public void setFirmwareStatus(int firmwareStatus) {
        FirmwareStatus = firmwareStatus;
    }

    public int getRestoreStatus() {
        return RestoreStatus;
    }

    public void setRestoreStatus(int restoreStatus) {
        RestoreStatus = restoreStatus;
    }

    public int getTimeStatus() {
        return TimeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        TimeStatus = timeStatus;
    }

    public int getSectorInfoStatus() {
        return SectorInfoStatus;
    }

    public void setSectorInfoStatus(int sectorInfoStatus) {
        SectorInfoStatus = sectorInfoStatus;
    }

    public int getProductParameterStatus() {
        return ProductParameterStatus;
    }

    public void setProductParameterStatus(int productParameterStatus) {
        ProductParameterStatus = productParameterStatus;
    }

    public int getPgmType() {
        return PgmType;
    }

    public void setPgmType(int pgmType) {
        PgmType = pgmType;
    }

    /**
     * Returns the Boolean object, which is null if WirelessSiren was absent; unboxing it directly
     * in a condition would then throw NullPointerException.
     */
    public Boolean getWirelessSiren() {
        return WirelessSiren;
    }

    public void setWirelessSiren(Boolean wirelessSiren) {
        WirelessSiren = wirelessSiren;
    }

    /**
     * Same null rule as WirelessSiren: absent key gives null, not false.
     */
    public Boolean getWirelessStatus() {
        return WirelessStatus;
    }

    public void setWirelessStatus(Boolean wirelessStatus) {
        WirelessStatus = wirelessStatus;
    }

    public Boolean getWirelessMultiStatus() {
        return WirelessMultiStatus;
    }

    public void setWirelessMultiStatus(Boolean wirelessMultiStatus) {
        WirelessMultiStatus = wirelessMultiStatus;
    }

    public int getWirelessMultiChannelNo() {
        return WirelessMultiChannelNo;
    }

    public void setWirelessMultiChannelNo(int wirelessMultiChannelNo) {
        WirelessMultiChannelNo = wirelessMultiChannelNo;
    }

    /**
     * The name reads getSetStatus because the field itself is named SetStatus; it returns the
     * arming flag as a Boolean that may be null.
     */
    public Boolean getSetStatus() {
        return SetStatus;
    }

    public void setSetStatus(Boolean setStatus) {
        SetStatus = setStatus;
    }

    public Boolean getVoiceControlStatus() {
        return VoiceControlStatus;
    }

    public void setVoiceControlStatus(Boolean voiceControlStatus) {
        VoiceControlStatus = voiceControlStatus;
    }

    public int getVoiceControl() {
        return VoiceControl;
    }

    public void setVoiceControl(int voiceControl) {
        VoiceControl = voiceControl;
    }

    /**
     * This getter and its setter setAIStatus are separated by the warning-light accessors; both
     * touch only the AIStatus field.
     */
    public Boolean getAIStatus() {
        return AIStatus;
    }

    public int getWaringLightStatus() {
        return WaringLightStatus;
    }

    public void setWaringLightStatus(int waringLightStatus) {
        WaringLightStatus = waringLightStatus;
    }

    /**
     * Here the parameter has exactly the field's name, so this. is required; without it the
     * parameter would just be assigned to itself and the field would stay unchanged.
     */
    public void setAIStatus(Boolean AIStatus) {
        this.AIStatus = AIStatus;
    }

    public int getOffDutyNumber() {
        return OffDutyNumber;
    }

    public void setOffDutyNumber(int offDutyNumber) {
        OffDutyNumber = offDutyNumber;
    }

    /**
     * Integer, so this returns null when OperatorType was not sent.
     */
    public Integer getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(Integer operatorType) {
        this.operatorType = operatorType;
    }

    public Integer getDeviceMold() {
        return deviceMold;
    }

    public void setDeviceMold(Integer deviceMold) {
        this.deviceMold = deviceMold;
    }

    public Integer getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(Integer deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * The lower-case i after get matches the field name iOTNumber; the JSON key is still
     * IOTNumber, taken from the annotation.
     */
    public String getiOTNumber() {
        return iOTNumber;
    }

    public void setiOTNumber(String iOTNumber) {
        this.iOTNumber = iOTNumber;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the stored list reference, not a copy, so changes made through the returned list
     * show up in this object.
     */
    public List<String> getAType() {
        return AType;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list are visible here, and
     * null is accepted.
     */
    public void setAType(List<String> AType) {
        this.AType = AType;
    }

    /**
     * Same sharing rule as getAType: the returned list is the field itself.
     */
    public List<String> getDType() {
        return DType;
    }

    public void setDType(List<String> DType) {
        this.DType = DType;
    }

    /**
     * Null when WelcomeStatus was not sent, which is neither of the two documented states.
     */
    public Boolean getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(Boolean welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    public int getReadyAlarmCount() {
        return readyAlarmCount;
    }

    public void setReadyAlarmCount(int readyAlarmCount) {
        this.readyAlarmCount = readyAlarmCount;
    }

    public Boolean getPassengerFlowStatus() {
        return passengerFlowStatus;
    }

    public void setPassengerFlowStatus(Boolean passengerFlowStatus) {
        this.passengerFlowStatus = passengerFlowStatus;
    }

    /**
     * The accessor drops the is prefix of the field isUpdatePassengerFlow. It returns the Boolean
     * telling whether the passenger-flow totals changed, and may be null.
     */
    public Boolean getUpdatePassengerFlow() {
        return isUpdatePassengerFlow;
    }

    /**
     * Writes isUpdatePassengerFlow without this. because the parameter name differs from the field
     * name.
     */
    public void setUpdatePassengerFlow(Boolean updatePassengerFlow) {
        isUpdatePassengerFlow = updatePassengerFlow;
    }

    /**
     * Returns the Boolean counterpart of getTelStatus; it is null when TelSetStatus was absent.
     */
    public Boolean getTelSetStatus() {
        return TelSetStatus;
    }

    public void setTelSetStatus(Boolean telSetStatus) {
        TelSetStatus = telSetStatus;
    }
}
