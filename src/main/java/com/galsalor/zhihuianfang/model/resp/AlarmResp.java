/*
 * Holds one alarm record read from JSON by Jackson, each field bound to a capitalised key through
 * @JsonProperty; the class only stores and returns values and applies no checks.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AlarmResp implements Serializable{
    @JsonProperty("EventDetail")
    private String eventDetail;
    @JsonProperty("AlarmTime")
    private String alarmTime;
    @JsonProperty("AlarmPhoto")
    private String alarmPhoto;
    /**
     * Boxed Integer, so a missing or null NoHandleCount stays null rather than 0; callers that
     * unbox it must check for null first.
     */
    @JsonProperty("NoHandleCount")
    private Integer noHandleCount;

    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmPhoto() {
        return alarmPhoto;
    }

    public void setAlarmPhoto(String alarmPhoto) {
        this.alarmPhoto = alarmPhoto;
    }

    public Integer getNoHandleCount() {
        return noHandleCount;
    }

    public void setNoHandleCount(Integer noHandleCount) {
        this.noHandleCount = noHandleCount;
    }
}
