/*
 * Turns a reply whose top level is a bare JSON array of order objects into a response holding a
 * list of OrderInfo. @JsonDeserialize sends Jackson to the nested deserializer, which reads the
 * whole tree, keeps each object element, converts it with a separate default ObjectMapper and
 * stores the list. The code is set to 1 instead of being read, since the array has no such field.
 * OrderInfo carries the per-order fields, all kept as raw strings.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galsalor.zhihuianfang.model.base.BaseResponse;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 我的订单响应
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = MyOrdersResp.MyOrdersRespJsonDeserializer.class)
public class MyOrdersResp extends BaseResponse{

    @JsonIgnore
    private List<OrderInfo> data;

    public List<OrderInfo> getData() {
        return data;
    }

    public void setData(List<OrderInfo> data) {
        this.data = data;
    }

    /**
     * ignoreUnknown matters here: the deserializer's default ObjectMapper fails on unknown keys,
     * and this annotation lets extra keys in an order pass without breaking the whole list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderInfo implements Serializable{
        /**
         * Keys mix snake_case (order_id, service_name) with one capitalised key, StoreName, and
         * each must match the JSON exactly.
         */
        @JsonProperty("order_id")
        private String orderId;

        @JsonProperty("StoreName")
        private String storeName;

        @JsonProperty("service_name")
        private String serviceName;

        /**
         * Price, state and number stay as strings; nothing here parses them, so "12.50" stays
         * text.
         */
        @JsonProperty("order_price")
        private String orderPrice;

        @JsonProperty("service_introduce")
        private String serviceIntroduce;

        @JsonProperty("order_state")
        private String orderState;

        @JsonProperty("order_num")
        private String orderNum;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getServiceIntroduce() {
            return serviceIntroduce;
        }

        public void setServiceIntroduce(String serviceIntroduce) {
            this.serviceIntroduce = serviceIntroduce;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }

    /**
     * Reads the full tree, keeps object elements only and converts each one into OrderInfo.
     */
    public static class MyOrdersRespJsonDeserializer extends JsonDeserializer<MyOrdersResp> {

        @Override
        public MyOrdersResp deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            MyOrdersResp myOrdersResp = new MyOrdersResp();
            // Fixed to 1 for every result, because the incoming array holds no code.
            myOrdersResp.setCode(1);
            //下面开始解析预定义的字段
            JsonNode arrayNode = jp.getCodec().readTree(jp);
            // For a top-level object or null, data is left null; [] gives an empty list.
            if (arrayNode != null && arrayNode.isArray()) {
                Iterator<JsonNode> elements = ((ArrayNode) arrayNode).elements();
                List<OrderInfo> orderInfoList = new ArrayList<>();
                // A new default ObjectMapper per call, so the calling mapper's settings do not
                // reach OrderInfo.
                ObjectMapper objectMapper = new ObjectMapper();
                while (elements.hasNext()) {
                    JsonNode jsonNode = elements.next();
                    // Non-object elements are dropped silently: [{"order_id":"7"}, "x", {...}]
                    // yields two orders.
                    if (jsonNode != null && jsonNode.isObject()) {
                        OrderInfo orderInfo = objectMapper.treeToValue(jsonNode, OrderInfo.class);
                        if (orderInfo != null) {
                            orderInfoList.add(orderInfo);
                        }
                    }
                }
                // Runs only inside the array branch, which is why a non-array reply leaves data
                // null instead of empty.
                myOrdersResp.setData(orderInfoList);
            }
            return myOrdersResp;
        }
    }
}
