/*
 * Stand-in for cn.jiguang.jgssp.ad.adapter.bean.ADNativeInfo of the JiGuang ad aggregation SDK
 * (not served by any registry): a native ad as an adapter hands it to the aggregation layer,
 * wrapping the ad network's own object.
 */
package cn.jiguang.jgssp.ad.adapter.bean;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;

public abstract class ADNativeInfo<T> implements ADJgNativeAdInfo {
    private final T adapterAdInfo;
    private double ecpm;
    private boolean released;
    private ADJgNativeAdListener listener;

    protected ADNativeInfo(T adapterAdInfo) {
        this.adapterAdInfo = adapterAdInfo;
    }

    public T getAdapterAdInfo() {
        return adapterAdInfo;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setAdListener(ADJgNativeAdListener listener) {
        this.listener = listener;
    }

    protected ADJgNativeAdListener getAdListener() {
        return released ? null : listener;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
        listener = null;
    }
}
