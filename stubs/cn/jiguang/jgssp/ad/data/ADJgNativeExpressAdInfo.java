/*
 * Stand-in for cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo of the JiGuang ad aggregation SDK
 * (not served by any registry): a template ad that brings its own view.
 */
package cn.jiguang.jgssp.ad.data;

import android.view.View;
import android.view.ViewGroup;

public interface ADJgNativeExpressAdInfo extends ADJgNativeAdInfo {
    View getNativeExpressAdView(ViewGroup container);

    void render(ViewGroup container);
}
