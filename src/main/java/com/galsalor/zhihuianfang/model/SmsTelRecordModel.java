/*
 * Carries one alarm-notice record from the server's JSON into the record list; Jackson fills the
 * four string fields by their capitalized keys and drops any key not named here.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One SMS or phone alarm notice sent for a terminal, as the call record list shows it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmsTelRecordModel {
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("Detail")
    private String detail;
    /**
     * Time is kept as the server's text; nothing here parses it, so its format is whatever the
     * server sends.
     */
    @JsonProperty("Time")
    private String time;
    /**
     * Status is text too, passed on as given; an absent key leaves null.
     */
    @JsonProperty("Status")
    private String status;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
