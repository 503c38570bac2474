/*
 * Generic callback pair for a click and a long click, each receiving the view holder, the item's
 * data of type T and its position.
 */
package com.galsalor.zhihuianfang.common.adapter.listener;

import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;

public interface OnRecyclerClickListener<T> {
    void onItemClick(RecyclerViewHolder holder, T data, int position);

    void onItemLongClick(RecyclerViewHolder holder, T data, int position);
}
