/*
 * Reads only the Data list of the answer; Code and Msg are skipped as unknown keys, so success
 * cannot be checked from this object.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.OrderInfo;

import java.util.List;

/**
 * Answer of terminal/orderlist and terminal/orderlistserch: one page of my orders.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyOrdersResponse {
    @JsonProperty("Data")
    private List<OrderInfo> orderInfoList;

    public List<OrderInfo> getOrderInfoList() {
        return orderInfoList;
    }
}
