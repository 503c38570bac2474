/*
 * Holds one feedback option with an id, a sort value and a text. Gson fills it from JSON keys
 * named exactly Id, Sort and Content. It implements Serializable so it can go through Java
 * serialization.
 */
package com.galsalor.zhihuianfang.ui.mine.FeedBack.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PNDZFeedbackselectModel implements Serializable {
    public PNDZFeedbackselectModel() {
    }

    /**
     * Sort is a boxed Integer, so it can stay null when the JSON omits it.
     */
    public PNDZFeedbackselectModel(String id, Integer sort, String content) {
        Id = id;
        Sort = sort;
        Content = content;
    }

    @SerializedName("Id")
    private String Id;
    @SerializedName("Sort")
    private Integer Sort;
    @SerializedName("Content")
    private String Content;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public Integer getSort() {
        return Sort;
    }

    public void setSort(Integer Sort) {
        this.Sort = Sort;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    @Override
    public String toString() {
        return "PNDZFeedbackselectModel{" +
                "Id='" + Id + '\'' +
                ", Sort=" + Sort +
                ", Content='" + Content + '\'' +
                '}';
    }
}
