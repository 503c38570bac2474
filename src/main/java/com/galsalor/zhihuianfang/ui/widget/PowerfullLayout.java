/*
 * Feeds touches to a pinch detector and a gesture detector. These update the shared scale and
 * translation fields and call apply, which copies them onto each child's scale and translation
 * properties. onInterceptTouchEvent takes the touch stream from the children only when a second
 * finger is down or a pinch is running. Single-finger gestures therefore reach the children first,
 * and any a child does not consume fall through to onTouchEvent. The offsets are clamped only in
 * apply, so every change to scale or offset must go through it.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The video play window: a frame whose content can be zoomed with two fingers (1x to 4x), moved
 * with one finger while zoomed, and reset with a double tap. Single taps still reach the children.
 */
public class PowerfullLayout extends FrameLayout {

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The zoom factor, which onScale keeps between 1 and 4.
     */
    private float scale = 1f;
    private float translateX;
    private float translateY;

    public PowerfullLayout(Context context) {
        this(context, null);
    }

    public PowerfullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor, then clamps. At 3.5, a
                // factor of 1.5 would give 5.25, which is stored as 4.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // distanceX is the old position minus the new one, so subtracting it moves the
                    // content with the finger.
                    translateX -= distanceX;
                    translateY -= distanceY;
                    apply();
                    return true;
                }
                // At scale 1, a drag is not handled here, so an unzoomed picture does not pan.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only the scale is reset. apply then clamps both offsets to 0, because at scale 1
                // the limit is 0.
                scale = 1f;
                apply();
                return true;
            }
        });
    }

    /** Scales and moves the children, keeping the zoomed content over the whole window. */
    private void apply() {
        // Scaling is around each child's centre by default, so a child as wide as this frame
        // overhangs each side by width·(scale−1)/2. For example, width 1000 at scale 2 allows ±500
        // px of travel without showing an edge.
        float maxX = getWidth() * (scale - 1) / 2f;
        float maxY = getHeight() * (scale - 1) / 2f;
        translateX = Math.max(-maxX, Math.min(translateX, maxX));
        translateY = Math.max(-maxY, Math.min(translateY, maxY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Both detectors see events here as well, so they keep tracking gestures while the
        // children still receive the events.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true sends the rest of the gesture to onTouchEvent, and the children get a
        // cancel.
        return event.getPointerCount() > 1 || scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the frame keeps receiving the move and up events the detectors need.
        return true;
    }
}
