/*
 * Animates by reposting a single Runnable. start sets running and posts it; each run advances the
 * beam by 6° and invalidates, then reposts every 30 ms while running is true. stop clears the flag
 * and removes any pending post. onDraw always draws three rings, and draws the beam only while
 * running.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar shown while a device is being searched for: rings with a beam that turns from start() to
 * stop().
 */
public class RadarView extends View {

    private static final long FRAME_MS = 30;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean running;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // 6° per 30 ms frame makes a full turn in 60 frames, or 1.8 s. The modulo keeps angle
            // between 0 and 354.
            angle = (angle + 6) % 360;
            invalidate();
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x661A6EF5);
        beamPaint.setColor(0x881A6EF5);
    }

    public void start() {
        // Prevents a second start from posting a second copy of turn, which would double the
        // speed.
        if (!running) {
            running = true;
            post(turn);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop when the view leaves its window, so no further frames are posted.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring's line inside the view. For example, a
        // 300 px square with a 6 px stroke gives radius 144 and rings of 48, 96 and 144.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (running) {
            // Draws a filled 40° wedge from the centre, starting at angle measured clockwise from
            // the 3 o'clock direction.
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 40, true, beamPaint);
        }
    }
}
