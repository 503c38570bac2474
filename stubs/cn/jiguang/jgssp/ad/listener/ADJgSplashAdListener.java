/*
 * Stand-in for cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener of the JiGuang ad aggregation SDK
 * (not served by any registry).
 */
package cn.jiguang.jgssp.ad.listener;

import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;

public interface ADJgSplashAdListener {
    void onADTick(long millisUntilFinished);

    void onReward(ADJgAdInfo adInfo);

    void onAdSkip(ADJgAdInfo adInfo);

    void onAdReceive(ADJgAdInfo adInfo);

    void onAdExpose(ADJgAdInfo adInfo);

    void onAdClick(ADJgAdInfo adInfo);

    void onAdClose(ADJgAdInfo adInfo);

    void onAdFailed(ADJgError error);
}
