/*
 * Serializable Jackson model of one camera or recorder channel: identifiers, type, credentials,
 * network address, brand and cloud-storage settings, plus a few playback flags.
 * `@JsonIgnoreProperties(ignoreUnknown = true)` lets extra server keys pass. Each annotated field
 * binds to its exact key, including the spellings `CarmeraType`, `CarmeraName` and `VedioVersion`,
 * which must stay as written to match. Some fields are private with getters and setters, while
 * `CloudStorageStatus`, `XDCloud` and `XDCloudChannelNo` are public fields with no accessors.
 * `cameraType` and `channelNumber` start at -1, so a missing key can be told apart from a real 0.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 摄像头信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CameraInfo implements Serializable {

    /**
     * 录像机序列号
     */
    @JsonProperty("RSSnid")
    private String RSSnid;

    /**
     * Serial number of the recorder, bound from the key `RSSnid`.
     */
    public String getRSSnid() {
        return RSSnid;
    }

    public void setRSSnid(String RSSnid) {
        this.RSSnid = RSSnid;
    }

    public boolean isMainStream() {
        return isMainStream;
    }

    public void setMainStream(boolean mainStream) {
        isMainStream = mainStream;
    }

    private boolean isMainStream = false;

    /**
     * Another local flag with no JSON annotation, also `false` until a setter changes it.
     */
    public boolean isSupportXMDoubleTalk() {
        return isSupportXMDoubleTalk;
    }

    public void setSupportXMDoubleTalk(boolean supportXMDoubleTalk) {
        isSupportXMDoubleTalk = supportXMDoubleTalk;
    }

    private boolean isSupportXMDoubleTalk = false;

    /**
     * The key is `VedioVersion` as spelled; correcting it here would stop the value from binding.
     */
    @JsonProperty("VedioVersion")
    private String VedioVersion;

    public String getVedioVersion() {
        return VedioVersion;
    }

    public void setVedioVersion(String vedioVersion) {
        VedioVersion = vedioVersion;
    }

    /**
     * 萤石摄像头事件详情id
     */
    @JsonProperty("VideoId")
    private int VideoId;
    /**
     * 摄像头型号
     */
    @JsonProperty("DeviceModel")
    private String DeviceModel;
    /**
     * 摄像头NVR状态
     */
    @JsonProperty("NVRStatus")
    private boolean NVRStatus;

    /**
     * Returns 0 when `VideoId` was absent, because the field is a primitive `int`.
     */
    public int getVideoId() {
        return VideoId;
    }

    public void setVideoId(int videoId) {
        VideoId = videoId;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    /**
     * `false` both when the server sends `false` and when `NVRStatus` is missing; the two cases
     * cannot be told apart.
     */
    public boolean isNVRStatus() {
        return NVRStatus;
    }

    public void setNVRStatus(boolean NVRStatus) {
        this.NVRStatus = NVRStatus;
    }

    /**
     * 萤石设备序列号
     */
    @JsonProperty("DeviceNo")
    private String deviceNo;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * Separate from `deviceNo`: this binds `DeviceNumber` and the other binds `DeviceNo`, so the
     * two keys must not be merged.
     */
    @JsonProperty("DeviceNumber")
    private String deviceNumber;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * Typed view of the server's camera type codes, with only two members, 1 and 12. No other code
     * in this class uses it.
     */
    public enum CameraDeviceType {
        EZ_CAM(1), WEB_RTC(12);
        private final int intValue;

        CameraDeviceType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * Linear scan over the two members. Any other code throws, including the -1 default of
         * `cameraType`, so `fromInt(getCameraType())` fails when `CarmeraType` was missing.
         */
        public static CameraDeviceType fromInt(int intValue) {
            for (CameraDeviceType type : CameraDeviceType.values()) {
                if (type.getIntValue() == intValue) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid integer value: " + intValue);
        }
    }

    /**
     * 摄像头类型 设备类型(1、萤石设备，12 h5设备)
     */
    @JsonProperty("CarmeraType")
    private int cameraType = -1;
    /**
     * 摄像头名称
     */
    @JsonProperty("CarmeraName")
    private String cameraName;
    /**
     * 视频ID
     */
    @JsonProperty("DeviceId")
    private int deviceId;
    /**
     * 摄像头登录账号
     */
    @JsonProperty("LoginAccount")
    private String loginAccount;
    /**
     *  摄像头登录密码
     */
    @JsonProperty("LoginPassword")
    private String loginPassword;
    /**
     * 云存储状态
     */
    @JsonProperty("CloudStorageStatus")
    public int CloudStorageStatus;
    /**
     * 萤石AppKey
     */
    @JsonProperty("AppKey")
    private String appKey;
    /**
     * 萤石token
     */
    @JsonProperty("YsyToken")
    private String ysyToken;

    /**
     * 设备类型
     */
    @JsonProperty("DeviceType")
    private int deviceType;

    /**
     * 通道号
     */
    @JsonProperty("ChannelNumber")
    private int channelNumber = -1;
    /**
     * 通道数量
     */
    @JsonProperty("ChannelTotal")
    private int channelTotal;


    /**
     * 摄像机IP地址
     */
    @JsonProperty("IPAddress")
    private String ipAddress;
    /**
     * 通道密码
     */
    @JsonProperty("ChannelPassWord")
    private String channelPassword;
    /**
     * 设备密码
     */
    @JsonProperty("UserPassWord")
    private String userPassword;
    /**
     * 设备账号
     */
    @JsonProperty("UserName")
    private String username;

    /**
     * Device password, from `UserPassWord`, kept apart from the channel password and the login
     * password, which use their own keys.
     */
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 是否播放状态
     */
    @JsonProperty("playing")
    private boolean playing = false;
    /**
     *  视频是否失效
     */
    @JsonProperty("IsExpire")
    private boolean isExpire = false;

    /**
     * 摄像机设备类型
     */
    @JsonProperty("GBDeviceType")
    private String gbDeviceType;
    /**
     * 摄像机品牌
     */
    @JsonProperty("GBBrand")
    private int gbBrand;
    /**
     * 国标码
     */
    @JsonProperty("GBDeviceId")
    private String gbDeviceId;
    /**
     * 国标地址
     */
    @JsonProperty("GBIPAddress")
    private String gbIPAddress;
    /**
     * 设备品牌
     */
    @JsonProperty("Brand")
    private int brand;

    /**
     * 设备品牌名称
     */
    @JsonProperty("BrandName")
    private String brandName;

    /**
     * 设备id
     */
    @JsonProperty("RecordId")
    private String recordId;

    public int getChannelTotal() {
        return channelTotal;
    }

    public void setChannelTotal(int channelTotal) {
        this.channelTotal = channelTotal;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getChannelPassword() {
        return channelPassword;
    }

    public void setChannelPassword(String channelPassword) {
        this.channelPassword = channelPassword;
    }

    /**
     * Bound from `DeviceType` independently of `cameraType`; nothing here maps it to
     * `CameraDeviceType`.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }


    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    /**
     * Filled from the key `CarmeraName`.
     */
    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }


    public String getYsyToken() {
        return ysyToken;
    }

    public void setYsyToken(String ysyToken) {
        this.ysyToken = ysyToken;
    }

    /**
     * Bound to the lowercase key `playing`, unlike the capitalised server keys, and `false` unless
     * that key or the setter sets it.
     */
    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Set from `IsExpire` and `false` when the key is missing.
     */
    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    /**
     * -1 when `ChannelNumber` was absent, so callers can tell a missing channel from channel 0.
     */
    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * -1 when `CarmeraType` was absent. Values 1 and 12 match the `CameraDeviceType` members.
     */
    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }



    /**
     * XD云视频云存储
     */
    @JsonProperty("XDCloud")
    public int XDCloud = 0;

    /**
     * XD云视频通道号
     */
    @JsonProperty("XDCloudChannelNo")
    public int XDCloudChannelNo = 0;



    /**
     * Camera login password from `LoginPassword`, separate from `userPassword` and
     * `channelPassword`.
     */
    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }



    public String getGbDeviceType() {
        return gbDeviceType;
    }

    public void setGbDeviceType(String gbDeviceType) {
        this.gbDeviceType = gbDeviceType;
    }

    /**
     * Numeric brand code from `GBBrand`, while the related `gbDeviceType` is a string.
     */
    public int getGbBrand() {
        return gbBrand;
    }

    public void setGbBrand(int gbBrand) {
        this.gbBrand = gbBrand;
    }

    public String getGbDeviceId() {
        return gbDeviceId;
    }

    public void setGbDeviceId(String gbDeviceId) {
        this.gbDeviceId = gbDeviceId;
    }

    public String getGbIPAddress() {
        return gbIPAddress;
    }

    public void setGbIPAddress(String gbIPAddress) {
        this.gbIPAddress = gbIPAddress;
    }

    /**
     * Numeric code from `Brand`. The readable name comes separately from `BrandName`.
     */
    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * String from `RecordId`, distinct from the `int` `deviceId` bound from `DeviceId`.
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
