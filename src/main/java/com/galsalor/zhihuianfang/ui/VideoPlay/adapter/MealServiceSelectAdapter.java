/*
 * Binds service specification entries as single-choice rows. Each row shows the name, sale and
 * market price, up to two detail lines and a check icon. Selection is one adapter-wide index, not
 * a flag on each item. The row whose position equals selectIndex shows the chosen icon and every
 * other row shows the plain one.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ServiceValueAddSpec;

import java.util.List;

public class MealServiceSelectAdapter extends BaseRecyclerAdapter<ServiceValueAddSpec> {


    public MealServiceSelectAdapter(Context context, List<ServiceValueAddSpec> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_message_service_select;
    }

    /**
     * Starts at 0, so the first row shows as chosen until the index is set. Setting it does not
     * refresh any rows, so rows must be rebound for the icons to move.
     */
    private int selectIndex=0;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ServiceValueAddSpec item, int position) {
        holder.setText(R.id.tv_specName,item.getSpecName());
        holder.setText(R.id.tv_salePrice,"¥ "+item.getSalePrice());
        holder.setText(R.id.tv_marketPrice,"¥ "+item.getMarketPrice());
        // A null detail list and an empty one both blank the first line and hide the second. With
        // exactly one entry, only the first line is filled.
        if (item.getDetail()!=null) {
            if (item.getDetail().size() > 0) {
                holder.setText(R.id.tv_detail0, "" + item.getDetail().get(0));
            } else {
                holder.setText(R.id.tv_detail0, "");
            }
            if (item.getDetail().size() > 1) {
                holder.setText(R.id.tv_detail1, "" + item.getDetail().get(1));
                holder.setVisible(R.id.tv_detail1,true);
            }else {
                holder.setVisible(R.id.tv_detail1,false);
            }
        } else {
            holder.setText(R.id.tv_detail0, "");
            holder.setVisible(R.id.tv_detail1,false);
        }



        holder.setImageResource(R.id.iv_select,selectIndex==position?R.mipmap.icon_service_select_yes:R.mipmap.icon_service_select_no);

    }
}
