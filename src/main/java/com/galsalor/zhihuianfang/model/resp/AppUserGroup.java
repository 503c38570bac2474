package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Item of app/group/list and the share group lists: a terminal group of the user. Passed between
 * screens in Intents, hence Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUserGroup implements Serializable {
    @JsonProperty("GroupId")
    private Integer groupId;
    @JsonProperty("GroupName")
    private String groupName;
    /**
     * Ticked in a multi-select list; kept on the device only, never sent by the server.
     */
    private boolean selected;

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The group picker shows each item's toString, so it lists the group names.
     */
    @Override
    public String toString() {
        return groupName;
    }
}
