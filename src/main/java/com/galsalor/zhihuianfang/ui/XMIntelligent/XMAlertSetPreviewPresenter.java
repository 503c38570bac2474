/*
 * Converts between the drawing widget's pixel vertices and a fixed device scale of 0 to 8192.
 * getConvertPoint reads the vertices through getVertex and scales them up, and setConvertPoint
 * scales device points down and pushes them into the widget.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.ui.widget.drawgeometry.listener.GeometryInterface;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.ArrayList;
import java.util.List;

public class XMAlertSetPreviewPresenter implements XMAlertSetPreViewInterface {

    /**
     * Size of the device grid in each axis. For example, x = 540 in a view 1080 wide becomes 540 *
     * 8192 / 1080 = 4096.
     */
    private static final int CONVERT_PARAMETER = 8192;

    private GeometryInterface mDrawGeometry;

    public XMAlertSetPreviewPresenter(GeometryInterface itf) {
        mDrawGeometry = itf;
    }

    @Override
    public List<Points> getConvertPoint(int width, int height) {
        List<Points> list = getVertex();
        for (Points points : list) {
            // The cast drops the fraction, so some precision is lost on each conversion.
            points.setX((int) (points.getX() * (float) CONVERT_PARAMETER / width));
            points.setY((int) (points.getY() * (float) CONVERT_PARAMETER / height));
        }
        return list;
    }

    public void setConvertPoint(List<Points> list, int width, int height) {
        GeometryPoints[] pointsArr = new GeometryPoints[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // For example, a device y of 4096 with height 720 gives 4096 * 720 / 8192 = 360
            // pixels.
            pointsArr[i] = new GeometryPoints(list.get(i).getX() * width / (float) CONVERT_PARAMETER, list.get(i).getY() * height / (float) CONVERT_PARAMETER);
        }
        mDrawGeometry.setGeometryPoints(pointsArr);
    }

    private List<Points> getVertex() {
        List<Points> list = new ArrayList<>();
        // With no widget the list is empty, so getConvertPoint returns an empty list.
        if (mDrawGeometry != null) {
            GeometryPoints[] geometryPoints = mDrawGeometry.getVertex();
            for (GeometryPoints body : geometryPoints) {
                list.add(new Points(body.x, body.y));
            }
        }
        return list;
    }
}
