package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView inside another scrolling view: while it can still scroll in the direction of the
 * finger it keeps the gesture, and hands it to its parent at its ends.
 */
public class ScrollerRecyclerView extends RecyclerView {

    private float lastY;

    public ScrollerRecyclerView(Context context) {
        super(context);
    }

    public ScrollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // finger down means scrolling towards the top (-1), finger up towards the end (1)
                boolean canGoOn = canScrollVertically(dy > 0 ? -1 : 1);
                getParent().requestDisallowInterceptTouchEvent(canGoOn);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
