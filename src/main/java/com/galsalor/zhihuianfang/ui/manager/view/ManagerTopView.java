/*
 * Compound header view that inflates view_manager_top into itself and exposes a title, its value
 * and four subtitle TextViews as public fields for callers to fill.
 */
package com.galsalor.zhihuianfang.ui.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;

public class ManagerTopView extends RelativeLayout {
    public TextView tv_title;
    public TextView tv_title_value;
    public TextView tv_subtitle1;
    public TextView tv_subtitle2;
    public TextView tv_subtitle3;
    public TextView tv_subtitle4;

    public ManagerTopView(Context context) {
        this(context, null);
    }

    public ManagerTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each shorter constructor passes default styles down to the four-argument one, which alone
     * calls init; that RelativeLayout constructor requires API level 21 or later.
     */
    public ManagerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ManagerTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so the lookups below search its children; an id
        // absent from the layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.view_manager_top, this, true);
        tv_title = findViewById(R.id.tv_title);
        tv_title_value = findViewById(R.id.tv_title_value);
        tv_subtitle1 = findViewById(R.id.tv_subtitle1);
        tv_subtitle2 = findViewById(R.id.tv_subtitle2);
        tv_subtitle3 = findViewById(R.id.tv_subtitle3);
        tv_subtitle4 = findViewById(R.id.tv_subtitle4);
    }
}
