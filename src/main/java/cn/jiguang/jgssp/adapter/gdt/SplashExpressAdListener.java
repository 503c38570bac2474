/*
 * Handles the native express callbacks of the "flow" splash mode for SplashAdLoader. On load it
 * wraps only the first view in ExpressAdWrapper and stores it in loader.flowAd, where show,
 * expiry, bidding and release later read it. It then reports success with that view's eCPM and
 * reports material under the splash_express scene. Exposure, click and close go straight to the
 * loader without matching the view, and the render and leave-app callbacks do nothing.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.adapter.gdt.info.ExpressAdWrapper;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * 优量汇开屏 flow 模式模板广告监听
 */
class SplashExpressAdListener implements NativeExpressAD.NativeExpressADListener {
    final SplashAdLoader loader;

    SplashExpressAdListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // A null or empty list produces neither success nor failure, so the loader gets no result
        // for that load.
        if (list != null && list.size() > 0){
            NativeExpressADView adView = list.get(0);
            // flowAd is set before callSuccess, so anything reacting to success already finds the
            // wrapper in place.
            loader.flowAd = new ExpressAdWrapper(adView);
            loader.callSuccess(adView.getECPM());
            boolean isRM = loader.isRM();
            boolean isReport = ReportSwitch.isEnabled();
            if (isRM || isReport) {
                Map<String, Object> materialParser = MaterialParser.parseNativeExpress(adView);
                if (isRM) {
                    //上报物料
                    loader.reportMaterial(materialParser, "splash_express");
                }
                if (isReport) {
                    ReportSwitch.report("gdt", "splash_express", materialParser);
                }
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        loader.callExpose();
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        loader.callClick();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        loader.callClose();
    }
}
