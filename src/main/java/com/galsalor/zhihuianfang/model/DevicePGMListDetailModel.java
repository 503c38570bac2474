/*
 * Jackson fills one instance per switch in a device's PGM list and skips unknown keys. A missing
 * numeric key stays 0, so an absent Value reads as switched off and an absent Time as manual
 * on/off.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One PGM switch of a device. Value above 0 means switched on; Time is the seconds the switch
 * stays on, 0 for manual on/off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicePGMListDetailModel {
    /**
     * Jackson derives the property "pgmid" from getPGMId and setPGMId, which is this field's own
     * name, so the field and both accessors share the one "PGMId" key.
     */
    @JsonProperty("PGMId")
    private String pgmid;
    @JsonProperty("ChannelNo")
    private int channelNo;
    @JsonProperty("Name")
    private String name;
    /**
     * Compared with 0 rather than 1, so a Value of 2 also counts as on.
     */
    @JsonProperty("Value")
    private int value;
    @JsonProperty("Type")
    private int type;
    @JsonProperty("Time")
    private int time;

    public String getPGMId() {
        return pgmid;
    }

    public void setPGMId(String pgmId) {
        this.pgmid = pgmId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
