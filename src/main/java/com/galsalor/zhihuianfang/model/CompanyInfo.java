/*
 * Holds four text values read from a JSON object with capitalized keys such as CompanyName and
 * HelpPhone, and exposes them through plain getters and setters. Jackson matches each key to its
 * field through the annotation, not through the field name.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys in the input that match no annotated field are skipped instead of failing the read, so
 * extra keys need no change here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyInfo implements Serializable {
    @JsonProperty("CompanyName")
    private String companyname;
    @JsonProperty("AppLogo")
    private String applogo;
    @JsonProperty("SystemName")
    private String systemname;
    @JsonProperty("HelpPhone")
    private String helpphone;

    public String getHelpphone() {
        return helpphone;
    }

    public void setHelpphone(String helpphone) {
        this.helpphone = helpphone;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getApplogo() {
        return applogo;
    }

    public void setApplogo(String applogo) {
        this.applogo = applogo;
    }

    public String getSystemname() {
        return systemname;
    }

    public void setSystemname(String systemname) {
        this.systemname = systemname;
    }
}
