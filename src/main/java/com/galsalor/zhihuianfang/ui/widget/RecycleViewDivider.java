/*
 * getItemOffsets reserves dividerHeight pixels after every child. onDraw paints a rectangle into
 * that space for each child currently attached: below it in a vertical list, to its right
 * otherwise. Both methods test the same orientation value, so it must match the layout manager's.
 * Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of the given thickness (px) and colour after each row of a list; orientation is the
 * list's (LinearLayoutManager.VERTICAL: lines below rows, HORIZONTAL: lines right of them).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    /**
     * The colour is set once in the constructor, and both drawing branches reuse this paint.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved after every row, the last one included, so a line also follows the
            // final row.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so lines are drawn just for rows the layout
        // currently holds.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts past the bottom margin, so the line fills the space from getItemOffsets
                // rather than the child's margin.
                int top = child.getBottom() + lp.bottomMargin;
                // Spans the list's width minus its side paddings, so the lines line up with padded
                // content.
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerHeight, paint);
            } else {
                // The horizontal case mirrors this: the line starts past the right margin and runs
                // between the top and bottom paddings.
                int left = child.getRight() + lp.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
