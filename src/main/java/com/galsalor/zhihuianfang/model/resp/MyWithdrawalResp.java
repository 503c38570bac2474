/*
 * Holds one withdrawal record: its ids, the amount received, the fee, the creation time, and a
 * numeric state together with that state's display name, all read by Jackson from capitalised
 * keys. Nothing here derives one value from another.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Description: 我的提现 - 提现记录
 */
public class MyWithdrawalResp implements Serializable{

    @JsonProperty("WithdrawRecordId")
    private Integer withdrawRecordId;
    @JsonProperty("WithdrawOrderId")
    private String withdrawOrderId;
    /**
     * ArrivalPrice and ServiceCharge are stored separately as sent; no sum or difference is
     * computed between them.
     */
    @JsonProperty("ArrivalPrice")
    private Double arrivalPrice;
    /**
     * Creation time stays a raw string; no date parsing happens here.
     */
    @JsonProperty("CreateTime")
    private String createTime;
    /**
     * State code and WithdrawStateName both come from the server; nothing ties one to the other,
     * so a change to one does not update the other.
     */
    @JsonProperty("WithdrawState")
    private Integer withdrawState;
    @JsonProperty("WithdrawStateName")
    private String withdrawStateName;
    /**
     * All numbers here are boxed, so any missing key reads back as null, not 0.
     */
    @JsonProperty("ServiceCharge")
    private Double serviceCharge;

    public Integer getWithdrawRecordId() {
        return withdrawRecordId;
    }

    public void setWithdrawRecordId(Integer withdrawRecordId) {
        this.withdrawRecordId = withdrawRecordId;
    }

    public String getWithdrawOrderId() {
        return withdrawOrderId;
    }

    public void setWithdrawOrderId(String withdrawOrderId) {
        this.withdrawOrderId = withdrawOrderId;
    }

    public Double getArrivalPrice() {
        return arrivalPrice;
    }

    public void setArrivalPrice(Double arrivalPrice) {
        this.arrivalPrice = arrivalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getWithdrawState() {
        return withdrawState;
    }

    public void setWithdrawState(Integer withdrawState) {
        this.withdrawState = withdrawState;
    }

    public String getWithdrawStateName() {
        return withdrawStateName;
    }

    public void setWithdrawStateName(String withdrawStateName) {
        this.withdrawStateName = withdrawStateName;
    }

    public Double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(Double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }
}
