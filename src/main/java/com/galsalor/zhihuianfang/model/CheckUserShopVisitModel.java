/*
 * Jackson model with one boolean bound from `Judge`, left `false` if the key is missing.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 检查用户店铺客流服务结果
 */
public class CheckUserShopVisitModel {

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
