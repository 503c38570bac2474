package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.OrderInfo;

import java.io.Serializable;

/**
 * Answer of terminal/createorder: the created order (id and number) to pay. Kept in the saved
 * instance state, hence Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResponse implements Serializable {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Data")
    private OrderInfo data;

    public int getCode() {
        return code;
    }

    public OrderInfo getData() {
        return data;
    }
}
