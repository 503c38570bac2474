// Stand-in for the Xiongmai FunSDK bean com.lib.sdk.bean.smartanalyze.Points (a rule vertex); the vendor
// SDK is not served.
package com.lib.sdk.bean.smartanalyze;

import java.io.Serializable;

public class Points implements Serializable {
    private float x;
    private float y;

    public Points() {
    }

    public Points(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
