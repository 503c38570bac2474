/*
 * Holds one row of a work-order list as Jackson parses it: number, title, type as integer and as
 * text, state, terminal name, start and end times, and the follower account. Most keys match those
 * of WorkOrderDetailModel. Here the follower id comes from FollowAccountId, and a text WorkType
 * appears only in this class. It is Serializable, so rows can pass through Java serialization.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class WorkOrderListModel implements Serializable {

    @JsonProperty("WorkAccountType")
    private int workAccountType;

    @JsonProperty("WorkNumber")
    private String workNumber;

    @JsonProperty("WorkTitle")
    private String workTitle;

    /**
     * The type is held twice, as WorkTypeInt and as the text WorkType below; nothing keeps the two
     * consistent.
     */
    @JsonProperty("WorkTypeInt")
    private int workTypeInt;

    @JsonProperty("WorkType")
    private String workType;

    @JsonProperty("StateInt")
    private int stateInt;

    @JsonProperty("TerminalName")
    private String terminalName;

    /**
     * Start and end times stay plain Strings here, as in the detail model, with no parsing.
     */
    @JsonProperty("StartTime")
    private String startTime;

    @JsonProperty("EndTime")
    private String endTime;

    /**
     * The detail model reads the same follower id from FollowAccountUserId, so one id arrives
     * under two key names.
     */
    @JsonProperty("FollowAccountId")
    private int followAccountId;

    @JsonProperty("FollowAccountName")
    private String followAccountName;

    @JsonProperty("FollowAccountPhone")
    private String followAccountPhone;


    public int getWorkAccountType() {
        return workAccountType;
    }

    public void setWorkAccountType(int workAccountType) {
        this.workAccountType = workAccountType;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public int getWorkTypeInt() {
        return workTypeInt;
    }

    public void setWorkTypeInt(int workTypeInt) {
        this.workTypeInt = workTypeInt;
    }

    public int getStateInt() {
        return stateInt;
    }

    public void setStateInt(int stateInt) {
        this.stateInt = stateInt;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getFollowAccountId() {return followAccountId;}

    public void setFollowAccountId(int followAccountId) {this.followAccountId = followAccountId;}

    public String getFollowAccountName() {
        return followAccountName;
    }

    public void setFollowAccountName(String followAccountName) {
        this.followAccountName = followAccountName;
    }

    public String getFollowAccountPhone() {
        return followAccountPhone;
    }

    public void setFollowAccountPhone(String followAccountPhone) {
        this.followAccountPhone = followAccountPhone;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }
}
