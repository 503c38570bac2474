/*
 * Converts a loaded batch of self-rendered native ad data into NativeUnifiedInfo wrappers, each
 * built with the loader's nativeConfig and mADSSPAd. The wrappers are stored in
 * loader.nativeInfoList, and success is reported with that list. When material reporting or the
 * report switch is on, each item is parsed, and the non-empty results are sent in one batch after
 * success. A non-null load error is passed to callFailed.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.ad.adapter.bean.ADNativeInfo;
import cn.jiguang.jgssp.adapter.gdt.info.NativeUnifiedInfo;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优量汇自渲染监听
 */
class NativeUnifiedAdListener implements NativeADUnifiedListener {
    final NativeAdLoader loader;

    NativeUnifiedAdListener(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Replaced on every load; a null or empty batch yields an empty list that is still
        // reported as success.
        loader.nativeInfoList = new ArrayList<>();
        boolean isRM = loader.isRM();
        boolean isReport = ReportSwitch.isEnabled();
        List<Map<String, Object>> nativeMaterials = null;
        if (isRM || isReport) {
            nativeMaterials = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ADNativeInfo<NativeUnifiedADData> ad = new NativeUnifiedInfo(list.get(i), loader.nativeConfig, loader.mADSSPAd);
                // Each wrapper carries its own item's eCPM, so one batch may hold several
                // different prices.
                ad.setEcpm(list.get(i).getECPM());
                loader.nativeInfoList.add(ad);
                if (nativeMaterials != null){
                    Map<String, Object> oneMaterials = MaterialParser.parseNativeAd(list.get(i));
                    if (oneMaterials != null && !oneMaterials.isEmpty()){
                        nativeMaterials.add(oneMaterials);
                    }
                }
            }
        }
        loader.callSuccess(loader.nativeInfoList);

        if (isRM){
            //上报物料
            loader.reportMaterials(nativeMaterials, "native_custom");
        }
        if (isReport){
            ReportSwitch.report("gdt", "native_custom", nativeMaterials);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
