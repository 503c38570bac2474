/*
 * Binds the shared NetResponse envelope to a nested type for its Data, so callers get the code,
 * message and service info from one parse and test success with the inherited isNormalCode. The
 * nested class maps eleven capitalised keys onto lower-case fields. Its getters follow the field
 * names, so for example ServiceStartDate is read with getServicestartdate.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of terminal/getnowserviceinfo (and api/Appdevice/getnowserviceinfo).
 */
public class ServerInfoResp extends NetResponse<ServerInfoResp.ServiceInfo> {

    /**
     * The service bought by an order and how it was paid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ServiceInfo {
        @JsonProperty("ServiceName")
        private String servicename;
        @JsonProperty("TerminalName")
        private String terminalname;
        /**
         * Dates and times stay as server text; nothing here parses or compares them.
         */
        @JsonProperty("ServiceStartDate")
        private String servicestartdate;
        @JsonProperty("ServiceEndDate")
        private String serviceenddate;
        @JsonProperty("OrderNumber")
        private String ordernumber;
        @JsonProperty("OrderSource")
        private String ordersource;
        /**
         * Kept as text like the order number, so leading zeros and long digit runs survive
         * unchanged.
         */
        @JsonProperty("TradeNumber")
        private String tradenumber;
        @JsonProperty("PayTime")
        private String paytime;
        /**
         * The price is a string, so any arithmetic on it needs parsing first, and a missing key
         * gives null.
         */
        @JsonProperty("OrderPrice")
        private String orderprice;
        @JsonProperty("BuyerName")
        private String buyername;
        @JsonProperty("ServiceContent")
        private String serviceContent;

        public String getServicename() {
            return servicename;
        }

        public String getTerminalname() {
            return terminalname;
        }

        public String getServicestartdate() {
            return servicestartdate;
        }

        public String getServiceenddate() {
            return serviceenddate;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public String getOrdersource() {
            return ordersource;
        }

        public String getTradenumber() {
            return tradenumber;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getBuyername() {
            return buyername;
        }

        public String getServiceContent() {
            return serviceContent;
        }
    }
}
