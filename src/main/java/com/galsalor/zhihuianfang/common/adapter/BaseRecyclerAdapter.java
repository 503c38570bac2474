/*
 * Keeps its own copy of the rows in mDataList and maps adapter positions straight onto it, with at
 * most one extra footer position at the end. getItemCount, getItemViewType and isFooterView all
 * rest on one test, hasFooter, so the footer appears and disappears as data or the listener
 * change. footerState and the loadMoreAsked guard are shared by the footer setters, the data
 * setters and bindFooter. Binding a loading footer posts one onLoadMore, and new data or a new
 * footer state clears the guard. Row clicks look up the holder's position when tapped, not the one
 * it was bound at.
 */
package com.galsalor.zhihuianfang.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.common.adapter.listener.OnLoadMoreListener;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from initLayoutId and filled by
 * onConvert. With load more open and a listener to ask, a footer row follows the items: while it says "loading", its
 * coming into view asks the OnLoadMoreListener for the next page (once, until the page arrives or
 * the footer changes); "failed" retries on a tap; "no more" ends it.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * View type of the footer, which must differ from 0, the type used for every row.
     */
    private static final int TYPE_FOOTER = 100002;
    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_FAILED = 1;
    private static final int FOOTER_END = 2;

    protected final Context mContext;
    protected final List<T> mDataList = new ArrayList<>();
    private final boolean isOpenLoadMore;
    /**
     * One of the three FOOTER_ constants; it starts at loading, so the first bound footer asks for
     * the next page.
     */
    private int footerState = FOOTER_LOADING;
    /**
     * True from the moment onLoadMore is posted until setNewData, setLoadMoreData or a footer
     * setter clears it, so a rebind of the same loading footer does not ask again.
     */
    private boolean loadMoreAsked;
    private OnLoadMoreListener loadMoreListener;
    private OnRecyclerClickListener<T> clickListener;
    /**
     * Main-thread handler that runs onLoadMore after the current bind has finished.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The given list is copied into mDataList, so later changes to the caller's list do not reach
     * the adapter.
     */
    public BaseRecyclerAdapter(Context context, List<T> dataList, boolean isOpenLoadMore) {
        this.mContext = context;
        this.isOpenLoadMore = isOpenLoadMore;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    protected abstract int initLayoutId();

    protected abstract void onConvert(RecyclerViewHolder holder, T data, int position);

    public void setOnClickListener(OnRecyclerClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Replaces the items (a first page). */
    public void setNewData(List<T> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        // Clearing the guard lets a loading footer, rebound by notifyDataSetChanged, ask for the
        // next page again.
        loadMoreAsked = false;
        notifyDataSetChanged();
    }

    /** Adds a further page after the present items. */
    public void setLoadMoreData(List<T> data) {
        if (data != null) {
            mDataList.addAll(data);
        }
        loadMoreAsked = false;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public int getDataListSize() {
        return mDataList.size();
    }

    /**
     * Positions index mDataList directly, so the footer position is out of range here and throws.
     */
    public T getItemData(int position) {
        return mDataList.get(position);
    }

    public void setLoadingTextView() {
        setFooter(FOOTER_LOADING);
    }

    public void setLoadFailedTextView() {
        setFooter(FOOTER_FAILED);
    }

    public void setTranslateLoadEndTextView() {
        setFooter(FOOTER_END);
    }

    private void setFooter(int state) {
        footerState = state;
        loadMoreAsked = false;
        // With no footer there is no row to refresh, but the new state is kept and shows once a
        // footer appears.
        if (hasFooter()) {
            // The footer is always the last position, e.g. 20 rows give a count of 21 with the
            // footer at 20.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasFooter() {
        // An empty list has no footer, so setNewData with no items also removes the footer.
        return isOpenLoadMore && loadMoreListener != null && !mDataList.isEmpty();
    }

    public boolean isFooterView(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterView(position) ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is a TextView built in code, so subclasses need no footer layout; 12dp of
        // padding is 36px at density 3.
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return RecyclerViewHolder.create(mContext, footer);
        }
        View view = LayoutInflater.from(mContext).inflate(initLayoutId(), parent, false);
        return RecyclerViewHolder.create(mContext, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        if (isFooterView(position)) {
            // Footer binds return before the data lookup, since the footer position has no item in
            // mDataList.
            bindFooter((TextView) holder.itemView);
            return;
        }
        T data = mDataList.get(position);
        onConvert(holder, data, position);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time because inserts or moves can shift the holder after binding; -1
            // or the footer index falls outside mDataList and is ignored.
            int at = holder.getAdapterPosition();
            if (clickListener != null && at >= 0 && at < mDataList.size()) {
                clickListener.onItemClick(holder, mDataList.get(at), at);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (clickListener != null && at >= 0 && at < mDataList.size()) {
                clickListener.onItemLongClick(holder, mDataList.get(at), at);
                // Returns true only when the listener received the long click; otherwise the event
                // is left unconsumed.
                return true;
            }
            return false;
        });
    }

    private void bindFooter(TextView footer) {
        // Clears any retry listener set by an earlier failed state, since the same footer view can
        // be bound again in another state.
        footer.setOnClickListener(null);
        switch (footerState) {
            case FOOTER_FAILED:
                footer.setText("加载失败，点击重试");
                footer.setOnClickListener(v -> {
                    // The tap switches to loading in place and asks with isReload true, without a
                    // rebind. This works because setLoadFailedTextView already cleared
                    // loadMoreAsked, and askMore sets it again.
                    footerState = FOOTER_LOADING;
                    footer.setText("加载中...");
                    askMore(true);
                });
                break;
            case FOOTER_END:
                footer.setText("没有更多数据了");
                break;
            default:
                footer.setText("加载中...");
                // Binding a loading footer, which happens when it scrolls into view, is what
                // triggers paging.
                askMore(false);
                break;
        }
    }

    /** Asked after the bind, as the answer may change the list. */
    private void askMore(boolean isReload) {
        // Once asked, further binds or taps do nothing until new data or a footer setter clears
        // the guard.
        if (loadMoreListener != null && !loadMoreAsked) {
            loadMoreAsked = true;
            main.post(() -> loadMoreListener.onLoadMore(isReload));
        }
    }
}
