/*
 * Click listener that drops clicks arriving less than 1500 ms after the last accepted one and
 * passes the other clicks on to onMultiClick.
 */
package com.galsalor.zhihuianfang.ui.base.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * @description:吸收多击监听器
 */

public abstract class OnMultiClickListener implements View.OnClickListener {

    // 两次点击按钮之间的点击间隔不能少于1500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    /**
     * Per-listener state starting at 0, so the first click always passes.
     */
    private long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTime = SystemClock.currentThreadTimeMillis();
        currentTime = System.currentTimeMillis();
        // e.g. a click accepted at 10,000 ms means a click at 11,000 is dropped and one at 11,500
        // is accepted; dropped clicks do not reset the timer.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View v);
}
