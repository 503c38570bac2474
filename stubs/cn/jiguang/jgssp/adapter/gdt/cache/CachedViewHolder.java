/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.cache.CachedViewHolder of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): an ad view kept in ExpressViewPool.
 */
package cn.jiguang.jgssp.adapter.gdt.cache;

import android.view.View;

import cn.jiguang.jgssp.util.ADJgViewUtil;

public class CachedViewHolder {
    private final int key;
    private View view;

    public CachedViewHolder(int key, View view) {
        this.key = key;
        this.view = view;
    }

    /**
     * Detaches the view and drops it from the pool.
     */
    public void release() {
        ADJgViewUtil.removeSelfFromParent(view);
        view = null;
        ExpressViewPool.getInstance().remove(key);
    }
}
