/*
 * Holds one purchasable value-added option read from JSON: an integer ID, a name, a float price
 * and an integer Time value, plus a local selection flag. It is Serializable, so an instance can
 * pass whole through Java serialization.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TrustSheepServiceValueAddSpec implements Serializable {
    @JsonProperty("ID")
    private int ID;
    @JsonProperty("MealName")
    private String MealName;
    @JsonProperty("Price")
    private float Price;
    @JsonProperty("Time")
    private int time;
    /**
     * Public field with no JSON key annotation and no accessor; it starts false and callers read
     * and set it directly.
     */
    public boolean isselect = false;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMealName() {
        return MealName;
    }

    public void setMealName(String mealName) {
        MealName = mealName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }
}
