/*
 * A read-only holder that Jackson fills from capitalised keys, skipping unknown ones. It has
 * getters only, so the screen that shows the agent cannot change it.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of app/user/agentinfo: the agent (服务商) that serves the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentInfoResp {
    @JsonProperty("HeadImage")
    private String headImage;
    @JsonProperty("CompanyName")
    private String companyName;
    @JsonProperty("Contact")
    private String contact;
    @JsonProperty("ContactPhone")
    private String contactPhone;
    @JsonProperty("Address")
    private String address;
    /**
     * Kept as the raw server text; it is not parsed into a date here.
     */
    @JsonProperty("ServerTime")
    private String serverTime;
    /**
     * 星级评分, e.g. 4.5
     */
    @JsonProperty("EvaluationNumber")
    private float evaluationNumber;

    public String getHeadImage() {
        return headImage;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public String getServerTime() {
        return serverTime;
    }

    /**
     * Returns 0 when the key is missing, since the field is a primitive float.
     */
    public float getEvaluationNumber() {
        return evaluationNumber;
    }
}
