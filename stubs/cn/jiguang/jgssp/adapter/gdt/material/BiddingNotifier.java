/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.material.BiddingNotifier of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): tells the ad network the bidding outcome. No
 * bidding server is reachable, so the outcome is only logged.
 */
package cn.jiguang.jgssp.adapter.gdt.material;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import java.util.List;

public class BiddingNotifier {

    public static void sendBiddingResult(Object ad, List<Integer> price) {
        ADJgLogUtil.d("gdt bidding won, ad=" + ad + ", price=" + price);
    }

    public static void sendBiddingResultWithCode(Object ad, int code, List<Integer> price) {
        ADJgLogUtil.d("gdt bidding lost, ad=" + ad + ", code=" + code + ", price=" + price);
    }
}
