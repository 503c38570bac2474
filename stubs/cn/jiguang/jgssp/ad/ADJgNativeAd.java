/*
 * Stand-in for cn.jiguang.jgssp.ad.ADJgNativeAd of the JiGuang ad aggregation SDK (not served by
 * any registry). A load goes through the GDT native adapter to the GDT stand-in, which has no ad,
 * so the app's listener hears onAdFailed and the list goes on without ads.
 */
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.adapter.gdt.NativeAdLoader;

public class ADJgNativeAd {
    private final Activity activity;
    private final Fragment fragment;
    private ADJgNativeAdListener listener;
    private ADJgExtraParams localExtraParams;

    public ADJgNativeAd(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ADJgNativeAd(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setListener(ADJgNativeAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParams(ADJgExtraParams localExtraParams) {
        this.localExtraParams = localExtraParams;
    }

    public void loadAd(String posId, int count) {
        final ADJgNativeAdListener l = listener;
        Context context = activity != null ? activity : fragment.getContext();
        if (!ADJgSdk.getInstance().isInit() || context == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (l != null) {
                    l.onAdFailed(new ADJgError(ADJgSplashAd.ERROR_NOT_INIT, "广告SDK未初始化"));
                }
            });
            return;
        }
        new NativeAdLoader(this, localExtraParams, l).loadAd(context, posId, count);
    }
}
