/*
 * Binds terminal items as rows with the terminal name and a check icon chosen from each item's
 * select flag. Selection state lives in the items, so a row shows a change only when it is bound
 * again.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;

import java.util.List;

public class MealAddTerminalAdapter extends BaseRecyclerAdapter<ValueAddTerminalItem> {

    public MealAddTerminalAdapter(Context context, List<ValueAddTerminalItem> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_meal_add_terminal;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddTerminalItem item, int position) {
        holder.setText(R.id.tv_serverName,item.getTerminalName());
        // Both branches set an image, so a recycled row never keeps the previous item's icon.
        holder.setImageResource(R.id.iv_select,item.isSelect() ?R.mipmap.icon_addservice_yes:R.mipmap.icon_addservice_no);
    }
}
