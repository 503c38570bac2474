package com.galsalor.zhihuianfang.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface
 */
public interface WheelViewAdapter {

    /**
     * 获取 item 视图
     * @param index {@code index} the item's position in the wheel
     *        值的索引 0-based
     * @param reuse 前一个视图 (reusable), or null
     * @param parent 拥有这个 item 视图的视图
     * @return 拥有指定的值的 item 视图
     */
    View getItem(int index, View reuse, ViewGroup parent);

    /**
     * 获取 items 的集合的数量
     * @return number of the wheel items
     */
    int getItemsCount();

    /**
     * 获取一个空的 item 值
     * @param reuse 前一个访问的 view对象(可重用)，或者null
     * @param parent 拥有这个 item 的父 view 对象
     * @return reused value if reuse argument is not null, {@code null} otherwise
     */
    View getEmptyItem(View reuse, ViewGroup parent);

    /**
     * 注册一个视图数据改变的观察者
     * @param observer 给与更新通知的观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 释放这个 {@code DataSetObserver}
     * @param observer 被释放的观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
