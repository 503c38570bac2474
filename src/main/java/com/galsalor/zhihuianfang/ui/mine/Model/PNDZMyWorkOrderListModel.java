/*
 * Holds the summary row shown for one work order in a list. It shares WorkNumber, WorkTitle, the
 * type and state text-and-code pairs, TerminalName and the follow-up account details with
 * PNDZMyWorkOrderDetailModel, but nothing here converts one model into the other. Plain getters
 * and setters only; every int field reads as 0 until it is set.
 */
package com.galsalor.zhihuianfang.ui.mine.Model;

public class PNDZMyWorkOrderListModel {

    /**
     * WorkNumber is the field the detail model also holds, so it is the value that links a row to
     * its detail.
     */
    private String WorkNumber;
    private String WorkTitle;
    private String WorkType;
    private int WorkTypeInt;
    /**
     * State and StateInt, like WorkType and WorkTypeInt above, are separate values that are not
     * kept in step.
     */
    private String State;
    private int StateInt;
    private String TerminalName;
    /**
     * Named FollowAccountId here but FollowAccountUserId in the detail model, so code copying
     * between the two must map the names itself.
     */
    private int FollowAccountId;
    private String FollowAccountName;
    private String FollowAccountPhone;
    private String EndTime;
    /**
     * CreateTime exists only in this list model; the detail model has StartTime and EndTime but no
     * creation time.
     */
    private String CreateTime;
    /**
     * Primitive int, so an order with no Evaluate value set cannot be told apart from one whose
     * value is 0.
     */
    private int Evaluate;

    public String getWorkNumber() {
        return WorkNumber;
    }

    public void setWorkNumber(String workNumber) {
        WorkNumber = workNumber;
    }

    public String getWorkTitle() {
        return WorkTitle;
    }

    public void setWorkTitle(String workTitle) {
        WorkTitle = workTitle;
    }

    public String getWorkType() {
        return WorkType;
    }

    public void setWorkType(String workType) {
        WorkType = workType;
    }

    public int getWorkTypeInt() {
        return WorkTypeInt;
    }

    public void setWorkTypeInt(int workTypeInt) {
        WorkTypeInt = workTypeInt;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getStateInt() {
        return StateInt;
    }

    public void setStateInt(int stateInt) {
        StateInt = stateInt;
    }

    public String getTerminalName() {
        return TerminalName;
    }

    public void setTerminalName(String terminalName) {
        TerminalName = terminalName;
    }

    public int getFollowAccountId() {
        return FollowAccountId;
    }

    public void setFollowAccountId(int followAccountId) {
        FollowAccountId = followAccountId;
    }

    public String getFollowAccountName() {
        return FollowAccountName;
    }

    public void setFollowAccountName(String followAccountName) {
        FollowAccountName = followAccountName;
    }

    public String getFollowAccountPhone() {
        return FollowAccountPhone;
    }

    public void setFollowAccountPhone(String followAccountPhone) {
        FollowAccountPhone = followAccountPhone;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getEvaluate() {
        return Evaluate;
    }

    public void setEvaluate(int evaluate) {
        Evaluate = evaluate;
    }
}
