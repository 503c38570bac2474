/*
 * Lists value-added-service terminals with a name, a status label, an optional end date and a
 * select icon. Empty end time → "未开通" (not activated) in red. A parsed end time later than the
 * reference time → "正常使用中" (in normal use) in grey, with the date shown. Otherwise → "已过期"
 * (expired) in red. BaseRecyclerAdapter receives the layout id and per-row binding from here.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.model.ValueAddTerminalItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ServiceTerminalAdapter extends BaseRecyclerAdapter<ValueAddTerminalItem>{
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured once when the adapter is built. Statuses are judged against that moment, not
     * against the time each row is bound.
     */
    private long nowData = new Date().getTime();

    public ServiceTerminalAdapter(Context context, List<ValueAddTerminalItem> mlist, boolean OpenLoadMore) {
        super(context, mlist, OpenLoadMore);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.adapter_service_terminal;
    }

    @Override
    protected void onConvert(RecyclerViewHolder holder, ValueAddTerminalItem itemData, int position) {
        holder.setText(R.id.tv_name,itemData.getTerminalName());
        LinearLayout layout_end_time = (LinearLayout) holder.findView(R.id.layout_end_time);
        TextView tv_end_time = (TextView) holder.findView(R.id.tv_end_time);
        TextView tv_status = (TextView) holder.findView(R.id.tv_status);
        // Covers both null and empty end times. The end-date block is hidden because there is
        // nothing to show.
        if (TextUtils.isEmpty(itemData.getEndTime())) {
            layout_end_time.setVisibility(View.GONE);
            tv_status.setTextColor(Color.parseColor("#FFFF1212"));
            tv_status.setText("未开通");
        } else {
            try {
                // The end time must match "yyyy-MM-dd HH:mm:ss". If parsing fails, the catch only
                // prints, so the status and date views keep whatever a recycled row last showed.
                long endData = simpleDateFormat.parse(itemData.getEndTime()).getTime();
                if (endData > nowData) {
                    layout_end_time.setVisibility(View.VISIBLE);
                    // Keeps the first ten characters, the "yyyy-MM-dd" part of the parsed string.
                    tv_end_time.setText(itemData.getEndTime().substring(0,10));
                    tv_status.setTextColor(Color.parseColor("#FF686868"));
                    tv_status.setText("正常使用中");
                } else {
                    layout_end_time.setVisibility(View.GONE);
                    tv_status.setTextColor(Color.parseColor("#FFFF1212"));
                    tv_status.setText("已过期");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The select icon depends only on the item's select flag and is set for every row,
        // whatever its status.
        holder.setImageResource(R.id.iv_select,itemData.isSelect()? R.mipmap.icon_addservice_yes : R.mipmap.icon_addservice_no);
    }
}
