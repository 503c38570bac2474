/*
 * One row of a remote-control learning list as received in JSON: two numeric ids, a user name and
 * a study status code. Jackson maps the capitalized keys to the fields, and Serializable lets the
 * row be passed on whole.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RemoteLearnListModel implements Serializable {
    @JsonProperty("RemoteControlInfoID")
    private int remoteControlInfoID;
    @JsonProperty("RemoteControlID")
    private int remoteControlID;
    @JsonProperty("UserName")
    private String userName;
    /**
     * A raw int code with no range check here; whatever value the payload sends is stored as is.
     */
    @JsonProperty("StudyStatus")
    private int studyStatus;//学习状态


    public int getRemoteControlInfoID() {
        return remoteControlInfoID;
    }

    public void setRemoteControlInfoID(int remoteControlInfoID) {
        this.remoteControlInfoID = remoteControlInfoID;
    }

    public int getRemoteControlID() {
        return remoteControlID;
    }

    public void setRemoteControlID(int remoteControlID) {
        this.remoteControlID = remoteControlID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }
}
