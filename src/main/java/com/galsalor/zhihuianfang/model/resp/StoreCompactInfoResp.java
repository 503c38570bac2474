/*
 * Holds the insurance contract that the shared response wrapper carries as its data, with
 * DataEntity as the type parameter. Jackson fills each field from the capitalised JSON key named
 * in its annotation and ignores any other keys. The getters keep the Java field spellings, so the
 * key "ServiceStartDate" is read through getServicstartdate and "ServiceEndDate" through
 * getServicenddate. The dates stay as the strings the server sends, and nothing here parses them.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of terminal/getnowcompactInfo (and api/Appdevice/getnowcompactInfo).
 */
public class StoreCompactInfoResp extends NetResponse<StoreCompactInfoResp.DataEntity> {

    /**
     * The insurance contract of a terminal.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataEntity {
        @JsonProperty("InsureCompany")
        private String insurecompany;
        @JsonProperty("InsureContent")
        private String insurecontent;
        @JsonProperty("InsureNumber")
        private String insurenumber;
        @JsonProperty("Insured")
        private String insured;
        /**
         * A primitive double, so a missing or null key leaves 0.0, and no amount cannot be told
         * apart from an amount of zero.
         */
        @JsonProperty("InsureAmount")
        private double insureamount;
        @JsonProperty("ServiceStartDate")
        private String servicstartdate;
        @JsonProperty("ServiceEndDate")
        private String servicenddate;
        @JsonProperty("InsureType")
        private String insuretype;
        /**
         * 身份类型 1 身份证 2 机构信用代码
         */
        @JsonProperty("IdentityType")
        private int identityType;
        @JsonProperty("IdentityNumber")
        private String identityNumber;
        @JsonProperty("Remark")
        private String remark;

        public String getInsurecompany() {
            return insurecompany;
        }

        public String getInsurecontent() {
            return insurecontent;
        }

        public String getInsurenumber() {
            return insurenumber;
        }

        public String getInsured() {
            return insured;
        }

        public double getInsureamount() {
            return insureamount;
        }

        public String getServicstartdate() {
            return servicstartdate;
        }

        public String getServicenddate() {
            return servicenddate;
        }

        public String getInsuretype() {
            return insuretype;
        }

        public int getIdentityType() {
            return identityType;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }

        public String getRemark() {
            return remark;
        }
    }
}
