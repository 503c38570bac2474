/*
 * Shows a popup menu of filter options, each a title with a count, built on the XPopup
 * AttachPopupView base. The constructor stores the option list and a selection listener. onCreate
 * looks up a RecyclerView in the layout named by getImplLayoutId and binds the list to it through
 * the private FilterAdapter. A row tap goes from the adapter's item listener back to the popup,
 * which dismisses itself and then reports the position and its option to the caller. The popup and
 * the adapter share the same list instance.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.galsalor.zhihuianfang.R;

import java.util.List;

public class TitleSubtitlePopupView extends AttachPopupView {

    // 筛选条件选项
    public static class FilterOption {
        public String title;
        public int count;

        public FilterOption(String title, int count) {
            this.title = title;
            this.count = count;
        }
    }

    // 回调接口
    public interface OnFilterSelectListener {
        void onSelect(int position, FilterOption option);
    }

    /**
     * The same list instance is handed to the adapter, so positions reported by the adapter index
     * straight into it.
     */
    private List<FilterOption> filterOptions;
    private OnFilterSelectListener selectListener;

    public TitleSubtitlePopupView(@NonNull Context context, List<FilterOption> filterOptions, OnFilterSelectListener selectListener) {
        super(context);
        this.filterOptions = filterOptions;
        this.selectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_status_filter_menu;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.status_filter_recycler_view);
        // If the layout has no view with this id, nothing is bound and the popup shows no rows.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            FilterAdapter adapter = new FilterAdapter(filterOptions);
            recyclerView.setAdapter(adapter);

            // The popup dismisses before the caller is notified, and the size check skips the
            // callback for any position past the end of the list.
            adapter.setOnItemClickListener(position -> {
                dismiss();
                if (selectListener != null && position < filterOptions.size()) {
                    selectListener.onSelect(position, filterOptions.get(position));
                }
            });
        }
    }

    private static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

        private List<FilterOption> options;
        private OnItemClickListener listener;

        interface OnItemClickListener {
            void onItemClick(int position);
        }

        FilterAdapter(List<FilterOption> options) {
            this.options = options;
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status_filter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FilterOption option = options.get(position);
            holder.titleTextView.setText(option.title);
            // The count goes through String.valueOf because TextView.setText(int) would treat the
            // number as a string resource id.
            holder.countTextView.setText(String.valueOf(option.count));

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            return options != null ? options.size() : 0;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTextView;
            TextView countTextView;

            ViewHolder(View itemView) {
                super(itemView);
                titleTextView = itemView.findViewById(R.id.status_title_text);
                countTextView = itemView.findViewById(R.id.status_count_text);
            }
        }
    }
}
