/*
 * Feeds a RecyclerView grid of preset cards, inflating item_preset for each holder and letting
 * PresetViewHolder fill the card and wire its buttons to the listener.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.View.PresetViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset screen's grid: one card per preset position, whose edit and delete buttons go to the
 * listener.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetViewHolder> {

    private List<PanPreSetGridItem> dataSource = new ArrayList<>();
    private PresetViewHolder.Listener listener;

    public void setData(List<PanPreSetGridItem> data) {
        // Keeps the given list itself rather than a copy, and null becomes an empty list so
        // getItemCount never fails. notifyDataSetChanged then rebinds every card.
        this.dataSource = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the grid, so cards already bound keep the old listener until they are bound
     * again.
     */
    public void setListener(PresetViewHolder.Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
        // The listener is passed on every bind and may still be null if setListener has not been
        // called.
        holder.bind(dataSource.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
}
