/*
 * Stand-in for cn.jiguang.jgssp.ADJgSdk of the JiGuang ad aggregation SDK (not served by any
 * registry). It keeps the application context and starts the GDT adapter's
 * initialiser; no ad network is reached.
 */
package cn.jiguang.jgssp;

import android.content.Context;

import cn.jiguang.jgssp.adapter.gdt.ADSuyiIniter;
import cn.jiguang.jgssp.config.ADJgInitConfig;

public class ADJgSdk {
    private static final ADJgSdk INSTANCE = new ADJgSdk();

    private Context context;

    public static ADJgSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ADJgInitConfig config) {
        this.context = context.getApplicationContext();
        new ADSuyiIniter().init(this.context, config.getAppId());
    }

    public boolean isInit() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }
}
