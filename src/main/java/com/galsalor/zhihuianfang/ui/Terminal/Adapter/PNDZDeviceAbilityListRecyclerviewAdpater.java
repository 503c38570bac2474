/*
 * Lists a device's configuration entries, each as a name beside a Glide-loaded icon. setModelList
 * swaps in the list and redraws it, and getItemCount treats a missing list as empty, so rows are
 * bound only after a list has been set.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.Terminal.Model.PNDZProductparameterItemModel;

import java.util.List;

public class PNDZDeviceAbilityListRecyclerviewAdpater extends RecyclerView.Adapter {
    private List<PNDZProductparameterItemModel> modelList;

    public List<PNDZProductparameterItemModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<PNDZProductparameterItemModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout and the ToolViewHolder type, which is what keeps the cast
        // in onBindViewHolder from failing.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_ability_list_recycler_view_item_layout, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is always below modelList.size(), because getItemCount reported exactly
        // that size.
        PNDZProductparameterItemModel model = modelList.get(position);
        ToolViewHolder viewHolder = (ToolViewHolder) holder;
        viewHolder.name_textview.setText(model.getName());
        Glide.with(holder.itemView.getContext())
                .load(model.getImage())
                .into(viewHolder.icon_imageview);
    }

    @Override
    public int getItemCount() {
        // The list is null until the first setModelList call; returning zero keeps
        // onBindViewHolder from being asked to read it.
        if (modelList == null) {
            return 0;
        } else {
            return modelList.size();
        }
    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_imageview;
        TextView name_textview;


        public ToolViewHolder(View itemView) {
            super(itemView);
            icon_imageview = itemView.findViewById(R.id.icon_imageview);
            name_textview = itemView.findViewById(R.id.name_textview);
        }
    }
}
