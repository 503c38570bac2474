/*
 * Holds one row of the insurance order list as Jackson reads it from JSON. Each field is bound by
 * its @JsonProperty name to the server's capitalised key, and keys the class does not declare are
 * skipped instead of failing the read. Getters and setters only store and return values, with no
 * checks. The status, refund and type codes therefore stay raw ints for the screens to interpret.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One insurance order in a list. Status codes: -1 not submitted, 32 to review, 33 in review,
 * 35 to change, 36 review failed, 38 change failed, 39 reviewed, 40 in force, 42 changed,
 * 48 overdue, 49 about to expire. IsRefund 1 means refunded; OrderType 0 is a new policy,
 * others a change. A time containing "1990" stands for "not set".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceListModel {
    @JsonProperty("OrderId")
    private String orderId;
    @JsonProperty("OrderNumber")
    private String orderNumber;
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("CompanyValue")
    private String companyValue;
    /**
     * Start and end times stay text exactly as sent, so the "1990" test for an unset time is a
     * substring check on this string, not a date comparison. The field is null when the key is
     * absent.
     */
    @JsonProperty("StartTime")
    private String startTime;
    @JsonProperty("EndTime")
    private String endTime;
    /**
     * A key missing from the JSON leaves this at Java's default 0, which is none of the listed
     * status codes, so a reader switching on it falls through every named case.
     */
    @JsonProperty("Status")
    private int status;
    @JsonProperty("PayStatus")
    private int payStatus;
    /**
     * An absent OrderType also stays 0, which reads as a new policy rather than a change.
     */
    @JsonProperty("OrderType")
    private int orderType;
    /**
     * When IsRefund is missing the field stays 0, and since only 1 marks a refund, the order is
     * not treated as refunded.
     */
    @JsonProperty("IsRefund")
    private int isRefund;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getCompanyValue() {
        return companyValue;
    }

    public void setCompanyValue(String companyValue) {
        this.companyValue = companyValue;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }
}
