/*
 * Shows a recording badge: a small red dot followed by a white label that counts elapsed seconds.
 * startTime posts a self-rescheduling runnable on a main-looper Handler. Each tick raises the
 * shared second counter and rewrites the label. stopTime removes the runnable, and detaching from
 * the window calls stopTime so no tick outlives the view.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

public class PNDZShowRecordTimeView extends LinearLayout {
    private TextView timeLabel;
    private View redView;
    private Runnable timerRunnable;
    /**
     * Bound to the main looper so every tick runs on the UI thread and can set the TextView
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds shown by the label; startTime seeds it with -1 so the first, immediate tick displays
     * 0.
     */
    private int second = 0;
    public PNDZShowRecordTimeView(Context context) {
        super(context);
        init(context);
    }

    public PNDZShowRecordTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PNDZShowRecordTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#80808080"));
        setGravity(Gravity.CENTER_VERTICAL);

        redView = new View(context);
        GradientDrawable redCircle = new GradientDrawable();
        redCircle.setColor(Color.parseColor("#FFFF0000"));
        // A 5dp corner radius on the 10dp square below turns the background into a full circle.
        redCircle.setCornerRadius(PNDUIUtils.dpToPx(context, 5));
        redView.setBackground(redCircle);

        LayoutParams circleParams = new LayoutParams(
                PNDUIUtils.dpToPx(context, 10), PNDUIUtils.dpToPx(context, 10));

        circleParams.leftMargin = PNDUIUtils.dpToPx(context, 5);
        addView(redView, circleParams);

        timeLabel = new TextView(context);
        timeLabel.setText("录制中000s");
        timeLabel.setMaxLines(1);
        timeLabel.setEllipsize(TextUtils.TruncateAt.END);
        timeLabel.setTextColor(Color.WHITE);
        timeLabel.setTextSize(11);

        LayoutParams timeParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        timeParams.rightMargin = PNDUIUtils.dpToPx(context, 10);
        timeParams.leftMargin = PNDUIUtils.dpToPx(context, 4);
        addView(timeLabel, timeParams);
    }

    /**
     * Only rewrites the counter and the label; a running ticker continues incrementing from this
     * value on its next tick.
     */
    public void setSecond(int second) {
        this.second = second;
        timeLabel.setText("录制中" + second + "S");
    }

    public void startTime() {
        // Cancels any earlier runnable first, so repeated calls never stack two tickers on the
        // same counter.
        stopTime();
        second = -1;
        timeLabel.setText("录制中0S");
        PNDLogger.logCustomMessage("startRecord time");

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                PNDZShowRecordTimeView.this.second++;
                PNDLogger.logCustomMessage("second:" + second);
                timeLabel.setText("录制中" + second + "S");
                PNDLogger.logIsMainThread();
                PNDZShowRecordTimeView.this.postInvalidate();
                PNDZShowRecordTimeView.this.requestLayout();

                // Reschedules itself 1000 ms later: posted at t=0 the label reads 0S, then 1S at
                // about t=1s, 2S at about t=2s, until stopTime removes it.
                handler.postDelayed(this, 1000);
                PNDLogger.logCustomMessage("startRecord time:"+timeLabel.getText());
            }
        };
        handler.post(timerRunnable);
    }

    public void stopTime() {
        if (timerRunnable != null) {
            // removeCallbacks drops the pending next tick; nulling the field makes a second
            // stopTime a no-op.
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker when the view leaves the window, since the Handler would otherwise keep
        // posting to a detached view.
        stopTime();
    }
}
