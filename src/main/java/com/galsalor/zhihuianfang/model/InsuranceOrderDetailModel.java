/*
 * Carries the detail of one insurance payment order as Jackson reads it, mapping each capitalised
 * JSON key to a field and skipping keys it does not declare. Most codes come with a matching text
 * field (OrderStatus and OrderStatusValue, CompanyId and CompanyValue, and so on), so a screen can
 * show the text while logic tests the number. The refunds are read from RefundList into the nested
 * RefundModel list. Because the whole object is written into an Intent extra through Java
 * serialization, every object reachable from its fields must also be Serializable.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The payment order of an insurance policy. It travels to the refund history screen in an
 * Intent extra, so it and its refunds are Serializable. OrderStatus 0 means not yet paid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceOrderDetailModel implements Serializable {
    @JsonProperty("OrderId")
    private String orderId;
    @JsonProperty("OrderNumber")
    private String orderNumber;
    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * OrderPrice arrives as a JSON number and is kept as a double; a missing key leaves 0.0.
     */
    @JsonProperty("OrderPrice")
    private double orderPrice;
    /**
     * Insured amount in units of 10,000 yuan.
     */
    @JsonProperty("PolicyPrice")
    private double policyPrice;
    /**
     * A missing OrderStatus leaves 0, which the class comment reads as unpaid, so an incomplete
     * answer looks like an unpaid order.
     */
    @JsonProperty("OrderStatus")
    private int orderStatus;
    @JsonProperty("OrderStatusValue")
    private String orderStatusValue;
    @JsonProperty("CompanyId")
    private int companyId;
    @JsonProperty("CompanyValue")
    private String companyValue;
    @JsonProperty("IndustryId")
    private int industryId;
    @JsonProperty("IndustryIdValue")
    private String industryIdValue;
    @JsonProperty("TypeId")
    private int typeId;
    @JsonProperty("TypeValue")
    private String typeValue;
    /**
     * PayType is the numeric code and PayTypeValue its display text. Both come from the server,
     * and nothing here keeps them in step.
     */
    @JsonProperty("PayType")
    private int payType;
    @JsonProperty("PayTypeValue")
    private String payTypeValue;
    @JsonProperty("PayTime")
    private String payTime;
    @JsonProperty("PayNumber")
    private String payNumber;
    @JsonProperty("CreateTime")
    private String createTime;
    /**
     * For a field declared as List, Jackson fills in an ArrayList by default, which is
     * Serializable, so the refunds travel in the Intent extra with the order. When RefundList is
     * absent or null in the JSON, the field stays null rather than becoming an empty list.
     */
    @JsonProperty("RefundList")
    private List<RefundModel> refundList;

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

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * Returns the raw value in units of 10,000 yuan, so 50 stands for 500,000 yuan; showing it in
     * yuan takes a multiplication by 10,000.
     */
    public double getPolicyPrice() {
        return policyPrice;
    }

    public void setPolicyPrice(double policyPrice) {
        this.policyPrice = policyPrice;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusValue() {
        return orderStatusValue;
    }

    public void setOrderStatusValue(String orderStatusValue) {
        this.orderStatusValue = orderStatusValue;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyValue() {
        return companyValue;
    }

    public void setCompanyValue(String companyValue) {
        this.companyValue = companyValue;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public String getIndustryIdValue() {
        return industryIdValue;
    }

    public void setIndustryIdValue(String industryIdValue) {
        this.industryIdValue = industryIdValue;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayTypeValue() {
        return payTypeValue;
    }

    public void setPayTypeValue(String payTypeValue) {
        this.payTypeValue = payTypeValue;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<RefundModel> getRefundList() {
        return refundList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * order.
     */
    public void setRefundList(List<RefundModel> refundList) {
        this.refundList = refundList;
    }

    /**
     * One refund request. Status 1 and 2: submitted (Reason, CreateTime); 3 approved and 4 rejected
     * (ExamineContent, ExamineTime).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RefundModel implements Serializable {
        /**
         * RefundModel is a static nested class, so Jackson can construct it and Java can serialize
         * it without an enclosing order instance. A missing Status leaves 0, which matches none of
         * the four listed states, so neither pair of text fields applies.
         */
        @JsonProperty("Status")
        private int status;
        @JsonProperty("Reason")
        private String reason;
        @JsonProperty("CreateTime")
        private String createTime;
        @JsonProperty("ExamineContent")
        private String examineContent;
        @JsonProperty("ExamineTime")
        private String examineTime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExamineContent() {
            return examineContent;
        }

        public void setExamineContent(String examineContent) {
            this.examineContent = examineContent;
        }

        public String getExamineTime() {
            return examineTime;
        }

        public void setExamineTime(String examineTime) {
            this.examineTime = examineTime;
        }
    }
}
