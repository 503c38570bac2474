/*
 * Carries the same seven payment keys as WxOrderInfo, but in private fields reached by getters and
 * setters. It has no Parcelable support and no ignoreUnknown setting of its own, so how unknown
 * keys are handled depends on the mapper's configuration. The getters and setters only read and
 * store fields.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WxPayInfo {
    @JsonProperty("AppID")
    private String AppID;
    @JsonProperty("MchID")
    private String MchID;
    @JsonProperty("Package")
    private String Package;
    @JsonProperty("NonceStr")
    private String NonceStr;
    @JsonProperty("TimeStamp")
    private String TimeStamp;
    @JsonProperty("PrepayID")
    private String PrepayID;
    @JsonProperty("Sign")
    private String Sign;

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getPrepayID() {
        return PrepayID;
    }

    public void setPrepayID(String prepayID) {
        PrepayID = prepayID;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public void setNonceStr(String nonceStr) {
        NonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    /**
     * The accessors are named WxPackage while the field and JSON key are Package. The key comes
     * from the field annotation, so renaming these methods does not change it.
     */
    public String getWxPackage() {
        return Package;
    }

    public void setWxPackage(String aPackage) {
        Package = aPackage;
    }

    public String getMchID() {
        return MchID;
    }

    public void setMchID(String mchID) {
        MchID = mchID;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }


}
