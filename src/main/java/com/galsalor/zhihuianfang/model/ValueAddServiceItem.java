package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A service the user has or can buy (basic service, manual guard, SMS, phone, cloud storage and
 * the like), as the service lists give it. Upload ("IsUpload") tells whether the service is
 * listed for sale. It travels in Intent extras, so it is Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueAddServiceItem implements Serializable {
    @JsonProperty("Id")
    private String id;
    @JsonProperty("ServerType")
    private int serverType;
    @JsonProperty("ServerTypeName")
    private String serverTypeName;
    @JsonProperty("IsUpload")
    private boolean upload;
    @JsonProperty("LogoPath")
    private String logoPath;
    /**
     * Whether the row is picked on a selection screen; set by the screen, not by the server.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getServerTypeName() {
        return serverTypeName;
    }

    public void setServerTypeName(String serverTypeName) {
        this.serverTypeName = serverTypeName;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
