package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback timeline of one day: a horizontal ruler whose centre line marks the current time,
 * in seconds since midnight (0 to 86399). The recorded parts of the day are drawn as coloured
 * bars. Dragging moves the ruler under the centre line: the listener hears onScorll when a drag
 * starts, onTimeChanged(second, false) while it goes on and onTimeChanged(second, true) when the
 * finger lifts. While scrolling is locked (a search or seek is running) touches are ignored.
 */
public class TimeRuleView extends View {

    public static final int MAX_TIME = 24 * 3600 - 1;

    /** One recorded span of the day, in seconds since midnight. */
    public static class TimePart {
        public int startTime;
        public int endTime;
        public int fillColor = 0xFF6EBAF2;
    }

    /**
     * The ruler's listener. Screens that only act when a drag ends implement onTimeChanged(int);
     * onTimeChanged(int, boolean) hands them the final time.
     */
    public interface OnTimeChangedListener {
        void onScorll();

        default void onTimeChanged(int second) {
        }

        default void onTimeChanged(int second, boolean isFinishScroll) {
            if (isFinishScroll) {
                onTimeChanged(second);
            }
        }
    }

    private static final float DP_PER_HOUR = 120f;
    private static final float DEFAULT_HEIGHT_DP = 60f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint partPaint = new Paint();
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;
    private final float secondsPerPx;
    private final int touchSlop;

    private List<TimePart> timePartList = new ArrayList<>();
    private float currentTime;
    private boolean scrollingLocked;
    private OnTimeChangedListener listener;

    private float downX;
    private float lastX;
    private boolean dragging;

    public TimeRuleView(Context context) {
        this(context, null);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        secondsPerPx = 3600f / (DP_PER_HOUR * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(0xFFF5F6F8);
        tickPaint.setColor(0xFF9AA0A6);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(0xFF5A5A5A);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centrePaint.setColor(0xFFE55046);
        centrePaint.setStrokeWidth(2 * density);
    }

    public void setTimePartList(List<TimePart> timePartList) {
        this.timePartList = timePartList != null ? timePartList : new ArrayList<>();
        invalidate();
    }

    /**
     * Moves the ruler to the given second, clamped to the day. Ignored while the user drags it.
     */
    public void setCurrentTime(int second) {
        if (dragging) {
            return;
        }
        currentTime = clamp(second);
        invalidate();
    }

    public int getCurrentTime() {
        return Math.round(currentTime);
    }

    public boolean isScrollingLocked() {
        return scrollingLocked;
    }

    public void setScrollingLocked(boolean scrollingLocked) {
        this.scrollingLocked = scrollingLocked;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /** The x of a second of the day, with the current time at the centre. */
    float timeToX(int second) {
        return getWidth() / 2f + (second - currentTime) / secondsPerPx;
    }

    /** The second of the day under x, clamped to the day. */
    int xToTime(float x) {
        return Math.round(clamp(currentTime + (x - getWidth() / 2f) * secondsPerPx));
    }

    private static float clamp(float second) {
        return Math.max(0, Math.min(MAX_TIME, second));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollingLocked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    if (listener != null) {
                        listener.onScorll();
                    }
                }
                if (dragging) {
                    // Dragging to the right brings earlier times under the centre line.
                    currentTime = clamp(currentTime - (event.getX() - lastX) * secondsPerPx);
                    lastX = event.getX();
                    invalidate();
                    if (listener != null) {
                        listener.onTimeChanged(getCurrentTime(), false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onTimeChanged(getCurrentTime(), true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float barTop = height * 0.55f;
        for (TimePart part : timePartList) {
            float left = Math.max(0, timeToX(part.startTime));
            float right = Math.min(width, timeToX(part.endTime));
            if (right > left) {
                partPaint.setColor(part.fillColor);
                canvas.drawRect(left, barTop, right, height, partPaint);
            }
        }
        // A tick every 10 minutes, a long one with its label on each hour.
        int first = Math.max(0, xToTime(0) / 600 * 600);
        int last = Math.min(24 * 3600, xToTime(width) + 600);
        for (int t = first; t <= last; t += 600) {
            float x = timeToX(t);
            boolean hour = t % 3600 == 0;
            canvas.drawLine(x, 0, x, height * (hour ? 0.3f : 0.15f), tickPaint);
            if (hour) {
                canvas.drawText(String.format("%02d:00", t / 3600), x, height * 0.3f + textPaint.getTextSize(), textPaint);
            }
        }
        canvas.drawLine(width / 2f, 0, width / 2f, height, centrePaint);
    }
}
