/*
 * Plain data holder for a selectable meal: id, name, expiry text and an int type, plus a selection
 * flag read through isIsselect; accessors only, no validation.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZCardEnableListModel {
    private String MealId;
    private String MealName;
    private String ExpireTime;
    /**
     * Primitive int, so it reads 0 when never set; ExpireTime stays unparsed text.
     */
    private int Type;
    private boolean isselect;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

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

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

}
