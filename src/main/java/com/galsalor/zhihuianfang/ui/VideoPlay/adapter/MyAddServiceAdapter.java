/*
 * Binds value-added services as a row of tab-like cells. Each cell is a quarter of the parent
 * width. The cell at selectIndex is highlighted in blue with an underline view. Two fixed service
 * names use bundled icons, and any other name loads its logo through Glide.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;

import java.util.List;

public class MyAddServiceAdapter extends BaseRecyclerAdapter<ValueAddServiceItem> {


    private int parentWidth;

    public MyAddServiceAdapter(Context context, List<ValueAddServiceItem> list, boolean isOpenLoadMore,int parentWidth) {
        super(context, list, isOpenLoadMore);
        this.parentWidth=parentWidth;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_my_add_service;
    }

    private int selectIndex=0;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddServiceItem item, int position) {

        TextView tvName=holder.findView(R.id.tv_name);

        tvName.setText(item.getServerTypeName());
        ImageView imageView=holder.findView(R.id.iv_img);
        View view=holder.findView(R.id.view_line);



        // Writes the width into the existing layout params. A parent width of 1000 gives 250-pixel
        // cells. Integer division drops the remainder, so 1001 also gives 250.
        holder.getConvertView().getLayoutParams().width=parentWidth/4;

        if (item.getServerTypeName().equals("智慧巡店")) {
            imageView.setImageResource(R.mipmap.icon_zhihuixundian);
        }else if (item.getServerTypeName().equals("客流统计")) {
            imageView.setImageResource(R.mipmap.icon_keliutongji);
        }else {
            Glide.with(mContext).load(item.getLogoPath()).into(imageView);
        }

        // Both branches set the colour and the underline visibility, so a recycled cell never
        // keeps an earlier highlight.
        if (selectIndex==position){

            tvName.setTextColor(Color.parseColor("#FF196EF5"));
            view.setVisibility(View.VISIBLE);
        }else {
            tvName.setTextColor(Color.parseColor("#FF686868"));
            view.setVisibility(View.GONE);
        }

    }
}
