/*
 * Builds all children in the constructor from two standard layout attributes. The icon sits in a
 * fixed-size frame, the badge is pinned to that frame's top end corner, and the label goes below.
 * The label's colour comes from a state list keyed on the selected state, so calling setSelected
 * on this view, which passes down to its children, switches the colour. Only setMessageNumber
 * changes anything after construction.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of the bottom bar: icon (android:src) over a label (android:text), blue while selected,
 * with a red badge counting unread messages on the icon's corner.
 */
public class ItemView extends LinearLayout {

    /**
     * Kept as a field because setMessageNumber changes it later. The icon and label are not kept.
     */
    private final TextView badge;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;

        // Indexes 0 and 1 of the array follow the order of this attribute list: src, then text. A
        // missing attribute gives null, which leaves the icon empty or the label blank.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        FrameLayout iconBox = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(a.getDrawable(0));
        iconBox.addView(icon, new FrameLayout.LayoutParams((int) (26 * density), (int) (26 * density), Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        // A radius of half the 16 dp badge height rounds the ends into a pill. At the 16 dp
        // minimum width, the pill is a circle.
        dot.setCornerRadius(8 * density);
        badge.setBackground(dot);
        badge.setMinWidth((int) (16 * density));
        badge.setVisibility(GONE);
        iconBox.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density),
                Gravity.TOP | Gravity.END));
        // A 40 by 30 dp frame around a 26 dp icon leaves room for the badge at the top end corner.
        addView(iconBox, new LayoutParams((int) (40 * density), (int) (30 * density)));

        TextView label = new TextView(context);
        label.setText(a.getText(1));
        // Recycled only after the text has been read, because the array cannot be read once
        // recycled.
        a.recycle();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The first matching state set wins: selected gives blue, and the empty set matches every
        // other state, so it must stay last.
        label.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF1A6EF5, 0xFF7C8490}));
        addView(label);
        setClickable(true);
    }

    /** Unread count on the badge: hidden at 0, "99+" above 99. */
    public void setMessageNumber(int number) {
        // Zero and negative counts both hide the badge. The old text is left in place.
        if (number <= 0) {
            badge.setVisibility(GONE);
            return;
        }
        // For example, 5 shows "5" and 120 shows "99+".
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(VISIBLE);
    }
}
