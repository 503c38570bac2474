package com.galsalor.zhihuianfang.model;

/**
 * A point of a smart-detection figure, in view coordinates.
 */
public class SmartPoint {
    private float pointX;
    private float pointY;

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }
}
