/*
 * Shows playback event cards, each a thumbnail with a time-of-day label. The cards come from one
 * of two sources: local alarm models or cloud-storage video items. Each setter nulls the other
 * list, so at most one is non-null, and then triggers a full refresh. Binding checks the cloud
 * list first, formats the alarm time through AlarmTimeFormatter and loads the image with a
 * placeholder. Clicks go to the callback of OnItemClickListener that matches the card's source.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PNDZPlayBackEventCardRecyclerViewAdapter extends RecyclerView.Adapter{

    private OnItemClickListener mOnItemClickListener;

    private ArrayList<VideoAlarmListModel> cardModelArrayList;
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_cardModelArrayList;

    /**
     * 设置条目点击监听
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 设置事件卡片
     *
     * @param cloud_storage_cardModelArrayList
     */
    public void setCloudStorageCardModelArrayList(ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_cardModelArrayList) {
        // getItemCount checks the alarm list first while onBindViewHolder checks the cloud list
        // first. Clearing the alarm list keeps both reading the same source. Otherwise the count
        // would come from one list while binding read the other.
        this.cloud_storage_cardModelArrayList = cloud_storage_cardModelArrayList;
        this.cardModelArrayList = null;
        notifyDataSetChanged();
    }

    /**
     * 设置事件卡片
     *
     * @param cardModelArrayList
     */
    public void setCardModelArrayList(ArrayList<VideoAlarmListModel> cardModelArrayList) {
        this.cardModelArrayList = cardModelArrayList;
        this.cloud_storage_cardModelArrayList = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_back_event_card_style_item_recyclerview_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The click callbacks capture position as it was at bind time. It can be stale if items
        // move without a rebind.
        if (null != cloud_storage_cardModelArrayList) {
            final PNDZVideoPlayCloudStorageVideoListItemModel model = cloud_storage_cardModelArrayList.get(position);
            String time = AlarmTimeFormatter.formatAlarmTime(model.AlarmTime);

            viewHolder.time_label.setText( time);
            // dontAnimate skips the transition, so a recycled card swaps straight from its old
            // image or placeholder to the new one.
            Glide.with(viewHolder.itemView.getContext())
                    .load(model.AlarmImage)
                    //加载时显示的占位图
                    .placeholder(R.mipmap.icon_img_thumb)
                    .dontAnimate()
                    .into(viewHolder.video_record_imageview);
            //item点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCloudStorageItemClick(position,model);
                    }
                }
            });
        } else if (null != cardModelArrayList) {
            final VideoAlarmListModel model = cardModelArrayList.get(position);
            String time = AlarmTimeFormatter.formatAlarmTime(model.getAlarmTime());
            viewHolder.time_label.setText(time);
            Glide.with(viewHolder.itemView.getContext())
                    .load(model.getAlarmImage())
                    //加载时显示的占位图
                    .placeholder(R.mipmap.icon_img_thumb)
                    .dontAnimate()
                    .into(viewHolder.video_record_imageview);
            //item点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position,model);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a setter supplies a non-null list, so nothing binds before then.
        if (null != cardModelArrayList) {
            return cardModelArrayList.size();
        }
        if (null != cloud_storage_cardModelArrayList) {
            return cloud_storage_cardModelArrayList.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView video_record_imageview;
        TextView time_label;

        public ViewHolder(View itemView) {
            super(itemView);
            video_record_imageview = itemView.findViewById(R.id.video_record_imageview);
            time_label = itemView.findViewById(R.id.time_label);
            // Set once per holder, so every card keeps a black background behind whatever Glide
            // draws.
            video_record_imageview.setBackgroundColor(Color.parseColor("#000000"));

        }
    }

    public static class AlarmTimeFormatter {
        /**
         * One shared parser for full year-month-day hour:minute:second timestamps in the device's
         * default locale.
         */
        private static final SimpleDateFormat INPUT_FORMAT =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        private static final String DEFAULT_TIME = "00:00:00";

        /**
         * Returns only the clock part: a full timestamp ending in 14:05:09 yields 14:05:09. Null
         * or empty input, and any text the parser rejects, yield 00:00:00.
         */
        public static String formatAlarmTime(String alarmTime) {
            if (TextUtils.isEmpty(alarmTime)) {
                return DEFAULT_TIME;
            }

            try {
                Date date = INPUT_FORMAT.parse(alarmTime);
                // A new output formatter is built on each call, so only the parser is shared
                // between calls.
                SimpleDateFormat outputFormat =
                        new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return DEFAULT_TIME;
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Exactly one of the two callbacks fires per click, matching the list the card came from.
         */
        void onCloudStorageItemClick(int position, PNDZVideoPlayCloudStorageVideoListItemModel model);
        void onItemClick(int position, VideoAlarmListModel model);
    }
}
