/*
 * Holds one terminal's alarm entry as Jackson reads it from JSON: id, name, event text, alarm time
 * and photo, a state value, lists of device and server ids, coordinates as strings, and a detail
 * address. Each key is bound by @JsonProperty, and the accessors only read or write single fields.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class TerminalModel implements Serializable{

    /**
     * The id and the state are primitive ints that default to 0, so a missing key reads as 0 and
     * their Integer getters never return null; passing null to either setter throws
     * NullPointerException when the value is unboxed.
     */
    @JsonProperty("TerminalId")
    private int terminalId = 0;
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("EventDetail")
    private String eventDetail;
    @JsonProperty("AlarmTime")
    private String alarmTime;
    @JsonProperty("AlarmPhoto")
    private String alarmPhoto;
    @JsonProperty("TerminalState")
    private int terminalState = 0;
    /**
     * Both id lists stay null when their keys are absent, and the setters keep the caller's own
     * list rather than a copy.
     */
    @JsonProperty("DeviceIds")
    private List<Integer> deviceIds;
    @JsonProperty("Servers")
    private List<Integer> servers;
    @JsonProperty("Longitude")
    private String longitude;
    @JsonProperty("Latitude")
    private String latitude;
    @JsonProperty("DetailAddress")
    private String detailAddress;

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmPhoto() {
        return alarmPhoto;
    }

    public void setAlarmPhoto(String alarmPhoto) {
        this.alarmPhoto = alarmPhoto;
    }

    public Integer getTerminalState() {
        return terminalState;
    }

    public void setTerminalState(Integer terminalState) {
        this.terminalState = terminalState;
    }

    public List<Integer> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<Integer> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public List<Integer> getServers() {
        return servers;
    }

    public void setServers(List<Integer> servers) {
        this.servers = servers;
    }

    /**
     * Returns only the terminal name, so any text built from the object shows just that name, or
     * "null" when no name is set.
     */
    @Override
    public String toString() {
        return this.terminalName;
    }
}
