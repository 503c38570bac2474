package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of app/terminal/add and app/terminal/addnogroup: the id of the created terminal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddTerminalResultModel {
    @JsonProperty("TerminalId")
    private Integer terminalId;

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }
}
