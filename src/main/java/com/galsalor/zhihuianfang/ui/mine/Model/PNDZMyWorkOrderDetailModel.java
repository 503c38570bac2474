/*
 * Holds the full detail of one work order: its title, state and type, the terminal and its
 * contacts, location, follow-up account, alarm data, collaborating accounts and the record
 * history. Each field has a plain getter and setter that does no validation, conversion or
 * copying. Callers therefore share any list they pass in or read out. Several facts are stored
 * twice, once as display text and once as an int code, and the two are never kept in step by this
 * class.
 */
package com.galsalor.zhihuianfang.ui.mine.Model;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PNDZMyWorkOrderDetailModel {

    private String WorkTitle;
    /**
     * Paired with StateInt; setting one does not update the other.
     */
    private String State;
    private int StateInt;
    private String WorkNumber;
    /**
     * WorkType and WorkTypeInt form the same text-and-code pair for the order type, and AlarmType
     * and AlarmTypeInt do the same for the alarm.
     */
    private int WorkTypeInt;
    private String WorkType;
    private String TerminalName;
    /**
     * TerminalId is an int while TerminalTypeId and TerminalTypeExplainId are Strings, so compare
     * them by their own types.
     */
    private int TerminalId;
    private String FollowAccountName;
    private int FollowAccountUserId;
    private String FollowAccountPhone;
    private String WorkContent;
    private String WorkPhotos;
    private String GroupName;
    private String StartTime;
    private String EndTime;
    /**
     * Coordinates are kept as Strings and must be parsed before any numeric use; a null or
     * non-numeric value makes Double.parseDouble throw.
     */
    private String Longitude;
    private String Latitude;
    private String DetailAddress;
    private String TerminalContactOne;
    private String TerminalContactsPhoneOne;
    private int GroupId;
    private String TerminalType;
    private String TerminalTypeId;
    /**
     * Primitive region ids read as 0 when not set; the matching ProvinceName, CityName and
     * CountyName Strings read as null instead.
     */
    private int ProvinceId;
    private int CityId;
    private int CountyId;
    private String ProvinceName;
    private String CityName;
    private String CountyName;

    private String AlarmId;
    private String AlarmTime;
    private String AlarmHandleExplain;
    private String AlarmType;
    private int AlarmTypeInt;
    private String AlarmPhotos;
    /**
     * Kept as a raw String; this class does not parse its contents.
     */
    private String AlarmInfoJson;

    /**
     * Starts as the shared immutable empty list, so a new instance never returns null here, but
     * calling add on that list throws UnsupportedOperationException until a setter replaces it.
     * Each entry is an untyped map, so its keys and value types depend on whatever filled it.
     */
    private List<Map<String, Object>> SynergyAccounts = Collections.emptyList();
    /**
     * Same default as SynergyAccounts: it is empty and immutable, not null, until setRecord
     * supplies a list.
     */
    private List<PNDZMyWorkOrderDetailRecordModel> Record = Collections.emptyList();

    private String TerminalTypeExplain;
    private String TerminalTypeExplainId;
    /**
     * ParentId and WorkAccountType are primitive ints and read as 0 when not set.
     */
    private int ParentId;
    private int WorkAccountType;

    public int getWorkAccountType() {
        return WorkAccountType;
    }

    public void setWorkAccountType(int workAccountType) {
        WorkAccountType = workAccountType;
    }

    public String getWorkTitle() {
        return WorkTitle;
    }

    public void setWorkTitle(String workTitle) {
        WorkTitle = workTitle;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getStateInt() {
        return StateInt;
    }

    public void setStateInt(int stateInt) {
        StateInt = stateInt;
    }

    public String getWorkNumber() {
        return WorkNumber;
    }

    public void setWorkNumber(String workNumber) {
        WorkNumber = workNumber;
    }

    public int getWorkTypeInt() {
        return WorkTypeInt;
    }

    public void setWorkTypeInt(int workTypeInt) {
        WorkTypeInt = workTypeInt;
    }

    public String getWorkType() {
        return WorkType;
    }

    public void setWorkType(String workType) {
        WorkType = workType;
    }

    public String getTerminalName() {
        return TerminalName;
    }

    public void setTerminalName(String terminalName) {
        TerminalName = terminalName;
    }

    public int getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(int terminalId) {
        TerminalId = terminalId;
    }

    public int getFollowAccountUserId() {
        return FollowAccountUserId;
    }

    public void setFollowAccountUserId(int followAccountUserId) {
        FollowAccountUserId = followAccountUserId;
    }

    public String getFollowAccountName() {
        return FollowAccountName;
    }

    public void setFollowAccountName(String followAccountName) {
        FollowAccountName = followAccountName;
    }

    public String getFollowAccountPhone() {
        return FollowAccountPhone;
    }

    public void setFollowAccountPhone(String followAccountPhone) {
        FollowAccountPhone = followAccountPhone;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getDetailAddress() {
        return DetailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        DetailAddress = detailAddress;
    }

    public String getTerminalContactOne() {
        return TerminalContactOne;
    }

    public void setTerminalContactOne(String terminalContactOne) {
        TerminalContactOne = terminalContactOne;
    }

    public String getTerminalContactsPhoneOne() {
        return TerminalContactsPhoneOne;
    }

    public void setTerminalContactsPhoneOne(String terminalContactsPhoneOne) {
        TerminalContactsPhoneOne = terminalContactsPhoneOne;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * object.
     */
    public List<Map<String, Object>> getSynergyAccounts() {
        return SynergyAccounts;
    }

    /**
     * Stores the caller's reference as it is, so passing null undoes the non-null default.
     */
    public void setSynergyAccounts(List<Map<String, Object>> synergyAccounts) {
        SynergyAccounts = synergyAccounts;
    }

    public String getWorkContent() {
        return WorkContent;
    }

    public void setWorkContent(String workContent) {
        WorkContent = workContent;
    }

    public String getWorkPhotos() {
        return WorkPhotos;
    }

    public void setWorkPhotos(String workPhotos) {
        WorkPhotos = workPhotos;
    }

    public String getAlarmId() {
        return AlarmId;
    }

    public void setAlarmId(String alarmId) {
        AlarmId = alarmId;
    }

    public String getAlarmTime() {
        return AlarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }

    public String getAlarmHandleExplain() {
        return AlarmHandleExplain;
    }

    public void setAlarmHandleExplain(String alarmHandleExplain) {
        AlarmHandleExplain = alarmHandleExplain;
    }

    public String getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(String alarmType) {
        AlarmType = alarmType;
    }

    public int getAlarmTypeInt() {
        return AlarmTypeInt;
    }

    public void setAlarmTypeInt(int alarmTypeInt) {
        AlarmTypeInt = alarmTypeInt;
    }

    public String getAlarmPhotos() {
        return AlarmPhotos;
    }

    public void setAlarmPhotos(String alarmPhotos) {
        AlarmPhotos = alarmPhotos;
    }

    public String getAlarmInfoJson() {
        return AlarmInfoJson;
    }

    public void setAlarmInfoJson(String alarmInfoJson) {
        AlarmInfoJson = alarmInfoJson;
    }

    /**
     * Returns the live list: the default immutable one, or whatever setRecord stored.
     */
    public List<PNDZMyWorkOrderDetailRecordModel> getRecord() {
        return Record;
    }

    /**
     * Keeps the caller's list without copying it, so later changes the caller makes to it show
     * through getRecord().
     */
    public void setRecord(List<PNDZMyWorkOrderDetailRecordModel> record) {
        Record = record;
    }

    public String getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(String terminalType) {
        TerminalType = terminalType;
    }

    public String getTerminalTypeExplain() {
        return TerminalTypeExplain;
    }

    public void setTerminalTypeExplain(String terminalTypeExplain) {
        TerminalTypeExplain = terminalTypeExplain;
    }

    public String getTerminalTypeId() {
        return TerminalTypeId;
    }

    public void setTerminalTypeId(String terminalTypeId) {
        TerminalTypeId = terminalTypeId;
    }

    public String getTerminalTypeExplainId() {
        return TerminalTypeExplainId;
    }

    public void setTerminalTypeExplainId(String terminalTypeExplainId) {
        TerminalTypeExplainId = terminalTypeExplainId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    /**
     * Returns 0 when no province id was set, and 0 cannot be told apart from a real id of 0.
     */
    public int getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(int provinceId) {
        ProvinceId = provinceId;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getCountyId() {
        return CountyId;
    }

    public void setCountyId(int countyId) {
        CountyId = countyId;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getCountyName() {
        return CountyName;
    }

    public void setCountyName(String countyName) {
        CountyName = countyName;
    }
}
