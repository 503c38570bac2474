package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

/**
 * One purchasable spec of a service package or value-added service (cloud storage and the
 * like): its prices, its detail lines and, for packages, the services it contains.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceValueAddSpec {
    @JsonProperty("SpecID")
    private String specID;
    @JsonProperty("SpecName")
    private String specName;
    @JsonProperty("SalePrice")
    private BigDecimal salePrice;
    @JsonProperty("MarketPrice")
    private BigDecimal marketPrice;
    /**
     * Validity in days.
     */
    @JsonProperty("Time")
    private int time;
    @JsonProperty("Detail")
    private List<String> detail;
    @JsonProperty("Content")
    private List<ServiceContentData> content;

    public String getSpecID() {
        return specID;
    }

    public void setSpecID(String specID) {
        this.specID = specID;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public List<ServiceContentData> getContent() {
        return content;
    }

    public void setContent(List<ServiceContentData> content) {
        this.content = content;
    }

    /**
     * Whether this spec is the one picked on the buy screen; set by the screen, not by the server.
     */
    public boolean isselect = false;
}
