/*
 * Holds a text value from the JSON key WsUri and a whole number from Time, which stays 0 if that
 * key is absent; there is no other logic.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GBWsUrlModel {
    @JsonProperty("WsUri")
    private String wsUri;

    @JsonProperty("Time")
    private int time;

    public String getWsUri() {
        return wsUri;
    }

    public void setWsUri(String wsUri) {
        this.wsUri = wsUri;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
