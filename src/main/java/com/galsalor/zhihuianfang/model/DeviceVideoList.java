/*
 * Holds one JSON object with the keys VideoProtocol, VedioId, Passageway, ExpireTime and NowTime.
 * The two ints stay 0 when their keys are absent, and the three strings stay null.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DeviceVideoList implements Serializable {
    @JsonProperty("VideoProtocol")
    private int videoProtocol;
    @JsonProperty("VedioId")
    private int vedioId;
    @JsonProperty("Passageway")
    private String passageway;
    /**
     * ExpireTime and NowTime are kept as the raw strings from the input and nothing here parses
     * them, so any comparison of the two must parse them first.
     */
    @JsonProperty("ExpireTime")
    private String expireTime;
    @JsonProperty("NowTime")
    private String nowTime;

    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public String getPassageway() {
        return passageway;
    }

    public void setPassageway(String passageway) {
        this.passageway = passageway;
    }

    public int getVideoProtocol() {
        return videoProtocol;
    }

    public void setVideoProtocol(int videoProtocol) {
        this.videoProtocol = videoProtocol;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}
