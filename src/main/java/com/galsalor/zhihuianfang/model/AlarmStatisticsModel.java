/*
 * Jackson-bound alarm counts. `@JsonProperty` maps the server's capitalised keys, such as
 * `AlarmSum`, onto the camel-case fields exposed by plain getters and setters. A key missing from
 * the JSON leaves its `int` at 0. The class has no ignore-unknown annotation, so extra keys are
 * rejected unless the mapper is configured otherwise.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 警情统计信息
 */
public class AlarmStatisticsModel {

    /**
     *  总报警
     */
    @JsonProperty("AlarmSum")
    private int alarmSum;
    /**
     * 完成报警
     */
    @JsonProperty("CompletedAlarm")
    private int completedAlarm;
    /**
     * 未处理报警
     */
    @JsonProperty("UntreatedAlarm")
    private int untreatedAlarm;

    /**
     *  日期范围
     */
    @JsonProperty("TimeSelect")
    private int timeSelect;

    public int getAlarmSum() {
        return alarmSum;
    }

    public void setAlarmSum(int alarmSum) {
        this.alarmSum = alarmSum;
    }

    public int getCompletedAlarm() {
        return completedAlarm;
    }

    public void setCompletedAlarm(int completedAlarm) {
        this.completedAlarm = completedAlarm;
    }

    public int getUntreatedAlarm() {
        return untreatedAlarm;
    }

    public void setUntreatedAlarm(int untreatedAlarm) {
        this.untreatedAlarm = untreatedAlarm;
    }

    /**
     * Returns the date-range selector exactly as the server sent it, as an integer code that this
     * class does not interpret.
     */
    public int getTimeSelect() {
        return timeSelect;
    }

    public void setTimeSelect(int timeSelect) {
        this.timeSelect = timeSelect;
    }
}
