/*
 * Holds one service package as Jackson reads it from the server's JSON: each field is bound to its
 * capitalized key through @JsonProperty, and keys this class does not name are skipped instead of
 * failing the read.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A service package offered for a terminal. ServiceType is a number in text ("2" is the
 * comprehensive package); the price is text as shown, per ServiceTerm. It travels in Intent
 * extras, so it is Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Serializable {
    /**
     * A missing ServiceID key leaves this int at 0, not null.
     */
    @JsonProperty("ServiceID")
    private int serviceID;
    @JsonProperty("ServiceName")
    private String serviceName;
    @JsonProperty("ServiceContent")
    private String serviceContent;
    /**
     * The price stays text, so nothing here does arithmetic on it; a caller that compares or adds
     * prices must parse it first.
     */
    @JsonProperty("ServicePrice")
    private String servicePrice;
    @JsonProperty("ServiceTerm")
    private String serviceTerm;
    /**
     * Held as a string, so a check for the comprehensive package compares against "2", not the
     * number 2.
     */
    @JsonProperty("ServiceType")
    private String serviceType;

    public int getServiceID() {
        return serviceID;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getServiceTerm() {
        return serviceTerm;
    }

    public void setServiceTerm(String serviceTerm) {
        this.serviceTerm = serviceTerm;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
