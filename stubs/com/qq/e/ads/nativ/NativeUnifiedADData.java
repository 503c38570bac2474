/*
 * Stand-in for com.qq.e.ads.nativ.NativeUnifiedADData of the GDT (Tencent Youlianghui) ad SDK,
 * which no registry serves. A self-rendered ad's data.
 */
package com.qq.e.ads.nativ;

import java.util.List;
import java.util.Map;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    NativeUnifiedADAppMiitInfo getAppMiitInfo();

    Map<String, Object> getExtraInfo();

    int getECPM();
}
