package com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galsalor.zhihuianfang.DevSDK.XM.DevMonitorContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevMonitorPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMAlertSetActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.XMAlertSetPreviewPresenter;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.linke.face.FaceFeature;
import com.xm.ui.widget.drawgeometry.listener.GeometryInterface;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.ArrayList;
import java.util.List;

/**
 * The upper half of the alert rule screen: the channel's live picture with the rule drawn over
 * it. Each tap adds a vertex until the geometry has its number of vertices (2 for a line, the
 * edge count for a region); the direction of the rule shows as an arrow across the first edge.
 * Vertices leave here in the device's 0..8192 coordinates (XMAlertSetPreviewPresenter).
 */
public class XMAlertSetPreviewFragment extends BaseFragment implements DevMonitorContract.IDevMonitorView {

    private FrameLayout fl_video;
    private GeometryView geometryView;
    private XMAlertSetPreviewPresenter presenter;
    private DevMonitorPresenter monitorPresenter;
    private volatile boolean monitorWanted;

    private String devId;
    private int chnId;
    private String username;
    private String userPassword;

    @Override
    protected int initContentView() {
        return R.layout.fragment_xm_alert_set_preview;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        fl_video = findView(R.id.fl_video);
        FrameLayout root = findView(R.id.fl_alert_set_preview);
        geometryView = new GeometryView(getContext());
        root.addView(geometryView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        presenter = new XMAlertSetPreviewPresenter(geometryView);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setUser(String username, String userPassword) {
        this.username = username;
        this.userPassword = userPassword;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (devId == null) {
            return;
        }
        if (monitorPresenter == null) {
            monitorPresenter = new DevMonitorPresenter(this);
            monitorPresenter.setDevId(devId);
            monitorPresenter.setChannelId(chnId);
            monitorPresenter.initMonitor(fl_video);
        }
        // The login waits for any login under way (the live view's beneath), so it runs off the main thread, as there.
        monitorWanted = true;
        new Thread(() -> monitorPresenter.startMonitor(username, userPassword)).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        monitorWanted = false;
        if (monitorPresenter != null) {
            monitorPresenter.stopMonitor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monitorPresenter != null) {
            monitorPresenter.destroyMonitor();
        }
    }

    /** The number of vertices the rule has: 2 for a line, the edge count for a region. Clears the drawing. */
    public void setDrawGeometryType(int geometryType) {
        geometryView.setMaxVertexCount(geometryType);
    }

    public void revert() {
        geometryView.clear();
    }

    public void retreatStep() {
        geometryView.removeLastVertex();
    }

    /** The drawn vertices in device coordinates. */
    public List<Points> getConvertPoint() {
        return presenter.getConvertPoint(geometryView.getWidth(), geometryView.getHeight());
    }

    /**
     * Shows the rule's stored vertices; the first count of them are drawn, none when points is
     * null.
     */
    public void setConvertPoint(List<Points> points, int count) {
        if (points == null || count <= 0) {
            geometryView.clear();
            return;
        }
        presenter.setConvertPoint(points.subList(0, Math.min(count, points.size())), geometryView.getWidth(), geometryView.getHeight());
    }

    /** 0 none, 1 forward, 2 backward, 3 both ways, as the user picks it. */
    public void setAlertDirection(int direction) {
        geometryView.setDirection(direction);
    }

    /** The direction of the stored rule, in the same codes as setAlertDirection. */
    public void initAlertDirection(int direction) {
        geometryView.setDirection(direction);
    }

    @Override
    public void onPlayState(int playState, int errorId) {
        PNDLogger.logCustomMessage("XMAlertSetPreviewFragment onPlayState " + playState + " " + errorId);
        // A start that waited for the login can play after the screen paused: stop it then.
        if (playState == 0 && !monitorWanted && monitorPresenter != null) {
            monitorPresenter.stopMonitor();
        }
    }

    @Override
    public void onUpdateFaceFrameView(FaceFeature[] features, int width, int height) {
    }

    /** Tells the screen whether there is a vertex to take back. */
    private void onVertexCountChanged(int count) {
        if (getActivity() instanceof XMAlertSetActivity) {
            ((XMAlertSetActivity) getActivity()).changeRevokeState(count > 0);
        }
    }

    /**
     * The layer the rule is drawn on, in view pixels.
     */
    private class GeometryView extends View implements GeometryInterface {

        private final List<GeometryPoints> vertices = new ArrayList<>();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int maxVertexCount = 2;
        private int direction;

        GeometryView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            linePaint.setColor(0xFFFFD400);
            linePaint.setStrokeWidth(2 * density);
            linePaint.setStyle(Paint.Style.STROKE);
            arrowPaint.setColor(0xFFE55046);
            arrowPaint.setStrokeWidth(2 * density);
        }

        void setMaxVertexCount(int count) {
            maxVertexCount = Math.max(2, count);
            clear();
        }

        void clear() {
            vertices.clear();
            changed();
        }

        void removeLastVertex() {
            if (!vertices.isEmpty()) {
                vertices.remove(vertices.size() - 1);
                changed();
            }
        }

        void setDirection(int direction) {
            this.direction = direction;
            invalidate();
        }

        private void changed() {
            invalidate();
            onVertexCountChanged(vertices.size());
        }

        @Override
        public GeometryPoints[] getVertex() {
            GeometryPoints[] points = new GeometryPoints[vertices.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = vertices.get(i).clone();
            }
            return points;
        }

        @Override
        public void setGeometryPoints(GeometryPoints[] points) {
            // A stored region of n vertices is a geometry of n vertices.
            maxVertexCount = Math.max(maxVertexCount, points.length);
            vertices.clear();
            for (GeometryPoints point : points) {
                vertices.add(point.clone());
            }
            changed();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && vertices.size() < maxVertexCount) {
                float x = Math.max(0, Math.min(getWidth(), event.getX()));
                float y = Math.max(0, Math.min(getHeight(), event.getY()));
                vertices.add(new GeometryPoints(x, y));
                changed();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (vertices.isEmpty()) {
                return;
            }
            Path path = new Path();
            path.moveTo(vertices.get(0).x, vertices.get(0).y);
            for (int i = 1; i < vertices.size(); i++) {
                path.lineTo(vertices.get(i).x, vertices.get(i).y);
            }
            if (maxVertexCount > 2 && vertices.size() == maxVertexCount) {
                path.close();
            }
            canvas.drawPath(path, linePaint);
            for (GeometryPoints point : vertices) {
                canvas.drawCircle(point.x, point.y, linePaint.getStrokeWidth() * 3, arrowPaint);
            }
            if (vertices.size() >= 2 && direction > 0) {
                drawDirection(canvas, vertices.get(0), vertices.get(1));
            }
        }

        /** An arrow across the middle of the edge a-b: to its left for 1, to its right for 2, both for 3. */
        private void drawDirection(Canvas canvas, GeometryPoints a, GeometryPoints b) {
            float mx = (a.x + b.x) / 2;
            float my = (a.y + b.y) / 2;
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float length = (float) Math.hypot(dx, dy);
            if (length == 0) {
                return;
            }
            float arrow = 24 * getResources().getDisplayMetrics().density;
            float nx = -dy / length * arrow;
            float ny = dx / length * arrow;
            if (direction == 1 || direction == 3) {
                canvas.drawLine(mx, my, mx + nx, my + ny, arrowPaint);
            }
            if (direction == 2 || direction == 3) {
                canvas.drawLine(mx, my, mx - nx, my - ny, arrowPaint);
            }
        }
    }
}
