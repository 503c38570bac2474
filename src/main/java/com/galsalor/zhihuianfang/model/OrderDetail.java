/*
 * Full detail of one order read from JSON: identifiers, times and state, the terminal and service
 * it covers, and price and payment fields. It also holds two nested lists, one of purchased
 * service types (Content) and one of terminal ID-name pairs. The class-level
 * @JsonIgnoreProperties(ignoreUnknown = true) makes Jackson skip keys with no matching field
 * instead of failing. Times and dates are held as Strings exactly as sent, and numeric fields are
 * primitives that read 0 when missing. Unlike its nested classes, OrderDetail itself does not
 * implement Serializable.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetail {

    @JsonProperty("OrderNumber")
    private String ordernumber;
    @JsonProperty("TradeNumber")
    private String tradenumber;
    /**
     * Bound to the key CreatTime as spelled, and the field and its accessors follow that same
     * spelling.
     */
    @JsonProperty("CreatTime")
    private String creattime;
    @JsonProperty("PayTime")
    private String paytime;
    /**
     * A missing OrderState reads as 0, the same as a 0 sent in the JSON.
     */
    @JsonProperty("OrderState")
    private int orderstate;

    @JsonProperty("TerminalName")
    private String terminalname;
    @JsonProperty("ServiceName")
    private String servicename;

    /**
     * The key Time maps to validityTime, so the field can be renamed freely but the key must stay
     * Time to match the JSON.
     */
    @JsonProperty("Time")
    private String validityTime;
    /**
     * The key Content maps to a list of the nested Content type, which is null, not empty, when
     * the key is absent.
     */
    @JsonProperty("Content")
    private List<Content> contentList;
    @JsonProperty("ServiceStartDate")
    private String servicestartdate;
    @JsonProperty("ServiceEndDate")
    private String serviceenddate;
    /**
     * Price is held as a double, and any rounding or currency formatting is left to callers.
     */
    @JsonProperty("OrderPrice")
    private double orderprice;
    @JsonProperty("PayWay")
    private String payway;
    @JsonProperty("ServiceIntroduce")
    private String serviceintroduce;
    @JsonProperty("ServerType")
    private int serverType;  //       服务类型
    /**
     * Pay type as an int code, separate from the PayWay string; the two are read independently and
     * nothing here checks that they agree.
     */
    @JsonProperty("PayType")
    private int payType;
    /**
     * Terminal ID-name pairs for the order, held as a list separate from the single terminalname
     * field.
     */
    @JsonProperty("TerminalIdAndNameInfo")
    private List<TerminalInfoModel> terminalInfoList;


    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object.
     */
    public List<Content> getContentList() {
        return contentList;
    }

    public void setContentList(List<Content> contentList) {
        this.contentList = contentList;
    }

    public String getTerminalname() {
        return terminalname;
    }

    public void setTerminalname(String terminalname) {
        this.terminalname = terminalname;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getServicestartdate() {
        return servicestartdate;
    }

    public void setServicestartdate(String servicestartdate) {
        this.servicestartdate = servicestartdate;
    }

    public String getServiceenddate() {
        return serviceenddate;
    }

    public void setServiceenddate(String serviceenddate) {
        this.serviceenddate = serviceenddate;
    }

    public double getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(double orderprice) {
        this.orderprice = orderprice;
    }

    public String getServiceintroduce() {
        return serviceintroduce;
    }

    public void setServiceintroduce(String serviceintroduce) {
        this.serviceintroduce = serviceintroduce;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getTradenumber() {
        return tradenumber;
    }

    public void setTradenumber(String tradenumber) {
        this.tradenumber = tradenumber;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Returns the list directly in the same way as getContentList; null when TerminalIdAndNameInfo
     * was absent.
     */
    public List<TerminalInfoModel> getTerminalInfoList() {
        return terminalInfoList;
    }

    public void setTerminalInfoList(List<TerminalInfoModel> terminalInfoList) {
        this.terminalInfoList = terminalInfoList;
    }

    /**
     * ID-name pair for one terminal in TerminalIdAndNameInfo; terminalId reads as 0 if TerminalId
     * is missing.
     */
    public static class TerminalInfoModel implements Serializable {
        @JsonProperty("TerminalId")
        private int terminalId;
        @JsonProperty("TerminalName")
        private String terminalName;

        public String getTerminalName() {
            return terminalName;
        }

        public void setTerminalName(String terminalName) {
            this.terminalName = terminalName;
        }

        public int getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(int terminalId) {
            this.terminalId = terminalId;
        }
    }

    /**
     * One purchased line of the order: a quantity plus the service type's id, name and number.
     * ServerTypeId is kept as a String while ServerTypeNumber is an int, so the two are not
     * interchangeable.
     */
    public static class Content implements Serializable {
        @JsonProperty("Quantity")
        private int quantity;
        @JsonProperty("ServerTypeId")
        private String serverTypeId;
        @JsonProperty("ServerTypeName")
        private String serverTypeName;
        @JsonProperty("ServerTypeNumber")
        private int serverTypeNumber;

        public String getServerTypeName() {
            return serverTypeName;
        }

        public void setServerTypeName(String serverTypeName) {
            this.serverTypeName = serverTypeName;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getServerTypeNumber() {
            return serverTypeNumber;
        }

        public void setServerTypeNumber(int serverTypeNumber) {
            this.serverTypeNumber = serverTypeNumber;
        }

        public String getServerTypeId() {
            return serverTypeId;
        }

        public void setServerTypeId(String serverTypeId) {
            this.serverTypeId = serverTypeId;
        }
    }

}
