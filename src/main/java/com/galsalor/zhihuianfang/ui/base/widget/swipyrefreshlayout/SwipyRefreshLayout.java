package com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Refresh layout that refreshes in both directions: pulling down at the top of its list gives
 * {@link SwipyRefreshLayoutDirection#TOP} (usually reload from page 1), pulling up at the end of the
 * list gives {@link SwipyRefreshLayoutDirection#BOTTOM} (usually load the next page). The direction
 * set with {@link #setDirection} says which pulls are allowed.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private final float pullDistance;
    private float downY;
    private boolean bottomPullTold;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public SwipyRefreshLayoutDirection getDirection() {
        return direction;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    /** A pull down at the top counts only when the direction allows the top. */
    @Override
    public boolean canChildScrollUp() {
        return direction == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    /** The list inside: the child that is not the spinner. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.getClass().getName().startsWith("androidx.swiperefreshlayout")) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                bottomPullTold = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction != SwipyRefreshLayoutDirection.TOP && !bottomPullTold && !isRefreshing()
                        && downY - event.getY() > pullDistance) {
                    View target = target();
                    if (target != null && !target.canScrollVertically(1)) {
                        bottomPullTold = true;
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // A pull down released far enough starts the refresh here: told at once, not at the end of the spinner's animation.
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(event);
        if (!wasRefreshing && isRefreshing() && listener != null) {
            listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
        }
        return handled;
    }
}
