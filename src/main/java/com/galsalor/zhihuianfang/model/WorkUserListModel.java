package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An account a work order can be assigned to or shared with (follower, collaborator). Lists of
 * them travel in Intent extras, so it is Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkUserListModel implements Serializable {
    @JsonProperty("UserId")
    private int userId;
    @JsonProperty("UserName")
    private String userName;
    /**
     * Whether the account is picked on the choose screen; set by the screen, not by the server.
     */
    private boolean selected;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
