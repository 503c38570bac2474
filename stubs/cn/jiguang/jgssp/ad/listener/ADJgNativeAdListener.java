/*
 * Stand-in for cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener of the JiGuang ad aggregation SDK
 * (not served by any registry).
 */
package cn.jiguang.jgssp.ad.listener;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;

import java.util.List;

public interface ADJgNativeAdListener {
    void onAdReceive(List<ADJgNativeAdInfo> list);

    void onAdExpose(ADJgNativeAdInfo adInfo);

    void onAdClick(ADJgNativeAdInfo adInfo);

    void onAdClose(ADJgNativeAdInfo adInfo);

    void onAdFailed(ADJgError error);

    void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError error);

    void onRenderSuccess(ADJgNativeAdInfo adInfo);
}
