package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One banner picture. Photo is the picture's address; screens that show bundled pictures put the
 * drawable id in it as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerModel {
    @JsonProperty("Photo")
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
