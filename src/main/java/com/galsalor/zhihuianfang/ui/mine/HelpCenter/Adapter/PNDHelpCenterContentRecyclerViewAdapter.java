/*
 * Displays help-center article titles, each with its creation time and view count, as RecyclerView
 * rows, and forwards row taps to an optional listener. setDataList hands the adapter a list and
 * triggers a full refresh. getItemCount sizes the list from it, onCreateViewHolder inflates a row
 * layout, and onBindViewHolder copies one Title into the row and attaches a click handler that
 * reports that Title. The listener can be set or replaced at any time, because it is read only
 * when a tap happens.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDZStudyCenterListModel;

import java.util.List;

public class PNDHelpCenterContentRecyclerViewAdapter  extends RecyclerView.Adapter<PNDHelpCenterContentRecyclerViewAdapter.ViewHolder> {


    /**
     * Optional tap callback; while it is null, taps are only logged.
     */
    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title_textView;
        public TextView time_text_view;
        public TextView view_count_text_view;

        public ViewHolder(View view) {
            super(view);


            title_textView = view.findViewById(R.id.title_textView);
            time_text_view = view.findViewById(R.id.time_text_view);
            view_count_text_view = view.findViewById(R.id.view_count_text_view);



        }
    }

    /**
     * The adapter keeps the caller's list object rather than a copy, so later edits to that list
     * appear only after a notify call.
     */
    List<PNDZStudyCenterListModel.Title> dataList;
    public List<PNDZStudyCenterListModel.Title> getDataList() {
        return dataList;
    }

    public void setDataList(List<PNDZStudyCenterListModel.Title> centerModelList) {
        dataList = centerModelList;
        // Rebinds every row with no per-item diffing, so any change, including setting null,
        // redraws all rows.
        this.notifyDataSetChanged();
    }


    @Override
    public PNDHelpCenterContentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_help_center_content_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) //对RecyclerView子项的数据进行赋值的时候，会调用这个方法
    {
        final   PNDZStudyCenterListModel.Title mTitle = dataList.get(position);
        holder.title_textView.setText(mTitle.getTitle());

        holder.time_text_view.setText(mTitle.getCreateTime());
        // String.valueOf turns the count into its digits before it is shown.
        holder.view_count_text_view.setText(String.valueOf(mTitle.getEyeCount()));

        // The listener is rebuilt on each bind and captures this row's Title, so a recycled row
        // reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PNDLogger.logCustomMessage("HelpCenterContentRecyclerViewAdapter onClick");
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(mTitle);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        if(dataList == null){
            return  0 ;
        }else {
            return dataList.size();
        }

    }

    public interface OnItemClickListener {
        void onClick(PNDZStudyCenterListModel.Title item);

    }

}
