/*
 * Draws a round water gauge. onDraw clips to a circle, fills a wave-topped shape up to the height
 * given by progress, strokes the rim and, when enabled, writes the percentage. setProgress and
 * setShowProgress store their value and redraw. animateWave starts a self-reposting runnable that
 * moves the wave phase on each frame until the view is detached.
 */
package com.galsalor.zhihuianfang.ui.widget.waterwave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with water up to the progress (0-100), the number in the middle when shown;
 * animateWave() makes the water's surface move.
 */
public class WaterWaveProgress extends View {

    /**
     * Delay between wave frames, about 25 frames a second.
     */
    private static final long FRAME_MS = 40;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path clip = new Path();
    private int progress;
    private boolean showProgress = true;
    private float phase;
    private boolean animating;
    private final Runnable move = new Runnable() {
        @Override
        public void run() {
            // Each frame shifts the wave by 0.15 rad, wrapping at 2π, so one full cycle takes
            // about 42 frames (2π / 0.15 ≈ 41.9), roughly 1.7 s.
            phase = (phase + 0.15f) % (float) (2 * Math.PI);
            invalidate();
            // Reposts only while the flag is set, so clearing it ends the loop after the current
            // frame.
            if (animating) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        circlePaint.setColor(0xFF1A6EF5);
        waterPaint.setColor(0xAA1A6EF5);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public void animateWave() {
        // The guard keeps a second call from queueing a second runnable, which would double the
        // wave speed.
        if (!animating) {
            animating = true;
            post(move);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animating = false;
        // Both steps are needed: the flag stops reposting, and removeCallbacks drops a frame that
        // is already queued.
        removeCallbacks(move);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so the rim is not cut off by the view's edge.
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // Water line: progress 0 puts it at the circle's bottom and 100 at its top; with radius
        // 100 and progress 25 it sits at cy + 50.
        float level = cy + radius - 2 * radius * progress / 100f;
        // Empty or full water gets a flat surface, so the circle is entirely empty or filled.
        float amplitude = progress == 0 || progress == 100 ? 0 : radius / 12f;
        wave.reset();
        wave.moveTo(cx - radius, cy + radius);
        // Samples every 4 px; the sine argument runs from -π to π across the diameter, so exactly
        // one wave spans the circle, shifted by phase.
        for (float x = cx - radius; x <= cx + radius; x += 4) {
            wave.lineTo(x, level + amplitude * (float) Math.sin(phase + (x - cx) / radius * Math.PI));
        }
        // Closing down to the bottom corners fills everything below the surface; the clip trims it
        // to the circle.
        wave.lineTo(cx + radius, cy + radius);
        wave.close();
        canvas.drawPath(wave, waterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (showProgress) {
            // Shifting the baseline by half of (descent + ascent) centres the text vertically on
            // cy.
            canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
