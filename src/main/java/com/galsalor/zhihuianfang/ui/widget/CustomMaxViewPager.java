/*
 * Measures every page before the pager measures itself. Unless the parent fixed the height
 * exactly, it replaces the height spec with an exact height equal to the tallest page, so a
 * wrap_content or scrolling parent does not leave the pager without a height.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that, when its height is not fixed, is as tall as its tallest page.
 */
public class CustomMaxViewPager extends ViewPager {

    public CustomMaxViewPager(Context context) {
        super(context);
    }

    public CustomMaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An unspecified height lets each page report its full natural height. For
                // example, pages of 300 px and 450 px give a tallest value of 450.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            // With no children, this becomes an exact height of 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
