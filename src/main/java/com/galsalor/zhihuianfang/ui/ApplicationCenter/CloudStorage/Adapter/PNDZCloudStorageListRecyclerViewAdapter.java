/*
 * Lists cloud storage entries per device channel, showing a terminal name, a "device-channel"
 * subtitle, an expiry value and a colored status badge. Data arrives through
 * setCloudStorageListItemModelArrayList, which keeps the caller's list and rebinds every row. Row
 * clicks report only the bound position to the registered OnItemClickListener, so the listener
 * looks the model up in its own copy of the list. Status codes 0 to 3 choose both how the expiry
 * is shown and the badge's text, text color and rounded background.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;

import java.util.ArrayList;

public class PNDZCloudStorageListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference with the caller. Null means no rows.
     */
    private ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList;


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setCloudStorageListItemModelArrayList(ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList) {
        this.cloudStorageListItemModelArrayList = cloudStorageListItemModelArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_storage_list_recyclerview_item, parent, false);
        return new PNDZCloudStorageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PNDZCloudStorageViewHolder viewHolder = (PNDZCloudStorageViewHolder)holder;
        PNDZCloudStorageListItemModel model = cloudStorageListItemModelArrayList.get(position);

        viewHolder.terminal_name_label.setText(model.getTerminalName());
        // Joins device and channel names with a hyphen. String concatenation renders a null name
        // as the text "null".
        String device_channel_name = model.getDeviceName() + "-" + model.getChannelName();
        viewHolder.device_name_label.setText(device_channel_name);

        // Status 0 shows "--" in place of the end time, whatever endTime holds.
        if(model.getStatus() == 0){
            viewHolder.expir_time_value_label.setText("--");
        }else {
            String endTime = model.getEndTime();
            // Keeps only the first 10 characters. For example, a 19-character value is cut to 10,
            // while null or shorter values are passed through unchanged.
            if (endTime != null && endTime.length() >= 10) {
                // 获取前10位
                String displayTime = endTime.substring(0, 10);
                viewHolder.expir_time_value_label.setText(displayTime);
            }else {
                viewHolder.expir_time_value_label.setText(endTime);
            }
        }

        // Expiry text uses #C80018 for statuses 0, 2 and 3, and #333333 only for status 1.
        // Statuses 2 and 3 share the same badge colors and differ only in the label text.
        if(model.getStatus() == 0){
            // 未开通
            viewHolder.expir_time_value_label.setTextColor(Color.parseColor("#C80018"));
            viewHolder.state_label.setText("未开通");
            viewHolder.state_label.setTextColor(Color.parseColor("#333333"));
            // Each badge background is a new GradientDrawable from PNDUIUtils.cornerRadius, built
            // with the row's context, the fill color and a radius argument of 4. It is created on
            // every bind, not cached.
            GradientDrawable backgroundDrawable1 = PNDUIUtils.cornerRadius(viewHolder.itemView.getContext(), Color.parseColor("#eeeeee"),4);
            viewHolder.state_label.setBackground(backgroundDrawable1);
        }else if(model.getStatus() == 1){
            // 使用中
            viewHolder.expir_time_value_label.setTextColor(Color.parseColor("#333333"));
            viewHolder.state_label.setText("使用中");
            viewHolder.state_label.setTextColor(Color.parseColor("#ffffff"));
            GradientDrawable backgroundDrawable1 = PNDUIUtils.cornerRadius(viewHolder.itemView.getContext(), Color.parseColor("#2CDB49"),4);
            viewHolder.state_label.setBackground(backgroundDrawable1);
        }else if(model.getStatus() == 2){
            // 已过期
            viewHolder.expir_time_value_label.setTextColor(Color.parseColor("#C80018"));
            viewHolder.state_label.setText("已过期");
            viewHolder.state_label.setTextColor(Color.parseColor("#ffffff"));
            GradientDrawable backgroundDrawable1 = PNDUIUtils.cornerRadius(viewHolder.itemView.getContext(), Color.parseColor("#F51919"),4);
            viewHolder.state_label.setBackground(backgroundDrawable1);
        }else if(model.getStatus() == 3){
            // 即将到期
            viewHolder.expir_time_value_label.setTextColor(Color.parseColor("#C80018"));
            viewHolder.state_label.setText("即将到期");
            viewHolder.state_label.setTextColor(Color.parseColor("#ffffff"));
            GradientDrawable backgroundDrawable1 = PNDUIUtils.cornerRadius(viewHolder.itemView.getContext(), Color.parseColor("#F51919"),4);
            viewHolder.state_label.setBackground(backgroundDrawable1);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes only the position captured when this row was bound, not the model, so
                    // the listener must index the same list it gave this adapter.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(cloudStorageListItemModelArrayList != null){
            return cloudStorageListItemModelArrayList.size();
        }
        return 0;
    }

    /**
     * Holds the four TextViews looked up once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public class PNDZCloudStorageViewHolder extends RecyclerView.ViewHolder {

        TextView terminal_name_label;
        TextView device_name_label;
        TextView expir_time_value_label;
        TextView state_label;

        public PNDZCloudStorageViewHolder(@NonNull View itemView) {
            super(itemView);
            terminal_name_label = itemView.findViewById(R.id.terminal_name_label);
            device_name_label = itemView.findViewById(R.id.device_name_label);
            expir_time_value_label = itemView.findViewById(R.id.expir_time_value_label);
            state_label = itemView.findViewById(R.id.state_label);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
