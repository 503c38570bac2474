/*
 * Stand-in for cn.jiguang.jgssp.util.ADJgViewUtil of the JiGuang ad aggregation SDK (not served by
 * any registry): puts an ad view into its container.
 */
package cn.jiguang.jgssp.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ADJgViewUtil {

    /**
     * The container then holds only this ad view.
     */
    public static void addAdViewToAdContainer(ViewGroup container, View adView, ViewGroup.LayoutParams params) {
        if (container == null || adView == null) {
            return;
        }
        if (adView.getParent() == container && container.getChildCount() == 1) {
            return;
        }
        removeSelfFromParent(adView);
        container.removeAllViews();
        container.addView(adView, params);
    }

    public static void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
