/*
 * Serializable holder that pairs an ADJgNativeExpressAdInfo from the ad SDK with a needClose flag;
 * it has accessors only and no logic.
 */
package com.galsalor.zhihuianfang.ui.DeviceList.Model;

import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;

import java.io.Serializable;

public class PNDADModel implements Serializable {
    private ADJgNativeExpressAdInfo adInfo;
    /**
     * Starts false until a caller sets it.
     */
    private boolean needClose = false;

    public ADJgNativeExpressAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(ADJgNativeExpressAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public boolean isNeedClose() {
        return needClose;
    }

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }
}
