/*
 * Holds the share flag and the list of share-power strings, bound from the keys IsShare and
 * SharePower. The flag is a Boolean object, so getShare returns null when the key is absent.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TerminalAuthorityModel {
    @JsonProperty("IsShare")
    private Boolean isShare;
    @JsonProperty("SharePower")
    private List<String> sharePower;

    public Boolean getShare() {
        return isShare;
    }

    public void setShare(Boolean share) {
        isShare = share;
    }

    public List<String> getSharePower() {
        return sharePower;
    }

    public void setSharePower(List<String> sharePower) {
        this.sharePower = sharePower;
    }
}
