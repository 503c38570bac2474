package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 详情的附件列表数据
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttachmentInfo {

    /**
     *  ID
     */
    @JsonProperty("EnclosureID")
    public int enclosureid;
    /**
     *  名称
     */
    @JsonProperty("EnclosureName")
    public String enclosurename;
    /**
     * 类型
     */
    @JsonProperty("EnclosureType")
    public int enclosuretype;

}
