/*
 * Shows a list of TerminalModel entries as rows holding only the terminal name, and reports a
 * tapped row to an optional listener. setModelList swaps in the data and rebinds everything.
 * getItemCount treats a missing list as empty, so the adapter can be attached before any data
 * arrives. The listener field is read when a tap happens, so a listener set after binding still
 * gets taps.
 */
package com.galsalor.zhihuianfang.ui.mine.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;

import java.util.List;

public class PNDSelectTerminalRecyclerViewAdapter extends RecyclerView.Adapter {

    public void setOnItemClickListener(PNDSelectTerminalRecyclerViewAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnItemClickListener onItemClickListener = null;
    List<TerminalModel> modelList;

    public List<TerminalModel> getModelList() {
        return modelList;
    }

    /**
     * Keeps the caller's list itself, not a copy. Later edits to it show only after another notify
     * call; notifyDataSetChanged rebinds every visible row.
     */
    public void setModelList(List<TerminalModel> terminalModelList) {
        this.modelList = terminalModelList;
        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_terminal_recycler_view, parent, false);
        return new PNDSelectTerminalRecyclerViewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder is the only source of holders, and it
        // always builds this class's ViewHolder.
        TerminalModel terminalModel = modelList.get(position);

        ((ViewHolder) holder).terminal_name_textview.setText(terminalModel.getTerminalName());

        // A recycled row gets a fresh click listener on each bind, which replaces the one from its
        // previous position.
        holder.itemView.setOnClickListener((v) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, terminalModel);
            }

        });
    }

    @Override
    public int getItemCount() {
        if (modelList == null) {
            return 0;
        } else {
            return modelList.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TerminalModel terminalModel);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView terminal_name_textview;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            terminal_name_textview = itemView.findViewById(R.id.terminal_name_textview);

        }
    }
}
