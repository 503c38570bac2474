/*
 * Carries shop-visit counts for today, yesterday, this week and this month plus an IsShow flag,
 * bound from JSON by Jackson. It is Serializable, holds only primitive fields, and uses the same
 * fields and keys as PassengerFlowStatisticsModel.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ShopVisitStatisticsModel implements Serializable {

    @JsonProperty("Today")
    private int today;

    @JsonProperty("Yesterday")
    private int yesterday;

    @JsonProperty("ThisWeeek")
    private int thisWeeek;

    @JsonProperty("ThisMonth")
    private int thisMonth;

    /**
     * Stays false when the key is missing from the payload.
     */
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
