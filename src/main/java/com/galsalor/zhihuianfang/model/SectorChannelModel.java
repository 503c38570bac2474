package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A video channel of a terminal that a zone can be linked to ("Vedio" is the spelling the
 * server uses, as in SectorInfoModel).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SectorChannelModel {
    @JsonProperty("VedioId")
    private int vedioId;
    @JsonProperty("VedioName")
    private String vedioName;

    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public String getVedioName() {
        return vedioName;
    }

    public void setVedioName(String vedioName) {
        this.vedioName = vedioName;
    }
}
