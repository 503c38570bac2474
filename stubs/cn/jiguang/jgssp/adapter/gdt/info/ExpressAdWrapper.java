/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.info.ExpressAdWrapper of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): a GDT template view used as a splash ad.
 */
package cn.jiguang.jgssp.adapter.gdt.info;

import android.view.ViewGroup;

import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.qq.e.ads.nativ.NativeExpressADView;

public class ExpressAdWrapper {
    private final NativeExpressADView adView;

    public ExpressAdWrapper(NativeExpressADView adView) {
        this.adView = adView;
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    public boolean isValid() {
        return adView != null && adView.isValid();
    }

    public void show(ViewGroup container) {
        if (container == null || adView == null) {
            return;
        }
        ADJgViewUtil.addAdViewToAdContainer(container, adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.render();
    }
}
