/*
 * Jackson target for a reply with a numeric Code, a Msg text and a Data list of AttachmentInfo;
 * unknown keys are skipped instead of failing the read.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.AttachmentInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttachmentInfoResponse {

    @JsonProperty("Code")
    public int code;
    @JsonProperty("Msg")
    public String msg;
    @JsonProperty("Data")
    public List<AttachmentInfo> data;

}
