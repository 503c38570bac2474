/*
 * Maps one terminal type from JSON via Jackson and feeds the picker wheel through IPickerViewData,
 * which asks each item for the text to show.
 */
package com.galsalor.zhihuianfang.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A terminal type (shop category icon); the picker lists the types by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminalTypeListModel implements IPickerViewData {
    @JsonProperty("TerminalTypeId")
    private String terminalTypeId;
    @JsonProperty("Name")
    private String name;

    public String getTerminalTypeId() {
        return terminalTypeId;
    }

    public void setTerminalTypeId(String terminalTypeId) {
        this.terminalTypeId = terminalTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The wheel shows the name as is, so a type whose Name key is absent yields null here.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
