/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.NativeAdLoader of the JiGuang ad aggregation SDK's GDT
 * adapter (not served by any registry). It requests template ads from the GDT stand-in through the
 * app's NativeExpressAdListener and hands results and failures to the app's listener.
 */
package cn.jiguang.jgssp.adapter.gdt;

import android.content.Context;

import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo;
import cn.jiguang.jgssp.ad.adapter.bean.ADNativeInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    final ADJgNativeAd mADSSPAd;
    final ADJgExtraParams nativeConfig;
    List<ADNativeExpressInfo<NativeExpressADView>> expressInfoList;
    List<ADNativeInfo<NativeUnifiedADData>> nativeInfoList;
    private final ADJgNativeAdListener listener;

    public NativeAdLoader(ADJgNativeAd ad, ADJgExtraParams nativeConfig, ADJgNativeAdListener listener) {
        this.mADSSPAd = ad;
        this.nativeConfig = nativeConfig;
        this.listener = listener;
    }

    public void loadAd(Context context, String posId, int count) {
        NativeExpressAD expressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId, new NativeExpressAdListener(this));
        expressAD.loadAD(count);
    }

    boolean isRM() {
        return false;
    }

    void callSuccess(List<? extends ADNativeInfo<?>> infos) {
        if (listener == null) {
            return;
        }
        List<ADJgNativeAdInfo> list = new ArrayList<>();
        for (ADNativeInfo<?> info : infos) {
            info.setAdListener(listener);
            list.add(info);
        }
        listener.onAdReceive(list);
    }

    void callFailed(int code, String message) {
        if (listener != null) {
            listener.onAdFailed(new ADJgError(code, message));
        }
    }

    ADNativeExpressInfo<NativeExpressADView> getNativeExpressADId(List<ADNativeExpressInfo<NativeExpressADView>> list, NativeExpressADView view) {
        if (list == null || view == null) {
            return null;
        }
        for (ADNativeExpressInfo<NativeExpressADView> info : list) {
            if (info.getAdapterAdInfo() == view) {
                return info;
            }
        }
        return null;
    }

    void reportMaterials(List<Map<String, Object>> materials, String adStyle) {
        ADJgLogUtil.d("gdt rm not uploaded, no aggregation server, scene=" + adStyle + ", material=" + materials);
    }
}
