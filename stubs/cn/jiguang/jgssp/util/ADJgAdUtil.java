/*
 * Stand-in for cn.jiguang.jgssp.util.ADJgAdUtil of the JiGuang ad aggregation SDK (not served by
 * any registry).
 */
package cn.jiguang.jgssp.util;

import cn.jiguang.jgssp.ad.data.ADJgAdInfo;

public class ADJgAdUtil {

    public static boolean adInfoIsRelease(ADJgAdInfo adInfo) {
        return adInfo == null || adInfo.isReleased();
    }
}
