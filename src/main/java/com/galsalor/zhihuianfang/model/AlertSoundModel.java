/*
 * Serializable Jackson model of alarm sound times, a status and a number, mapped from capitalised
 * JSON keys. Every field is a boxed `Integer`, so a key absent from the JSON stays null rather
 * than 0.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 布控报警
 */
public class AlertSoundModel implements Serializable {

    /**
     * 警笛声音
     */
    @JsonProperty("PoliceWhistleTime")
    private Integer policeWhistleTime;

    /**
     * 布控服役
     */
    @JsonProperty("ClothWhistleTime")
    private Integer clothWhistleTime;

    /**
     * 布控撤防
     */
    @JsonProperty("WithdrawalWhistleTime")
    private Integer withdrawalWhistleTime;

    /**
     * 状态
     */
    @JsonProperty("Status")
    private Integer status;
    /**
     * 编号
     */
    @JsonProperty("Number")
    private Integer number;

    /**
     * May return null when the JSON lacked the key, and unboxing it into an `int` then throws
     * `NullPointerException`.
     */
    public Integer getPoliceWhistleTime() {
        return policeWhistleTime;
    }

    public void setPoliceWhistleTime(Integer policeWhistleTime) {
        this.policeWhistleTime = policeWhistleTime;
    }

    public Integer getClothWhistleTime() {
        return clothWhistleTime;
    }

    public void setClothWhistleTime(Integer clothWhistleTime) {
        this.clothWhistleTime = clothWhistleTime;
    }

    public Integer getWithdrawalWhistleTime() {
        return withdrawalWhistleTime;
    }

    public void setWithdrawalWhistleTime(Integer withdrawalWhistleTime) {
        this.withdrawalWhistleTime = withdrawalWhistleTime;
    }

    /**
     * Null when `Status` was absent. The class attaches no meaning to particular status values.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
