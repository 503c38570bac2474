/*
 * Jackson-bound order record built from a subset of the keys OrderDetail reads (number, price,
 * state, terminal and service names, service introduction), plus OrderID.
 * @JsonIgnoreProperties(ignoreUnknown = true) lets the same JSON carry extra keys, such as the
 * rest of OrderDetail's, without breaking parsing.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo {
    /**
     * Primitive int id that reads as 0 if OrderID is missing.
     */
    @JsonProperty("OrderID")
    private int orderid;
    @JsonProperty("OrderNumber")
    private String ordernumber;
    /**
     * Price as a double, read from OrderPrice in the same way as in OrderDetail.
     */
    @JsonProperty("OrderPrice")
    private double orderprice;
    @JsonProperty("OrderState")
    private int orderstate;
    @JsonProperty("TerminalName")
    private String terminalname;
    @JsonProperty("ServiceName")
    private String servicename;

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    /**
     * Declared among the accessors but bound like the other fields; where it sits in the class
     * does not affect how Jackson maps it.
     */
    @JsonProperty("ServiceIntroduce")
    private String serviceintroduce;

    public String getServiceintroduce() {
        return serviceintroduce;
    }

    public void setServiceintroduce(String serviceintroduce) {
        this.serviceintroduce = serviceintroduce;
    }

    public double getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(double orderprice) {
        this.orderprice = orderprice;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getTerminalname() {
        return terminalname;
    }

    public void setTerminalname(String terminalname) {
        this.terminalname = terminalname;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }
}
