/*
 * Holds every answer of one insurance flow in a single static object that the screens read and
 * write through plain getters and setters. Nothing here is checked or stored elsewhere: a value
 * stays until clean() resets it or a screen overwrites it, so a flow that skips clean() starts
 * with the previous flow's choices. The region names combine into one display string, and a photo
 * list that is set is kept as a copy.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import java.util.ArrayList;
import java.util.List;

/**
 * The policy being bought or changed, shared by the insurance screens of one flow (expenses
 * input, information input, photos, browse, offline pay). A flow starts with clean(); each screen
 * fills what it asks for and the last one sends it all.
 */
public class InsuranceInfoParam {

    /**
     * Which level of the product choice (company, then industry, then type) is asked for; the id
     * is the QueryTypeId of app/ccbx/productdetail.
     */
    public enum InsuranceProductDetailType {
        InsuranceCompany(1),
        InsuranceIndustry(2),
        InsuranceType(3);

        private final int id;

        InsuranceProductDetailType(int id) {
            this.id = id;
        }

        /**
         * Returns the int boxed as an Integer, so callers never get null from it.
         */
        public Integer getId() {
            return id;
        }
    }

    /**
     * Created when the class loads, so getInstance never returns null; every screen shares this
     * one object, and nothing here synchronizes access to its fields.
     */
    private static final InsuranceInfoParam instance = new InsuranceInfoParam();

    public static InsuranceInfoParam getInstance() {
        return instance;
    }

    /**
     * The ids are boxed so that null can mean not chosen yet; clean() puts each of them back to
     * null.
     */
    private Integer insuranceCompanyID;
    private String insuranceCompanyName;
    private Integer insuranceIndustryID;
    private String insuranceIndustryName;
    private Integer insuranceTypeID;
    private String insuranceTypeName;
    /**
     * The quota, like payPrice, is a primitive whose unset value is 0 rather than null, so a
     * chosen zero looks the same as no choice.
     */
    private float insuranceQuota;
    private Integer insuranceMonth;
    private double payPrice;
    private String insuranceContent;
    private String merchantName;
    private String insuredPerson;
    private String phone;
    private Integer certificateTypeId;
    private String certificateTypeName;
    private String certificateNumber;
    private Integer proviceId;
    private String proviceName;
    private Integer cityId;
    private String cityName;
    private Integer districtId;
    private String districtName;
    private String address;
    private String detailAddress;
    private String effectiveTime;
    private String remark;
    private String changeReason;
    /**
     * Never null: it starts as an empty list, clean() replaces it with a new one, and
     * setPhotoArray stores a copy.
     */
    private ArrayList<String> photoArray = new ArrayList<>();

    /** Forgets everything of the previous flow. */
    public void clean() {
        insuranceCompanyID = null;
        insuranceCompanyName = null;
        insuranceIndustryID = null;
        insuranceIndustryName = null;
        insuranceTypeID = null;
        insuranceTypeName = null;
        insuranceQuota = 0;
        insuranceMonth = null;
        payPrice = 0;
        insuranceContent = null;
        merchantName = null;
        insuredPerson = null;
        phone = null;
        certificateTypeId = null;
        certificateTypeName = null;
        certificateNumber = null;
        proviceId = null;
        proviceName = null;
        cityId = null;
        cityName = null;
        districtId = null;
        districtName = null;
        address = null;
        detailAddress = null;
        effectiveTime = null;
        remark = null;
        changeReason = null;
        // A new list rather than clear(), so a list that getPhotoArray handed out earlier keeps
        // its items and is no longer tied to this object.
        photoArray = new ArrayList<>();
    }

    /**
     * The province, city and district names joined with no separator, as the region row shows
     * them; null while none is chosen.
     */
    public String getProviceCityDistrict() {
        // Example: province "A", city "B" and district null give "AB"; all three null give null,
        // while any non-null name, even an empty one, gives a string.
        if (proviceName == null && cityName == null && districtName == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Fixed order of province, city, district; null names are skipped without leaving a gap.
        for (String name : new String[]{proviceName, cityName, districtName}) {
            if (name != null) {
                builder.append(name);
            }
        }
        return builder.toString();
    }

    public Integer getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    public void setInsuranceCompanyID(Integer insuranceCompanyID) {
        this.insuranceCompanyID = insuranceCompanyID;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public Integer getInsuranceIndustryID() {
        return insuranceIndustryID;
    }

    public void setInsuranceIndustryID(Integer insuranceIndustryID) {
        this.insuranceIndustryID = insuranceIndustryID;
    }

    public String getInsuranceIndustryName() {
        return insuranceIndustryName;
    }

    public void setInsuranceIndustryName(String insuranceIndustryName) {
        this.insuranceIndustryName = insuranceIndustryName;
    }

    public Integer getInsuranceTypeID() {
        return insuranceTypeID;
    }

    public void setInsuranceTypeID(Integer insuranceTypeID) {
        this.insuranceTypeID = insuranceTypeID;
    }

    public String getInsuranceTypeName() {
        return insuranceTypeName;
    }

    public void setInsuranceTypeName(String insuranceTypeName) {
        this.insuranceTypeName = insuranceTypeName;
    }

    public float getInsuranceQuota() {
        return insuranceQuota;
    }

    public void setInsuranceQuota(float insuranceQuota) {
        this.insuranceQuota = insuranceQuota;
    }

    public Integer getInsuranceMonth() {
        return insuranceMonth;
    }

    public void setInsuranceMonth(Integer insuranceMonth) {
        this.insuranceMonth = insuranceMonth;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public String getInsuranceContent() {
        return insuranceContent;
    }

    public void setInsuranceContent(String insuranceContent) {
        this.insuranceContent = insuranceContent;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getInsuredPerson() {
        return insuredPerson;
    }

    public void setInsuredPerson(String insuredPerson) {
        this.insuredPerson = insuredPerson;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getCertificateTypeId() {
        return certificateTypeId;
    }

    public void setCertificateTypeId(Integer certificateTypeId) {
        this.certificateTypeId = certificateTypeId;
    }

    public String getCertificateTypeName() {
        return certificateTypeName;
    }

    public void setCertificateTypeName(String certificateTypeName) {
        this.certificateTypeName = certificateTypeName;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public Integer getProviceId() {
        return proviceId;
    }

    public void setProviceId(Integer proviceId) {
        this.proviceId = proviceId;
    }

    public String getProviceName() {
        return proviceName;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }

    /**
     * Returns the live list, so items a caller adds go straight into this flow's photos.
     */
    public ArrayList<String> getPhotoArray() {
        return photoArray;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this object; a
     * null argument makes the ArrayList constructor throw NullPointerException.
     */
    public void setPhotoArray(List<String> photoArray) {
        this.photoArray = new ArrayList<>(photoArray);
    }

}
