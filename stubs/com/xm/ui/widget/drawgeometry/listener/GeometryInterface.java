// Stand-in for the Xiongmai UI library interface com.xm.ui.widget.drawgeometry.listener.GeometryInterface
// (a view on which the user draws a line or polygon); the library is not served.
package com.xm.ui.widget.drawgeometry.listener;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

public interface GeometryInterface {
    GeometryPoints[] getVertex();

    void setGeometryPoints(GeometryPoints[] points);
}
