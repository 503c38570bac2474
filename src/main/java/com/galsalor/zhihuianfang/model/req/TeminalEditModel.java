package com.galsalor.zhihuianfang.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Description: 编辑终端 - JSON body of app/terminal/edit: the add fields plus the terminal being edited.
 */
public class TeminalEditModel extends TeminalAddModel {
    @JsonProperty("TerminalId")
    private Integer terminalId;

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }
}
