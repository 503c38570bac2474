/*
 * Holds one study-centre module and the article titles listed under it. There are no
 * @SerializedName annotations, so Gson matches the capitalised field names directly against the
 * JSON keys, and renaming a field silently leaves it null. PNDHelpRequest parses the showlist
 * response into a list of these modules and parses the searchlist response straight into a list of
 * the nested Title type.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model;

import java.io.Serializable;
import java.util.List;

public class PNDZStudyCenterListModel implements Serializable {

    private String ModuleId;
    private String ModuleName;
    private Integer Sort;

    /**
     * Has no default value, so it is null whenever the key is missing and callers must check it
     * before iterating.
     */
    private List<Title> TitleList;

    public PNDZStudyCenterListModel() {
    }

    public PNDZStudyCenterListModel(String moduleId, String moduleName, Integer sort, List<Title> titleList) {
        ModuleId = moduleId;
        ModuleName = moduleName;
        Sort = sort;
        TitleList = titleList;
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

    public List<Title> getTitleList() {
        return TitleList;
    }

    public void setTitleList(List<Title> titleList) {
        TitleList = titleList;
    }

    /**
     * A nested static class, so it can be created and deserialized on its own, as the searchlist
     * call does, without an enclosing module. Fields are matched to keys by name in the same way
     * as in the outer class.
     */
    public static class Title implements Serializable{

        private String Id;
        private String Title;
        private String CreateTime;
        private Integer EyeCount;

        public Title() {
        }

        public Title(String id, String title, String createTime, Integer eyeCount) {
            Id = id;
            Title = title;
            CreateTime = createTime;
            EyeCount = eyeCount;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public Integer getEyeCount() {
            return EyeCount;
        }

        public void setEyeCount(Integer eyeCount) {
            EyeCount = eyeCount;
        }
    }
}
