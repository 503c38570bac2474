package com.galsalor.zhihuianfang.model;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A group of insurance constants (such as certificate types) with its entries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceConstModel {
    @JsonProperty("List")
    private List<ConstListModel> list;

    public List<ConstListModel> getList() {
        return list;
    }

    public void setList(List<ConstListModel> list) {
        this.list = list;
    }

    /**
     * One constant: its id and the text shown for it in the picker.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ConstListModel implements IPickerViewData {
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
}
