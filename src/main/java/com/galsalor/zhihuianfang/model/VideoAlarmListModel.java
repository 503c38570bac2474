package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An alarm event of a camera within a playback day. AlarmType 1 is an alarm event, 2 a zone
 * event; AlarmTime is "yyyy-MM-dd HH:mm:ss".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoAlarmListModel {
    @JsonProperty("AlarmType")
    private int alarmType;
    @JsonProperty("AlarmTime")
    private String alarmTime;
    @JsonProperty("AlarmDetail")
    private String alarmDetail;
    @JsonProperty("AlarmImage")
    private String alarmImage;
    @JsonProperty("ChannelName")
    private String channelName;
    /**
     * Whether the event is the one picked in the playback list; set by the screen.
     */
    private boolean selected;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmDetail() {
        return alarmDetail;
    }

    public void setAlarmDetail(String alarmDetail) {
        this.alarmDetail = alarmDetail;
    }

    public String getAlarmImage() {
        return alarmImage;
    }

    public void setAlarmImage(String alarmImage) {
        this.alarmImage = alarmImage;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
