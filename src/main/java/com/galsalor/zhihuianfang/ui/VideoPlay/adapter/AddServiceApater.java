/*
 * Binds value-added service items into list rows, each showing the service type name and an icon.
 * Three fixed service names map to bundled mipmap icons. Any other name loads its logo path
 * through Glide into the same image view.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;

import java.util.List;

public class AddServiceApater extends BaseRecyclerAdapter<ValueAddServiceItem> {
    public AddServiceApater(Context context, List<ValueAddServiceItem> list, boolean isOpenLoadMore) {
        super(context, list, isOpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_add_service;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddServiceItem item, int position) {

        holder.setText(R.id.tv_name,item.getServerTypeName());
        ImageView imageView=holder.findView(R.id.iv_img);
        // Clears any Glide request still pending on this recycled image view. Without this, a logo
        // still loading for an earlier item could overwrite the bundled icon set below. The name
        // must be non-null, because equals is called on it.
        Glide.with(mContext).clear(imageView);

        if (item.getServerTypeName().equals("智慧巡店")){
            imageView.setImageResource(R.mipmap.icon_zhihuixundian);
        }else if (item.getServerTypeName().equals("客流统计")) {
            imageView.setImageResource(R.mipmap.icon_keliutongji);
        }else if (item.getServerTypeName().equals("设备授权")) {
            imageView.setImageResource(R.mipmap.device_auth_icon);
        }else {
            Glide.with(mContext).load(item.getLogoPath()).into(imageView);
        }
    }
}
