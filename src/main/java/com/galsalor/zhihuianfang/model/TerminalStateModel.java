/*
 * Wraps a single State value from JSON as an Integer, which stays null when the key is absent.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TerminalStateModel {

    @JsonProperty("State")
    private Integer State;
    public Integer getState() {
        return State;
    }
    public void setState(Integer state) {
        this.State = state;
    }

}
