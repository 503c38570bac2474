/*
 * Describes one sector as it comes from JSON: its id, name, alarm type, delay time, event text,
 * linked video id, state, and fire-sensitivity and siren settings, all kept as raw ints or
 * strings. Jackson binds each field through its @JsonProperty key, so the keys, not the Java
 * names, must match the payload. The capitalized fields FireSensitivity, FireSensitivityStatus and
 * SirenStatus still bind through those keys. The class is Serializable and holds only primitives
 * and strings.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SectorInfoModel implements Serializable {
    @JsonProperty("SectorInfoID")
    private int sectorInfoID;

    @JsonProperty("SectorName")
    private String sectorName;

    @JsonProperty("SectorAlarmType")
    private int sectorAlarmType;

    /**
     * An int with no unit stated and no range check; whatever the payload sends is kept.
     */
    @JsonProperty("DelayTime")
    private int delayTime;

    @JsonProperty("Evt")
    private String evt;

    /**
     * The key is spelled "VedioId" and must stay so to keep matching the payload.
     */
    @JsonProperty("VedioId")
    private int vedioId;

    @JsonProperty("SectorState")
    private int sectorState;

    @JsonProperty("FireSensitivity")
    private int FireSensitivity;

    @JsonProperty("FireSensitivityStatus")
    private int FireSensitivityStatus;

    @JsonProperty("SirenStatus")
    private int SirenStatus;

    public int getSirenStatus() {
        return SirenStatus;
    }

    public void setSirenStatus(int sirenStatus) {
        SirenStatus = sirenStatus;
    }

    public int getFireSensitivity() {
        return FireSensitivity;
    }

    public void setFireSensitivity(int fireSensitivity) {
        FireSensitivity = fireSensitivity;
    }

    public int getFireSensitivityStatus() {
        return FireSensitivityStatus;
    }

    public void setFireSensitivityStatus(int fireSensitivityStatus) {
        FireSensitivityStatus = fireSensitivityStatus;
    }

    public int getSectorInfoID() {
        return sectorInfoID;
    }

    public void setSectorInfoID(int sectorInfoID) {
        this.sectorInfoID = sectorInfoID;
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

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getEvt() {
        return evt;
    }

    public void setEvt(String evt) {
        this.evt = evt;
    }

    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public int getSectorState() {
        return sectorState;
    }

    public void setSectorState(int sectorState) {
        this.sectorState = sectorState;
    }

}
