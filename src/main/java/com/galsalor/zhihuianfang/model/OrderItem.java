/*
 * Holds one entry of the user's order list as Jackson reads it, each field bound by its
 * @JsonProperty name to the server key, with unknown keys skipped. The type and state stay raw
 * ints, and values are stored and returned without checks.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One order of the user's order list. Type 0 is a service package, 1 and 2 other products.
 * OrderState 0 means not yet paid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItem {
    /**
     * The key is written "OrderID" with a capital D, unlike the "OrderId" of the insurance models.
     * Under Jackson's default case-sensitive matching, a key spelled the other way would leave
     * this field null.
     */
    @JsonProperty("OrderID")
    private String orderID;
    @JsonProperty("OrderNumber")
    private String orderNumber;
    @JsonProperty("Type")
    private int type;
    /**
     * A missing OrderState leaves 0, which reads as unpaid.
     */
    @JsonProperty("OrderState")
    private int orderState;
    @JsonProperty("PayType")
    private int payType;
    /**
     * Price arrives and stays as text, unlike the double prices of the insurance models, so any
     * arithmetic on it has to parse it first.
     */
    @JsonProperty("Price")
    private String price;
    @JsonProperty("ServiceName")
    private String serviceName;
    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * Validity of the package in days.
     */
    @JsonProperty("Time")
    private int time;
    @JsonProperty("MealLogoPath")
    private String mealLogoPath;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMealLogoPath() {
        return mealLogoPath;
    }

    public void setMealLogoPath(String mealLogoPath) {
        this.mealLogoPath = mealLogoPath;
    }
}
