/*
 * Binds terminal meal items into rows that show the meal name and a logo. Glide loads the logo
 * from the item's logo path.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddTerminalMealItem;

import java.util.List;

public class AddTerminalMealAdapter extends BaseRecyclerAdapter<ValueAddTerminalMealItem> {
    public AddTerminalMealAdapter(Context context, List<ValueAddTerminalMealItem> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_value_add_meal;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddTerminalMealItem item, int position) {
        holder.setText(R.id.tv_mealName,item.getMealName());

        ImageView imageView=holder.findView(R.id.iv_logo);
        // No earlier request is cleared here. Glide's load into the same view replaces any request
        // still pending for it, so a recycled row ends on this item's logo.
        Glide.with(mContext).load(item.getLogoPath()).into(imageView);
    }
}
