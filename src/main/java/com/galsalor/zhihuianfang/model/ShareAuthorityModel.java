/*
 * Wraps the JSON "Id" array as a list of string ids; the list stays null if the key is absent.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class ShareAuthorityModel implements Serializable {
    @JsonProperty("Id")
    private List<String> Id;

    public List<String> getId() {
        return Id;
    }

    public void setId(List<String> id) {
        Id = id;
    }
}
