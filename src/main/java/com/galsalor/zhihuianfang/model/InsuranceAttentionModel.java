/*
 * Jackson copies the three texts into Strings exactly as sent; nothing here parses or escapes the
 * HTML. A missing key leaves its field null, so a product without one of the texts gives null for
 * it.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The HTML texts of an insurance product: its notice (Attention), its clauses (Agreement) and its
 * standard (Standard).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceAttentionModel {
    @JsonProperty("Attention")
    private String attention;
    @JsonProperty("Agreement")
    private String agreement;
    @JsonProperty("Standard")
    private String standard;

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }
}
