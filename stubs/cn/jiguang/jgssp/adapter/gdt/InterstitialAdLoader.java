/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.InterstitialAdLoader of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry). The app shows no interstitial ads, so nothing
 * creates it; the app's InterstitialAdListener reports to it, and it logs what it hears.
 */
package cn.jiguang.jgssp.adapter.gdt;

import android.content.Context;
import android.view.View;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.Map;

public class InterstitialAdLoader {
    UnifiedInterstitialAD interstitialAd;
    boolean overlayEnabled;
    boolean poolEnabled;
    OverlayView overlayView;

    boolean isRM() {
        return false;
    }

    void startOverlay() {
        if (overlayView != null) {
            overlayView.start();
        }
    }

    void callSuccess(double ecpm) {
        ADJgLogUtil.d("gdt interstitial received, ecpm=" + ecpm);
    }

    void callFailed(int code, String message) {
        ADJgLogUtil.e("gdt interstitial failed: " + code + ", " + message);
    }

    void callExpose() {
        ADJgLogUtil.d("gdt interstitial exposed");
    }

    void callClick() {
        ADJgLogUtil.d("gdt interstitial clicked");
    }

    void callClose() {
        ADJgLogUtil.d("gdt interstitial closed");
    }

    void reportMaterial(Map<String, Object> material, String adStyle) {
        ADJgLogUtil.d("gdt rm not uploaded, no aggregation server, scene=" + adStyle + ", material=" + material);
    }

    /**
     * The view laid over a shown interstitial while it runs.
     */
    static class OverlayView extends View {
        private boolean running;

        OverlayView(Context context) {
            super(context);
        }

        void start() {
            running = true;
        }

        void stop() {
            running = false;
        }
    }
}
