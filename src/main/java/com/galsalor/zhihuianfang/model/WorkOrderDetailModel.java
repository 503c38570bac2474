/*
 * Carries the full record of one work order as Jackson parses it from JSON: order number, title,
 * type, state and times; the follower and linked accounts; the terminal with its contacts, type
 * and region; the alarm behind the order; and a list of follow-up entries. Each private field is
 * bound to a capitalised JSON key by its annotation. The getters and setters only read and store
 * fields, with no checks or conversion. The class and its nested FollowRecord implement
 * Serializable, so an order and its entries can pass through Java serialization.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class WorkOrderDetailModel implements Serializable {

    /**
     * The getter and setter hand over this very list reference, not a copy, so a caller that edits
     * the returned list edits this model.
     */
    @JsonProperty("SynergyAccounts")
    private List<WorkUserListModel> synergyAccounts;

    /**
     * This code, like StateInt, WorkTypeInt and AlarmTypeInt, is kept as a raw integer with no
     * decoding here, and a missing key leaves it at 0.
     */
    @JsonProperty("WorkAccountType")
    private int workAccountType;

    @JsonProperty("StateInt")
    private int stateInt;

    /**
     * The work number is a String, so leading zeros or letters in it are kept exactly as sent.
     */
    @JsonProperty("WorkNumber")
    private String workNumber;

    @JsonProperty("WorkTypeInt")
    private int workTypeInt;

    @JsonProperty("WorkTitle")
    private String workTitle;

    @JsonProperty("TerminalContactsPhoneOne")
    private String terminalContactsPhoneOne;

    @JsonProperty("TerminalName")
    private String terminalName;

    /**
     * The JSON key is Record although the field is followRecord. Each element is a FollowRecord
     * below. A missing key leaves null rather than an empty list, so check for null before
     * iterating.
     */
    @JsonProperty("Record")
    private List<FollowRecord> followRecord;

    /**
     * Alarm photos arrive as one String, not a list; this class does no splitting.
     */
    @JsonProperty("AlarmPhotos")
    private String alarmPhotos;

    @JsonProperty("AlarmTypeInt")
    private int alarmTypeInt;

    /**
     * The key keeps the lower-case d of Alarmdetail. Jackson matches keys case-sensitively by
     * default, so the annotation must spell it exactly as the JSON does.
     */
    @JsonProperty("Alarmdetail")
    private String alarmdetail;

    /**
     * Alarm, start and end times are all plain Strings with no parsing or time zone handling;
     * parse them before comparing or sorting, because text order need not match time order.
     */
    @JsonProperty("AlarmTime")
    private String alarmTime;

    @JsonProperty("WorkPhotos")
    private String workPhotos;

    @JsonProperty("WorkContent")
    private String workContent;

    @JsonProperty("TerminalContactOne")
    private String terminalContactOne;

    @JsonProperty("DetailAddress")
    private String detailAddress;

    @JsonProperty("EndTime")
    private String endTime;

    @JsonProperty("StartTime")
    private String startTime;

    /**
     * Phone, name and user id describe one follower account. WorkOrderListModel reads that id from
     * FollowAccountId instead, so the key differs between the two classes.
     */
    @JsonProperty("FollowAccountPhone")
    private String followAccountPhone;

    @JsonProperty("FollowAccountName")
    private String followAccountName;

    @JsonProperty("FollowAccountUserId")
    private int followAccountUserId;
    /**
     * 终端ID
     */
    @JsonProperty("TerminalId")
    private int terminalId;

    /**
     * Group name and group id come from separate keys, and nothing checks that they agree.
     */
    @JsonProperty("GroupName")
    private String groupName;
    /**
     * 群组ID
     */
    @JsonProperty("GroupId")
    private int groupId;

    /**
     * 处理
     */
    @JsonProperty("AlarmHandleExplain")
    private String alarmHandleExplain;
    /**
     * 报警ID
     */
    @JsonProperty("AlarmId")
    private String alarmId;
    /**
     * 经度
     */
    @JsonProperty("Longitude")
    private String longitude;
    /**
     * 纬度
     */
    @JsonProperty("Latitude")
    private String latitude;
    /**
     * 报警类型
     */
    @JsonProperty("AlarmType")
    private String alarmType;
    /**
     * 终端类型
     */
    @JsonProperty("TerminalType")
    private String terminalType;
    /**
     * 终端类型分类
     */
    @JsonProperty("TerminalTypeExplain")
    private String terminalTypeExplain;
    /**
     * 终端类型ID
     */
    @JsonProperty("TerminalTypeId")
    private String terminalTypeId;
    /**
     * 终端类型分类ID
     */
    @JsonProperty("TerminalTypeExplainId")
    private String terminalTypeExplainId;
    /**
     * 省(市)名
     */
    @JsonProperty("ProvinceName")
    private String provinceName;
    /**
     * 市(县)名
     */
    @JsonProperty("CityName")
    private String cityName;
    /**
     * 县(区)名
     */
    @JsonProperty("CountyName")
    private String countyName;
    /**
     * 省(市)id
     */
    @JsonProperty("ProvinceId")
    private int provinceId;
    /**
     * 市(县)id
     */
    @JsonProperty("CityId")
    private int cityId;
    /**
     * 县(区)id
     */
    @JsonProperty("CountyId")
    private int countyId;

    public int getWorkAccountType() {
        return workAccountType;
    }

    public void setWorkAccountType(int workAccountType) {
        this.workAccountType = workAccountType;
    }

    public int getStateInt() {
        return stateInt;
    }

    public void setStateInt(int stateInt) {
        this.stateInt = stateInt;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public int getWorkTypeInt() {
        return workTypeInt;
    }

    public void setWorkTypeInt(int workTypeInt) {
        this.workTypeInt = workTypeInt;
    }

    public String getFollowAccountName() {
        return followAccountName;
    }

    public void setFollowAccountName(String followAccountName) {
        this.followAccountName = followAccountName;
    }

    public String getFollowAccountPhone() {
        return followAccountPhone;
    }

    public void setFollowAccountPhone(String followAccountPhone) {
        this.followAccountPhone = followAccountPhone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getTerminalContactOne() {
        return terminalContactOne;
    }

    public void setTerminalContactOne(String terminalContactOne) {
        this.terminalContactOne = terminalContactOne;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getWorkPhotos() {
        return workPhotos;
    }

    public void setWorkPhotos(String workPhotos) {
        this.workPhotos = workPhotos;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmdetail() {
        return alarmdetail;
    }

    public void setAlarmdetail(String alarmdetail) {
        this.alarmdetail = alarmdetail;
    }

    public int getAlarmTypeInt() {
        return alarmTypeInt;
    }

    public void setAlarmTypeInt(int alarmTypeInt) {
        this.alarmTypeInt = alarmTypeInt;
    }

    public String getAlarmPhotos() {
        return alarmPhotos;
    }

    public void setAlarmPhotos(String alarmPhotos) {
        this.alarmPhotos = alarmPhotos;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no Record key.
     */
    public List<FollowRecord> getFollowRecord() {
        return followRecord;
    }

    public void setFollowRecord(List<FollowRecord> followRecord) {
        this.followRecord = followRecord;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalContactsPhoneOne() {
        return terminalContactsPhoneOne;
    }

    public void setTerminalContactsPhoneOne(String terminalContactsPhoneOne) {
        this.terminalContactsPhoneOne = terminalContactsPhoneOne;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public List<WorkUserListModel> getSynergyAccounts() {
        return synergyAccounts;
    }

    public void setSynergyAccounts(List<WorkUserListModel> synergyAccounts) {
        this.synergyAccounts = synergyAccounts;
    }

    public int getFollowAccountUserId() {
        return followAccountUserId;
    }

    public void setFollowAccountUserId(int followAccountUserId) {
        this.followAccountUserId = followAccountUserId;
    }

    /**
     * The terminal id is an int, whereas the terminal type and category ids further down are
     * Strings.
     */
    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getAlarmHandleExplain() {
        return alarmHandleExplain;
    }

    public void setAlarmHandleExplain(String alarmHandleExplain) {
        this.alarmHandleExplain = alarmHandleExplain;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * Coordinates are returned as the Strings received. A caller that needs numbers must parse
     * them and handle null or non-numeric text, since this getter does neither.
     */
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

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalTypeExplain() {
        return terminalTypeExplain;
    }

    public void setTerminalTypeExplain(String terminalTypeExplain) {
        this.terminalTypeExplain = terminalTypeExplain;
    }

    /**
     * Type and category ids are Strings while the region ids are ints, so compare these with
     * equals rather than ==.
     */
    public String getTerminalTypeId() {
        return terminalTypeId;
    }

    public void setTerminalTypeId(String terminalTypeId) {
        this.terminalTypeId = terminalTypeId;
    }

    public String getTerminalTypeExplainId() {
        return terminalTypeExplainId;
    }

    public void setTerminalTypeExplainId(String terminalTypeExplainId) {
        this.terminalTypeExplainId = terminalTypeExplainId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    /**
     * The province, city and county ids are ints, so a missing key reads as 0 rather than null,
     * and 0 cannot be told apart from an id actually sent as 0.
     */
    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    /**
     * One follow-up entry of the order: time, user name, an integer kind, content, photos and a
     * Record text. It is static, so an entry holds no hidden reference to an outer model. It is
     * Serializable so that a list of entries serializes along with the outer object.
     */
    public static class FollowRecord implements Serializable {
        @JsonProperty("RecordTime")
        private String recordTime;

        @JsonProperty("RecordUserName")
        private String recordUserName;

        /**
         * Kept as a raw integer; an absent key also gives 0.
         */
        @JsonProperty("RecordInt")
        private int recordInt;

        @JsonProperty("RecordContent")
        private String recordContent;

        /**
         * Like the order's photo fields, the entry's photos are one String.
         */
        @JsonProperty("RecordPhotos")
        private String recordPhotos;

        /**
         * This Record key is read inside each entry's own JSON object, apart from the outer Record
         * key that holds the list of entries.
         */
        @JsonProperty("Record")
        private String record;

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public String getRecordUserName() {
            return recordUserName;
        }

        public void setRecordUserName(String recordUserName) {
            this.recordUserName = recordUserName;
        }

        public int getRecordInt() {
            return recordInt;
        }

        public void setRecordInt(int recordInt) {
            this.recordInt = recordInt;
        }

        public String getRecordContent() {
            return recordContent;
        }

        public void setRecordContent(String recordContent) {
            this.recordContent = recordContent;
        }

        public String getRecordPhotos() {
            return recordPhotos;
        }

        public void setRecordPhotos(String recordPhotos) {
            this.recordPhotos = recordPhotos;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }
    }
}
