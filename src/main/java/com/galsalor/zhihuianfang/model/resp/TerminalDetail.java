/*
 * Holds one terminal's detail record as Jackson reads it from JSON. Each field is bound to a
 * PascalCase key by @JsonProperty, so renaming a Java field leaves the JSON key unchanged. The
 * record carries identity and group, one contact, province, market and county ids with their
 * names, address and coordinates, device count, type codes, service period, expiry values and
 * sharing data. No method does more than get or set one field, and nothing here checks or converts
 * a value, so any rule about the values is kept by the caller.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class TerminalDetail implements Serializable {

    @JsonProperty("TerminalName")
    private String terminalName;
    /**
     * Numeric ids and counts use boxed Integer, so a key that is absent or JSON null leaves them
     * null rather than 0; a caller that unboxes one into an int must check for null first or get a
     * NullPointerException.
     */
    @JsonProperty("TerminalId")
    private Integer terminalId;
    @JsonProperty("GroupId")
    private Integer groupId;
    @JsonProperty("GroupName")
    private String groupName;
    @JsonProperty("ContactOne")
    private String contactOne;
    @JsonProperty("ContactsPhoneOne")
    private String contactsPhoneOne;
    /**
     * Province, market and county ids pair with the name fields further down, and the class keeps
     * both sides without checking that an id and its name belong together.
     */
    @JsonProperty("ProvinceId")
    private Integer provinceId;
    @JsonProperty("MarketId")
    private Integer marketId;
    @JsonProperty("CountyId")
    private Integer countyId;
    @JsonProperty("Address")
    private String address;
    @JsonProperty("DetailAddress")
    private String detailAddress;
    @JsonProperty("Remark")
    private String remark;
    /**
     * Coordinates are stored as text: Jackson accepts either a JSON number or a string here, so a
     * reply with 113.26 yields "113.26", and callers must parse it before doing any arithmetic.
     */
    @JsonProperty("Longitude")
    private String longitude;
    @JsonProperty("Latitude")
    private String latitude;
    @JsonProperty("DeviceCount")
    private Integer deviceCount;
    @JsonProperty("CountyName")
    private String countyName;
    @JsonProperty("ProvinceName")
    private String provinceName;
    @JsonProperty("MarketName")
    private String marketName;
    /**
     * The type, its explanation and both of their ids are all strings, unlike the Integer ids
     * above, so comparing one with an int needs parsing first.
     */
    @JsonProperty("TerminalType")
    private String terminalType;
    @JsonProperty("TerminalTypeId")
    private String terminalTypeId;
    @JsonProperty("TerminalTypeExplain")
    private String terminalTypeExplain;
    @JsonProperty("TerminalTypeExplainId")
    private String terminalTypeExplainId;

    /**
     * Service start and end times stay as the raw strings from the reply; no date parsing or
     * ordering check happens here, so an end time earlier than the start passes through unchanged.
     */
    @JsonProperty("ServerStartTime")
    private String ServerStartTime;

    public String getServerStartTime() {
        return ServerStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        ServerStartTime = serverStartTime;
    }

    public String getServerEndTime() {
        return ServerEndTime;
    }

    public void setServerEndTime(String serverEndTime) {
        ServerEndTime = serverEndTime;
    }

    @JsonProperty("ServerEndTime")
    private String ServerEndTime;

    /**
     * ExpireStatus and ExpirePower hold integer codes that this class never maps to meanings; both
     * stay null when the reply leaves them out.
     */
    @JsonProperty("ExpireStatus")
    private Integer ExpireStatus;

    public Integer getExpireStatus() {
        return ExpireStatus;
    }

    public void setExpireStatus(Integer expireStatus) {
        ExpireStatus = expireStatus;
    }

    public Integer getExpirePower() {
        return ExpirePower;
    }

    public void setExpirePower(Integer expirePower) {
        ExpirePower = expirePower;
    }


    @JsonProperty("ExpirePower")
    private Integer ExpirePower;




    /**
     * Boxed Boolean, so it has three states: true, false, or null when the key is missing; a test
     * such as if (getIsShare()) throws NullPointerException in the null case.
     */
    @JsonProperty("IsShare")
    private Boolean isShare;
    /**
     * Jackson fills this with a new list of the JSON array's strings, but the setter stores
     * whatever list it is given by reference, so later changes to that list show through the
     * getter.
     */
    @JsonProperty("SharePower")
    private List<String> sharePower;

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContactOne() {
        return contactOne;
    }

    public void setContactOne(String contactOne) {
        this.contactOne = contactOne;
    }

    public String getContactsPhoneOne() {
        return contactsPhoneOne;
    }

    public void setContactsPhoneOne(String contactsPhoneOne) {
        this.contactsPhoneOne = contactsPhoneOne;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public Integer getMarketId() {
        return marketId;
    }

    public void setMarketId(Integer marketId) {
        this.marketId = marketId;
    }

    public Integer getCountyId() {
        return countyId;
    }

    public void setCountyId(Integer countyId) {
        this.countyId = countyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Integer getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(Integer deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalTypeId() {
        return terminalTypeId;
    }

    public void setTerminalTypeId(String terminalTypeId) {
        this.terminalTypeId = terminalTypeId;
    }

    public String getTerminalTypeExplain() {
        return terminalTypeExplain;
    }

    public void setTerminalTypeExplain(String terminalTypeExplain) {
        this.terminalTypeExplain = terminalTypeExplain;
    }

    public String getTerminalTypeExplainId() {
        return terminalTypeExplainId;
    }

    public void setTerminalTypeExplainId(String terminalTypeExplainId) {
        this.terminalTypeExplainId = terminalTypeExplainId;
    }

    public Boolean getIsShare() {
        return isShare;
    }

    public void setIsShare(Boolean share) {
        isShare = share;
    }

    public List<String> getSharePower() {
        return sharePower;
    }

    public void setSharePower(List<String> sharePower) {
        this.sharePower = sharePower;
    }


}
