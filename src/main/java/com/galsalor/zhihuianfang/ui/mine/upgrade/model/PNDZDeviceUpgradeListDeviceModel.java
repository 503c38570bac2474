/*
 * Mutable record for one device row in the upgrade list. It holds server-side fields (names,
 * identifiers, versions, type, status and terminal) plus two extra flags, select and isMultistate,
 * that the holder of the list can toggle. Implementing Serializable lets a whole instance travel
 * in an Intent or Bundle; every field is a String, Integer or boolean, and all of those are
 * serializable.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.model;

import java.io.Serializable;

public class PNDZDeviceUpgradeListDeviceModel implements Serializable {
    /**
     * This boolean field carries an "is" prefix, so its accessors are isMultistate() and
     * setMultistate(), not isIsMultistate().
     */
    private boolean isMultistate;
    private String DeviceName;
    private String DeviceNo;
    private String DeviceNumber;
    private String Snid;
    private String DeviceModel;
    private String HardwareVersion;
    private String SoftwareVersion;
    private String TerminalName;
    /**
     * Status, DeviceType and TerminalId are boxed Integers and stay null when unset. Assigning a
     * getter's result to an int unboxes it and throws NullPointerException on null.
     */
    private Integer Status;
    private Integer DeviceType;
    private String DeviceTypeName;
    private Integer TerminalId;

    /**
     * Selection flag that defaults to false and has no counterpart among the data fields. Because
     * it is stored on the row, the selection is carried along whenever the row is serialized.
     */
    private boolean select;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getDeviceNumber() {
        return DeviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        DeviceNumber = deviceNumber;
    }

    public String getSnid() {
        return Snid;
    }

    public void setSnid(String snid) {
        Snid = snid;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public Integer getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(Integer deviceType) {
        DeviceType = deviceType;
    }

    public String getDeviceTypeName() {
        return DeviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        DeviceTypeName = deviceTypeName;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public String getHardwareVersion() {
        return HardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        HardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }

    public Integer getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(Integer terminalId) {
        TerminalId = terminalId;
    }

    public String getTerminalName() {
        return TerminalName;
    }

    public void setTerminalName(String terminalName) {
        TerminalName = terminalName;
    }

    public boolean isMultistate() {
        return isMultistate;
    }

    public void setMultistate(boolean multistate) {
        isMultistate = multistate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
