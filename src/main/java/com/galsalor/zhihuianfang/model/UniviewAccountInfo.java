/*
 * Carries the login of a Uniview cloud account as Jackson reads it: user name, password, cloud
 * server address and the serials of the devices bound to that account, with unknown keys skipped.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A Uniview cloud account and the serial numbers of the devices bound to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UniviewAccountInfo {
    @JsonProperty("Username")
    private String username;
    @JsonProperty("Password")
    private String password;
    /**
     * Kept exactly as the server gives it; this class builds no address from it.
     */
    @JsonProperty("CloudSrvUrl")
    private String cloudSrvUrl;
    /**
     * The JSON array becomes a List; an absent key leaves null, not an empty list, so callers must
     * check before iterating.
     */
    @JsonProperty("DevSerials")
    private List<String> devSerials;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCloudSrvUrl() {
        return cloudSrvUrl;
    }

    public void setCloudSrvUrl(String cloudSrvUrl) {
        this.cloudSrvUrl = cloudSrvUrl;
    }

    /**
     * Returns the list held in the field itself, so changes made through it alter this object.
     */
    public List<String> getDevSerials() {
        return devSerials;
    }

    public void setDevSerials(List<String> devSerials) {
        this.devSerials = devSerials;
    }
}
