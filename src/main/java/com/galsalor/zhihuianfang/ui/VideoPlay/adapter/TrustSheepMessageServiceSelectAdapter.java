/*
 * Shows message-service plans with a name, a price and a validity in months. One plan is marked by
 * comparing each row's position to an index held in the adapter, not in the items. setSelectIndex
 * does not redraw, so the caller must notify after changing it. getSelectData reads the chosen
 * plan back from the base class's list.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.view.View;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.TrustSheepServiceValueAddSpec;

import java.util.List;

/**
 * 消息服务选择，单选
 */
public class TrustSheepMessageServiceSelectAdapter extends BaseRecyclerAdapter<TrustSheepServiceValueAddSpec> {
    /**
     * Only stored and returned here; nothing in this adapter reads it when binding.
     */
    private int type = 0;
    /**
     * Starts at 0, so the first plan shows as selected until the caller changes it.
     */
    private int selectIndex = 0;

    public TrustSheepMessageServiceSelectAdapter(Context context, List<TrustSheepServiceValueAddSpec> mlist, boolean OpenLoadMore) {
        super(context, mlist, OpenLoadMore);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int initLayoutId() {

        return R.layout.adapter_message_service_select;
    }

    /**
     * Reads the base list at the current index, so selectIndex must lie within that list. An empty
     * list has no valid index.
     */
    public TrustSheepServiceValueAddSpec getSelectData(){
        return mDataList.get(selectIndex);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Does not refresh the rows; the old and new rows keep their icons until they are rebound.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, TrustSheepServiceValueAddSpec itemData, int position) {
        holder.setText(R.id.tv_specName, itemData.getMealName());
        holder.setText(R.id.tv_salePrice, "¥ " + itemData.getPrice());
        // Example: a time of 12 gives "套餐有效期: 12月" (plan validity: 12 months).
        holder.setText(R.id.tv_detail0,"套餐有效期: " + itemData.getTime() + "月");
        // The shared row layout has a second detail line, a market price and a divider; this
        // single-choice list hides all three.
        holder.setVisiblelity(R.id.tv_detail1, View.GONE);
        holder.setVisiblelity(R.id.tv_marketPrice, View.GONE);
        holder.setVisiblelity(R.id.view_line, View.GONE);
        if (selectIndex == position) {
            holder.setImageResource(R.id.iv_select, R.mipmap.icon_service_select_yes);
        } else {
            holder.setImageResource(R.id.iv_select, R.mipmap.icon_service_select_no);
        }
    }
}
