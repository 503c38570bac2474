package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The motion-detection grid of an EZVIZ camera channel as the EZVIZ open API gives it; code 200
 * means success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YsyZoomAlertInfo {
    @JsonProperty("code")
    private int code;
    @JsonProperty("msg")
    private String msg;
    @JsonProperty("data")
    private AreaData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AreaData getData() {
        return data;
    }

    public void setData(AreaData data) {
        this.data = data;
    }

    /**
     * The grid: rows by columns, each int of area one row, column 0 in its lowest bit.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AreaData {
        @JsonProperty("rows")
        private int rows;
        @JsonProperty("columns")
        private int columns;
        @JsonProperty("area")
        private List<Integer> area;

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }

        public int getColumns() {
            return columns;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }

        public List<Integer> getArea() {
            return area;
        }

        public void setArea(List<Integer> area) {
            this.area = area;
        }
    }
}
