// Stand-in for the TitleBar library's com.hjq.bar.OnTitleBarListener (JitPack only, not served).
package com.hjq.bar;

/** Clicks on the three parts of a {@link TitleBar}; each has an empty default. */
public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
