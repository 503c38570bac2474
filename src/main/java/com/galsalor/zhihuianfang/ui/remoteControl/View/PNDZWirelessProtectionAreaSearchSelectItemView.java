/*
 * Draws one rounded filter chip: a title that fills the row and an arrow icon at the end whose
 * image follows the expanded flag. The flag is only stored and shown here. Opening or closing any
 * content is left to the callers of setExpand, and isExpand reports the last value they set.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

public class PNDZWirelessProtectionAreaSearchSelectItemView extends LinearLayout {

    private TextView titleLabel;
    private ImageView tagImageView;
    /**
     * Starts collapsed, matching the dismiss arrow that init sets.
     */
    private boolean isExpand = false;

    public boolean isExpand() {
        return isExpand;
    }

    public PNDZWirelessProtectionAreaSearchSelectItemView(Context context) {
        super(context);
        init(context);
    }

    public PNDZWirelessProtectionAreaSearchSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PNDZWirelessProtectionAreaSearchSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The title has zero width and weight 1, so it takes the room left beside the arrow. Its 30dp
     * right margin keeps long text away from the icon.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PNDUIUtils.dpToPx(context,30));

        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.corner_15dp_white);
        setOrientation(LinearLayout.HORIZONTAL);
        titleLabel = new TextView(context);
        titleLabel.setTextColor(Color.parseColor("#3D3D3D"));
        titleLabel.setTextSize(12);
        titleLabel.setText("");
        LayoutParams textViewLayout= new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayout.gravity = Gravity.CENTER_VERTICAL;
        textViewLayout.leftMargin = PNDUIUtils.dpToPx(getContext(),18);
        textViewLayout.rightMargin = PNDUIUtils.dpToPx(getContext(),30);
        textViewLayout.width = 0;
        textViewLayout.weight=1;
        addView(titleLabel,textViewLayout);

        tagImageView = new ImageView(context);
        LayoutParams imageViewLayout= new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewLayout.gravity = Gravity.CENTER_VERTICAL;
        imageViewLayout.rightMargin = PNDUIUtils.dpToPx(getContext(),13);
        tagImageView.setImageResource(R.mipmap.select_dismiss_icon);
        addView(tagImageView,imageViewLayout);
    }

    public void setTitleString(String titleString) {

        titleLabel.setText(titleString);
    }

    /**
     * Only swaps the arrow image and records the state. Callers pair it with showing or hiding
     * their own content.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        if (expand == true) {
            tagImageView.setImageResource(R.mipmap.select_show_icon);
        } else {
            tagImageView.setImageResource(R.mipmap.select_dismiss_icon);
        }
    }
}
