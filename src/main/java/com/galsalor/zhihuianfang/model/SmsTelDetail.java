/*
 * Holds an SMS notification summary that Jackson binds from a JSON object, using the capitalised
 * key named in each @JsonProperty, such as EndTime or SurplusCount. The class has no logic: each
 * field has a plain getter and setter. The int counts and flags stay at 0 when their keys are
 * absent from the JSON.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmsTelDetail {
    @JsonProperty("EndTime")
    private String endTime;   //到什么时候结束
    @JsonProperty("SendCount")
    private int sendCount;  //发送短信月度特惠总量
    @JsonProperty("SurplusCount")
    private int surplusCount;  //剩余可发送短信量
    /**
     * The flags are plain ints, and nothing in this class limits them to 0 or 1, so callers must
     * decide what a value means.
     */
    @JsonProperty("IsSet")
    private int isSet;   //是否设置通知号码
    @JsonProperty("Tel")
    private String tel;   //默认通知号码
    @JsonProperty("IsAlarm")
    private int isAlarm;    //是否已激活：处警
    @JsonProperty("IsSystem")
    private int isSystem;  //是否已激活：系统
    @JsonProperty("IsOperation")
    private int isOperation;  //是否已激活：操作

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    public int getIsSet() {
        return isSet;
    }

    public void setIsSet(int isSet) {
        this.isSet = isSet;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public int getIsOperation() {
        return isOperation;
    }

    public void setIsOperation(int isOperation) {
        this.isOperation = isOperation;
    }
}
