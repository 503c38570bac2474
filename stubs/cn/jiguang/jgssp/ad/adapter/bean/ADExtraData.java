/*
 * Stand-in for cn.jiguang.jgssp.ad.adapter.bean.ADExtraData of the JiGuang ad aggregation SDK (not
 * served by any registry): what the aggregation layer hands an adapter with a load request.
 */
package cn.jiguang.jgssp.ad.adapter.bean;

public class ADExtraData {
    private final String adType;
    private final String rewardUserId;
    private final String rewardCustom;
    private final int timeOut;

    public ADExtraData(String adType, String rewardUserId, String rewardCustom, int timeOut) {
        this.adType = adType;
        this.rewardUserId = rewardUserId;
        this.rewardCustom = rewardCustom;
        this.timeOut = timeOut;
    }

    public String getAdType() {
        return adType;
    }

    public String getRewardUserId() {
        return rewardUserId;
    }

    public String getRewardCustom() {
        return rewardCustom;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
