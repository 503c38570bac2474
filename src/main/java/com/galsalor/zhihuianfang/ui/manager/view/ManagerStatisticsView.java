/*
 * Compound view that inflates view_manager_statistics into itself and exposes a title, a
 * time-choice button and three statistic TextViews as public fields, so callers set text and click
 * handlers directly.
 */
package com.galsalor.zhihuianfang.ui.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;

public class ManagerStatisticsView extends RelativeLayout {
    public TextView mTitleView;
    public TextView mBtnChoose;
    public TextView mTvStatistics_1;
    public TextView mTvStatistics_2;
    public TextView mTvStatistics_3;

    public ManagerStatisticsView(Context context) {
        this(context, null);
    }

    public ManagerStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains down to the four-argument form, so init runs exactly once; that
     * RelativeLayout constructor needs API level 21 or later.
     */
    public ManagerStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ManagerStatisticsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true adds the layout's views as children of this view, so the findViewById
        // calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_manager_statistics, this, true);
        mTitleView = findViewById(R.id.tv_title);
        mBtnChoose = findViewById(R.id.tv_choose_time);
        mTvStatistics_1 = findViewById(R.id.tv_statistics_1);
        mTvStatistics_2 = findViewById(R.id.tv_statistics_2);
        mTvStatistics_3 = findViewById(R.id.tv_statistics_3);
    }
}
