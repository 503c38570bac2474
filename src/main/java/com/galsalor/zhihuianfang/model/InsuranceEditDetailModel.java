/*
 * Maps a JSON object with two nested objects, PolicyInfo and PriveInfo, into an InsuranceInfoModel
 * and a PrivateInfoModel. Jackson builds each nested object from its own keys, and the outer class
 * only hands them out through getters and setters. Several values arrive as an int id paired with
 * a text value, such as InsuranceCompanyId and InsuranceCompanyValue, and nothing here keeps each
 * pair in step. All three classes implement Serializable.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class InsuranceEditDetailModel implements Serializable {
    /**
     * This is null when the PolicyInfo key is absent or null, so check it before calling its
     * getters.
     */
    @JsonProperty("PolicyInfo")
    private InsuranceInfoModel policyInfo;
    /**
     * The key is spelled PriveInfo, and a different spelling in the annotation would no longer
     * match that input key.
     */
    @JsonProperty("PriveInfo")
    private PrivateInfoModel priveInfo;

    /**
     * Returns the held object itself, so changes made through it show up in this instance.
     */
    public InsuranceInfoModel getPolicyInfo() {
        return policyInfo;
    }

    public void setPolicyInfo(InsuranceInfoModel policyInfo) {
        this.policyInfo = policyInfo;
    }

    public PrivateInfoModel getPriveInfo() {
        return priveInfo;
    }

    public void setPriveInfo(PrivateInfoModel priveInfo) {
        this.priveInfo = priveInfo;
    }

    /**
     * The class is static, so Jackson can create it without an outer instance. Each id field stays
     * 0 and each text field stays null when its key is absent.
     */
    public static class InsuranceInfoModel implements Serializable {
        @JsonProperty("InsuranceCompanyId")
        private int insuranceCompanyId;
        /**
         * Each Value string sits beside its Id, and calling one setter does not touch the other.
         * Code that changes an id must also set the matching text to keep the pair consistent.
         */
        @JsonProperty("InsuranceCompanyValue")
        private String insuranceCompanyValue;
        @JsonProperty("InsuranceIndustryId")
        private int insuranceIndustryId;
        @JsonProperty("InsuranceIndustryValue")
        private String insuranceIndustryValue;
        @JsonProperty("InsuranceTypeId")
        private int insuranceTypeId;
        @JsonProperty("InsuranceTypeValue")
        private String insuranceTypeValue;
        /**
         * InsuranceTime is a plain int, and this class fixes no unit for it.
         */
        @JsonProperty("InsuranceTime")
        private int insuranceTime;
        /**
         * InsurancePrice is a float, so a decimal amount is held only approximately; 1999.99 reads
         * back as the nearest float, not the exact decimal.
         */
        @JsonProperty("InsurancePrice")
        private float insurancePrice;

        public int getInsuranceCompanyId() {
            return insuranceCompanyId;
        }

        public void setInsuranceCompanyId(int insuranceCompanyId) {
            this.insuranceCompanyId = insuranceCompanyId;
        }

        public String getInsuranceCompanyValue() {
            return insuranceCompanyValue;
        }

        public void setInsuranceCompanyValue(String insuranceCompanyValue) {
            this.insuranceCompanyValue = insuranceCompanyValue;
        }

        public int getInsuranceIndustryId() {
            return insuranceIndustryId;
        }

        public void setInsuranceIndustryId(int insuranceIndustryId) {
            this.insuranceIndustryId = insuranceIndustryId;
        }

        public String getInsuranceIndustryValue() {
            return insuranceIndustryValue;
        }

        public void setInsuranceIndustryValue(String insuranceIndustryValue) {
            this.insuranceIndustryValue = insuranceIndustryValue;
        }

        public int getInsuranceTypeId() {
            return insuranceTypeId;
        }

        public void setInsuranceTypeId(int insuranceTypeId) {
            this.insuranceTypeId = insuranceTypeId;
        }

        public String getInsuranceTypeValue() {
            return insuranceTypeValue;
        }

        public void setInsuranceTypeValue(String insuranceTypeValue) {
            this.insuranceTypeValue = insuranceTypeValue;
        }

        public int getInsuranceTime() {
            return insuranceTime;
        }

        public void setInsuranceTime(int insuranceTime) {
            this.insuranceTime = insuranceTime;
        }

        public float getInsurancePrice() {
            return insurancePrice;
        }

        public void setInsurancePrice(float insurancePrice) {
            this.insurancePrice = insurancePrice;
        }
    }

    /**
     * The class is static, so Jackson can build it from the PriveInfo object without an outer
     * instance. Absent ints stay 0 and absent strings stay null.
     */
    public static class PrivateInfoModel implements Serializable {
        @JsonProperty("MerchantName")
        private String merchantName;
        @JsonProperty("Insured")
        private String insured;
        /**
         * Phone is text, so leading zeros or a plus sign are kept as given.
         */
        @JsonProperty("Phone")
        private String phone;
        /**
         * DocumentTypeId and DocumentTypeValue form another id and text pair, and each is set
         * separately.
         */
        @JsonProperty("DocumentTypeId")
        private int documentTypeId;
        /**
         * DocumentNumber is also text, so it keeps any letters or leading zeros from the input.
         */
        @JsonProperty("DocumentNumber")
        private String documentNumber;
        @JsonProperty("DocumentTypeValue")
        private String documentTypeValue;
        /**
         * Province, municipal and district each arrive as an int id here and as a string value
         * below. A missing id is 0 and a missing value is null.
         */
        @JsonProperty("ProvinceId")
        private int provinceId;
        @JsonProperty("MunicipalId")
        private int municipalId;
        @JsonProperty("DistrictId")
        private int districtId;
        @JsonProperty("ProvinceValue")
        private String provinceValue;
        @JsonProperty("MunicipalValue")
        private String municipalValue;
        @JsonProperty("DistrictValue")
        private String districtValue;
        @JsonProperty("Address")
        private String address;
        /**
         * EstimateTakeTime is kept as raw text, and nothing here parses it.
         */
        @JsonProperty("EstimateTakeTime")
        private String estimateTakeTime;
        @JsonProperty("InsuranceContent")
        private String insuranceContent;
        /**
         * Photo is a plain string, and this class does not load or check what it refers to.
         */
        @JsonProperty("Photo")
        private String photo;
        /**
         * Remark is free text that stays null when absent.
         */
        @JsonProperty("Remark")
        private String remark;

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

        public int getDocumentTypeId() {
            return documentTypeId;
        }

        public void setDocumentTypeId(int documentTypeId) {
            this.documentTypeId = documentTypeId;
        }

        public String getDocumentNumber() {
            return documentNumber;
        }

        public void setDocumentNumber(String documentNumber) {
            this.documentNumber = documentNumber;
        }

        public String getDocumentTypeValue() {
            return documentTypeValue;
        }

        public void setDocumentTypeValue(String documentTypeValue) {
            this.documentTypeValue = documentTypeValue;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getMunicipalId() {
            return municipalId;
        }

        public void setMunicipalId(int municipalId) {
            this.municipalId = municipalId;
        }

        public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }

        public String getProvinceValue() {
            return provinceValue;
        }

        public void setProvinceValue(String provinceValue) {
            this.provinceValue = provinceValue;
        }

        public String getMunicipalValue() {
            return municipalValue;
        }

        public void setMunicipalValue(String municipalValue) {
            this.municipalValue = municipalValue;
        }

        public String getDistrictValue() {
            return districtValue;
        }

        public void setDistrictValue(String districtValue) {
            this.districtValue = districtValue;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEstimateTakeTime() {
            return estimateTakeTime;
        }

        public void setEstimateTakeTime(String estimateTakeTime) {
            this.estimateTakeTime = estimateTakeTime;
        }

        public String getInsuranceContent() {
            return insuranceContent;
        }

        public void setInsuranceContent(String insuranceContent) {
            this.insuranceContent = insuranceContent;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
