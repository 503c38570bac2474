/*
 * Describes one terminal as sent in JSON: name, address, service time and end date, image,
 * latitude and longitude, state, share status, share powers, a list of device ids and four int
 * fields (Defence, ColseDefence, OnDefence and Offline). Jackson binds each field from the
 * capitalised key in its @JsonProperty annotation. The class is Serializable and has no logic; its
 * getters and setters only read and write the fields.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Without ignoreUnknown, Jackson's default behaviour is to fail on any JSON key not mapped below.
 * The other model classes shown here lack this annotation, so for them the mapper's own setting
 * decides.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreInfoEntity implements Serializable {

    @JsonProperty("TerminalName")
    private String terminalname;
    @JsonProperty("TerminalAddress")
    private String terminaladdress;
    /**
     * The service time is an int, while the end date and the expiry notice are raw strings. This
     * class does no date parsing.
     */
    @JsonProperty("TerminalServiceTime")
    private int terminalservicetime;
    @JsonProperty("TerminalEndDate")
    private String terminalenddate;
    @JsonProperty("TerminalOffTime")
    private String terminalOffTime;//到期提示信息
    /**
     * The DeviceID value must be a JSON array of integers. The list stays null when the key is
     * missing.
     */
    @JsonProperty("DeviceID")
    private List<Integer> deviceid;
    @JsonProperty("TerminalID")
    private int terminalid;
    @JsonProperty("TerminalState")
    private int terminalstate;
    @JsonProperty("TerminalImage")
    private String terminalimage;
    /**
     * Latitude and longitude are strings, so callers must parse them before using them as numbers.
     */
    @JsonProperty("Latitude")
    private String latitude;
    @JsonProperty("Longitude")
    private String longitude;
    /**
     * The annotation fixes the key as IsShare. The accessors are named isShare() and setShare(),
     * not getIsShare or setIsShare.
     */
    @JsonProperty("IsShare")
    private boolean isShare;
    @JsonProperty("SharePower")
    private List<String> sharePower;
    @JsonProperty("Defence")
    private int defence;
    /**
     * The key is spelled ColseDefence, and it must match the server's key exactly for this field
     * to bind.
     */
    @JsonProperty("ColseDefence")
    private int colsedefence;
    @JsonProperty("OnDefence")
    private int ondefence;
    @JsonProperty("Offline")
    private int offline;

    public String getTerminalimage() {
        return terminalimage;
    }

    public void setTerminalimage(String terminalimage) {
        this.terminalimage = terminalimage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getTerminalstate() {
        return terminalstate;
    }

    public void setTerminalstate(int terminalstate) {
        this.terminalstate = terminalstate;
    }

    public List<Integer> getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(List<Integer> deviceid) {
        this.deviceid = deviceid;
    }

    public String getTerminalOffTime() {
        return terminalOffTime;
    }

    public void setTerminalOffTime(String terminalOffTime) {
        this.terminalOffTime = terminalOffTime;
    }

    public String getTerminalenddate() {
        return terminalenddate;
    }

    public void setTerminalenddate(String terminalenddate) {
        this.terminalenddate = terminalenddate;
    }

    public int getTerminalservicetime() {
        return terminalservicetime;
    }

    public void setTerminalservicetime(int terminalservicetime) {
        this.terminalservicetime = terminalservicetime;
    }

    public String getTerminaladdress() {
        return terminaladdress;
    }

    public void setTerminaladdress(String terminaladdress) {
        this.terminaladdress = terminaladdress;
    }

    public String getTerminalname() {
        return terminalname;
    }

    public void setTerminalname(String terminalname) {
        this.terminalname = terminalname;
    }

    public int getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(int terminalid) {
        this.terminalid = terminalid;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public List<String> getSharePower() {
        return sharePower;
    }

    public void setSharePower(List<String> sharePower) {
        this.sharePower = sharePower;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getColsedefence() {
        return colsedefence;
    }

    public void setColsedefence(int colsedefence) {
        this.colsedefence = colsedefence;
    }

    public int getOndefence() {
        return ondefence;
    }

    public void setOndefence(int ondefence) {
        this.ondefence = ondefence;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }
}
