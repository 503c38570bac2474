/*
 * Maps an order's OrderNumber, OrderID and CreatTime JSON keys onto private fields that Jackson
 * fills through the annotations.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PacketOrder {

    @JsonProperty("OrderNumber")
    private String orderNumber;


    @JsonProperty("OrderID")
    private int orderID;

    @JsonProperty("CreatTime")
    private String creatTime;

}
