/*
 * Relays interstitial callbacks from the ad SDK to InterstitialAdLoader. On receive it attaches
 * download confirmation, reports success with the eCPM and optionally parses material. On exposure
 * it may start the loader's overlay before the expose event. On close it tears down the overlay
 * and releases the pooled express view keyed by the ad's hash code, then reports close. Several
 * SDK callbacks are left as no-ops.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.adapter.gdt.cache.CachedViewHolder;
import cn.jiguang.jgssp.adapter.gdt.cache.ExpressViewPool;
import cn.jiguang.jgssp.adapter.gdt.download.DownloadConfirm;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 优量汇插屏监听
 */
class InterstitialAdListener implements UnifiedInterstitialADListener {
    final InterstitialAdLoader loader;

    InterstitialAdListener(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADReceive() {
        if (loader.interstitialAd != null) {
            if (DownloadConfirm.isEnabled()) {
                loader.interstitialAd.setDownloadConfirmListener(DownloadConfirm.listener);
            }
            // Material is parsed once and shared by both reporting paths; nothing is parsed when
            // both are off.
            loader.callSuccess(loader.interstitialAd.getECPM());
            boolean isRM = loader.isRM();
            boolean isReport = ReportSwitch.isEnabled();
            if (isRM || isReport) {
                Map<String, Object> materialParser = MaterialParser.parseInterstitial(loader.interstitialAd);
                if (isRM) {
                    //上报物料
                    loader.reportMaterial(materialParser, "interstitial");
                }
                if (isReport) {
                    ReportSwitch.report("gdt", "interstitial", materialParser);
                }
            }
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        // When overlays are enabled, the overlay is started before the expose event is forwarded
        // to the loader.
        if (loader.overlayEnabled){
            loader.startOverlay();
        }
        loader.callExpose();
    }

    @Override
    public void onADClicked() {
        loader.callClick();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onADClosed() {
        // Cleanup runs before callClose. The overlay is stopped and detached from its parent, and
        // the null check lets close proceed when no overlay was ever created.
        if (loader.overlayEnabled){
            if (loader.overlayView != null){
                loader.overlayView.stop();
                ADJgViewUtil.removeSelfFromParent(loader.overlayView);
            }
        }
        if (loader.poolEnabled){
            if (loader.interstitialAd != null){
                // The pool is looked up by the interstitial object's hashCode, so only a holder
                // registered under that same key is found; a missing entry comes back null and is
                // skipped.
                CachedViewHolder holder = ExpressViewPool.getInstance().get(loader.interstitialAd.hashCode());
                if (holder != null){
                    holder.release();
                }
            }
        }
        loader.callClose();
    }
}
