/*
 * Holds one study-centre article, with each field bound to a JSON key through @SerializedName. It
 * can convert itself to and from JSON, and PNDHelpRequest.getStudyCentreDetail parses into this
 * type.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PNDZArticleModel implements Serializable {

    @SerializedName("Id")
    private String Id;
    @SerializedName("Title")
    private String Title;
    @SerializedName("UpdateTime")
    private String UpdateTime;
    @SerializedName("Content")
    private String Content;
    @SerializedName("EyeCount")
    private Integer EyeCount;

    public PNDZArticleModel() {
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

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public Integer getEyeCount() {
        return EyeCount;
    }

    public void setEyeCount(Integer eyeCount) {
        EyeCount = eyeCount;
    }

    /**
     * Builds a fresh Gson on each call. Keys absent from the JSON leave their fields null, and
     * malformed JSON makes Gson throw a JsonSyntaxException.
     */
    public static PNDZArticleModel fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PNDZArticleModel.class);
    }

    /**
     * Uses Gson's default settings, which leave null fields out of the output, so a round trip
     * through fromJson restores them as null.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}
