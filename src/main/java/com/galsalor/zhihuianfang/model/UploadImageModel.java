package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of an image upload: the address the server stored the image under. Screens that upload
 * several images join the addresses with "|" into Image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadImageModel {
    @JsonProperty("Image")
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
