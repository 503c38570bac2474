package com.galsalor.zhihuianfang.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One choice of an insurance product level (company, industry or type); the picker lists them
 * by Value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceProductDetailModel implements IPickerViewData {
    @JsonProperty("Id")
    private int id;
    @JsonProperty("Value")
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getPickerViewText() {
        return value;
    }
}
