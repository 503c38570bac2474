/*
 * Typed form of one entry in the card list that
 * PNDApplicationCenterRequest.getXMDeviceDataTrafficCardList builds by running the reply list
 * through Gson. Gson writes the fields directly by name, so each field name is also the JSON key
 * it is read from, and setters are not called during parsing. The object also holds a select flag
 * and a selectPackageModel reference. These stay false and null after parsing unless the reply has
 * keys with those exact names, and are otherwise changed through their setters.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZDeviceDataTrafficModel {
    /**
     * Wrapper Integer fields stay null when the reply lacks the key, so unboxing a getter result
     * into an int throws NullPointerException in that case.
     */
    private Integer DeviceId;
    private Integer DeviceType;
    private String DeviceTypeName;
    private String DeviceModel;
    private String DeviceName;
    private String DeviceNumber;
    private String DeviceNo;
    private String FactoryTime;
    private String ExpireTime;
    private Integer Bind;
    private Integer MealType;
    private Integer Status;
    private Integer MYMealType;
    private Integer MYBind2;
    /**
     * The field is spelled Waring; renaming it would change the JSON key Gson matches.
     */
    private String Waring;
    /**
     * Public with no accessor pair, unlike the other fields, yet Gson still fills it from the
     * Iccid key.
     */
    public String Iccid;
    private boolean select;
    /**
     * Holds a PNDZMealBuyDetailItemModel, the type getAppUserCardMealBuyDetail produces; nothing
     * in this class keeps it consistent with MealType or the other type fields.
     */
    private PNDZMealBuyDetailItemModel selectPackageModel;
    /**
     * Primitive int, unlike the Integer fields above, so it reads 0 rather than null when the key
     * is absent.
     */
    private  int XMMealType;

    public int getXMMealType() {
        return XMMealType;
    }

    public void setXMMealType(int XMMealType) {
        this.XMMealType = XMMealType;
    }

    public PNDZMealBuyDetailItemModel getSelectPackageModel() {
        return selectPackageModel;
    }

    public void setSelectPackageModel(PNDZMealBuyDetailItemModel selectPackageModel) {
        this.selectPackageModel = selectPackageModel;
    }

    public Integer getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(Integer deviceId) {
        DeviceId = deviceId;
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

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceNumber() {
        return DeviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        DeviceNumber = deviceNumber;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getFactoryTime() {
        return FactoryTime;
    }

    public void setFactoryTime(String factoryTime) {
        FactoryTime = factoryTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public Integer getBind() {
        return Bind;
    }

    public void setBind(Integer bind) {
        Bind = bind;
    }

    public Integer getMealType() {
        return MealType;
    }

    public void setMealType(Integer mealType) {
        MealType = mealType;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public Integer getMYMealType() {
        return MYMealType;
    }

    public void setMYMealType(Integer MYMealType) {
        this.MYMealType = MYMealType;
    }

    public Integer getMYBind2() {
        return MYBind2;
    }

    public void setMYBind2(Integer MYBind2) {
        this.MYBind2 = MYBind2;
    }

    public String getWaring() {
        return Waring;
    }

    public void setWaring(String waring) {
        Waring = waring;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
