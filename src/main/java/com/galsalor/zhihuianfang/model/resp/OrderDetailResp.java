/*
 * Adds three snake_case fields to the code and message of its base, so one parse gives both the
 * status and the order detail. The price arrives as a string.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

/**
 * Description: 订单详情 - answer of api/Appdevice/getorderdetail (snake_case keys like MyOrdersResp).
 */
public class OrderDetailResp extends BaseResponse {
    @JsonProperty("order_num")
    private String orderNum;
    @JsonProperty("service_name")
    private String serviceName;
    @JsonProperty("order_price")
    private String orderPrice;

    public String getOrderNum() {
        return orderNum;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getOrderPrice() {
        return orderPrice;
    }
}
