package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One share permission, with the sub-permissions under it (Son). The settings screen flattens
 * the tree, links each son to its parent (farther, null on a parent) and keeps each row's
 * switch state in on; neither comes from the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareAuthorityListModel {
    @JsonProperty("Id")
    private String id;
    @JsonProperty("Value")
    private String value;
    @JsonProperty("Son")
    private List<ShareAuthorityListModel> son;
    @JsonIgnore
    private boolean on;
    @JsonIgnore
    private ShareAuthorityListModel farther;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<ShareAuthorityListModel> getSon() {
        return son;
    }

    public void setSon(List<ShareAuthorityListModel> son) {
        this.son = son;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public ShareAuthorityListModel getFarther() {
        return farther;
    }

    public void setFarther(ShareAuthorityListModel farther) {
        this.farther = farther;
    }
}
