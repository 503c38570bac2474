/*
 * Base text adapter for WheelView. getItem and getEmptyItem reuse convertView or build a view with
 * newView, look up its TextView with textView, and put in the item's text or a blank. The adapter
 * keeps its own list of DataSetObservers. Subclasses supply the item count and texts, and call
 * notifyDataChangedEvent after changing them so that every registered wheel rebuilds.
 */
package com.galsalor.zhihuianfang.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter that shows each item's text: the item layout is inflated from itemResource (a
 * plain centred TextView when 0) and the text goes into the TextView with id itemTextResource (the
 * layout's root when 0). Subclasses give the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        // Applies only to views filled after the call.
        this.itemTextResourceId = itemTextResourceId;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices return null; WheelView replaces them with an empty item.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : newView(parent);
        TextView text = textView(view);
        if (text != null) {
            CharSequence value = getItemText(index);
            // A null text is shown as blank.
            text.setText(value == null ? "" : value);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        TextView text = textView(view);
        if (text != null) {
            text.setText("");
        }
        return view;
    }

    private View newView(ViewGroup parent) {
        if (itemResourceId != 0) {
            // attachToRoot false: the view gets the parent's layout params but is not added,
            // because the wheel adds it itself.
            return inflater.inflate(itemResourceId, parent, false);
        }
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Vertical padding of 8 dp, e.g. 16 px at density 2.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        return text;
    }

    private TextView textView(View view) {
        // If the id is missing or not a TextView, the view is still returned, just without text.
        View found = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
        return found instanceof TextView ? (TextView) found : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheels showing this adapter that its items changed. */
    protected void notifyDataChangedEvent() {
        // Iterates over a copy, so an observer may unregister while being notified.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
