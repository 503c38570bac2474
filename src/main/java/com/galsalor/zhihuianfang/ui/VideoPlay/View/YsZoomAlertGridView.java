/*
 * Grid view that splits its own size into a cell size by rows and columns, passes the counts and
 * cell size to a YsZoomAlertAdapter, and reports which cell a touch lands on. Column and row
 * counts come from XML attributes or the setters. The cell size is recomputed in onMeasure,
 * onSizeChanged, update and setDimension, and updateAdapter pushes it to the adapter and
 * reattaches it. A Listener given to setListener receives the item position for each down and move
 * event that hits an item.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.YsZoomAlertAdapter;

public class YsZoomAlertGridView extends GridView {
    /**
     * Columns and rows stay 0 when no attributes are given; the size math then divides by 1
     * instead, so a cell spans the whole width or height.
     */
    private int column;
    private int row;
    /**
     * Cell size in pixels; e.g. a width of 1080 with 3 columns gives 360, and a height of 600 with
     * 4 rows gives 150.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private YsZoomAlertAdapter swipeGridAdapter;
    private Listener listener;
    public interface Listener {
        void onSwipeGridViewDown(int index);

        void onSwipeGridViewMove(int index);
    }
    public YsZoomAlertGridView(Context context) {
        super(context);
        init(null);
    }

    public YsZoomAlertGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public YsZoomAlertGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public YsZoomAlertGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        getAttributes(attrs);
        this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Goes through the overriding setNumColumns, so the field and GridView's own column count
        // agree.
        this.setNumColumns(column);
    }

    private void getAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.YsZoomAlertGridView);
        column = typedArray.getInt(R.styleable.YsZoomAlertGridView_column, 0);
        row = typedArray.getInt(R.styleable.YsZoomAlertGridView_row, 0);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cell size must be updated before updateAdapter copies it, or the adapter would
        // receive the previous size.
        remeasure(w, h);
        updateAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        remeasure(width, height);
        // Uses the offered spec sizes whatever their mode, so the view takes all the space it is
        // given even when wrapping content.
        setMeasuredDimension(width, height);
    }

    private void updateAdapter() {
        if (swipeGridAdapter == null) {
            return;
        }
        swipeGridAdapter.setNumRows(row);
        swipeGridAdapter.setNumColumns(column);
        swipeGridAdapter.setColumnHeight(itemHeight);
        swipeGridAdapter.setColumnWidth(itemWidth);
        // Reattaching makes the grid rebuild its items with the new counts and sizes; this happens
        // on every size change and update.
        this.setAdapter(swipeGridAdapter);
    }

    /**
     * Recomputes from the last measured size; call it after setNumRows or setNumColumns so the
     * adapter sees the new layout.
     */
    public void update() {
        remeasure(getMeasuredWidth(), getMeasuredHeight());
        updateAdapter();
    }

    //设置宽度和高度
    public void setDimension(float width, float height) {
        // The cast applies to width before the division, so 1000.7 over 3 columns gives 333.
        itemWidth = (int)width / (column == 0 ? 1 : column);
        itemHeight = (int)height / (row == 0 ? 1 : row);
        updateAdapter();
    }

    private void remeasure(int widthPixels, int heightPixels) {
        itemWidth = widthPixels / (column == 0 ? 1 : column);
        itemHeight = heightPixels / (row == 0 ? 1 : row);
    }

    //获取行列布局
    public int getNumColumns() { return column; }
    public int getNumRows() { return row; }

    public void setNumColumns(int numColumns) {
        column = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * Only stores the value; cell heights change at the next measure, size change, update or
     * setDimension.
     */
    public void setNumRows(int numRows) {
        row = numRows;
    }

    public void setSwipeGridAdapter(YsZoomAlertAdapter adapter) {
        swipeGridAdapter = adapter;
        updateAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pointToPosition is negative when the point hits no item, so such touches go to GridView
        // without notifying the listener.
        int index = pointToPosition((int) event.getX(), (int) event.getY());
        if (index < 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            if (listener != null) {
                listener.onSwipeGridViewDown(index);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (listener != null) {
                listener.onSwipeGridViewMove(index);
            }
        }
        // The event always reaches GridView as well, which keeps its normal scrolling and
        // clicking.
        return super.onTouchEvent(event);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
