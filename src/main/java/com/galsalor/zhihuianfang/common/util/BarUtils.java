/*
 * Changes the activity window's status bar. setColor paints it one colour, and setTranslucent lays
 * content under a transparent bar. adjustStatusBar builds on setTranslucent by padding a root view
 * down by the bar's height, so the view's content clears the bar while its colour shows behind it.
 * Every method clears the translucent-status flag and enables system bar backgrounds first,
 * without which setStatusBarColor has no effect.
 */
package com.galsalor.zhihuianfang.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class BarUtils {

    /**
     * 设置状态栏颜色
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 透明状态栏，rootView 顶部留出状态栏高度并以 color 填充
     */
    public static void adjustStatusBar(Activity activity, View rootView, int color) {
        setTranslucent(activity);
        rootView.setBackgroundColor(color);
        // Only the top padding is replaced with the height, so calling this twice does not add the
        // height twice.
        rootView.setPadding(rootView.getPaddingLeft(), getStatusBarHeight(activity),
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform's own dimen is looked up by name, and if it is not found the padding
        // becomes 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
