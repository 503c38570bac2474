/*
 * Describes a sector as read from JSON: its id, number, name, alarm type, event type text and
 * state, plus the phone-alarm configuration type. Jackson fills the annotated fields through their
 * keys.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SectorModel implements Serializable {

    @JsonProperty("SectorInfoID")
    private int sectorInfoID;


    @JsonProperty("SectorNumber")
    private int sectorNumber; //IGI 号

    @JsonProperty("SectorName")
    private String sectorName; //防区名字

    @JsonProperty("SectorAlarmType")
    private int sectorAlarmType;

    @JsonProperty("EventType")
    private String eventType;

    @JsonProperty("SectorState")
    private int sectorState;

    /**
     * Public and without a getter or setter, so callers read and assign it directly.
     */
    @JsonProperty("TelStatus")
    public int TelStatus;   //电话报警的配置类型

    private int TelSet =0;

    public int getTelSet() {
        return TelSet;
    }

    public void setTelSet(int telSet) {
        TelSet = telSet;
    }

    public int getSectorInfoID() {
        return sectorInfoID;
    }

    public void setSectorInfoID(int sectorInfoID) {
        this.sectorInfoID = sectorInfoID;
    }

    public int getSectorNumber() {
        return sectorNumber;
    }

    public void setSectorNumber(int sectorNumber) {
        this.sectorNumber = sectorNumber;
    }

    public String getSectorName() {
        return sectorName;
    }

    public void setSectorName(String sectorName) {
        this.sectorName = sectorName;
    }

    public int getSectorAlarmType() {
        return sectorAlarmType;
    }

    public void setSectorAlarmType(int sectorAlarmType) {
        this.sectorAlarmType = sectorAlarmType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getSectorState() {
        return sectorState;
    }

    public void setSectorState(int sectorState) {
        this.sectorState = sectorState;
    }
}
