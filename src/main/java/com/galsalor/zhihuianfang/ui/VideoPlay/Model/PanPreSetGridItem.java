/*
 * Holds one pan preset for the grid and its dialogs. Jackson maps it to and from JSON using the
 * @JsonProperty name on each field, and builds instances through the no-argument constructor,
 * while other code can use the eleven-argument constructor instead. The grid tile reads cruiseName
 * for its title, urlPath for its picture, and Defence and CloseDefence to choose its badge.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PanPreSetGridItem {
    /**
     * The JSON key is the capitalised Id, matching the field, not a lowercase id.
     */
    @JsonProperty("Id")
    private String Id;
    @JsonProperty("urlPath")
    private String urlPath;
    @JsonProperty("title")
    private String title;

    @JsonProperty("cruiseID")
    private int cruiseID;
    @JsonProperty("cruiseName")
    private String cruiseName;

    @JsonProperty("time")
    private int time;

    @JsonProperty("trackEnable")
    private boolean trackEnable;
    @JsonProperty("sensitivity")
    private boolean sensitivity;

    @JsonProperty("returnTime")
    private boolean returnTime;

    /**
     * arming and disarm are booleans separate from the int Defence and CloseDefence flags. The
     * grid badge reads only the ints.
     */
    @JsonProperty("arming")
    private boolean arming;

    @JsonProperty("disarm")
    private boolean disarm;
    /**
     * The grid tile compares this with 1, and Defence wins when both flags are 1.
     */
    @JsonProperty("Defence")
    private int Defence;
    @JsonProperty("CloseDefence")
    private int CloseDefence;


    // Default constructor for Jackson
    public PanPreSetGridItem() {
    }

    // Constructor, Getter and Setter
    public PanPreSetGridItem(String id, String urlPath, String title, int cruiseID, String cruiseName, int time, boolean trackEnable,
                             boolean sensitivity, boolean returnTime, boolean arming,boolean disarm) {
        // This constructor does not set Defence or CloseDefence, so both stay 0 and the tile shows
        // no badge until the setters are called.
        this.Id = id;
        this.urlPath = urlPath;
        this.title = title;
        this.cruiseID = cruiseID;
        this.cruiseName = cruiseName;
        this.time = time;
        this.trackEnable = trackEnable;
        this.sensitivity = sensitivity;
        this.returnTime = returnTime;
        this.arming = arming;
        this.disarm = disarm;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCruiseID() {
        return cruiseID;
    }

    public void setCruiseID(int cruiseID) {
        this.cruiseID = cruiseID;
    }

    public String getCruiseName() {
        return cruiseName;
    }

    public void setCruiseName(String cruiseName) {
        this.cruiseName = cruiseName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isTrackEnable() {
        return trackEnable;
    }

    public void setTrackEnable(boolean trackEnable) {
        this.trackEnable = trackEnable;
    }

    public boolean isSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(boolean sensitivity) {
        this.sensitivity = sensitivity;
    }

    public boolean isReturnTime() {
        return returnTime;
    }

    public void setReturnTime(boolean returnTime) {
        this.returnTime = returnTime;
    }

    public boolean isArming() {
        return arming;
    }

    public void setArming(boolean arming) {
        this.arming = arming;
    }

    public boolean isDisarm() {
        return disarm;
    }

    public void setDisarm(boolean disarm) {
        this.disarm = disarm;
    }

    /**
     * 1 表示已启动布防
     */
    public int getDefence() {
        return Defence;
    }

    public void setDefence(int defence) {
        Defence = defence;
    }

    public int getCloseDefence() {
        return CloseDefence;
    }

    public void setCloseDefence(int closeDefence) {
        CloseDefence = closeDefence;
    }
}
