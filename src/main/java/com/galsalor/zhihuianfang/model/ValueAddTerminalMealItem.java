package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A service package available for a terminal. It is handed to the package detail screen in an
 * Intent extra, so it is Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueAddTerminalMealItem implements Serializable {
    @JsonProperty("Id")
    private String id;
    @JsonProperty("MealName")
    private String mealName;
    @JsonProperty("LogoPath")
    private String logoPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
}
