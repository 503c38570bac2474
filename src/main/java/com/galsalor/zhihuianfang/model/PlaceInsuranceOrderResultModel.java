package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The order created for an insurance policy; its number is what the payment calls take.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaceInsuranceOrderResultModel {
    @JsonProperty("OrderID")
    private String orderID;
    @JsonProperty("OrderNumber")
    private String orderNumber;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
