/*
 * Path subclass that adds moveTo and lineTo variants taking a SmartPoint and using its X and Y
 * coordinates.
 */
package com.galsalor.zhihuianfang.model;

import android.graphics.Path;

public class MyLinePath extends Path {
    public void moveToPoint(SmartPoint smartPoint) {
        moveTo(smartPoint.getPointX(), smartPoint.getPointY());
    }

    public void lineToPoint(SmartPoint smartPoint) {
        lineTo(smartPoint.getPointX(), smartPoint.getPointY());
    }

}
