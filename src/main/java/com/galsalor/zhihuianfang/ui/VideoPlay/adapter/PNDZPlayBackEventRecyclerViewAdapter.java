/*
 * Feeds a RecyclerView of alarm events in one of two layouts chosen by show_type: one row per
 * event (0) or one card per hour (1), where each card hands its events to a nested
 * PNDZPlayBackEventCardRecyclerViewAdapter. A second switch, is_cloud_storage_view, decides
 * whether rows come from the local alarm list or from the cloud-storage lists. That gives four
 * data sources, and getItemCount, getItemViewType and onBindViewHolder must all pick the same one.
 * Local alarms are grouped into hour cards here by setModelArrayList, while cloud-storage cards
 * arrive already grouped. Every setter calls notifyDataSetChanged, and clicks from rows and from
 * nested cards all reach one OnItemClickListener.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.vipulasri.timelineview.TimelineView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.VideoAlarmListModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZVideoPlayCloudStorageVideoListItemModel;

import java.util.ArrayList;

public class PNDZPlayBackEventRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Flat cloud-storage list used when is_cloud_storage_view is true and show_type is 0. It
     * starts empty, so getItemCount returns 0 before any data is set.
     */
    private ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray = new ArrayList<>();

    private ArrayList<VideoAlarmListModel> modelArrayList;//这是原始数据
    /**
     * Rebuilt only inside setModelArrayList, and never holds an empty inner list, so the card bind
     * can always read get(0).
     */
    private ArrayList<ArrayList<VideoAlarmListModel>> cardModelArrayList;//这个是按小时分组后的数组

    /**
     * Optional; every call site checks it for null before calling it.
     */
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mLayoutInflater;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener=onItemClickListener;
    }

    public void setCloud_storage_videolistModelarray(ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_videolistModelarray) {
        this.cloud_storage_videolistModelarray = cloud_storage_videolistModelarray;
        notifyDataSetChanged();
    }

    /**
     * Picks the data source; it must agree with whichever lists have been set, or bind indexes a
     * list that has no entry at that position.
     */
    private boolean is_cloud_storage_view=false;
    public void setIs_cloud_storage_view(boolean is_cloud_storage_view) {
        this.is_cloud_storage_view = is_cloud_storage_view;
        notifyDataSetChanged();
    }

    /**
     * Each inner list is one card. The bind reads element 0 to label the hour, so each inner list
     * needs at least one entry.
     */
    private ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> cloud_storage_alarm_data_source;
    public void setCloud_storage_alarm_data_source(ArrayList<ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel>> cloud_storage_alarm_data_source) {
        this.cloud_storage_alarm_data_source = cloud_storage_alarm_data_source;
        notifyDataSetChanged();
    }

    public ArrayList<VideoAlarmListModel> getModelArrayList() {
        return modelArrayList;
    }

    /**
     * The model must be non-null, since grouping calls size() on it. Grouping runs before
     * notifyDataSetChanged, so getItemCount in card mode already sees the new cards.
     */
    public void setModelArrayList(ArrayList<VideoAlarmListModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
        class_alarm_collection_style_DataSource();//将数据按照小时分类


        notifyDataSetChanged();
    }

    /**
     * 将数据按照小时分类，从23点到0点依次分组，空的小时不加入
     */
    private void class_alarm_collection_style_DataSource(){
        // Makes 24 passes from hour 23 down to 0, and each pass scans the whole list, so the cost
        // is 24×n. Events inside one hour keep their input order. Example: times 10:34, 08:00 and
        // 10:01 give the cards [10:34, 10:01] and then [08:00].
        ArrayList<ArrayList<VideoAlarmListModel>> _cardModelArrayList=new ArrayList<ArrayList<VideoAlarmListModel>>();

        for(int i=23;i>=0;i--){
            ArrayList<VideoAlarmListModel> second_modelArrayList=new ArrayList<>();
            for(int j=0;j< modelArrayList.size();j++){

                //取出modelArrayList中的第j个元素,获得它的小时数
                VideoAlarmListModel videoAlarmListModel = modelArrayList.get(j);
                String str_time = videoAlarmListModel.getAlarmTime();

                int hour;
                // Null times, or times shorter than 19 characters, count as hour 0 and so land in
                // the last card. For "2025-09-01 10:34:21", substring(11,13) is "10".
                if(str_time!=null&&str_time.length()>=("2025-09-01 10:34:21".length())){
                    //字符串下标11-12为小时
                    String  end_str=str_time.substring(11,13);
                    hour=Integer.parseInt(end_str);
                }else{
                    hour=0;
                }

                //判断获取的小时数是不是与当前的i相等，将与当前的i相等的那些元素放置到second_modelArrayList中
                if(hour==i){
                    second_modelArrayList.add(videoAlarmListModel);
                }
            }
            if(second_modelArrayList.size()>0){
                _cardModelArrayList.add(second_modelArrayList);
            }
        }

        // Replaced as a whole at the end, so bind never sees a half-built grouping.
        cardModelArrayList=_cardModelArrayList;
    }

    /**
     * 0 selects the flat rows and 1 selects the hour cards; getItemViewType turns this value into
     * the view type.
     */
    private int show_type=0;

    public void setShow_type(int show_type) {
        this.show_type = show_type;
        // notifyDataSetChanged makes RecyclerView ask getItemViewType again, so holders of the
        // matching class are created before onBindViewHolder casts them.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is 1 exactly when show_type is 1, because getItemViewType returns show_type==1
        // ? 1 : 0.
        if (viewType == 1) { // Card view item type
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_back_event_card_style_recyclerview_item, parent, false);
            return new CardViewHolder(view);
        } else { // Regular view item type
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_playback_event, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Branches on show_type rather than on the holder's class. The cast holds because the view
        // type is derived from the same field.
        if(show_type==0){
            ViewHolder viewHolder=(ViewHolder)holder;

            if(this.is_cloud_storage_view){

                // In this mode position indexes the flat cloud list directly, matching the count
                // getItemCount returned.
                PNDZVideoPlayCloudStorageVideoListItemModel model=cloud_storage_videolistModelarray.get(position);

                viewHolder.tv_alarm_name.setText(model.AlarmDetail);
                viewHolder.tv_sector_name.setText(model.ChannelNo+"通道");

                Glide.with(viewHolder.itemView.getContext()).load(model.AlarmImage)
                        .placeholder(R.mipmap.icon_img_thumb).dontAnimate().into(viewHolder.iv_thumbnail);


                String str_time=model.AlarmTime;
                // Only a full 19-character timestamp shows a time; substring(11,19) of "2023-04-01
                // 12:05:09" gives "12:05:09". Any other length sets null, so a recycled row shows
                // no stale time.
                if(str_time!=null&&str_time.length()==("2023-04-01 00:00:00".length())){
                    //字符串下标11-18为时分秒
                    String  end_str=str_time.substring(11,19);
                    viewHolder.tv_time.setText(end_str);
                }
                else {
                    viewHolder.tv_time.setText(null);
                }

                // Both branches set the colours because holders are recycled: grey for a selected
                // event, red for one not yet selected.
                if(model.selected){
                    viewHolder.tv_alarm_name.setTextColor(Color.parseColor("#5C5C66"));
                    viewHolder.tv_sector_name.setTextColor(Color.parseColor("#5C5C66"));
                    viewHolder.tv_time.setTextColor(Color.parseColor("#5C5C66"));
                }else{
                    viewHolder.tv_alarm_name.setTextColor(Color.parseColor("#EA2C06"));
                    viewHolder.tv_sector_name.setTextColor(Color.parseColor("#EA2C06"));
                    viewHolder.tv_time.setTextColor(Color.parseColor("#EA2C06"));
                }

                // The listener captures position and model at bind time. It greys the views at
                // once but does not touch model.selected, so a later rebind shows whatever that
                // flag holds.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener!=null){
                            mOnItemClickListener.onCloudStorageItemClick(v,position,model);
                        }
                        //然后将当前条目置为灰色
                        viewHolder.tv_alarm_name.setTextColor(Color.parseColor("#5C5C66"));
                        viewHolder.tv_sector_name.setTextColor(Color.parseColor("#5C5C66"));
                        viewHolder.tv_time.setTextColor(Color.parseColor("#5C5C66"));
                    }
                });

            }else{
                // Same steps as the cloud branch, but fields come through getters, and the channel
                // name is shown instead of a channel number.
                VideoAlarmListModel videoAlarmListModel=modelArrayList.get(position);

                viewHolder.tv_alarm_name.setText(videoAlarmListModel.getAlarmDetail());

                viewHolder.tv_sector_name.setText(videoAlarmListModel.getChannelName());


                String str_time=videoAlarmListModel.getAlarmTime();
                if(str_time!=null&&str_time.length()==("2023-04-01 00:00:00".length())){
                    //字符串下标11-18为时分秒
                    String  end_str=str_time.substring(11,19);
                    viewHolder.tv_time.setText(end_str);
                }
                else {
                    viewHolder.tv_time.setText(null);
                }

                Glide.with(viewHolder.itemView.getContext()).
                        load(videoAlarmListModel.getAlarmImage()).
                        placeholder(R.mipmap.icon_img_thumb).
                        dontAnimate().into(viewHolder.iv_thumbnail);


                if(videoAlarmListModel.isSelected()){
                    viewHolder.tv_alarm_name.setTextColor(Color.parseColor("#5C5C66"));
                    viewHolder.tv_sector_name.setTextColor(Color.parseColor("#5C5C66"));
                    viewHolder.tv_time.setTextColor(Color.parseColor("#5C5C66"));
                }else{

                    viewHolder.tv_alarm_name.setTextColor(Color.parseColor("#EA2C06"));
                    viewHolder.tv_sector_name.setTextColor(Color.parseColor("#EA2C06"));
                    viewHolder.tv_time.setTextColor(Color.parseColor("#EA2C06"));
                }


                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemClickListener!=null){
                            mOnItemClickListener.onItemClick(v,position,videoAlarmListModel);
                        }
                        //然后将当前条目置为灰色
                        viewHolder.tv_alarm_name.setTextColor(Color.parseColor("#5C5C66"));
                        viewHolder.tv_sector_name.setTextColor(Color.parseColor("#5C5C66"));
                        viewHolder.tv_time.setTextColor(Color.parseColor("#5C5C66"));
                    }
                });

            }
        }else if(show_type==1) {

            final CardViewHolder viewHolder = (CardViewHolder) holder;

            // A new listener is set on each bind. A click reports the event's index inside the
            // card rather than this card's position, and passes the card's itemView as the view.
            viewHolder.cardAdapter.setOnItemClickListener(new PNDZPlayBackEventCardRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index_in_child_page, VideoAlarmListModel videoAlarmListModel) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(viewHolder.itemView, index_in_child_page, videoAlarmListModel);
                    }
                }

                @Override
                public void onCloudStorageItemClick(int index_in_child_page, PNDZVideoPlayCloudStorageVideoListItemModel cloud_storage_videolistModel) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCloudStorageItemClick(viewHolder.itemView, index_in_child_page, cloud_storage_videolistModel);
                    }
                }
            });

            if(this.is_cloud_storage_view){
                // position picks one pre-grouped cloud list, and the card header is taken from its
                // first element.
                ArrayList<PNDZVideoPlayCloudStorageVideoListItemModel> cloud_storage_array= cloud_storage_alarm_data_source.get(position);
                PNDZVideoPlayCloudStorageVideoListItemModel alaram=cloud_storage_array.get(0);

                String str_time=alaram.AlarmTime;
                int hour;

                // Only 13 characters are needed here, unlike the 19 the flat rows require:
                // "2023-04-01 07…" gives hour 7 and the label "07:00".
                if(str_time!=null&&str_time.length()>=13){
                    //字符串中下标位置11-12字符为小时
                    String  end_str=str_time.substring(11,13);
                    hour=Integer.parseInt(end_str);
                }
                else {
                    hour=0;
                }


                // Set the hour label from the first item of the group
                viewHolder.hour_time_label.setText(String.format("%02d:00",hour));

                viewHolder.cardAdapter.setCloudStorageCardModelArrayList(cloud_storage_array);

            }else{
                // Local cards come from the grouping step, which drops empty hours, so get(0)
                // always has an element.
                ArrayList<VideoAlarmListModel> cardModelArrayList_item=cardModelArrayList.get(position);
                VideoAlarmListModel alaram=cardModelArrayList_item.get(0);

                String str_time=alaram.getAlarmTime();
                int hour;

                if(str_time!=null&&str_time.length()>=13){
                    //字符串中下标位置11-12字符为小时
                    String  end_str=str_time.substring(11,13);
                    hour=Integer.parseInt(end_str);
                }
                else {
                    hour=0;
                }


                // Set the hour label from the first item of the group
                viewHolder.hour_time_label.setText(String.format("%02d:00",hour));

                viewHolder.cardAdapter.setCardModelArrayList(cardModelArrayList_item);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (show_type == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Must mirror the bind branches: cloud flat list, cloud groups, local groups, or the raw
        // local list. A null list counts as 0.
        if(is_cloud_storage_view) {
            if (show_type == 0) {
                return cloud_storage_videolistModelarray != null ? cloud_storage_videolistModelarray.size() : 0;
            }else{
                return cloud_storage_alarm_data_source != null ? cloud_storage_alarm_data_source.size() : 0;
            }
        }else{
            if(show_type==1){

                return  cardModelArrayList != null ? cardModelArrayList.size() : 0;

            }else{

                return  modelArrayList != null ? modelArrayList.size() : 0;
            }
        }
    }

    /**
     * Holder for flat rows; its views are looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_alarm_name;
        TextView tv_sector_name;
        TextView tv_time;
        ImageView iv_thumbnail;
        TimelineView timelineView;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_alarm_name=(TextView)itemView.findViewById(R.id.tv_alarm_name);
            tv_sector_name=(TextView)itemView.findViewById(R.id.tv_sector_name);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            iv_thumbnail=(ImageView)itemView.findViewById(R.id.iv_thumbnail);

            // The timeline style is set once per holder, not on each bind, so every row shares the
            // same marker and line look.
            timelineView=(TimelineView)itemView.findViewById(R.id.timeline);

            timelineView.setMarkerSize(26);
            // Colour ints in ARGB form; the 0xff prefix makes them fully opaque.
            int markerColor = 0xff2ac545;
            timelineView.setMarkerColor(markerColor);

            int startLineColor = 0xffd8d8d8;
            int endLineColor = 0xffd8d8d8;
            timelineView.setStartLineColor(startLineColor,0);
            timelineView.setEndLineColor(endLineColor,0);
            timelineView.setLineWidth(10);

            timelineView.setLineStyle(0);


        }
    }

    /**
     * The position passed to onItemClick is the row position for flat rows, but the index inside a
     * card for card clicks.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position,VideoAlarmListModel videoAlarmListModel);
        void onCloudStorageItemClick(View view, int index_in_child_page, PNDZVideoPlayCloudStorageVideoListItemModel cloud_storage_videolistModel);
    }

    /**
     * Each card holder builds its own nested adapter once. Binding only swaps that adapter's data
     * and listener, so nested adapters are reused as cards recycle across hours.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView hour_time_label;
        public RecyclerView recycler_view;
        public PNDZPlayBackEventCardRecyclerViewAdapter cardAdapter;

        public CardViewHolder(View view) {
            super(view);
            hour_time_label = (TextView) view.findViewById(R.id.hour_time_label);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);

            // Nested RecyclerView logic
            cardAdapter = new PNDZPlayBackEventCardRecyclerViewAdapter();
            recycler_view.setAdapter(cardAdapter);
        }
    }
}
