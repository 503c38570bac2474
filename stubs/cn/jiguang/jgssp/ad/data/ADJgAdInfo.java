/*
 * Stand-in for cn.jiguang.jgssp.ad.data.ADJgAdInfo of the JiGuang ad aggregation SDK (not served
 * by any registry): one loaded ad, until it is released.
 */
package cn.jiguang.jgssp.ad.data;

public interface ADJgAdInfo {
    boolean isReleased();

    void release();
}
