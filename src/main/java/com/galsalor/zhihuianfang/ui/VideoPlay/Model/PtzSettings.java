package com.galsalor.zhihuianfang.ui.VideoPlay.model;

/**
 * The PTZ options of the live view: whether the picture is mounted flipped vertically or
 * horizontally (the direction keys are swapped to match) and the turning speed.
 */
public class PtzSettings {

    private boolean verticalFlip;
    private boolean horizontalFlip;
    private int ptzSpeed;

    public PtzSettings(boolean verticalFlip, boolean horizontalFlip, int ptzSpeed) {
        this.verticalFlip = verticalFlip;
        this.horizontalFlip = horizontalFlip;
        this.ptzSpeed = ptzSpeed;
    }

    public boolean isVerticalFlip() {
        return verticalFlip;
    }

    public void setVerticalFlip(boolean verticalFlip) {
        this.verticalFlip = verticalFlip;
    }

    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }

    public int getPtzSpeed() {
        return ptzSpeed;
    }

    public void setPtzSpeed(int ptzSpeed) {
        this.ptzSpeed = ptzSpeed;
    }
}
