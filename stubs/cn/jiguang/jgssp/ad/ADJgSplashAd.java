/*
 * Stand-in for cn.jiguang.jgssp.ad.ADJgSplashAd of the JiGuang ad aggregation SDK (not served by
 * any registry). A load goes through the GDT splash adapter to the GDT stand-in, which has no ad,
 * so the app's listener hears onAdFailed and the splash moves on.
 */
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.adapter.gdt.SplashAdLoader;

public class ADJgSplashAd {
    public static final int ERROR_NOT_INIT = -1001;
    private static final int SPLASH_TIMEOUT_MS = 5000;

    private final Activity activity;
    private final ViewGroup container;
    private ADJgSplashAdListener listener;
    private ADJgExtraParams localExtraParams;
    private boolean immersive;

    public ADJgSplashAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setListener(ADJgSplashAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParams(ADJgExtraParams localExtraParams) {
        this.localExtraParams = localExtraParams;
    }

    public void loadAd(String posId) {
        final ADJgSplashAdListener l = listener;
        if (!ADJgSdk.getInstance().isInit()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (l != null) {
                    l.onAdFailed(new ADJgError(ERROR_NOT_INIT, "广告SDK未初始化"));
                }
            });
            return;
        }
        SplashAdLoader loader = new SplashAdLoader();
        loader.setListener(l, container);
        loader.adapterLoadAd(activity, posId, new ADExtraData(null, "", "", SPLASH_TIMEOUT_MS));
    }
}
