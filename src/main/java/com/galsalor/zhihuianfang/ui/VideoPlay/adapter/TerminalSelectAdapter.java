/*
 * Terminal picker rows: each row shows the terminal's name and a yes/no icon taken from that
 * item's select flag. BaseRecyclerAdapter receives the layout id and per-row binding from here.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;

import java.util.List;

public class TerminalSelectAdapter extends BaseRecyclerAdapter<ValueAddTerminalItem> {
    public TerminalSelectAdapter(Context context, List<ValueAddTerminalItem> mlist, boolean OpenLoadMore) {
        super(context, mlist, OpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_terminal_select;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddTerminalItem itemData, int position) {
        holder.setText(R.id.tv_name, itemData.getTerminalName());
        // Both branches set the icon, so a recycled row never keeps another terminal's selected
        // state.
        if (itemData.isSelect()) {
            holder.setImageResource(R.id.iv_select, R.mipmap.icon_addservice_yes);
        } else {
            holder.setImageResource(R.id.iv_select, R.mipmap.icon_addservice_no);
        }
    }
}
