/*
 * Stand-in for com.qq.e.comm.listeners.ADRewardListener of the GDT (Tencent Youlianghui) ad SDK,
 * which no registry serves.
 */
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
