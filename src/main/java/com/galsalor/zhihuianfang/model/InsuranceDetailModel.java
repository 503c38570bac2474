/*
 * Jackson binds the order object and skips keys that have no field. The review and change records
 * arrive nested as AudiLogModel and UpdateLogModel, each null when its key is absent. Company,
 * industry and type come as id-and-name pairs, and times, addresses and photos as plain text.
 * Nothing here parses or checks a value, so callers split Photo and test for "1990" themselves.
 * Missing numeric keys read 0 and missing texts null.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One insurance order as the detail screen shows it. Times are text; a time containing "1990"
 * stands for "not set". Photo holds the photo addresses joined by commas.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceDetailModel {
    /**
     * Number is text, so any leading zeros in an order number are kept.
     */
    @JsonProperty("Number")
    private String number;
    /**
     * TerminalId is the numeric id, and TerminalName beside it is the text shown for it.
     */
    @JsonProperty("TerminalId")
    private int terminalId;
    @JsonProperty("TerminalName")
    private String terminalName;
    @JsonProperty("MerchantName")
    private String merchantName;
    @JsonProperty("Insured")
    private String insured;
    @JsonProperty("Phone")
    private String phone;
    /**
     * The certificate type arrives as display text, not as a numeric id.
     */
    @JsonProperty("DocumentTypeValue")
    private String documentTypeValue;
    @JsonProperty("DocumentNumber")
    private String documentNumber;
    @JsonProperty("DetailAddress")
    private String detailAddress;
    @JsonProperty("InsuranceContent")
    private String insuranceContent;
    /**
     * StartTime, EndTime and EstimateTakeTime are kept as text, so the "not set" check has to test
     * the string itself; no date is parsed here.
     */
    @JsonProperty("StartTime")
    private String startTime;
    @JsonProperty("EndTime")
    private String endTime;
    @JsonProperty("EstimateTakeTime")
    private String estimateTakeTime;
    /**
     * Company, industry and type each come as an int id with a text name. The ids default to 0 and
     * the names to null when their keys are absent.
     */
    @JsonProperty("InsuranceCompanyId")
    private int insuranceCompanyId;
    @JsonProperty("InsuranceCompany")
    private String insuranceCompany;
    @JsonProperty("InsuranceIndustryId")
    private int insuranceIndustryId;
    @JsonProperty("InsuranceIndustry")
    private String insuranceIndustry;
    @JsonProperty("InsuranceTypeId")
    private int insuranceTypeId;
    @JsonProperty("InsuranceType")
    private String insuranceType;
    /**
     * Insured months.
     */
    @JsonProperty("InsuranceTime")
    private int insuranceTime;
    /**
     * Insured amount in units of 10,000 yuan.
     */
    @JsonProperty("InsurancePrice")
    private float insurancePrice;
    /**
     * Remark is free text from the order and may be null.
     */
    @JsonProperty("Remark")
    private String remark;
    /**
     * Example: a Photo of "x,y" split on commas gives the two addresses "x" and "y".
     */
    @JsonProperty("Photo")
    private String photo;
    /**
     * ElectronicBill is a single String; this class does not split it.
     */
    @JsonProperty("ElectronicBill")
    private String electronicBill;
    /**
     * Status, PayStatus, OrderType and IsRefund are plain ints whose meanings are not set in this
     * class; a missing key gives 0.
     */
    @JsonProperty("Status")
    private int status;
    @JsonProperty("PayStatus")
    private int payStatus;
    @JsonProperty("OrderType")
    private int orderType;
    /**
     * IsRefund is an int, not a boolean. Jackson maps getIsRefund and setIsRefund to the property
     * "isRefund", which matches the field.
     */
    @JsonProperty("IsRefund")
    private int isRefund;
    /**
     * The key must read "AudiLogModel" exactly. The field is null when the answer has no review
     * entry, so callers reading the reason must check it first.
     */
    @JsonProperty("AudiLogModel")
    private AudiLogModel audiLogModel;
    /**
     * Null when the key is missing, so callers must check it before reading the change time or
     * reason.
     */
    @JsonProperty("UpdateLogModel")
    private UpdateLogModel updateLogModel;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getInsured() {
        return insured;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDocumentTypeValue() {
        return documentTypeValue;
    }

    public void setDocumentTypeValue(String documentTypeValue) {
        this.documentTypeValue = documentTypeValue;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getInsuranceContent() {
        return insuranceContent;
    }

    public void setInsuranceContent(String insuranceContent) {
        this.insuranceContent = insuranceContent;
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

    public String getEstimateTakeTime() {
        return estimateTakeTime;
    }

    public void setEstimateTakeTime(String estimateTakeTime) {
        this.estimateTakeTime = estimateTakeTime;
    }

    public int getInsuranceCompanyId() {
        return insuranceCompanyId;
    }

    public void setInsuranceCompanyId(int insuranceCompanyId) {
        this.insuranceCompanyId = insuranceCompanyId;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public int getInsuranceIndustryId() {
        return insuranceIndustryId;
    }

    public void setInsuranceIndustryId(int insuranceIndustryId) {
        this.insuranceIndustryId = insuranceIndustryId;
    }

    public String getInsuranceIndustry() {
        return insuranceIndustry;
    }

    public void setInsuranceIndustry(String insuranceIndustry) {
        this.insuranceIndustry = insuranceIndustry;
    }

    public int getInsuranceTypeId() {
        return insuranceTypeId;
    }

    public void setInsuranceTypeId(int insuranceTypeId) {
        this.insuranceTypeId = insuranceTypeId;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    /**
     * Example: 12 means a one-year term.
     */
    public int getInsuranceTime() {
        return insuranceTime;
    }

    public void setInsuranceTime(int insuranceTime) {
        this.insuranceTime = insuranceTime;
    }

    /**
     * A float in units of 10,000 yuan, so 2.5 means 25,000 yuan. A float keeps about seven
     * significant digits.
     */
    public float getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(float insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getElectronicBill() {
        return electronicBill;
    }

    public void setElectronicBill(String electronicBill) {
        this.electronicBill = electronicBill;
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

    public AudiLogModel getAudiLogModel() {
        return audiLogModel;
    }

    public void setAudiLogModel(AudiLogModel audiLogModel) {
        this.audiLogModel = audiLogModel;
    }

    public UpdateLogModel getUpdateLogModel() {
        return updateLogModel;
    }

    public void setUpdateLogModel(UpdateLogModel updateLogModel) {
        this.updateLogModel = updateLogModel;
    }

    /**
     * The last review of the order; Content is the reviewer's reason.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AudiLogModel {
        /**
         * Only the reason text is bound; ignoreUnknown skips any other keys of the review record.
         */
        @JsonProperty("Content")
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * The last change made to the order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UpdateLogModel {
        /**
         * CreateTime stays text like the order's own times and is not parsed here.
         */
        @JsonProperty("CreateTime")
        private String createTime;
        /**
         * UpdateReason and UpdateContent are separate Strings filled from their own keys; either
         * may be null.
         */
        @JsonProperty("UpdateReason")
        private String updateReason;
        @JsonProperty("UpdateContent")
        private String updateContent;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateReason() {
            return updateReason;
        }

        public void setUpdateReason(String updateReason) {
            this.updateReason = updateReason;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }
    }
}
