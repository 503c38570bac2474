/*
 * Stand-in for cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader of the JiGuang ad aggregation SDK
 * (not served by any registry): the base of a splash adapter. The adapter reports through the
 * call* methods, which go on to the app's ADJgSplashAdListener; material reporting (rM) is off, as
 * no aggregation server is reachable.
 */
package cn.jiguang.jgssp.ad.adapter.loader;

import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public abstract class ADSplashLoader {
    private ADJgSplashAdListener listener;
    private ADJgAdInfo adInfo;
    private ViewGroup container;

    public abstract void adapterLoadAd(Context context, String adsId, ADExtraData adExtraData);

    public abstract void adapterShow(ViewGroup container);

    public abstract void adapterRelease();

    public abstract boolean hasExpired();

    public abstract void adapterBiddingResult(int win, ArrayList<Double> price);

    public abstract void adapterBiddingCentResult(int win, ArrayList<Integer> price);

    /**
     * The aggregation layer's side: where events go and where a received ad is shown.
     */
    public void setListener(ADJgSplashAdListener listener, ViewGroup container) {
        this.listener = listener;
        this.container = container;
        this.adInfo = new SplashInfo();
    }

    public boolean isRM() {
        return false;
    }

    protected void rM(Map<String, Object> material) {
        ADJgLogUtil.d("rm not uploaded, no aggregation server: " + material);
    }

    public void callSuccess(double ecpm) {
        if (listener == null) {
            return;
        }
        listener.onAdReceive(adInfo);
        if (container != null && !hasExpired()) {
            adapterShow(container);
        }
    }

    public void callTick(long second) {
        if (listener != null) {
            listener.onADTick(second);
        }
    }

    public void callSkip() {
        if (listener != null) {
            listener.onAdSkip(adInfo);
        }
    }

    public void callExpose() {
        if (listener != null) {
            listener.onAdExpose(adInfo);
        }
    }

    public void callClick() {
        if (listener != null) {
            listener.onAdClick(adInfo);
        }
    }

    public void callClose() {
        if (listener != null) {
            listener.onAdClose(adInfo);
        }
        release();
    }

    public void callReward(Map<String, Object> reward) {
        if (listener != null) {
            listener.onReward(adInfo);
        }
    }

    public void callFailed(int code, String message) {
        ADJgSplashAdListener l = listener;
        release();
        if (l != null) {
            l.onAdFailed(new ADJgError(code, message));
        }
    }

    private void release() {
        listener = null;
        container = null;
        adapterRelease();
    }

    private final class SplashInfo implements ADJgAdInfo {
        @Override
        public boolean isReleased() {
            return listener == null;
        }

        @Override
        public void release() {
            ADSplashLoader.this.release();
        }
    }
}
