/*
 * Holds one phone-playback entry from JSON: its id as text, a play count and the PlayContent text.
 * The capitalized field PlayContent still binds through its explicit key, and its accessors read
 * and write it directly.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RemoteTelPlayModel implements Serializable{

    @JsonProperty("PlayId")
    private String playId;

    @JsonProperty("PlayCount")
    private int playCount;

    @JsonProperty("PlayContent")
    private String PlayContent;

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getPlayContent() {
        return PlayContent;
    }

    public void setPlayContent(String playContent) {
        PlayContent = playContent;
    }
}
