/*
 * Holds two Double prices, MealA and MealB, which stay null until set; accessors only, no logic.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Model;

public class PNDZDeviceDataTrafficPriceModel {
    private Double MealA;
    private Double MealB;

    public Double getMealA() {
        return MealA;
    }

    public void setMealA(Double mealA) {
        MealA = mealA;
    }

    public Double getMealB() {
        return MealB;
    }

    public void setMealB(Double mealB) {
        MealB = mealB;
    }
}
