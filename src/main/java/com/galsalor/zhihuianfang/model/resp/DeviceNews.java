/*
 * Describes one device as the server reports it: identity, owner, type, brand and model codes,
 * state, firmware versions and expiry time, each read by Jackson from the capitalised key on its
 * @JsonProperty. The class only holds values and converts nothing, so both times stay as the raw
 * strings that were sent. Ids and codes mix boxed and primitive types, and that choice decides
 * whether a missing key reads back as null or as 0.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Silences unused-member warnings for the whole class, because several getters and setters have no
 * callers in this code.
 */
@SuppressWarnings("unused")
public class DeviceNews implements Serializable{

    //设备Id
    @JsonProperty("DeviceId")
    private Integer deviceId;
    //用户编号
    @JsonProperty("UserId")
    private int userId;
    //设备名称
    @JsonProperty("DeviceName")
    private String deviceName;
    //设备编号
    @JsonProperty("DeviceNumber")
    private String deviceNumber;
    //设备类型
    @JsonProperty("DeviceType")
    private Integer deviceType;
    //设备类型名称
    @JsonProperty("DeviceTypeName")
    private String deviceTypeName;
    //设备品牌
    @JsonProperty("DeviceBrand")
    private int deviceBrand;
    //设备型号
    @JsonProperty("DeviceMold")
    private int deviceMold;
    //SNID
    @JsonProperty("Snid")
    private String Snid;
    //设备号
    @JsonProperty("DeviceNo")
    private String deviceNo;
    //设备型号名称
    @JsonProperty("DeviceModel")
    private String DeviceModel;
    //设备状态
    @JsonProperty("DeviceState")
    private int DeviceState;
    //版本状态
    @JsonProperty("Status")
    private int Status;

    //硬件版本
    @JsonProperty("HardwareVersion")
    private String HardwareVersion;

    //软件版本
    @JsonProperty("SoftwareVersion")
    private String SoftwareVersion;

    //到期时间
    @JsonProperty("ExpireTime")
    private String expireTime;
    //现在时间
    @JsonProperty("NowTime")
    private String nowTime;

    /**
     * The setter assigns the capitalised field directly; its parameter has a different case, so no
     * this. prefix is needed.
     */
    public String getSnid() {
        return Snid;
    }

    public void setSnid(String snid) {
        Snid = snid;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    /**
     * Primitive int: a response without Status yields 0, the same as an explicit 0.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return HardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        HardwareVersion = hardwareVersion;
    }

    /**
     * Primitive int, so an absent DeviceState also reads as 0.
     */
    public int getDeviceState() {
        return DeviceState;
    }

    public void setDeviceState(int deviceState) {
        DeviceState = deviceState;
    }

    /**
     * No-argument constructor that Jackson uses to create the instance before it fills the fields
     * from JSON.
     */
    public DeviceNews() {
        // Empty constructor.
    }

    /**
     * Sets only the name and type name; every other field keeps its default, null for String and
     * boxed fields and 0 for the int ones, so callers must not expect ids or state from objects
     * built this way.
     */
    public DeviceNews(String deviceName, String deviceTypeName) {
        this.deviceName = deviceName;
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * Boxed Integer, so a missing DeviceId stays null; the same holds for deviceType, unlike the
     * primitive userId, deviceBrand and deviceMold.
     */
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

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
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

    /**
     * Primitive int: when UserId is absent this returns 0, not null.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(int deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public int getDeviceMold() {
        return deviceMold;
    }

    public void setDeviceMold(int deviceMold) {
        this.deviceMold = deviceMold;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
