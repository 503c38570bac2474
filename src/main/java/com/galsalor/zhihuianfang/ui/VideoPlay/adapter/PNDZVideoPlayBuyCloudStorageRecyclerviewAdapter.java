/*
 * Shows a list of cloud-storage device entries, each row with a device name, a channel name and a
 * selectable check image. The caller passes the list in through the setter, which redraws
 * everything. Tapping a row flips the select flag on that row's model object and redraws only that
 * row. The selection therefore lives in the caller's model objects, not in the adapter.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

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

public class PNDZVideoPlayBuyCloudStorageRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList;

    /**
     * Keeps the caller's list by reference. Later edits to the same list appear only after another
     * notify call.
     */
    public void setCloudStorageListItemModelArrayList(ArrayList<PNDZCloudStorageListItemModel> cloudStorageListItemModelArrayList) {
        this.cloudStorageListItemModelArrayList = cloudStorageListItemModelArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View iteminflatView = layoutInflater.inflate(R.layout.item_video_play_buy_cloud_storage_fragment_recyclerview_item_layout, parent, false);
        return new PNDZVideoPlayBuyCloudStorageRecyclerviewAdapter.ViewHolder(iteminflatView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The list is non-null here, because getItemCount returns 0 while it is null and so no row
        // is bound.
        PNDZCloudStorageListItemModel cloudStorageListItemModel = cloudStorageListItemModelArrayList.get(position);
        viewHolder.device_name_textview.setText(cloudStorageListItemModel.getDeviceName());
        viewHolder.device_channel_textview.setText(cloudStorageListItemModel.getChannelName());
        // Both branches set the state because holders are recycled; a reused row would otherwise
        // keep the previous row's selection.
        if (cloudStorageListItemModel.isIsselect()){
            viewHolder.right_select_imageview.setSelected(true);
        }else {
            viewHolder.right_select_imageview.setSelected(false);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the shared model object, so code reading the list sees the toggle.
                // notifyItemChanged rebinds the row so the image's selected state follows the
                // flag.
                cloudStorageListItemModel.setIsselect(!cloudStorageListItemModel.isIsselect());
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before the setter is first called the list is null, so the adapter reports no rows.
        if (cloudStorageListItemModelArrayList != null){
            return cloudStorageListItemModelArrayList.size();
        }else {
            return 0;
        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no repeated
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView device_name_textview;
        TextView device_channel_textview;
        ImageView right_select_imageview;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            device_name_textview = itemView.findViewById(R.id.device_name_textview);
            device_channel_textview = itemView.findViewById(R.id.device_channel_textview);
            right_select_imageview = itemView.findViewById(R.id.right_select_imageview);
        }
    }
}
