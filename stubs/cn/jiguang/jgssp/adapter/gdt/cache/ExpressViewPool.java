/*
 * Stand-in for cn.jiguang.jgssp.adapter.gdt.cache.ExpressViewPool of the JiGuang ad aggregation
 * SDK's GDT adapter (not served by any registry): ad views kept by the hash code of their ad.
 */
package cn.jiguang.jgssp.adapter.gdt.cache;

import android.util.SparseArray;

public class ExpressViewPool {
    private static final ExpressViewPool INSTANCE = new ExpressViewPool();

    private final SparseArray<CachedViewHolder> holders = new SparseArray<>();

    public static ExpressViewPool getInstance() {
        return INSTANCE;
    }

    public synchronized void put(int key, CachedViewHolder holder) {
        holders.put(key, holder);
    }

    public synchronized CachedViewHolder get(int key) {
        return holders.get(key);
    }

    synchronized void remove(int key) {
        holders.remove(key);
    }
}
