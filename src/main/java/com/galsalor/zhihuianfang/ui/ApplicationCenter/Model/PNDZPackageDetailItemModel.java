/*
 * Plain data holder for a meal line with an id, a name, a primitive double price and a count;
 * accessors only.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZPackageDetailItemModel {
    private String MealId;
    private String MealName;
    private double Price;
    /**
     * Lower-case field name, unlike its siblings; both numbers default to 0 when unset.
     */
    private int count;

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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
