package com.galsalor.zhihuianfang.base.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止多次重复点击
 */

public abstract class OnMultiClickListener implements View.OnClickListener {

    /**
     * time of the last accepted click
     */
    private long lastClickTime;
    /**
     * minimum interval between clicks, in milliseconds
     */
    private static final int MIN_CLICK_DELAY_TIME = 1500;


    @Override
    public void onClick(View view) {
        // lastClickTime starts at 0, so the first click always passes the check below.
        SystemClock.currentThreadTimeMillis();
        long curClickTime = System.currentTimeMillis();
        // Clicks within 1500 ms of the last accepted click are dropped and do not restart the
        // window.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            //position current state
            lastClickTime = curClickTime;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View v);
}
