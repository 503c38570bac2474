/*
 * Holds one passenger-flow service detail read from JSON by Jackson: a terminal name, an end time
 * kept as raw text, and a nested object of counts. The @JsonProperty names override the Java field
 * names, so they must match the payload keys exactly, including case. The nested StatisticsModel
 * is filled from the "PassengerFlowHomeCountModel" object in the same pass.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PassengerFlowServiceDetailModel {

    @JsonProperty("TerminalName")
    private String terminalName;

    /**
     * Kept as the string the payload carries; nothing here parses it or checks its date format.
     */
    @JsonProperty("EndTime")
    private String endTime;

    @JsonProperty("PassengerFlowHomeCountModel")
    private StatisticsModel passengerFlowHomeCountModel;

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

    public StatisticsModel getPassengerFlowHomeCountModel() {
        return passengerFlowHomeCountModel;
    }

    public void setPassengerFlowHomeCountModel(StatisticsModel passengerFlowHomeCountModel) {
        this.passengerFlowHomeCountModel = passengerFlowHomeCountModel;
    }

    /**
     * Static, so Jackson can build it without an outer instance; any of its four counters whose
     * key is absent stays 0.
     */
    public static  class StatisticsModel {
        @JsonProperty("Today")
        private int today;

        @JsonProperty("Yesterday")
        private int yesterday;

        @JsonProperty("ThisWeeek")
        private int thisWeeek;

        @JsonProperty("ThisMonth")
        private int thisMonth;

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
    }
}
