/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.SplashRewardListener of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): passes a splash reward on to the loader.
 */
package cn.jiguang.jgssp.adapter.gdt;

import com.qq.e.comm.listeners.ADRewardListener;

import java.util.Map;

class SplashRewardListener implements ADRewardListener {
    private final SplashAdLoader loader;

    SplashRewardListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onReward(Map<String, Object> map) {
        loader.callReward(map);
    }
}
