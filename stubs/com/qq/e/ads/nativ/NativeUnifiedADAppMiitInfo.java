/*
 * Stand-in for com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo of the GDT (Tencent Youlianghui) ad
 * SDK, which no registry serves. The promoted app's public details.
 */
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();

    String getAuthorName();
}
