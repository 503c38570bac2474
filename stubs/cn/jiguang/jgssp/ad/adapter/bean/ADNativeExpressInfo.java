/*
 * Stand-in for cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo of the JiGuang ad aggregation
 * SDK (not served by any registry): a template native ad; the adapter reports its events here and
 * they go on to the app's ADJgNativeAdListener.
 */
package cn.jiguang.jgssp.ad.adapter.bean;

import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;

public abstract class ADNativeExpressInfo<T> extends ADNativeInfo<T> implements ADJgNativeExpressAdInfo {

    protected ADNativeExpressInfo(T adapterAdInfo) {
        super(adapterAdInfo);
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    public void callClick() {
        ADJgNativeAdListener listener = getAdListener();
        if (listener != null) {
            listener.onAdClick(this);
        }
    }

    public void callClose() {
        ADJgNativeAdListener listener = getAdListener();
        if (listener != null) {
            listener.onAdClose(this);
        }
    }

    public void callExpose() {
        ADJgNativeAdListener listener = getAdListener();
        if (listener != null) {
            listener.onAdExpose(this);
        }
    }

    public void callRenderFailed(int code, String message) {
        ADJgNativeAdListener listener = getAdListener();
        if (listener != null) {
            listener.onRenderFailed(this, new ADJgError(code, message));
        }
    }

    public void callRenderSuccess() {
        ADJgNativeAdListener listener = getAdListener();
        if (listener != null) {
            listener.onRenderSuccess(this);
        }
    }
}
