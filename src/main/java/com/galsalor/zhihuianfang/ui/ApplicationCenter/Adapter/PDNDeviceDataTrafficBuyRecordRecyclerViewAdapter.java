/*
 * Shows a read-only list of data-traffic package purchase records, with one row per
 * PNDZDeviceCardMealRecordModel. setModelArray swaps in the whole list and redraws every row.
 * onCreateViewHolder inflates the record row layout, ViewHolder looks up its five text views once,
 * and onBindViewHolder copies the record's fields into them. A null list shows as empty.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceCardMealRecordModel;

import java.util.List;

public class PDNDeviceDataTrafficBuyRecordRecyclerViewAdapter extends RecyclerView.Adapter<PDNDeviceDataTrafficBuyRecordRecyclerViewAdapter.ViewHolder> {
    /**
     * The caller's list is stored by reference, not copied. Changes made to it later appear only
     * after setModelArray is called again or the adapter is otherwise notified.
     */
    private List<PNDZDeviceCardMealRecordModel> modelArray;

    public List<PNDZDeviceCardMealRecordModel> getModelArray() {
        return modelArray;
    }

    public void setModelArray(List<PNDZDeviceCardMealRecordModel> modelArray) {
        this.modelArray = modelArray;
        notifyDataSetChanged();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_device_name_textview;
        TextView textview_device_id;
        TextView packageValueLabel;
        TextView userTimeValueLabel;
        TextView userStateValueLabel;


        /**
         * Each label is looked up once per inflated row, so binding, which runs on every scroll,
         * does no view lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            item_device_name_textview = itemView.findViewById(R.id.item_device_name_textview);
            textview_device_id = itemView.findViewById(R.id.textview_device_id);
            packageValueLabel = itemView.findViewById(R.id.packageValueLabel);
            userTimeValueLabel = itemView.findViewById(R.id.userTimeValueLabel);
            userStateValueLabel = itemView.findViewById(R.id.userStateValueLabel);
        }


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_data_trffic_buy_record_layout, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {




        PNDZDeviceCardMealRecordModel model = modelArray.get(position);


        holder.item_device_name_textview.setText(model.getDeviceName());
        holder.textview_device_id.setText(model.getDeviceNo());
        // The state label shows the record's content text. The package and time labels take the
        // meal name and the creation time.
        holder.userStateValueLabel.setText(model.getContent());

        holder.packageValueLabel.setText(model.getMealName());
        holder.userTimeValueLabel.setText(model.getCreateTime());


    }

    @Override
    public int getItemCount() {
        // The list is null before the first setModelArray call, so the adapter reports zero rows
        // instead of failing.
        if (modelArray == null) {
            return 0;
        } else {
            return modelArray.size();
        }
    }
}
