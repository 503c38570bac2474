/*
 * Relays rewarded-video callbacks from the ad SDK to RewardVodAdLoader through one call* method
 * per event: load, video cached, exposure, reward, click, video complete, close and error. On load
 * it needs loader.rewardVideoAd to be set. It then attaches download confirmation if enabled,
 * reports success with the eCPM, and parses material once for whichever reporting paths are on.
 * Exposure is signalled from onADExpose, while onADShow does nothing.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.adapter.gdt.download.DownloadConfirm;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 优量汇激励视频监听
 */
class RewardVodAdListener implements RewardVideoADListener {
    final RewardVodAdLoader loader;

    RewardVodAdListener(RewardVodAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoad() {
        if (loader.rewardVideoAd != null){
            if (DownloadConfirm.isEnabled()) {
                loader.rewardVideoAd.setDownloadConfirmListener(DownloadConfirm.listener);
            }
            loader.callSuccess(loader.rewardVideoAd.getECPM());

            boolean isRM = loader.isRM();
            boolean isReport = ReportSwitch.isEnabled();
            if (isRM || isReport) {
                Map<String, Object> materialParser = MaterialParser.parseReward(loader.rewardVideoAd);
                if (isRM) {
                    //上报物料
                    loader.reportMaterial(materialParser, "reward");
                }
                if (isReport) {
                    ReportSwitch.report("gdt", "reward", materialParser);
                }
            }
        }
    }

    @Override
    public void onVideoCached() {
        loader.callVideoCache();
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        loader.callExpose();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The SDK's reward map is handed straight to the loader; this listener adds no keys and
        // does not check it for null.
        loader.callReward(map);
    }

    @Override
    public void onADClick() {
        loader.callClick();
    }

    @Override
    public void onVideoComplete() {
        loader.callVideoComplete();
    }

    @Override
    public void onADClose() {
        loader.callClose();
    }

    @Override
    public void onError(AdError adError) {
        if (adError != null){
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
