/*
 * Binds a list of service items to a RecyclerView, one inflated row per item showing the item's
 * icon resource and title. Row taps go to an optional listener along with the tapped view, the
 * position and the item. The adapter holds the list by reference, and setServiceItems swaps it and
 * rebinds every row.
 */
package com.galsalor.zhihuianfang.ui.main.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.main.Model.PNDServiceItem;

import java.util.List;

public class PDNServiceAdapter extends RecyclerView.Adapter<PDNServiceAdapter.ServiceViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, PNDServiceItem item);
    }

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private List<PNDServiceItem> serviceItems;

    public List<PNDServiceItem> getServiceItems() {
        return serviceItems;
    }

    /**
     * Stores the caller's list as-is, with no copy, then calls notifyDataSetChanged so every
     * visible row rebinds and the count is re-read.
     */
    public void setServiceItems(List<PNDServiceItem> items) {
        serviceItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sevvice_recycler_view_item, parent, false);
        return new ServiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        PNDServiceItem item = serviceItems.get(position);
        holder.icon.setImageResource(item.getIconResId());
        holder.title.setText(item.getTitle());
        // The lambda captures the position and item from this bind. The listener field is read
        // only at tap time, so a listener set after binding still receives taps, and taps are
        // ignored while it is null.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null guard, so the list must be set before the RecyclerView asks for a count, or this
        // throws NullPointerException.
        return serviceItems.size();
    }

    /**
     * Looks up the icon and title views once per inflated row so binding does not repeat
     * findViewById.
     */
    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
