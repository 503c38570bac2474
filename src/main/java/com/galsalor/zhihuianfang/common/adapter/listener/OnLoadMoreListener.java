/*
 * Single-method callback interface that receives one boolean argument, isBottom.
 */
package com.galsalor.zhihuianfang.common.adapter.listener;

public interface OnLoadMoreListener {
    void onLoadMore(boolean isBottom);
}
