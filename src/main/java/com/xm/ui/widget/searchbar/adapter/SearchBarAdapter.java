/*
 * Shows a list of Bundles in a RecyclerView, each with an optional "title" header and a "content"
 * line, and reports the content string of a tapped row to one registered listener. setDataList
 * swaps in the whole list and redraws every row. Each ViewHolder looks up its two TextViews once.
 * It reads the adapter's current list and listener only when a click happens, so a later
 * setDataList or listener change takes effect without rebinding.
 */
package com.xm.ui.widget.searchbar.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.uilibrary.R;

import java.util.List;

public class SearchBarAdapter extends RecyclerView.Adapter<SearchBarAdapter.ViewHolder> {

    /**
     * Rows to show, null until setDataList is called; getItemCount treats null as an empty list.
     * The list is held by reference, so changes the caller makes later appear only after another
     * setDataList or notify call.
     */
    private List<Bundle> dataList;

    private OnSearchBarClickListener listener;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xm_ui_adapter_search_bar, null);
        return new SearchBarAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bundle bundle = dataList.get(position);
        if (bundle != null) {
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            // An empty or missing title hides the header with GONE so it takes no space. The text
            // is cleared as well because recycled holders keep the previous row's values.
            if (TextUtils.isEmpty(title)) {
                holder.tvTitle.setText("");
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setText(title);
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
            // Content is set only for a non-null Bundle; a null entry leaves whatever text the
            // recycled holder last showed.
            holder.tvContent.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<Bundle> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked because a click can arrive after the row was removed
                    // or the list replaced. At that point the holder may have no position or one
                    // past the new end.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < dataList.size()) {
                        Bundle bundle = dataList.get(getAdapterPosition());
                        if (listener != null) {
                            // Only the content string is passed on, not the title or the Bundle.
                            listener.onClick(bundle.getString("content"));
                        }
                    }
                }
            });
        }
    }

    public interface OnSearchBarClickListener {
        void onClick(String data);
    }
}
