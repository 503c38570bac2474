/*
 * Binds value-added terminal items into rows that show the terminal name, an expiry date and a
 * coloured status badge. onBind parses the item's end time and compares it with the current clock
 * to choose one of four states: not opened when there is no end time, expired, expiring within 30
 * days, or in use. Row views come from item_manager_terminal_list and are looked up once per
 * holder in Vh.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ManagerTerminalListAdapter extends BaseAdapter<ValueAddTerminalItem> {

    private String TAG ="ManagerTerminalListAdapter";

    public ManagerTerminalListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreate(@NonNull ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_manager_terminal_list, parent, false);
        return new Vh(layout);
    }

    @Override
    public void onBind(@NonNull RecyclerView.ViewHolder rawHolder, int position, ValueAddTerminalItem item) throws ParseException {
        Vh holder = (Vh) rawHolder;
        holder.tvTermanalName.setText(item.getTerminalName());
        // mutate() gives this row its own drawable state, so changing the radius or colour does
        // not alter the shared background of other rows built from the same resource. The cast
        // requires the background to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.tvUseStatus.getBackground().mutate();
        gradientDrawable.setCornerRadius(6);

        Log.i(TAG, "onBind: "+item.getEndTime());
        // A null end time means the service was never opened: the badge is grey and a dash
        // replaces the date.
        if(item.getEndTime()==null){
            holder.tvExpireTime.setTextColor(Color.parseColor("#F53E1A"));
            holder.tvExpireTime.setText("--");
            holder.tvUseStatus.setText("未开通");
            gradientDrawable.setColor(Color.parseColor("#D1D1D1"));
        }else {
            // The end time must match this pattern, or parse throws ParseException, which onBind
            // passes to its caller. The time is read in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = sdf.parse(item.getEndTime());

            Date date2 = new Date(System.currentTimeMillis());//获取当前时间的毫秒数

            // Positive when the end time is already in the past.
            long cha = date2.getTime() - date.getTime(); //当前时间和过期时间的间隔
            //已过期
            if (cha > 0) {
                holder.tvUseStatus.setText("已过期");
                holder.tvExpireTime.setTextColor(Color.parseColor("#F53E1A"));
                holder.tvExpireTime.setText("--");
                gradientDrawable.setColor(Color.parseColor("#F51919"));
            } else {
                // Adding 30 days moves the test forward. An end 10 days away gives -10 + 30 = 20
                // days, which is above zero, so the row shows expiring soon. An end 40 days away
                // gives -40 + 30 = -10, so the row shows in use.
                cha = date2.getTime() - date.getTime() + 1000L * 60 * 60 * 24 * 30;//距离过期时间是否不足30天
                if (cha > 0) {
                    holder.tvUseStatus.setText("即将到期");
                    holder.tvExpireTime.setTextColor(Color.parseColor("#F53E1A"));
                    // The first 10 characters are the yyyy-MM-dd date part.
                    holder.tvExpireTime.setText(item.getEndTime().substring(0, 10));
                    gradientDrawable.setColor(Color.parseColor("#F51919"));
                } else {
                    holder.tvUseStatus.setText("使用中");
                    holder.tvExpireTime.setTextColor(Color.parseColor("#000000"));
                    holder.tvExpireTime.setText(item.getEndTime().substring(0, 10));
                    gradientDrawable.setColor(Color.parseColor("#2CDB49"));
                }

            }
        }
    }

    private static class Vh extends ViewHolder {
        AppCompatTextView tvTermanalName = findView(R.id.tvTermanal_name);
        AppCompatTextView tvExpireTime = findView(R.id.tvExpire_time);
        AppCompatTextView tvUseStatus = findView(R.id.tvStatus);

        public Vh(View view) {
            super(view);
        }
    }
}
