/*
 * Holds one contract's insurance details, the insured party, insurance type, number, insurer, sum
 * and content, plus the service start and end dates, with the shared response fields from
 * BaseResponse. Every value, amounts and dates included, is a string kept as sent.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.galsalor.zhihuianfang.model.base.BaseResponse;

public class PactInfoResp extends BaseResponse {

    private String CompactID;
    private String T_Insured;
    private String InsureType;
    private String InsureNo;
    private String InsureCpy;
    private String InsureSum;
    private String InsureContent;
    private String service_startDate;
    private String service_endDate;

    public String getCompactID() {
        return CompactID;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only overwrite the parameter.
     */
    public void setCompactID(String CompactID) {
        this.CompactID = CompactID;
    }

    public String getT_Insured() {
        return T_Insured;
    }

    public void setT_Insured(String T_Insured) {
        this.T_Insured = T_Insured;
    }

    public String getInsureType() {
        return InsureType;
    }

    public void setInsureType(String InsureType) {
        this.InsureType = InsureType;
    }

    public String getInsureNo() {
        return InsureNo;
    }

    public void setInsureNo(String InsureNo) {
        this.InsureNo = InsureNo;
    }

    public String getInsureCpy() {
        return InsureCpy;
    }

    public void setInsureCpy(String InsureCpy) {
        this.InsureCpy = InsureCpy;
    }

    public String getInsureSum() {
        return InsureSum;
    }

    public void setInsureSum(String InsureSum) {
        this.InsureSum = InsureSum;
    }

    public String getInsureContent() {
        return InsureContent;
    }

    public void setInsureContent(String InsureContent) {
        this.InsureContent = InsureContent;
    }

    public String getService_startDate() {
        return service_startDate;
    }

    public void setService_startDate(String service_startDate) {
        this.service_startDate = service_startDate;
    }

    public String getService_endDate() {
        return service_endDate;
    }

    public void setService_endDate(String service_endDate) {
        this.service_endDate = service_endDate;
    }
}
