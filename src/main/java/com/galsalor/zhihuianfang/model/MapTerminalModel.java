/*
 * Holds the terminal the home map shows. The class has no setters, so Jackson writes the private
 * fields directly through their @JsonProperty annotations, and callers only read them.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of XdafTerminalService.sortTerminalDetail (app/terminal/sortterminaldetail): the terminal the
 * home map shows, its position as GCJ-02 longitude and latitude text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapTerminalModel {

    @JsonProperty("TerminalId")
    private int terminalId;

    @JsonProperty("TerminalName")
    private String terminalName;

    @JsonProperty("Address")
    private String address;

    /**
     * Coordinates stay text as sent, so code placing the marker must parse them to numbers itself.
     */
    @JsonProperty("Longitude")
    private String longitude;

    @JsonProperty("Latitude")
    private String latitude;

    public int getTerminalId() {
        return terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
