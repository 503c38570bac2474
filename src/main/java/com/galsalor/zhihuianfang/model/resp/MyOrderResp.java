/*
 * Holds one order row from capitalised keys: two image paths, the user and order names, the order
 * number and spec, and a price. It has getters only, and unknown keys are skipped.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of app/order/myorder: an order placed by a user under me.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyOrderResp {
    @JsonProperty("UserImage")
    private String userImage;
    /**
     * Image paths are passed through exactly as sent; they are not resolved or checked here.
     */
    @JsonProperty("MealLogoPath")
    private String mealLogoPath;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("OrderNumber")
    private String orderNumber;
    @JsonProperty("OrderName")
    private String orderName;
    @JsonProperty("OrderSpec")
    private String orderSpec;
    /**
     * Primitive double, so a missing price reads as 0.0 instead of null.
     */
    @JsonProperty("Price")
    private double price;

    public String getUserImage() {
        return userImage;
    }

    public String getMealLogoPath() {
        return mealLogoPath;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderSpec() {
        return orderSpec;
    }

    public double getPrice() {
        return price;
    }
}
