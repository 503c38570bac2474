/*
 * Generic BaseAdapter for an AbsListView grid in which every cell inflates the same layout at a
 * fixed size. getView reuses the ViewHolder stored as the tag on convertView, applies columnWidth
 * and columnHeight as the cell's layout params, and then calls the subclass's bindView. When the
 * data is empty, the count becomes column × row and every cell is bound with null as placeholder
 * cells. The size and count setters do not notify, so they are meant to be called before the grid
 * draws.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;

public abstract class YsZoomAlertAdapter<T> extends BaseAdapter {
    private ArrayList<T> mData;
    private int mLayoutRes;
    private Context context;
    /**
     * Applied as each cell's layout params on every getView. Both are 0 until their setters are
     * called.
     */
    private int columnWidth, columnHeight;
    /**
     * Read only by getCount, and only when the data list is empty.
     */
    private int column, row;

    public YsZoomAlertAdapter(ArrayList<T> mData, @LayoutRes int layoutRes) {
        this.mData = mData;
        this.mLayoutRes = layoutRes;
    }

    /**
     * obj is null for placeholder cells, so implementations must handle null.
     */
    public abstract void bindView(ViewHolder holder, T obj);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth, columnHeight);
        holder.getItemView().setLayoutParams(params);
        // A position past the data happens only in the empty-data case, where the count is column
        // × row.
        bindView(holder, position < mData.size() ? getItem(position) : null);
        return holder.getItemView();
    }

    @Override
    public int getCount() {
        // Example: 3 columns × 2 rows with no data gives 6 placeholder cells. Once there is data,
        // only the data size counts and the grid dimensions are ignored.
        return mData.size() == 0 ? column * row : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Stored as the tag of its item view, so a recycled view leads back to its holder and its
     * cached child views.
     */
    public static class ViewHolder {

        private SparseArray<View> mViews;
        private View item;
        private int position;
        private Context context;

        private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
            mViews = new SparseArray<>();
            item = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            item.setTag(this);
        }

        /**
         * A non-null convertView must carry a ViewHolder tag set by this class, or the cast fails.
         * The position is refreshed on every call, so getItemPosition matches the latest bind.
         */
        public static ViewHolder bind(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutRes);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.item = convertView;
            }
            holder.position = position;
            return holder;
        }

        /**
         * Caches each looked-up view by id so findViewById runs once per holder. The cast is
         * unchecked, so the caller's target type must match the real view.
         */
        @SuppressWarnings("TypeParameterUnusedInFormals")
        public <T extends View> T getView(int viewId) {
            View v = mViews.get(viewId);
            if (v == null) {
                v = item.findViewById(viewId);
                mViews.put(viewId, v);
            }
            return (T) v;
        }

        public View getItemView() {
            return item;
        }

        public int getItemPosition() {
            return position;
        }

        /**
         * Each setter returns the holder so calls can be chained.
         */
        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        public ViewHolder setVisibility(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
            return this;
        }

        public ViewHolder setTag(int viewId, Object obj) {
            getView(viewId).setTag(obj);
            return this;
        }
    }

    /**
     * Stores the value only; the grid changes on the next getView or after the caller notifies.
     */
    public void setColumnHeight(int columnHeight) {
        this.columnHeight = columnHeight;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setNumColumns(int column) {
        this.column = column;
    }

    public void setNumRows(int row) {
        this.row = row;
    }

}
