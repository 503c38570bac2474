package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The order created for a value-added service, package or trusteeship purchase; its number is
 * what the payment calls take.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueAddOrder {
    @JsonProperty("OrderID")
    private int orderID;
    @JsonProperty("OrderNumber")
    private String orderNumber;

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
