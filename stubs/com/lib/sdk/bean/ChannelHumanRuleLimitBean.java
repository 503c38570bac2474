// Stand-in for the Xiongmai FunSDK bean of the human detection rule limits of a channel; the vendor SDK
// is not served.
package com.lib.sdk.bean;

import java.io.Serializable;

public class ChannelHumanRuleLimitBean implements Serializable {
    /** Hex masks of the directions and region edge counts the channel supports. */
    private String dwLineDirect;
    private String dwAreaDirect;
    private String dwAreaLine;
    /** Whether the channel can mark the people it tracks. */
    private boolean showTrack;

    public String getDwLineDirect() {
        return dwLineDirect;
    }

    public void setDwLineDirect(String dwLineDirect) {
        this.dwLineDirect = dwLineDirect;
    }

    public String getDwAreaDirect() {
        return dwAreaDirect;
    }

    public void setDwAreaDirect(String dwAreaDirect) {
        this.dwAreaDirect = dwAreaDirect;
    }

    public String getDwAreaLine() {
        return dwAreaLine;
    }

    public void setDwAreaLine(String dwAreaLine) {
        this.dwAreaLine = dwAreaLine;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }
}
