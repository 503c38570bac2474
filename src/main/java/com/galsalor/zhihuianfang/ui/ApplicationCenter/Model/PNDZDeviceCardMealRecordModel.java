/*
 * Plain data holder for one meal record tied to a device: device name and number, ICCID, meal
 * name, creation and end times as strings, an int status and free-text content, each exposed by a
 * getter/setter pair with no logic.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZDeviceCardMealRecordModel {
    private  String DeviceName;
    private String DeviceNo;
    private String Iccid;
    private String MealName;
    /**
     * Times are held as raw strings; nothing here parses or compares them.
     */
    private String CreateTime;
    /**
     * Primitive int, so a record whose status was never set reports 0.
     */
    private int Status;
    private String EndTime;
    private String Content;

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

    public String getIccid() {
        return Iccid;
    }

    public void setIccid(String iccid) {
        Iccid = iccid;
    }

    public String getMealName() {
        return MealName;
    }

    public void setMealName(String mealName) {
        MealName = mealName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public  String getContent()
    {
        return  Content;
    }

    public  void  setContent(String content)
    {
          Content =  content;
    }
}
