/*
 * Turns a batch of native express views from the ad SDK into NativeExpressInfo wrappers stored on
 * NativeAdLoader. Each later per-view event (click, exposure, close, render result) goes to the
 * wrapper that loader.getNativeExpressADId matches to that view. The expressInfoList built in
 * onADLoaded is the shared state every per-view callback searches, so those events reach a wrapper
 * only after a load has filled it. Load-level failure goes to the loader, while render failure
 * goes to the single wrapper.
 */
package cn.jiguang.jgssp.adapter.gdt;

import cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo;
import cn.jiguang.jgssp.adapter.gdt.info.NativeExpressInfo;
import cn.jiguang.jgssp.adapter.gdt.material.MaterialParser;
import cn.jiguang.jgssp.adapter.gdt.material.ReportSwitch;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优量汇原生模板监听
 */
class NativeExpressAdListener implements NativeExpressAD.NativeExpressADListener {
    final NativeAdLoader loader;

    NativeExpressAdListener(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The list is replaced on each load rather than appended to, so views from an earlier
        // batch no longer match in the per-view callbacks.
        loader.expressInfoList = new ArrayList<>();
        boolean isRM = loader.isRM();
        boolean isReport = ReportSwitch.isEnabled();
        // Stays null when both reporting paths are off, which also skips per-view parsing inside
        // the loop.
        List<Map<String, Object>> nativeMaterials = null;
        if (isRM || isReport){
            nativeMaterials = new ArrayList<>();
        }
        // A null or empty batch still reaches callSuccess, with an empty list.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ADNativeExpressInfo<NativeExpressADView> ad = new NativeExpressInfo(list.get(i));
                ad.setEcpm(list.get(i).getECPM());
                loader.expressInfoList.add(ad);
                if (nativeMaterials != null){
                    Map<String, Object> oneMaterials = MaterialParser.parseNativeExpress(list.get(i));
                    // Null or empty parse results are dropped, so the material list can be shorter
                    // than the ad list. For example, three views with one empty parse give two
                    // material maps.
                    if (oneMaterials != null && !oneMaterials.isEmpty()){
                        nativeMaterials.add(oneMaterials);
                    }
                }
            }
        }
        // Success is sent before material reporting, and reporting receives the whole batch in one
        // call rather than one call per view.
        loader.callSuccess(loader.expressInfoList);

        if (isRM){
            //上报物料
            loader.reportMaterials(nativeMaterials, "native_express");
        }
        if (isReport){
            ReportSwitch.report("gdt", "native_express", nativeMaterials);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            loader.callFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // The lookup yields null when the view is not in the current list, and the click is then
        // ignored; the same holds for the callbacks below.
        ADNativeExpressInfo<NativeExpressADView> nativeExpressADId = loader.getNativeExpressADId(loader.expressInfoList, nativeExpressADView);
        if (nativeExpressADId != null) {
            nativeExpressADId.callClick();
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        ADNativeExpressInfo<NativeExpressADView> nativeExpressADId = loader.getNativeExpressADId(loader.expressInfoList, nativeExpressADView);
        if (nativeExpressADId != null) {
            nativeExpressADId.callExpose();
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        ADNativeExpressInfo<NativeExpressADView> nativeExpressADId = loader.getNativeExpressADId(loader.expressInfoList, nativeExpressADView);
        if (nativeExpressADId != null) {
            nativeExpressADId.callClose();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        ADNativeExpressInfo<NativeExpressADView> nativeExpressADId = loader.getNativeExpressADId(loader.expressInfoList, nativeExpressADView);
        if (nativeExpressADId != null) {
            // No reason is available from this callback, so a fixed code -1 and the message
            // "unknown" are passed on.
            nativeExpressADId.callRenderFailed(-1, "unknown");
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        ADNativeExpressInfo<NativeExpressADView> nativeExpressADId = loader.getNativeExpressADId(loader.expressInfoList, nativeExpressADView);
        if (nativeExpressADId != null) {
            nativeExpressADId.callRenderSuccess();
        }
    }
}
