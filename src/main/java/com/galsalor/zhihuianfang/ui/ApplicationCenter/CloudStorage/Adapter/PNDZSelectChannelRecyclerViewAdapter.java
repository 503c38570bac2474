/*
 * Shows cloud storage channels as selectable rows, each with the terminal name, a "device-channel"
 * subtitle and a selection icon. setData keeps the caller's list and rebinds all rows. Clicks
 * forward the view, position and model to the registered listener. The icon follows each model's
 * isIsselect flag, so the caller toggles that flag and then calls setData or notifyDataSetChanged
 * to refresh.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;

import java.util.ArrayList;

public class PNDZSelectChannelRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Null until setData runs, which getItemCount treats as zero rows.
     */
    private ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList;

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<PNDZCloudStorageListItemModel> data) {
        // Replaces the list reference without copying, so the adapter and the caller share one
        // list. Passing null leaves zero rows.
        this.cloudStorageListItemModelArrayList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_storage_select_channel_item_view, parent, false);
        return new PNDZSelectChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PNDZSelectChannelViewHolder viewHolder = (PNDZSelectChannelViewHolder)holder;
        PNDZCloudStorageListItemModel model = cloudStorageListItemModelArrayList.get(position);
        viewHolder.titleLabel.setText(model.getTerminalName());
        String sub_title = model.getDeviceName()+"-"+model.getChannelName();
        viewHolder.sub_titleLabel.setText(sub_title);

        // Both branches set the state, so a recycled holder never keeps an earlier row's
        // selection.
        if(model.isIsselect()){
            viewHolder.iconView.setSelected(true);
        }else {
            viewHolder.iconView.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands over the model object itself, so any flag the listener changes on it
                    // is read at the next bind of that position.
                    listener.onItemClick(v,position,model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(cloudStorageListItemModelArrayList == null){
            return 0;
        }
        return cloudStorageListItemModelArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PNDZCloudStorageListItemModel model);
    }

    // ViewHolder 类，用于缓存子视图
    public class PNDZSelectChannelViewHolder extends RecyclerView.ViewHolder {
        TextView titleLabel;
        TextView sub_titleLabel;
        ImageView iconView;

        public PNDZSelectChannelViewHolder(@NonNull View itemView) {
            super(itemView);

            titleLabel = itemView.findViewById(R.id.titleLabel);
            sub_titleLabel = itemView.findViewById(R.id.sub_titleLabel);
            iconView = itemView.findViewById(R.id.iconView);
        }
    }
}
