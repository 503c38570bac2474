/*
 * Jackson maps the JSON keys "Code" and "Data" onto these fields and ignores any other keys. If
 * "Data" is missing, getCameraInfos returns null rather than an empty list, so callers must check
 * for null before iterating.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.CameraInfo;

import java.util.List;

/**
 * Answer of app/terminal/camerainfo: the cameras of a terminal (Code 544: none found).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreCameraInfoResponse {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Data")
    private List<CameraInfo> cameraInfos;

    public int getCode() {
        return code;
    }

    public List<CameraInfo> getCameraInfos() {
        return cameraInfos;
    }
}
