/*
 * Plain data holder for one meal entry: an id, a name, an int type code, a count, an expiry kept
 * as text, two int status codes and a selection flag, each reached through a getter/setter pair
 * with no logic or validation.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class AppUserCarEnableListStatisticModel {
    private  String MealId;
    private  String MealName;
    /**
     * The numeric fields are primitive ints, so a value that was never set reads as 0 rather than
     * null.
     */
    private int MealType;
    private int Count;
    private String ExpireTime;
    private int MYStatus;
    private int MY2Status;
    /**
     * Selection flag, false until set; its getter is named isIsselect after the field name.
     */
    private boolean isselect;

    public String getMealId() {
        return MealId;
    }

    public void setMealId(String mealId) {
        MealId = mealId;
    }

    public String getMealName() {
        return MealName;
    }

    public void setMealName(String mealName) {
        MealName = mealName;
    }

    public int getMealType() {
        return MealType;
    }

    public void setMealType(int mealType) {
        MealType = mealType;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    public int getMYStatus() {
        return MYStatus;
    }

    public void setMYStatus(int MYStatus) {
        this.MYStatus = MYStatus;
    }

    public int getMY2Status() {
        return MY2Status;
    }

    public void setMY2Status(int MY2Status) {
        this.MY2Status = MY2Status;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
