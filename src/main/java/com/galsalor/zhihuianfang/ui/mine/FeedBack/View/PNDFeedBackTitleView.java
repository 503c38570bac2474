/*
 * A compound view that shows a section title with an optional required-field marker on the
 * feedback form. Every constructor calls init, which inflates the layout into this LinearLayout
 * and finds both TextViews. The setters then write straight to those views.
 */
package com.galsalor.zhihuianfang.ui.mine.FeedBack.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;

public class PNDFeedBackTitleView extends LinearLayout {


    public String titleString;

    private TextView title_textView;

    /**
     * Works only after construction, because init is what finds title_textView.
     */
    public void setTitleString(String titleString) {
        this.titleString = titleString;
        title_textView.setText(this.titleString);
    }

    /**
     * Assigning this public field directly does not change the marker; only setShowNeedInput
     * updates its visibility.
     */
    public boolean isShowNeedInput;

    private TextView need_input_textview;

    public void setShowNeedInput(boolean showNeedInput) {
        isShowNeedInput = showNeedInput;
        need_input_textview.setVisibility(isShowNeedInput?VISIBLE:GONE);
    }

    private Context context;

    public PNDFeedBackTitleView(Context context) {
        super(context);
        init(null, 0, context );
    }

    public PNDFeedBackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context );
    }

    public PNDFeedBackTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context );
    }


    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this
     * LinearLayout.
     */
    private void init(AttributeSet attrs, int defStyle, Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.sample_p_n_d_feed_back_title_view, this, true);

        title_textView = findViewById(R.id.title_textView);
        need_input_textview = findViewById(R.id.need_input_textview);


    }
}
