/*
 * Holds five strings of one service row read from capitalised keys, with getters only; unknown
 * keys are skipped.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of setting/myserver: a service of one of my terminals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyServerModel {
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("ServerName")
    private String serverName;
    /**
     * Start and end times stay as the server's text, so any ordering or expiry check must parse
     * them first.
     */
    @JsonProperty("StartTime")
    private String startTime;
    @JsonProperty("EndTime")
    private String endTime;
    @JsonProperty("Content")
    private String content;

    public String getTerminalName() {
        return terminalName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getContent() {
        return content;
    }
}
