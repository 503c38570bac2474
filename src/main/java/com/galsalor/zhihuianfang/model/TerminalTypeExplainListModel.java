/*
 * Represents one selectable entry with a name and an id, bound from the JSON keys Name and
 * TerminalTypeExplainId. It implements the picker library's IPickerViewData, so getPickerViewText
 * supplies the name as the picker label. toString returns the same name, so both give null when
 * the name is missing.
 */
package com.galsalor.zhihuianfang.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TerminalTypeExplainListModel implements IPickerViewData {
    public boolean isSelected;
    @JsonProperty("Name")
    private String name;
    @JsonProperty("TerminalTypeExplainId")
    private String terminalTypeExplainId;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTerminalTypeExplainId() {
        return terminalTypeExplainId;
    }

    public void setTerminalTypeExplainId(String terminalTypeExplainId) {
        this.terminalTypeExplainId = terminalTypeExplainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
