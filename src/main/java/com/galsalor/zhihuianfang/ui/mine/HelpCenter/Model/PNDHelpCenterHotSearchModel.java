/*
 * Holds one hot-search entry, with Gson mapping the keys ModuleId, ModuleName, Sort and width onto
 * the fields through @SerializedName. PNDHelpRequest.getHotsearchList builds its result list from
 * these objects, so renaming a field is harmless but changing a serialized name breaks parsing.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PNDHelpCenterHotSearchModel implements Serializable {

    @SerializedName("ModuleId")
    private String ModuleId;
    @SerializedName("ModuleName")
    private String ModuleName;
    @SerializedName("Sort")
    private Integer Sort;
    /**
     * Unlike the other keys this one is lower-case, and the JSON must match it exactly.
     */
    @SerializedName("width")
    private Integer width;
    public PNDHelpCenterHotSearchModel() {
    }

    /**
     * Leaves width null, so callers reading getWidth() on such an object must handle null.
     */
    public PNDHelpCenterHotSearchModel(String moduleId, String moduleName, Integer sort) {
        ModuleId = moduleId;
        ModuleName = moduleName;
        Sort = sort;
    }

    public String getModuleId() {
        return ModuleId;
    }

    public void setModuleId(String moduleId) {
        ModuleId = moduleId;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String moduleName) {
        ModuleName = moduleName;
    }

    public Integer getSort() {
        return Sort;
    }

    public void setSort(Integer sort) {
        Sort = sort;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
