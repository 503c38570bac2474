/*
 * Reads only the Code and Data keys; Msg and anything else are skipped, so a failure's text is not
 * available here. A missing Data leaves the detail null.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.OrderDetail;

/**
 * Answer of terminal/orderdetail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailResponse {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Data")
    private OrderDetail orderDetail;

    public int getCode() {
        return code;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }
}
