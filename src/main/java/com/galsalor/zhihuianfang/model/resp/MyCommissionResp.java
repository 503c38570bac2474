/*
 * Holds one commission row read from capitalised keys, with getters only; unknown keys are
 * skipped.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Item of app/order/mycommission: a commission earned on a user's order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyCommissionResp {
    @JsonProperty("UserImage")
    private String userImage;
    @JsonProperty("UserName")
    private String userName;
    /**
     * 11, 12 or 13: the kind of order the commission came from
     */
    @JsonProperty("OrderType")
    private int orderType;
    /**
     * Amounts arrive as doubles, so showing them needs formatting to avoid binary rounding noise,
     * e.g. 0.1 + 0.2 prints as 0.30000000000000004.
     */
    @JsonProperty("Commission")
    private double commission;
    @JsonProperty("Price")
    private double price;
    /**
     * Left as the server's text; a missing key gives null.
     */
    @JsonProperty("CreateTime")
    private String createTime;

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getCommission() {
        return commission;
    }

    public double getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }
}
