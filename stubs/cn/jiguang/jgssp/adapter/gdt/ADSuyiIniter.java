/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.ADSuyiIniter, the GDT adapter's initialiser in the
 * JiGuang ad aggregation SDK (not served by any registry). It starts the GDT stand-in, which
 * reports that it cannot start.
 */
package cn.jiguang.jgssp.adapter.gdt;

import android.content.Context;

import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.qq.e.comm.managers.GDTAdSdk;

public class ADSuyiIniter {
    public void init(Context context, String appId) {
        GDTAdSdk.initWithoutStart(context, appId);
        GDTAdSdk.start(new GdtStartListener(this));
    }

    public void callInitSuccess() {
        ADJgLogUtil.d("gdt adapter init success");
    }

    public void callInitFailed(int code, String message) {
        ADJgLogUtil.e("gdt adapter init failed: " + code + ", " + message);
    }
}
