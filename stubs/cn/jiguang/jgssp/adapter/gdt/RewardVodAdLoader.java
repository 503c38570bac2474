/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.RewardVodAdLoader of the JiGuang ad aggregation SDK's
 * GDT adapter (not served by any registry). The app shows no reward videos, so nothing creates it;
 * the app's RewardVodAdListener reports to it, and it logs what it hears.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.Map;

public class RewardVodAdLoader {
    RewardVideoAD rewardVideoAd;

    boolean isRM() {
        return false;
    }

    void callSuccess(double ecpm) {
        ADJgLogUtil.d("gdt reward video received, ecpm=" + ecpm);
    }

    void callFailed(int code, String message) {
        ADJgLogUtil.e("gdt reward video failed: " + code + ", " + message);
    }

    void callVideoCache() {
        ADJgLogUtil.d("gdt reward video cached");
    }

    void callExpose() {
        ADJgLogUtil.d("gdt reward video exposed");
    }

    void callReward(Map<String, Object> reward) {
        ADJgLogUtil.d("gdt reward video reward: " + reward);
    }

    void callClick() {
        ADJgLogUtil.d("gdt reward video clicked");
    }

    void callVideoComplete() {
        ADJgLogUtil.d("gdt reward video complete");
    }

    void callClose() {
        ADJgLogUtil.d("gdt reward video closed");
    }

    void reportMaterial(Map<String, Object> material, String adStyle) {
        ADJgLogUtil.d("gdt rm not uploaded, no aggregation server, scene=" + adStyle + ", material=" + material);
    }
}
