/*
 * Typed form of one meal offering, produced by getAppUserCardMealBuyDetail through a Gson
 * round-trip and also stored as the selected item on PNDZDeviceDataTrafficModel. Gson binds each
 * field by its exact name, so renaming a field changes which reply key fills it.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZMealBuyDetailItemModel {
    private String MealId;
    private String MealName;
    private String GiftDetail;
    /**
     * All numeric fields are wrappers, so a key missing from the reply leaves null; Price in
     * particular needs a null check before arithmetic.
     */
    private  Integer MealType;
    private Double Price;
    private String Introduce;
    private Integer MYStatus;
    private Integer MY2Status;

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

    public String getGiftDetail() {
        return GiftDetail;
    }

    public void setGiftDetail(String giftDetail) {
        GiftDetail = giftDetail;
    }

    public Integer getMealType() {
        return MealType;
    }

    public void setMealType(Integer mealType) {
        MealType = mealType;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }

    public Integer getMYStatus() {
        return MYStatus;
    }

    public void setMYStatus(Integer MYStatus) {
        this.MYStatus = MYStatus;
    }

    public Integer getMY2Status() {
        return MY2Status;
    }

    public void setMY2Status(Integer MY2Status) {
        this.MY2Status = MY2Status;
    }
}
