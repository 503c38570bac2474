package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.CompanyInfo;

/**
 * Answer of terminal/getsysteminfo: the company and system info shown on the about page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyInfoResp {
    @JsonProperty("Data")
    private CompanyInfo companyInfo;

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }
}
