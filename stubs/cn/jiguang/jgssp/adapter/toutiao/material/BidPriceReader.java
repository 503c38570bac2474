/*
 * Stand-in for cn.jiguang.jgssp.adapter.toutiao.material.BidPriceReader of the JiGuang ad
 * aggregation SDK's Pangle adapter (not served by any registry): reads the bid price from an ad's
 * media extra info. A missing or unreadable price is 0.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import java.util.Map;

public class BidPriceReader {

    public static int readBidPrice(Map<?, ?> mediaExtraInfo) {
        if (mediaExtraInfo == null) {
            return 0;
        }
        Object price = mediaExtraInfo.get("price");
        if (price instanceof Number) {
            return ((Number) price).intValue();
        }
        if (price instanceof String) {
            try {
                return (int) Double.parseDouble(((String) price).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
