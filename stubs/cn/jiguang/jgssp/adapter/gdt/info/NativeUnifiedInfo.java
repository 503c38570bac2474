/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.info.NativeUnifiedInfo of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): a GDT self-rendered ad as an ADJg native ad.
 */
package cn.jiguang.jgssp.adapter.gdt.info;

import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.adapter.bean.ADNativeInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class NativeUnifiedInfo extends ADNativeInfo<NativeUnifiedADData> {
    private final ADJgExtraParams nativeConfig;
    private final ADJgNativeAd nativeAd;

    public NativeUnifiedInfo(NativeUnifiedADData data, ADJgExtraParams nativeConfig, ADJgNativeAd nativeAd) {
        super(data);
        this.nativeConfig = nativeConfig;
        this.nativeAd = nativeAd;
    }
}
