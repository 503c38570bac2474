/*
 * Persists one download's state: toJson saves it and fromJson restores it, both through Gson's
 * field reflection, so the JSON keys are the field names. Setters fill the state as a download
 * moves through its statuses. getFormattedActualDuration is the one derived value, and it reads
 * only actualDuration.
 */
package com.galsalor.zhihuianfang.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Locale;

/**
 * State of one downloaded recording, kept as JSON in a .meta file next to the video.
 * Status: 1 downloading, 2 complete, 3 incomplete, 4 failed. Times and durations are in
 * milliseconds.
 */
public class DownloadRecordMeta {
    /**
     * Several fields have setters but no getters; Gson still writes and reads them because it
     * works on the fields directly.
     */
    private String fileName;
    private String deviceId;
    private long expectedStartTime;
    private long expectedEndTime;
    private long expectedDuration;
    private String startTimeStr;
    private String endTimeStr;
    private int status;
    private int progress;
    private long actualDuration;
    private long completeTime;
    private String failReason;

    public String toJson() {
        // Fields are matched by name, so renaming one leaves its value unread from meta files
        // already written.
        return new Gson().toJson(this);
    }

    /**
     * Returns null when the text is empty or not a meta written by toJson.
     */
    public static DownloadRecordMeta fromJson(String json) {
        // Blank text such as "  " counts as empty, so an empty .meta file yields null rather than
        // an exception.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // Gson returns null for the JSON literal null, and malformed text throws
            // JsonSyntaxException, a JsonParseException caught below. Keys not in the class are
            // skipped, and missing ones keep their defaults of 0 or null.
            return new Gson().fromJson(json, DownloadRecordMeta.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The actual duration as mm:ss, or HH:mm:ss from one hour on.
     */
    public String getFormattedActualDuration() {
        // Negative durations clamp to 0 and show "00:00". Integer division truncates, so 1,999 ms
        // shows as "00:01".
        long totalSeconds = Math.max(0, actualDuration) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        // Example: 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s and gives "01:02:05"; 65,000 ms
        // has no hours and gives "01:05". Locale.US keeps the digits ASCII.
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpectedStartTime(long expectedStartTime) {
        this.expectedStartTime = expectedStartTime;
    }

    public void setExpectedEndTime(long expectedEndTime) {
        this.expectedEndTime = expectedEndTime;
    }

    public long getExpectedDuration() {
        return expectedDuration;
    }

    public void setExpectedDuration(long expectedDuration) {
        this.expectedDuration = expectedDuration;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getActualDuration() {
        return actualDuration;
    }

    public void setActualDuration(long actualDuration) {
        this.actualDuration = actualDuration;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
