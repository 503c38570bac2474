/*
 * Jackson builds the outer object from the "List" key and each element as a GBRecordFileModel,
 * skipping unknown keys at both levels. The list stays null when the key is missing. The start and
 * end times are kept as the device's text, so callers that need instants must parse them.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The recordings a GB28181 channel holds in the asked time window.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GBRecordFileDataModel {
    @JsonProperty("List")
    private List<GBRecordFileModel> list;

    public List<GBRecordFileModel> getList() {
        return list;
    }

    public void setList(List<GBRecordFileModel> list) {
        this.list = list;
    }

    /**
     * One recording; the times are "yyyy-MM-dd HH:mm:ss" as the device reports them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GBRecordFileModel {
        /**
         * Kept as a String, so the exact text the device sent is preserved and no time zone is
         * applied here.
         */
        @JsonProperty("StartTime")
        private String startTime;
        @JsonProperty("EndTime")
        private String endTime;
        /**
         * Size is a long, so values above 2,147,483,647 still fit; a missing Size reads 0.
         */
        @JsonProperty("Size")
        private long size;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
