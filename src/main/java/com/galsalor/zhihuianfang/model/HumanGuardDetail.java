/*
 * Holds a summary read from one JSON object: a terminal name, a Days count, three counts from the
 * Alarm, ErrorAlarm and Fault keys, an end time kept as text, one TrusteeshipId and a list of
 * TrusteeshipModel entries. Several Java names differ from their JSON keys, so the annotations
 * decide what is read, not the field names. The outer class does not implement Serializable, while
 * its nested TrusteeshipModel does.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class HumanGuardDetail {
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("Days")
    private int days;
    /**
     * Alarm, ErrorAlarm and Fault land in fields ending in Count, and each stays 0 if its key is
     * missing.
     */
    @JsonProperty("Alarm")
    private int alarmCount;
    @JsonProperty("ErrorAlarm")
    private int errorAlarmCount;
    @JsonProperty("Fault")
    private int faultCount;
    /**
     * The key read here is EndTime, although the accessors say ExpireTime. Keep the annotation as
     * it is if the field is renamed.
     */
    @JsonProperty("EndTime")
    private String expireTime;
    /**
     * TrusteeshipId is a single int kept apart from the list below, and nothing here checks that
     * it matches the ID of any entry.
     */
    @JsonProperty("TrusteeshipId")
    private int trusteeshipID;
    @JsonProperty("TrusteeshipList")
    private List<TrusteeshipModel> trusteeshipList;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getErrorAlarmCount() {
        return errorAlarmCount;
    }

    public void setErrorAlarmCount(int errorAlarmCount) {
        this.errorAlarmCount = errorAlarmCount;
    }

    public int getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getTrusteeshipID() {
        return trusteeshipID;
    }

    public void setTrusteeshipID(int trusteeshipID) {
        this.trusteeshipID = trusteeshipID;
    }

    public List<TrusteeshipModel> getTrusteeshipList() {
        return trusteeshipList;
    }

    public void setTrusteeshipList(List<TrusteeshipModel> trusteeshipList) {
        this.trusteeshipList = trusteeshipList;
    }

    /**
     * The class is static, so Jackson can build each list element without an outer
     * HumanGuardDetail.
     */
    public static class TrusteeshipModel implements Serializable {
        @JsonProperty("ID")
        private int ID;
        @JsonProperty("TrusteeshipName")
        private String trusteeshipName;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTrusteeshipName() {
            return trusteeshipName;
        }

        public void setTrusteeshipName(String trusteeshipName) {
            this.trusteeshipName = trusteeshipName;
        }
    }
}
