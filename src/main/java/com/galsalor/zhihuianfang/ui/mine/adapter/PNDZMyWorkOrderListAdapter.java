/*
 * Shows a list of work order models in a RecyclerView, one card per entry. setModelList stores the
 * list and refreshes every row, getItemCount sizes the list from it, and onCreateViewHolder
 * inflates a card whose ViewHolder looks up its views once. onBindViewHolder fills the texts and
 * shows the evaluate area only for some entries. It colours the state marker and text from the
 * state number, using convertDate to compare the end time with now for states 0 and 1. Taps on the
 * card or the evaluate area go to the listener set through setmOnItemClickListener, along with the
 * row position.
 */
package com.galsalor.zhihuianfang.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.mine.Model.PNDZMyWorkOrderListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PNDZMyWorkOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PNDZMyWorkOrderListModel> getModelList() {
        return modelList;
    }

    /**
     * Keeps the given list itself as the backing data and rebinds all rows. A null list shows no
     * rows, because getItemCount returns 0 for it.
     */
    public void setModelList(List<PNDZMyWorkOrderListModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    private List<PNDZMyWorkOrderListModel> modelList;

    /**
     * Receives taps forwarded by onBindViewHolder, where position is the adapter position the row
     * was bound at.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemEvaluateClick(View view 
                ,int position);
    }

    /**
     * May be null. Both click handlers check it, so taps are ignored until a listener is set.
     */
    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's params be resolved against the
        // RecyclerView, which attaches the view itself.
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_my_work_order_list_item_layout, parent, false);
        // Only this one holder type is ever created, which is what lets onBindViewHolder cast
        // every holder to ViewHolder.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mRmTvHolder = (ViewHolder)holder;
        // Listeners are set on every bind because holders are reused for other rows, so each bind
        // replaces the previous row's listeners and position.
        mRmTvHolder.evaluate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemEvaluateClick(view ,position);
                }
            }
        });

        mRmTvHolder.m_contentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(view ,position);
                }
            }
        });

        PNDZMyWorkOrderListModel workOrderModel = this.modelList.get(position);
        mRmTvHolder.type_label.setText(workOrderModel.getWorkTitle());
        mRmTvHolder.type_value_label.setText(workOrderModel.getWorkType());
        mRmTvHolder.terminal_name_value_label.setText(workOrderModel.getTerminalName());
        mRmTvHolder.operation_name_value_label.setText(workOrderModel.getFollowAccountName());
        mRmTvHolder.operation_phone_value_label.setText(workOrderModel.getFollowAccountPhone());
        mRmTvHolder.end_time_value_label.setText(workOrderModel.getEndTime());

        // The evaluate area shows only when the evaluate value is 0 and the state number is 2. It
        // is hidden otherwise, so that a reused holder does not keep it from an earlier row.
        if(workOrderModel.getEvaluate() == 0 && workOrderModel.getStateInt() == 2){
            mRmTvHolder.evaluate_layout.setVisibility(View.VISIBLE);
        }else{
            mRmTvHolder.evaluate_layout.setVisibility(View.GONE);
        }

        mRmTvHolder.state_label.setText(workOrderModel.getState());

        // States 0 and 1 are coloured by the deadline: one colour once the end time has passed,
        // another otherwise. The second colour also applies when the end time can't be parsed,
        // since convertDate then returns null. States 2 and 3 get fixed colours, and any other
        // state leaves both colours as they were.
        if(workOrderModel.getStateInt() == 0 || workOrderModel.getStateInt() == 1){
            Date endDate = convertDate(workOrderModel.getEndTime());
            Date now = new Date();
            if(endDate != null && now.after(endDate)){//过了截止时间
                mRmTvHolder.state_view.setBackgroundColor(Color.parseColor("#FF3B18"));
                mRmTvHolder.state_label.setTextColor(Color.parseColor("#FF3B18"));
            }else{
                mRmTvHolder.state_view.setBackgroundColor(Color.parseColor("#23C187"));
                mRmTvHolder.state_label.setTextColor(Color.parseColor("#23C187"));
            }
        }else if(workOrderModel.getStateInt() == 2){
            mRmTvHolder.state_view.setBackgroundColor(Color.parseColor("#2196F3"));
            mRmTvHolder.state_label.setTextColor(Color.parseColor("#2196F3"));
        }else if(workOrderModel.getStateInt() == 3){
            mRmTvHolder.state_view.setBackgroundColor(Color.parseColor("#FF9800"));
            mRmTvHolder.state_label.setTextColor(Color.parseColor("#FF9800"));
        }
    }

    /**
     * Parses text in the yyyy-MM-dd HH:mm:ss pattern using the default locale and time zone, so
     * the deadline check compares against the device clock in that zone.
     */
    private Date convertDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateTmp = format.parse(date);
            return dateTmp;
        } catch (ParseException e) {
            PNDLogger.logCustomMessage("日期转换异常"+e.getMessage());
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if(this.modelList == null){
            return 0;
        }
        return this.modelList.size();
    }

    /**
     * Caches the card's views once per inflated item so onBindViewHolder can fill them without
     * further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ConstraintLayout evaluate_layout;
        public ConstraintLayout m_contentview;

        public TextView type_label;
        public TextView state_label;
        public View state_view;

        public TextView type_value_label;
        public TextView terminal_name_value_label;
        public TextView operation_name_value_label;
        public TextView operation_phone_value_label;
        public TextView end_time_value_label;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.m_contentview = (ConstraintLayout)itemView.findViewById(R.id.m_contentview);
            // The rounded white background doesn't depend on the item, so it is set once here
            // rather than on each bind.
            GradientDrawable gd_item = PNDUIUtils.cornerRadius(
                    itemView.getContext(), Color.parseColor("#FFFFFF"), 4);
            m_contentview.setBackground(gd_item);


            this.evaluate_layout = (ConstraintLayout)itemView.findViewById(R.id.evaluate_layout);

            this.type_label = (TextView)itemView.findViewById(R.id.type_label);
            this.state_label = (TextView)itemView.findViewById(R.id.state_label);
            this.state_view = (View) itemView.findViewById(R.id.state_view);

            this.type_value_label = (TextView)itemView.findViewById(R.id.type_value_label);
            this.terminal_name_value_label = (TextView)itemView.findViewById(R.id.terminal_name_value_label);
            this.operation_name_value_label = (TextView)itemView.findViewById(R.id.operation_name_value_label);
            this.operation_phone_value_label = (TextView)itemView.findViewById(R.id.operation_phone_value_label);
            this.end_time_value_label = (TextView)itemView.findViewById(R.id.end_time_value_label);

        }

    }
}
