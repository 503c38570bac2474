/*
 * Collects the fields of a new terminal through setters only; Jackson turns it into a JSON body by
 * reading the private fields through their @JsonProperty annotations, since there are no getters.
 * The four int ids are primitives, so any that are not set are written as 0 rather than left out.
 * With Jackson's default settings, string fields that are not set are written as null. Each setter
 * stores its value as given, with no checks or trimming.
 */
package com.galsalor.zhihuianfang.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Description: 添加终端 - JSON body of app/terminal/add, written by Jackson from the annotated fields.
 */
public class TeminalAddModel {
    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * The type ids are sent as strings, unlike the int region ids below.
     */
    @JsonProperty("TerminalTypeId")
    private String terminalTypeId;
    @JsonProperty("TerminalTypeExplainId")
    private String terminalTypeExplainId;
    @JsonProperty("Contract")
    private String contract;
    @JsonProperty("ContractPhone")
    private String contractPhone;
    /**
     * Primitive int: an unset group is sent as 0, and the JSON body cannot tell that apart from a
     * group whose id is 0.
     */
    @JsonProperty("GroupId")
    private int groupId;
    @JsonProperty("ProvinceId")
    private int provinceId;
    @JsonProperty("MarketId")
    private int marketId;
    @JsonProperty("CountyId")
    private int countyId;
    /**
     * Coordinates travel as text, so the caller decides their format and precision; nothing here
     * parses them.
     */
    @JsonProperty("Longitude")
    private String longitude;
    @JsonProperty("Latitude")
    private String latitude;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("DetailAddress")
    private String detailAddress;
    @JsonProperty("Remark")
    private String remark;

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setTerminalTypeId(String terminalTypeId) {
        this.terminalTypeId = terminalTypeId;
    }

    public void setTerminalTypeExplainId(String terminalTypeExplainId) {
        this.terminalTypeExplainId = terminalTypeExplainId;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setContractPhone(String contractPhone) {
        this.contractPhone = contractPhone;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
