/*
 * Binds MonitorItem rows into a RecyclerView list: onCreate inflates each row and wraps it in Vh,
 * which looks up the text, image and five action views once, and onBind fills them from the item.
 * Rows are recycled, so onBind first calls initState to make every action view enabled and
 * unselected again, and only then lets the item's state code disable or select some of them. Taps
 * on the five action views go to the MonitorCLickListener given at construction, tagged with one
 * of the CLICK_ constants. A tap on the row itself goes to the base adapter's onItemClickListener
 * with its position.
 */
package com.galsalor.zhihuianfang.ui.adapter;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;

public class MonitorAdapter extends BaseAdapter<MonitorItem> {
    /**
     * Type codes passed as the first argument of MonitorCLickListener.click, one per action view;
     * they must stay distinct so the listener can tell the taps apart.
     */
    public static final int CLICK_ARMING = 1;

    public static final int CLICK_DISARM = 2;

    public static final int CLICK_STAY = 3;

    public static final int CLICK_ALARM = 4;

    public static final int CLICK_FLOW = 5;

    private MonitorCLickListener monitorCLickListener;

    /**
     * Rejects a null listener up front, so the click lambdas set in onBind have a target from the
     * start.
     */
    public MonitorAdapter(Context context, MonitorCLickListener monitorCLickListener) {
        super(context);
        if (monitorCLickListener == null) {
            throw new IllegalArgumentException("monitorCLickListener不能为null");
        }
        this.monitorCLickListener = monitorCLickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View view = inflater.inflate(R.layout.lv_item_view_layout, parent, false);
        return new MonitorAdapter.Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, MonitorItem data) {
        // The cast relies on this adapter's rows being built by onCreate as Vh.
        Vh vh = (Vh) viewHolder;
        vh.tvName.setText(data.getName());
        vh.tvTime.setText(data.getTime());
        vh.tvAddress.setText(data.getAddress());

        // Reset first, because a recycled Vh may still carry disabled or selected views from the
        // item it showed before.
        initState(vh);
        // State 1 keeps the reset look. State 2 hides the prefix, switches the time to the off
        // colour and disables arming, disarm and stay. State 3 does the same and also disables
        // alarm and flow. States 4, 5 and 6 select arming, disarm or stay. Any other code keeps
        // the reset look.
        switch (data.getState()) {
            case 1:break;
            case 2: {
                vh.tvPrefix.setVisibility(View.GONE);
                vh.tvTime.setTextColor(context.getResources().getColor(R.color.monitor_off_font));
                vh.arming.setEnabled(false);
                vh.disarm.setEnabled(false);
                vh.stay.setEnabled(false);
            }break;
            case 3: {
                vh.tvPrefix.setVisibility(View.GONE);
                vh.tvTime.setTextColor(context.getResources().getColor(R.color.monitor_off_font));
                vh.arming.setEnabled(false);
                vh.disarm.setEnabled(false);
                vh.stay.setEnabled(false);
                vh.alarm.setEnabled(false);
                vh.flow.setEnabled(false);
            }break;
            case 4:{
                vh.arming.setSelected(true);
            }break;
            case 5:{
                vh.disarm.setSelected(true);
            }break;
            case 6:{
                vh.stay.setSelected(true);
            }
        }

        // Each lambda captures this call's data, so rebinding a recycled row replaces the listener
        // and a tap reports the item now shown. Listeners are set even on views disabled above,
        // which do not fire click listeners on touch.
        vh.arming.setOnClickListener(v -> {
            if (monitorCLickListener == null) return;
            monitorCLickListener.click(CLICK_ARMING, data);
        });
        vh.disarm.setOnClickListener(v -> {
            if (monitorCLickListener == null) return;
            monitorCLickListener.click(CLICK_DISARM, data);
        });
        vh.alarm.setOnClickListener(v -> {
            if (monitorCLickListener == null) return;
            monitorCLickListener.click(CLICK_ALARM, data);
        });
        vh.flow.setOnClickListener(v -> {
            if (monitorCLickListener == null) return;
            monitorCLickListener.click(CLICK_FLOW, data);
        });
        vh.stay.setOnClickListener(v -> {
            if (monitorCLickListener == null) return;
            monitorCLickListener.click(CLICK_STAY, data);
        });

        // realPosition is captured at bind time and passed, with the clicked row view, to the base
        // adapter's onItemClickListener.
        vh.itemView.setOnClickListener((v) -> {
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(v, realPosition);
            }
        });

        // Only a non-null string that URLUtil accepts as a URL is handed to Glide. Anything else
        // loads the bundled logo, so the previous row's picture is replaced either way.
        String url = data.getImageUrl();
        if(url != null && URLUtil.isValidUrl(url)){
            Glide.with(context).load(data.getImageUrl()).into(vh.iv);
        }else{
            Glide.with(context).load(R.mipmap.xd_android_main_video_logo).into(vh.iv);
        }
    }

    /**
     * Puts back the default look of every view that any state case in onBind changes: all five
     * actions enabled and unselected, prefix visible, time in the arming colour. A view added to
     * those cases must also be reset here.
     */
    public void initState(Vh vh){
        vh.arming.setEnabled(true);
        vh.disarm.setEnabled(true);
        vh.stay.setEnabled(true);
        vh.alarm.setEnabled(true);
        vh.flow.setEnabled(true);
        vh.arming.setSelected(false);
        vh.disarm.setSelected(false);
        vh.stay.setSelected(false);
        vh.alarm.setSelected(false);
        vh.flow.setSelected(false);
        vh.tvPrefix.setVisibility(View.VISIBLE);
        vh.tvTime.setTextColor(context.getResources().getColor(R.color.monitor_arming_font));
    }

    /**
     * Holds the row's child views, found once per inflated layout through the base holder's
     * findView, so binding does not search the hierarchy again.
     */
    private static class Vh extends BaseAdapter.ViewHolder {
        AppCompatTextView tvName;
        AppCompatTextView tvAddress;
        AppCompatTextView tvTime;
        AppCompatTextView tvPrefix;
        /**
         * The action containers are plain View because onBind only toggles enabled, selected and
         * click listeners on them.
         */
        View arming, disarm, stay, alarm, flow;

        AppCompatImageView iv;

        public Vh(View itemView) {
            super(itemView);
            tvName = (AppCompatTextView) findView(R.id.tv_shadow_name);
            tvAddress = (AppCompatTextView) findView(R.id.tv_address);
            tvTime = (AppCompatTextView) findView(R.id.tv_time);
            tvPrefix = (AppCompatTextView) findView(R.id.tv_prefix);
            arming = findView(R.id.ll_arming);
            disarm = findView(R.id.ll_disarm);
            stay = findView(R.id.ll_stay);
            alarm = findView(R.id.ll_alarm);
            flow = findView(R.id.ll_flow);

            iv = (AppCompatImageView) findView(R.id.vv_show);
        }
    }

    /**
     * Receives action taps: type is one of the CLICK_ constants and item is the MonitorItem bound
     * to that row when the listener was set.
     */
    public interface MonitorCLickListener {
        void click(int type, MonitorItem item);
    }

}
