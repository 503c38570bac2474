/*
 * Carries passenger-flow counts for today, yesterday, this week and this month plus a display
 * flag, each bound from a capitalized JSON key by Jackson. It implements Serializable, and every
 * field is a primitive.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PassengerFlowStatisticsModel implements Serializable {

    @JsonProperty("Today")
    private int today;

    @JsonProperty("Yesterday")
    private int yesterday;

    /**
     * The key is spelled "ThisWeeek" in the payload; changing the annotation stops the weekly
     * count from being read.
     */
    @JsonProperty("ThisWeeek")
    private int thisWeeek;

    @JsonProperty("ThisMonth")
    private int thisMonth;

    @JsonProperty("IsShow")
    private boolean isShow;

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public int getThisWeeek() {
        return thisWeeek;
    }

    public void setThisWeeek(int thisWeeek) {
        this.thisWeeek = thisWeeek;
    }

    public int getThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(int thisMonth) {
        this.thisMonth = thisMonth;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
