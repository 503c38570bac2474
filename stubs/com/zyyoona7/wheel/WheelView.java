// Stand-in for WheelView's com.zyyoona7.wheel.WheelView (JCenter only, not served): a wheel of items
// (each shown by its toString) on the platform NumberPicker; turning it selects an item and tells
// the listener.
package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's WheelView draws its own wheel as a plain View, so the NumberPicker methods this
 * stub inherits, such as setValue and setDisplayedValues, are not part of the public class.
 */
public class WheelView<T> extends NumberPicker {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private List<T> data = new ArrayList<>();
    private boolean cyclic;
    private Integer selectedColor;
    private OnItemSelectedListener<T> listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null && newVal < data.size()) {
                listener.onItemSelected(this, data.get(newVal), newVal);
            }
        });
    }

    public void setData(List<T> items) {
        data = items == null ? new ArrayList<>() : new ArrayList<>(items);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        String[] texts = new String[Math.max(1, data.size())];
        texts[0] = ""; // an empty list shows an empty wheel, not NumberPicker's 0
        for (int i = 0; i < data.size(); i++) {
            texts[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(texts);
        setValue(0);
        for (int i = 0; data.isEmpty() && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setText(""); // NumberPicker keeps its last text for ""
        }
        setWrapSelectorWheel(cyclic);
    }

    /** The selected item, or null when there are none. */
    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        setValue(Math.max(0, Math.min(position, data.size() - 1)));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setTextSize(float size, boolean isSp) {
        setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size);
    }

    public void setNormalItemTextColor(int color) {
        setTextColor(color);
        if (selectedColor != null) {
            setSelectedItemTextColor(selectedColor);
        }
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }
}
