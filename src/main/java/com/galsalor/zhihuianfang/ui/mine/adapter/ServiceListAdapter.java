/*
 * Shows value-added service items as tiles with a name and a Glide-loaded logo, highlighting the
 * tile whose position equals the select mode.
 */
package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;

import java.util.List;

public class ServiceListAdapter extends BaseRecyclerAdapter<ValueAddServiceItem> {
    public ServiceListAdapter(Context mContext, List<ValueAddServiceItem> datas, boolean isUseEmpty) {
        super(mContext, datas, isUseEmpty);
    }

    /**
     * Position of the highlighted tile. It is 0 by default, so the first tile is highlighted until
     * it changes, and a value no position matches, such as -1, highlights none.
     */
    private int selectMode = 0;
    @Override
    protected int initLayoutId() {
        return R.layout.adapter_service_list;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddServiceItem data, int position) {
        holder.setText(R.id.tv_service_name,data.getServerTypeName());
        ImageView iv_icon = (ImageView) holder.findView(R.id.iv_service_icon);
        // Glide clears the image view and any pending load on it when the logo path is null.
        Glide.with(mContext).load(data.getLogoPath()).into(iv_icon);
        // The highlight is worked out from selectMode at bind time, so a new value shows on rows
        // as they are bound again. For selectMode 2, the third tile gets the selected colour and
        // every other tile gets the plain one.
        boolean isSelect = selectMode == position;
        holder.setBackgroundColor(R.id.qmuilayout_root, isSelect?Color.parseColor("#EAF0FF"):Color.parseColor("#F1F1F1"));

    }
}
