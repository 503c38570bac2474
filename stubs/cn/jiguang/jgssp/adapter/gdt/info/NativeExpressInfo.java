/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.info.NativeExpressInfo of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): a GDT template view as an ADJg template ad.
 */
package cn.jiguang.jgssp.adapter.gdt.info;

import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo;

import com.qq.e.ads.nativ.NativeExpressADView;

public class NativeExpressInfo extends ADNativeExpressInfo<NativeExpressADView> {

    public NativeExpressInfo(NativeExpressADView adView) {
        super(adView);
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        return getAdapterAdInfo();
    }

    @Override
    public void render(ViewGroup container) {
        if (!isReleased()) {
            getAdapterAdInfo().render();
        }
    }

    @Override
    public void release() {
        super.release();
        getAdapterAdInfo().destroy();
    }
}
