// Stand-in for the Xiongmai UI library scroller com.xm.ui.widget.searchbar.presenter.TopLinearSmoothScroller;
// the library is not served. Scrolls the target item to the top of the list.
package com.xm.ui.widget.searchbar.presenter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopLinearSmoothScroller extends LinearSmoothScroller {
    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
