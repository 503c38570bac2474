package com.galsalor.zhihuianfang.ui.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>It contains two methods :
 * <li> onScrollingStarted() - called when scroller is started to moving
 * <li> onScrollingFinished() - called when scrolling is finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
