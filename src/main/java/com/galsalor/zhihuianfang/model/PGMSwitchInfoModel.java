/*
 * Jackson-bound entry for one PGM switch, holding a channel number, PGM number, value and name.
 * The int fields read 0 when their key is missing, so a 0 cannot be told apart from one that was
 * sent.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PGMSwitchInfoModel implements Serializable {
    @JsonProperty("ChannelNo")
    private int ChannelNo;
    @JsonProperty("PGMNumber")
    private int PGMNumber;
    @JsonProperty("PGMValue")
    private int PGMValue;
    @JsonProperty("PGMName")
    private String PGMName;

    public int getChannelNo() {
        return ChannelNo;
    }

    /**
     * The parameter differs from the field ChannelNo only in case, so a plain assignment reaches
     * the field without this.
     */
    public void setChannelNo(int channelNo) {
        ChannelNo = channelNo;
    }

    public int getPGMNumber() {
        return PGMNumber;
    }

    public void setPGMNumber(int PGMNumber) {
        this.PGMNumber = PGMNumber;
    }

    public int getPGMValue() {
        return PGMValue;
    }

    public void setPGMValue(int PGMValue) {
        this.PGMValue = PGMValue;
    }

    public String getPGMName() {
        return PGMName;
    }

    public void setPGMName(String PGMName) {
        this.PGMName = PGMName;
    }
}
