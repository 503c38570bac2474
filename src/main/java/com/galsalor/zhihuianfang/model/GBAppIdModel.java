/*
 * Holds two text ids read from the JSON keys VedioAppId and TalkAppId, each null when its key is
 * absent, with plain getters and setters and no other logic.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GBAppIdModel {
    @JsonProperty("VedioAppId")
    private String vedioAppId;
    @JsonProperty("TalkAppId")
    private String talkAppId;

    public String getVedioAppId() {
        return vedioAppId;
    }

    public void setVedioAppId(String vedioAppId) {
        this.vedioAppId = vedioAppId;
    }

    public String getTalkAppId() {
        return talkAppId;
    }

    public void setTalkAppId(String talkAppId) {
        this.talkAppId = talkAppId;
    }
}
