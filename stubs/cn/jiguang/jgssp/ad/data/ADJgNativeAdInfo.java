/*
 * Stand-in for cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo of the JiGuang ad aggregation SDK (not
 * served by any registry).
 */
package cn.jiguang.jgssp.ad.data;

public interface ADJgNativeAdInfo extends ADJgAdInfo {
    boolean isNativeExpress();
}
