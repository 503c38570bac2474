/*
 * Fills a nested list with the rows of one order, either its terminal names or, when it has none,
 * its devices. setDetailModel keeps the model and copies the non-null TerminalList entries into
 * validTerminalList, then redraws. getItemCount and onBindViewHolder use the same rule to pick the
 * source: terminals when any valid one exists, else DeviceList. Because of that, the row count and
 * the bound rows always come from the same list. Terminal rows show only a title and the terminal
 * icon. Device rows also show the MealName in value_label and use the device icon.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListModel;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZOrderListDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class PNDZOrderDetailTerminalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PNDZNewTerminalOrderListModel detailModel;
    public PNDZNewTerminalOrderListModel getDetailModel() {
        return detailModel;
    }
    public void setDetailModel(PNDZNewTerminalOrderListModel detailModel) {
        this.detailModel = detailModel;
        // Cleared before refilling so a new model never keeps terminals from the one before it;
        // with a null model the list stays empty.
        validTerminalList.clear();
        if (detailModel != null && detailModel.TerminalList != null) {
            for (String item:detailModel.TerminalList) {
                if (item != null) {
                    validTerminalList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Rebuilt on each setDetailModel call; whether it is empty is what picks terminal rows over
     * device rows.
     */
    private List<String> validTerminalList = new ArrayList<String>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_detail_terminal_item_list_layout, parent, false);
        return new TerminalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TerminalViewHolder viewHolder = (TerminalViewHolder)holder;
        if (detailModel != null) {
            // Same rule as getItemCount: for example, TerminalList ["A", null, "B"] gives two
            // terminal rows "A" and "B", and DeviceList is ignored.
            if (validTerminalList.size() > 0) {
                String terminal = validTerminalList.get(position);
                viewHolder.title_label.setText(terminal);
                // Visibility is set on every bind because a recycled holder may last have shown a
                // device row with value_label visible.
                viewHolder.value_label.setVisibility(View.GONE);
                viewHolder.icon_imageview.setImageResource(R.mipmap.order_terminal_icon);
            } else {
                if (detailModel.DeviceList != null && detailModel.DeviceList.size() > 0) {
                    PNDZOrderListDeviceModel device = detailModel.DeviceList.get(position);
                    viewHolder.title_label.setText(device.DeviceNo);
                    viewHolder.value_label.setVisibility(View.VISIBLE);
                    viewHolder.value_label.setText(device.MealName);
                    viewHolder.icon_imageview.setImageResource(R.mipmap.order_device_icon);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setDetailModel gets a model, so no row is bound against a null model.
        if (detailModel != null) {
            if (validTerminalList.size() > 0) {
                return validTerminalList.size();
            } else if (detailModel.DeviceList != null && detailModel.DeviceList.size() > 0) {
                return detailModel.DeviceList.size();
            }
        }
        return 0;
    }

    public static class TerminalViewHolder extends RecyclerView.ViewHolder {

        TextView title_label;
        TextView value_label;
        ImageView icon_imageview;
        public TerminalViewHolder(@NonNull View itemView) {
            super(itemView);
            title_label = itemView.findViewById(R.id.title_label);
            value_label = itemView.findViewById(R.id.value_label);
            // Hidden by default; only device rows make it visible.
            value_label.setVisibility(View.GONE);
            icon_imageview = itemView.findViewById(R.id.icon_imageview);
        }
    }

}
