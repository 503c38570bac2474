/*
 * Jackson model holding the boolean `Judge` result, which is `false` when the key is absent.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *  检查是否需要购买人流量服务结果
 *
 */
public class CheckBuyPassengerFlowModel {

    /**
     * 判断结果
     */
    @JsonProperty("Judge")
    private boolean judge;

    public boolean isJudge() {
        return judge;
    }

    public void setJudge(boolean judge) {
        this.judge = judge;
    }
}
