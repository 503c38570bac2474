package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Item of app/terminal/regionall: a province, city or district with its sub-regions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionModel {
    @JsonProperty("Id")
    private Integer id;
    @JsonProperty("Name")
    private String name;
    /**
     * 下级区域: the cities of a province, the districts of a city
     */
    @JsonProperty("Son")
    private List<RegionModel> son;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<RegionModel> getSon() {
        return son;
    }

    /**
     * The region picker shows each item's toString, so it lists the names.
     */
    @Override
    public String toString() {
        return name;
    }
}
