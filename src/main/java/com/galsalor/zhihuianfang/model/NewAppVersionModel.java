package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The newest published app version. It is handed to the upgrade screen in an Intent extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewAppVersionModel implements Serializable {
    @JsonProperty("Version")
    private String version;
    /**
     * What the version changes, shown to the user.
     */
    @JsonProperty("VersionDetail")
    private String versionDetail;
    /**
     * Where the installer is downloaded from.
     */
    @JsonProperty("DownLoadUrl")
    private String downLoadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionDetail() {
        return versionDetail;
    }

    public void setVersionDetail(String versionDetail) {
        this.versionDetail = versionDetail;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
