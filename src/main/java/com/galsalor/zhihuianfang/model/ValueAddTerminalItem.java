package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A terminal in a value-added service's terminal list. EndTime ("yyyy-MM-dd HH:mm:ss") is when
 * the service ends for the terminal; none means it was never opened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueAddTerminalItem {
    @JsonProperty("TerminalId")
    private int terminalId;
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("EndTime")
    private String endTime;
    @JsonProperty("ServerType")
    private int serverType;
    /**
     * Whether the row is picked on a selection screen; set by the screen, not by the server.
     */
    private boolean select;

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
