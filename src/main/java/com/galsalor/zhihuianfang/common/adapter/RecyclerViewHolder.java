/*
 * Wraps one row view and keeps each child found by id in a SparseArray, so repeated lookups in
 * onConvert skip findViewById. Every setter goes through findView and returns the holder, so calls
 * can be chained, e.g. setText(...).setVisible(...).
 */
package com.galsalor.zhihuianfang.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerAdapter: finds a row's views by id once and sets their text, colours,
 * images, visibility and clicks.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    public RecyclerViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
    }

    public static RecyclerViewHolder create(Context context, View itemView) {
        return new RecyclerViewHolder(context, itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A null result is stored but reads the same as an absent key, so an id missing from
            // the row is searched again on every call.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * The setters expect the id to exist in this row with the matching view type; a missing id
     * fails with NullPointerException on the set call.
     */
    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setBackgroundColor(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setEnabled(int viewId, boolean enabled) {
        findView(viewId).setEnabled(enabled);
        return this;
    }

    /** VISIBLE when visible, else GONE. */
    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        // GONE views take no space; to keep the space, use setVisiblelity with INVISIBLE.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets View.VISIBLE, INVISIBLE or GONE. */
    public RecyclerViewHolder setVisiblelity(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }
}
