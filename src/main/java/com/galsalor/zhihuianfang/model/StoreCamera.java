/*
 * Holds twelve String fields bound by Jackson from JSON keys. Most keys are capitalised, like
 * UserNm or IPAddr, and a few are snake_case, like pass_num and ysy_token. Every field is a
 * String, including carCount, so any numeric use needs parsing by the caller. The class implements
 * Serializable and has no logic beyond getters and setters.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class StoreCamera implements Serializable {
    @JsonProperty("UserNm")
    private String userNm;
    @JsonProperty("UserPsw")
    private String userPsw;
    @JsonProperty("CUserPsw")
    private String cUserPsw;
    @JsonProperty("IPAddr")
    private String iPAddr;
    @JsonProperty("CarCount")
    private String carCount;
    /**
     * The key in the annotation, not the field name, decides binding. Renaming passNum or ysyToken
     * leaves the JSON unchanged, while editing the annotation string changes which key is read.
     */
    @JsonProperty("pass_num")
    private String passNum;

    @JsonProperty("ysy_token")
    private String ysyToken;


    @JsonProperty("MasterType")
    private String masterType;
    @JsonProperty("PName")
    private String pName;
    @JsonProperty("PTel")
    private String pTel;
    @JsonProperty("CarNm")
    private String carNm;
    @JsonProperty("CarType")
    private String carType;

    public String getMasterType() {
        return masterType;
    }

    public void setMasterType(String masterType) {
        this.masterType = masterType;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpTel() {
        return pTel;
    }

    public void setpTel(String pTel) {
        this.pTel = pTel;
    }

    public String getCarNm() {
        return carNm;
    }

    public void setCarNm(String carNm) {
        this.carNm = carNm;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }

    public String getUserPsw() {
        return userPsw;
    }

    public void setUserPsw(String userPsw) {
        this.userPsw = userPsw;
    }

    public String getcUserPsw() {
        return cUserPsw;
    }

    public void setcUserPsw(String cUserPsw) {
        this.cUserPsw = cUserPsw;
    }

    public String getiPAddr() {
        return iPAddr;
    }

    public void setiPAddr(String iPAddr) {
        this.iPAddr = iPAddr;
    }

    public String getCarCount() {
        return carCount;
    }

    public void setCarCount(String carCount) {
        this.carCount = carCount;
    }

    public String getPassNum() {
        return passNum;
    }

    public void setPassNum(String passNum) {
        this.passNum = passNum;
    }

    public String getYsyToken() {
        return ysyToken;
    }

    public void setYsyToken(String ysyToken) {
        this.ysyToken = ysyToken;
    }


}
