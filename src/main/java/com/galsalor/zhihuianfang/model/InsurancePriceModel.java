package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The premium to pay for the chosen insurance product and amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsurancePriceModel {
    @JsonProperty("Price")
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
