/*
 * Holds one shop-visit service detail from JSON: a terminal name, an end time as raw text, and a
 * nested patrol-count object read from the "PatrolShopHomeCountModel" key. Jackson fills the outer
 * fields and the nested object in one pass, matching keys exactly by case.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShopVisitServiceDetailModel {

    @JsonProperty("TerminalName")
    private String terminalName;

    @JsonProperty("EndTime")
    private String endTime;

    @JsonProperty("PatrolShopHomeCountModel")
    private PatrolShopHomeCountModel patrolShopHomeCountModel;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public PatrolShopHomeCountModel getPatrolShopHomeCountModel() {
        return patrolShopHomeCountModel;
    }

    public void setPatrolShopHomeCountModel(PatrolShopHomeCountModel patrolShopHomeCountModel) {
        this.patrolShopHomeCountModel = patrolShopHomeCountModel;
    }

    /**
     * Unlike the passenger-flow counts it has no Yesterday figure, only today, week and month plus
     * the IsShow flag; absent counts stay 0 and an absent flag stays false.
     */
    public static  class PatrolShopHomeCountModel {
        @JsonProperty("Today")
        private int today;

        /**
         * Key spelled "ThisWeeek", the same as in the other count models.
         */
        @JsonProperty("ThisWeeek")
        private int thisWeeek;

        @JsonProperty("ThisMonth")
        private int thisMonth;

        @JsonProperty("IsShow")
        private boolean isShow;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public int getToday() {
            return today;
        }

        public void setToday(int today) {
            this.today = today;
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
    }

}
