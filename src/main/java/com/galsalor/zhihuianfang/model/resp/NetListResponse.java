/*
 * Generic envelope of a Code, a Msg and a Data list of T, bound by Jackson through its field
 * annotations.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class NetListResponse<T> {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Msg")
    private String msg;
    @JsonProperty("Data")
    private List<T> data;

}
