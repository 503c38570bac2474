/*
 * Binds value-added service items as selectable rows. The name colour, logo, check icon and row
 * background all follow the item's own select flag, so selection lives in the data list and not in
 * the adapter. A changed flag shows only after the row is bound again.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;

import java.util.List;

public class MealAddServiceAdapter extends BaseRecyclerAdapter<ValueAddServiceItem> {


    public MealAddServiceAdapter(Context context, List<ValueAddServiceItem> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_meal_addservice;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddServiceItem item, int position) {
        holder.setText(R.id.tv_serverName,item.getServerTypeName());
        // Selected rows get dark text and unselected rows grey text. Each colour string carries
        // full alpha.
        holder.setTextColor(R.id.tv_serverName, Color.parseColor(item.isSelect()?"#FF252525":"#FFC2C2C2"));

        ImageView imageView=holder.findView(R.id.iv_logo);
        Glide.with(mContext).load(item.getLogoPath()).into(imageView);
        holder.setImageResource(R.id.iv_select,item.isSelect()?R.mipmap.icon_meal_select_yes:R.mipmap.icon_meal_select_no);
        holder.getConvertView().setBackgroundColor(Color.parseColor(item.isSelect()?"#FFF7F7F7":"#FFFFFFFF"));


    }
}
