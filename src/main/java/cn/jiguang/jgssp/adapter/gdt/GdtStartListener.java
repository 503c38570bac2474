/*
 * Bridges the SDK start result to ADSuyiIniter: success calls callInitSuccess, and failure reports
 * code -1 with the exception message.
 */
package cn.jiguang.jgssp.adapter.gdt;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * 初始化监听
 */
class GdtStartListener implements GDTAdSdk.OnStartListener {
    final ADSuyiIniter initer;

    GdtStartListener(ADSuyiIniter initer) {
        this.initer = initer;
    }

    @Override
    public void onStartSuccess() {
        initer.callInitSuccess();
    }

    @Override
    public void onStartFailed(Exception e) {
        initer.callInitFailed(-1, e.getMessage());
    }
}
