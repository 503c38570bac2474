/*
 * Relays splash callbacks to SplashAdLoader and keeps countdown state on it. On load it attaches
 * download confirmation, reports success with the eCPM and optionally reports material. Each tick
 * stores the remaining milliseconds and emits at most one callTick per rounded second. On
 * dismissal it first reports a skip if the last tick still had at least one full second left, then
 * reports close.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.adapter.gdt.download.DownloadConfirm;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Map;

/**
 * 优量汇开屏广告监听
 */
class SplashAdListener implements SplashADListener {
    final SplashAdLoader loader;

    SplashAdListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADLoaded(long p0) {
        if (loader.splashAd != null) {
            if (DownloadConfirm.isEnabled()) {
                loader.splashAd.setDownloadConfirmListener(DownloadConfirm.listener);
            }
            loader.callSuccess(loader.splashAd.getECPM());

            boolean isRM = loader.isRM();
            boolean isReport = ReportSwitch.isEnabled();
            if (isRM || isReport) {
                Map<String, Object> materialParser = MaterialParser.parseSplash(loader.splashAd);
                if (isRM) {
                    //上报物料
                    loader.reportMaterial(materialParser, "splash");
                }
                if (isReport) {
                    ReportSwitch.report("gdt", "splash", materialParser);
                }
            }
        }
    }

    @Override
    public void onADTick(long p0) {
        loader.tickMillis = p0;
        // Rounds to the nearest whole second: 4600 ms gives 4.6 and rounds to 5, while 4400 ms
        // rounds to 4.
        long tickSecond = Math.round(loader.tickMillis / 1000f);
        // The seen list is created lazily, and ticks that round to the same second fire callTick
        // only once. For example, ticks at 4600 and 4900 ms both give 5, and only the first
        // reaches the loader.
        if (loader.tickSeconds == null) {
            loader.tickSeconds = new ArrayList<>();
        }
        if (!loader.tickSeconds.contains(tickSecond)) {
            loader.callTick(tickSecond);
            loader.tickSeconds.add(tickSecond);
        }
    }

    @Override
    public void onADExposure() {
        loader.callExpose();
    }

    @Override
    public void onADClicked() {
        loader.callClick();
    }

    @Override
    public void onADDismissed() {
        // This uses integer division. A last tick of 2300 ms gives 2, so a skip is reported; 800
        // ms gives 0, and with no tick at all tickMillis stays 0, so only close is sent.
        if (loader.tickMillis / 1000L > 0) {
            loader.callSkip();
        }
        loader.callClose();
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null){
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
