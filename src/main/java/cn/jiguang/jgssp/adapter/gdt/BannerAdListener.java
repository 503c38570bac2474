/*
 * Forwards banner callbacks from the ad SDK to the BannerAdLoader that created it, turning load,
 * exposure, click, close and failure into the loader's call* events. On receive it reads
 * loader.bannerView, which must already be set. It then attaches the download-confirm listener if
 * that is enabled and reports success with the view's eCPM. Finally it parses material once and
 * hands it to material reporting, the report switch, or both.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.adapter.gdt.download.DownloadConfirm;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 优量汇banner监听
 */
class BannerAdListener implements UnifiedBannerADListener {
    final BannerAdLoader loader;

    BannerAdListener(BannerAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADReceive() {
        if (loader.bannerView != null) {
            if (DownloadConfirm.isEnabled()) {
                loader.bannerView.setDownloadConfirmListener(DownloadConfirm.listener);
            }
            // Success goes out with the eCPM before any material work. The parse below runs only
            // if at least one of the two reporting paths is on, so with both off nothing is
            // parsed.
            loader.callSuccess(loader.bannerView.getECPM());

            boolean isRM = loader.isRM();
            boolean isReport = ReportSwitch.isEnabled();
            if (isRM || isReport) {
                Map<String, Object> materialParser = MaterialParser.parseBanner(loader.bannerView);
                if (isRM) {
                    //上报物料
                    loader.reportMaterial(materialParser, "banner");
                }
                if (isReport) {
                    ReportSwitch.report("gdt", "banner", materialParser);
                }
            }
        }
    }

    @Override
    public void onADExposure() {
        loader.callExpose();
    }

    @Override
    public void onADClosed() {
        loader.callClose();
    }

    @Override
    public void onADClicked() {
        loader.callClick();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onNoAD(AdError adError) {
        // A null error is dropped, so no failure reaches the loader in that case.
        if (adError != null) {
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
