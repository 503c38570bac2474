/*
 * Jackson model of one service's usage: its key, name, days used, maximum days, days left and end
 * time. Each field is bound to a capitalised JSON key by `@JsonProperty`. Numeric fields default
 * to 0 when a key is missing, and the end time stays the raw server string with no parsing.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * app使用时长，到期时间，离过期时间
 *
 */
public class BasicServiceDetail {

    /**
     * 服务key标识
     */
    @JsonProperty("ExpirePower")
    private int ExpirePower;

    /**
     * 服务名称
     */
    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * 服务使用时长
     */
    @JsonProperty("ProtectDay")
    private int protectDay;
    /**
     * 服务最大使用时长
     */
    @JsonProperty("ProtectDaySum")
    private int protectDaySum;
    /**
     * 服务剩余时间
     */
    @JsonProperty("SurplusDay")
    private int surplusDay;
    /**
     * 服务过期时间
     */
    @JsonProperty("EndTime")
    private String expireTime;

    /**
     * Backed by a field whose name starts with a capital letter. The annotation, not the field
     * name, ties it to the `ExpirePower` key.
     */
    public int getExpirePower() {
        return ExpirePower;
    }

    public void setExpirePower(int expirePower) {
        ExpirePower = expirePower;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public int getProtectDay() {
        return protectDay;
    }

    public void setProtectDay(int protectDay) {
        this.protectDay = protectDay;
    }

    public int getProtectDaySum() {
        return protectDaySum;
    }

    public void setProtectDaySum(int protectDaySum) {
        this.protectDaySum = protectDaySum;
    }

    /**
     * Returned as the server sent it; it is not recomputed from `protectDay` and `protectDaySum`.
     */
    public int getSurplusDay() {
        return surplusDay;
    }

    public void setSurplusDay(int surplusDay) {
        this.surplusDay = surplusDay;
    }

    /**
     * Reads the value bound from the `EndTime` key as an unparsed string. Because the field
     * annotation renames the whole property, serialising also writes `EndTime`.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
