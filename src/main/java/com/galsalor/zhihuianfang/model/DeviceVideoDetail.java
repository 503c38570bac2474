/*
 * Jackson binds one channel object and skips keys that have no field. Each field takes its key
 * from @JsonProperty, so the key text, not the Java name, must match what arrives. The fields are
 * only primitives and Strings, so the whole object serializes when put in the Intent extra.
 * Missing ints read 0 and missing texts null.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Detail of one video channel bound to a device. It is handed to the edit screen in an Intent
 * extra, so it is Serializable. Status 1 means the channel is switched off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceVideoDetail implements Serializable {
    /**
     * The key is "DeviceID" with a capital ID; the annotation, not the field name, decides the
     * match.
     */
    @JsonProperty("DeviceID")
    private int deviceId;
    /**
     * "VedioId" is the key as sent, as in DeviceVideoList.
     */
    @JsonProperty("VedioId")
    private int vedioId;
    /**
     * VideoProtocol is a plain int; this class gives no meaning to its values, and a missing key
     * gives 0.
     */
    @JsonProperty("VideoProtocol")
    private int videoProtocol;
    /**
     * True when the signed-in user owns the device.
     */
    @JsonProperty("IsOwner")
    private boolean owner;
    @JsonProperty("Passageway")
    private String passageway;
    @JsonProperty("DeviceNo")
    private String deviceNo;
    @JsonProperty("SerialNumber")
    private String serialNumber;
    /**
     * Keys such as "CarmeraNumber", "AppSercet" and "LoginPassWord" are matched exactly as spelled
     * here; changing the spelling in an annotation stops that field from filling.
     */
    @JsonProperty("CarmeraNumber")
    private int carmeraNumber;
    /**
     * ChannelTotal and CarmeraNumber are separate ints filled from their own keys; nothing here
     * relates one to the other.
     */
    @JsonProperty("ChannelTotal")
    private int channelTotal;
    /**
     * A missing Status leaves 0, which is not the off value 1.
     */
    @JsonProperty("Status")
    private int status;
    @JsonProperty("VerificationCode")
    private String verificationCode;
    /**
     * ExpireTime stays text; nothing in this class parses or compares it.
     */
    @JsonProperty("ExpireTime")
    private String expireTime;
    @JsonProperty("Url")
    private String url;
    @JsonProperty("AppKey")
    private String appKey;
    @JsonProperty("AppSercet")
    private String appSercet;
    @JsonProperty("LoginName")
    private String loginName;
    @JsonProperty("LoginPassWord")
    private String loginPassWord;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * getVedioId and setVedioId map to the property "vedioId", which matches the field, so they
     * share its key.
     */
    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public int getVideoProtocol() {
        return videoProtocol;
    }

    public void setVideoProtocol(int videoProtocol) {
        this.videoProtocol = videoProtocol;
    }

    /**
     * Jackson reads isOwner as the boolean property "owner", matching the field, so the getter and
     * setter stay bound to "IsOwner"; a missing key gives false.
     */
    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public String getPassageway() {
        return passageway;
    }

    public void setPassageway(String passageway) {
        this.passageway = passageway;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getCarmeraNumber() {
        return carmeraNumber;
    }

    public void setCarmeraNumber(int carmeraNumber) {
        this.carmeraNumber = carmeraNumber;
    }

    public int getChannelTotal() {
        return channelTotal;
    }

    public void setChannelTotal(int channelTotal) {
        this.channelTotal = channelTotal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSercet() {
        return appSercet;
    }

    public void setAppSercet(String appSercet) {
        this.appSercet = appSercet;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassWord() {
        return loginPassWord;
    }

    public void setLoginPassWord(String loginPassWord) {
        this.loginPassWord = loginPassWord;
    }
}
