/*
 * Jackson fills "Code", "Msg" and "Data" and ignores any other keys. Each instance holds one page
 * of terminals, and the caller must check getCode before using the list.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;

import java.util.List;

/**
 * Answer of terminal/devicelist and terminal/devicesearch: one page of terminals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreListResponse {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("Msg")
    private String msg;
    /**
     * Stays null when "Data" is absent, so an empty page can show up here as either null or an
     * empty list.
     */
    @JsonProperty("Data")
    private List<StoreInfoEntity> storeInfoEntities;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<StoreInfoEntity> getStoreInfoEntities() {
        return storeInfoEntities;
    }
}
