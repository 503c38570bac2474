/*
 * Stand-in for com.qq.e.ads.interstitial2.UnifiedInterstitialAD of the GDT (Tencent Youlianghui)
 * ad SDK, which no registry serves. Nothing in the app loads one.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class UnifiedInterstitialAD {
    private DownloadConfirmListener downloadConfirmListener;

    public int getECPM() {
        return -1;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }
}
