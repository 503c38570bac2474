/*
 * getView reuses a recycled row when the list passes one in, taking its ViewHolder from the row's
 * tag, and inflates a new row with a new holder only when none is passed; either way bindView then
 * fills that holder from the item at the position. The holder caches each view it looks up by id,
 * so later binds of the same row skip findViewById.
 */
package com.galsalor.zhihuianfang.ui.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView / GridView adapter over a list: each row inflates layoutRes once and bindView fills it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Held as given, not copied; a null list counts as zero rows.
     */
    private final List<T> data;
    private final int layoutRes;

    public CommonAdapter(List<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an item that moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false the list adds the row itself, while parent still supplies
            // the layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    /** A row's views, looked up once. */
    public static class ViewHolder {
        private final View item;
        private final android.util.SparseArray<View> views = new android.util.SparseArray<>();

        ViewHolder(View item) {
            this.item = item;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            // A null lookup result is cached too, but reads back as a miss, so an absent id is
            // searched again each time.
            if (view == null) {
                view = item.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public void setText(int id, CharSequence text) {
            TextView view = getView(id);
            view.setText(text);
        }
    }
}
