/*
 * Linear layout manager that sizes the list from its first item once there are two or more items.
 * The height becomes that item's height, and the width becomes three item widths for two or three
 * items, or the offered width for four or more. With zero or one item the default measurement
 * stands.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdaptiveLayoutManager extends LinearLayoutManager {

    public AdaptiveLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // 适配
        if (state.getItemCount() > 1) {
            View view = recycler.getViewForPosition(0);
            if (state.getItemCount() < 4) {
                if (view != null) {
                    // E.g. with three items whose first item is 100 pixels wide, the list becomes
                    // 300 wide.
                    measureChild(view, 0, 0);
                    setMeasuredDimension(view.getMeasuredWidth()*3, view.getMeasuredHeight());
                }
            } else {
                if (view != null) {
                    measureChild(view, 0, 0);
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight());
                }
            }
        }
    }
}
