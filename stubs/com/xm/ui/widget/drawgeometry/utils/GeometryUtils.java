// Stand-in for the Xiongmai UI library helper com.xm.ui.widget.drawgeometry.utils.GeometryUtils; the
// library is not served. Plain geometry in screen coordinates (y grows downwards).
package com.xm.ui.widget.drawgeometry.utils;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

public class GeometryUtils {
    /** Angle of the vector (dx, dy) in degrees, 0 along +x, growing clockwise on screen, in [0, 360). */
    public static double getAngle(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        return angle < 0 ? angle + 360 : angle;
    }

    /** The point at the given angle (degrees, as getAngle) and distance from center. */
    public static GeometryPoints getSameAngleDifferRadius(float angle, float radius, GeometryPoints center) {
        double rad = Math.toRadians(angle);
        return new GeometryPoints((float) (center.x + radius * Math.cos(rad)), (float) (center.y + radius * Math.sin(rad)));
    }
}
