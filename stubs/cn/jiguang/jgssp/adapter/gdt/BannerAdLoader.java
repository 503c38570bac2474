/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.BannerAdLoader of the JiGuang ad aggregation SDK's GDT
 * adapter (not served by any registry). The app shows no banner ads, so nothing creates it; the
 * app's BannerAdListener reports to it, and it logs what it hears.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.Map;

public class BannerAdLoader {
    UnifiedBannerView bannerView;

    boolean isRM() {
        return false;
    }

    void callSuccess(double ecpm) {
        ADJgLogUtil.d("gdt banner received, ecpm=" + ecpm);
    }

    void callFailed(int code, String message) {
        ADJgLogUtil.e("gdt banner failed: " + code + ", " + message);
    }

    void callExpose() {
        ADJgLogUtil.d("gdt banner exposed");
    }

    void callClick() {
        ADJgLogUtil.d("gdt banner clicked");
    }

    void callClose() {
        ADJgLogUtil.d("gdt banner closed");
    }

    void reportMaterial(Map<String, Object> material, String adStyle) {
        ADJgLogUtil.d("gdt rm not uploaded, no aggregation server, scene=" + adStyle + ", material=" + material);
    }
}
