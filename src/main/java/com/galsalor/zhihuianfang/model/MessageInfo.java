/*
 * Holds one terminal alarm as Jackson reads it, binding each capitalised JSON key to a field and
 * skipping undeclared keys. Setters store values without checks. The object is passed whole
 * between screens through Java serialization, so any field type added to it must itself be
 * Serializable.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One alarm message of a terminal. AlarmType 1 is a zone alarm. SectorName and DeviceInfo hold
 * "/"-separated parts. It travels in Intent extras, so it is Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageInfo implements Serializable {
    @JsonProperty("Id")
    private String id;
    /**
     * Several field names are lowercase (alarmtype, sectorname, terminalname) while the JSON keys
     * stay capitalised. The annotation string, not the field name, must match the key for the
     * value to be read.
     */
    @JsonProperty("AlarmType")
    private int alarmtype;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @JsonProperty("AlarmTime")
    private String alarmtime;
    @JsonProperty("AlarmDetail")
    private String alarmdetail;
    @JsonProperty("SectorName")
    private String sectorname;
    @JsonProperty("TerminalName")
    private String terminalname;
    /**
     * A missing TerminalId leaves 0.
     */
    @JsonProperty("TerminalId")
    private int terminalId;
    @JsonProperty("Image")
    private String image;
    @JsonProperty("DeviceInfo")
    private String deviceInfo;
    @JsonProperty("Address")
    private String address;
    /**
     * True once the alarm has been handled.
     */
    @JsonProperty("State")
    private boolean state;
    /**
     * Who handled the alarm.
     */
    @JsonProperty("Processor")
    private String processor;
    /**
     * When the alarm was handled.
     */
    @JsonProperty("DoDate")
    private String doDate;
    /**
     * How the alarm was handled.
     */
    @JsonProperty("HandResult")
    private String handResult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAlarmtype() {
        return alarmtype;
    }

    public void setAlarmtype(int alarmtype) {
        this.alarmtype = alarmtype;
    }

    /**
     * Returns the time text unparsed. In the "yyyy-MM-dd HH:mm:ss" form every part is zero-padded
     * and ordered from year down to second, so comparing two such strings as text gives the same
     * order as comparing the times.
     */
    public String getAlarmtime() {
        return alarmtime;
    }

    public void setAlarmtime(String alarmtime) {
        this.alarmtime = alarmtime;
    }

    public String getAlarmdetail() {
        return alarmdetail;
    }

    public void setAlarmdetail(String alarmdetail) {
        this.alarmdetail = alarmdetail;
    }

    public String getSectorname() {
        return sectorname;
    }

    public void setSectorname(String sectorname) {
        this.sectorname = sectorname;
    }

    public String getTerminalname() {
        return terminalname;
    }

    public void setTerminalname(String terminalname) {
        this.terminalname = terminalname;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The getter is named get rather than is, which Jackson still accepts for a boolean. A missing
     * State key leaves false, so the alarm reads as unhandled.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * Processor, DoDate and HandResult are null whenever their keys are absent, so readers must
     * allow for null.
     */
    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public String getDoDate() {
        return doDate;
    }

    public void setDoDate(String doDate) {
        this.doDate = doDate;
    }

    public String getHandResult() {
        return handResult;
    }

    public void setHandResult(String handResult) {
        this.handResult = handResult;
    }
}
