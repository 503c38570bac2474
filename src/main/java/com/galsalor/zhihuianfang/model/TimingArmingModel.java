/*
 * Holds one timed rule for a terminal: the terminal id, an arming time and a disarming time as raw
 * strings, a week number and an enable flag. Jackson binds each from the capitalised key in its
 * annotation. The class does no parsing or range checking, so weekNo can hold any int.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TimingArmingModel implements Serializable {

    @JsonProperty("TerminalId")
    private int terminalId;
    @JsonProperty("TimingClothTime")
    private String timingClothTime;  //定时布防时间
    @JsonProperty("TimingWithdrawal")
    private String timingWithdrawal;  //定时撤防时间
    @JsonProperty("WeekNo")
    private int weekNo;  //定时星期几
    @JsonProperty("IsEnable")
    private boolean isEnable;  //是否启用


    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getTimingClothTime() {
        return timingClothTime;
    }

    public void setTimingClothTime(String timingClothTime) {
        this.timingClothTime = timingClothTime;
    }

    public String getTimingWithdrawal() {
        return timingWithdrawal;
    }

    public void setTimingWithdrawal(String timingWithdrawal) {
        this.timingWithdrawal = timingWithdrawal;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean enable) {
        isEnable = enable;
    }

    public int getWeekNo() {
        return weekNo;
    }

    public void setWeekNo(int weekNo) {
        this.weekNo = weekNo;
    }
}
