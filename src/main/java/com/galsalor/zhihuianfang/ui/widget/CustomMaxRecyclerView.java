package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that is at most as tall as the screen, so inside a scrolling parent that leaves its
 * height open it still scrolls its own rows instead of laying out all of them.
 */
public class CustomMaxRecyclerView extends RecyclerView {

    public CustomMaxRecyclerView(Context context) {
        super(context);
    }

    public CustomMaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
