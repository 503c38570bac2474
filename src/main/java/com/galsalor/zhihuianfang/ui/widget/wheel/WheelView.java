/*
 * A vertical LinearLayout whose child rows are rebuilt from the adapter around currentItem
 * whenever the adapter, the row count or the current item changes. Touch handling counts drag
 * distance in row heights and calls setCurrentItem, as do taps on the non-middle rows.
 * setCurrentItem clamps the index, rebuilds the rows and notifies the listeners. The adapter's
 * data observer clamps the index again and rebuilds. dispatchDraw paints the centre drawable and
 * the shadows over the rows after the children are drawn.
 */
package com.galsalor.zhihuianfang.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galsalor.zhihuianfang.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the adapter's item at the current index sits in the middle, with the items
 * before and after it above and below (visibleItems rows in all). Dragging by a row's height turns
 * the wheel by one item; tapping a row above or below turns it to that row. Each change of the
 * current item goes to the changing listeners.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    /**
     * Rows shown are visibleItems / 2 on each side plus the middle one, so an even count shows one
     * extra: 4 gives 5 rows.
     */
    private int visibleItems = 5;
    private int currentItem;
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    /**
     * Told only when the index actually changes, with the old and new index.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * lastY is the last pointer Y seen; dragged is the movement not yet turned into whole-row
     * steps.
     */
    private float lastY;
    private float dragged;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps in case the items shrank; setCurrentItem rebuilds only on a change, so
            // buildRows is called here as well to show the new data.
            setCurrentItem(currentItem);
            buildRows();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering keeps the old adapter's changes from rebuilding this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        buildRows();
    }

    public void setVisibleItems(int count) {
        // 0 or 1 shows only the middle row.
        visibleItems = count;
        buildRows();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawn over the middle row. */
    public void setWheelForeground(int resource) {
        centerDrawable = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    /** Fades the top and bottom rows from start through middle to end colour. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Both shadows run from the start colour at the outer edge to the end colour next to the
        // middle row.
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the items there are) and tells the listeners of a change. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Index kept in range: with 7 items, 9 becomes 6 and -1 becomes 0; with no adapter or no
        // items it is 0.
        int target = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = target;
        // Setting the same index does nothing: no rebuild, no notification.
        if (old != target) {
            buildRows();
            // Iterates over a copy, so a listener may add listeners while being notified.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, target);
            }
        }
    }

    private void buildRows() {
        // Rows are thrown away and recreated each time; the null convertView below means the
        // adapter builds fresh views.
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // Indices past either end get an empty row, so the current item always stays in the
        // middle; currentItem 0 with 5 visible rows asks for -2..2, and the first two rows are
        // empty.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View row = viewAdapter.getItem(i, null, this);
            if (row == null) {
                row = viewAdapter.getEmptyItem(null, this);
            }
            final int index = i;
            if (i != currentItem) {
                // Tapping an empty row jumps to its out-of-range index, which setCurrentItem
                // clamps, e.g. -1 becomes 0.
                row.setOnClickListener(v -> setCurrentItem(index));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int rowHeight() {
        // Assumes equal rows; at least 1, so the division in onTouchEvent never divides by zero.
        return getChildCount() == 0 ? 1 : Math.max(1, getHeight() / getChildCount());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragged = 0;
        }
        // Takes the gesture from the child rows, cancelling their clicks, once a move goes more
        // than a third of a row from the down point.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > rowHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Claiming the down event lets this view receive the following moves when no row
                // took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Truncates toward zero: with 60 px rows, dragged 130 gives 2 steps and leaves 10;
                // dragged -70 gives -1 step and leaves -10.
                int steps = (int) (dragged / rowHeight());
                if (steps != 0) {
                    dragged -= steps * rowHeight();
                    // dragging down brings earlier items to the middle
                    setCurrentItem(currentItem - steps);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        int row = rowHeight();
        // Top of the middle row: 5 children of 60 px give 120.
        int middleTop = row * (getChildCount() / 2);
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, middleTop, getWidth(), middleTop + row);
            centerDrawable.draw(canvas);
        }
        // setShadowColor always sets both shadows together, so checking one covers the other.
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), middleTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, middleTop + row, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
