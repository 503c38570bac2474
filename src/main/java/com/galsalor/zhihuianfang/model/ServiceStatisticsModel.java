/*
 * Holds four integer figures from JSON under the keys BasicServer, CollocationServer,
 * InsuranceServer and TimeSelect, each bound by Jackson to a lower-camel field.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServiceStatisticsModel {
    @JsonProperty("BasicServer")
    private int basicServer;

    @JsonProperty("CollocationServer")
    private int collocationServer;

    @JsonProperty("InsuranceServer")
    private int insuranceServer;

    /**
     * Stored as a plain int like the other figures, with no range check; it stays 0 when the key
     * is missing.
     */
    @JsonProperty("TimeSelect")
    private int timeSelect;

    public int getBasicServer() {
        return basicServer;
    }

    public void setBasicServer(int basicServer) {
        this.basicServer = basicServer;
    }

    public int getCollocationServer() {
        return collocationServer;
    }

    public void setCollocationServer(int collocationServer) {
        this.collocationServer = collocationServer;
    }

    public int getInsuranceServer() {
        return insuranceServer;
    }

    public void setInsuranceServer(int insuranceServer) {
        this.insuranceServer = insuranceServer;
    }

    public int getTimeSelect() {
        return timeSelect;
    }

    public void setTimeSelect(int timeSelect) {
        this.timeSelect = timeSelect;
    }
}
