/*
 * Binds alarm and notification messages into rows. Each row shows the terminal name, an optional
 * device line, the alarm time, a detail line and a thumbnail loaded by Glide. The constructor
 * loads and sizes three message icons. onBind fills each Vh from a MessageInfo and passes row taps
 * to the inherited item click listener with the bound position.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.RoundRectImageView;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

public class MessageAdapter extends BaseAdapter<MessageInfo> {

     private Drawable warning;
     private Drawable system;
     private Drawable operate;


    public MessageAdapter(Context context) {
        super(context);
        // All three drawables get bounds from the warning icon's intrinsic size, so they share one
        // size.
        Rect rect = new Rect();
        warning = context.getResources().getDrawable(R.mipmap.message_warn);
        operate = context.getResources().getDrawable(R.mipmap.xd_andriod_message_operate_message);
        system = context.getResources().getDrawable(R.mipmap.xd_android_message_operate_message);
        rect.set(0,0,warning.getIntrinsicWidth(),warning.getIntrinsicHeight());
        warning.setBounds(rect);
        operate.setBounds(rect);
        system.setBounds(rect);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.lv_message_item_view, parent, false);
        return new Vh(layout);
    }

    @Override
    public void onBind(@NonNull RecyclerView.ViewHolder rawHolder, int position, MessageInfo item) {
        Vh holder = (Vh) rawHolder;

        item.getAlarmtype();

        holder.tvInfo1.setText(item.getTerminalname());
        // The device line shows only for a non-null, non-empty value. Otherwise it is set to GONE
        // and takes no space.
        if(item.getDeviceInfo()!=null&&!item.getDeviceInfo().isEmpty()){
            holder.tvInfoDevice.setVisibility(View.VISIBLE);
            holder.tvInfoDevice.setText(item.getDeviceInfo());
        }else {
            holder.tvInfoDevice.setVisibility(View.GONE);
        }
        holder.tvTime.setText(item.getAlarmtime());
        // Alarm types 1 and 2 get the sector name appended after a space: detail X with sector Y
        // shows as X Y. Other types show the detail alone.
        if (item.getAlarmtype()==1||item.getAlarmtype()==2){
            String info = item.getAlarmdetail() + " " + item.getSectorname();
            holder.tvInfo3.setText(info);
        }else {
            holder.tvInfo3.setText(item.getAlarmdetail());
        }

        // The listener is looked up at tap time, so one set after binding still receives the tap.
        // The position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                // Taps are ignored while the detail line is not visible.
                if(holder.tvInfo3.getVisibility()!=View.VISIBLE){
                    return;
                }
                onItemClickListener.onItemClick(v, position);
            }
        });
        // The placeholder stays until Glide finishes loading the image into the recycled view.
        Glide.with(context).load(item.getImage()).placeholder(R.mipmap.icon_img_thumb).into(holder.tvImage);
    }

    private static class Vh extends ViewHolder {
        RoundRectImageView tvImage = findView(R.id.tv_image);
        AppCompatTextView tvTime = findView(R.id.tv_time);
        AppCompatTextView tvInfo1 = findView(R.id.tv_info1);
        AppCompatTextView tvInfo3 = findView(R.id.tv_info3);
        AppCompatTextView tvInfoDevice = findView(R.id.tv_info_device);
        public Vh(View view) {
            super(view);
        }
    }
}
