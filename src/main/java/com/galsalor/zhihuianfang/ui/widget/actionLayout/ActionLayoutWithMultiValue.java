/*
 * Inflates a row with an optional left icon, a name, a tip and a separate value text, reading the
 * same ActionLayout attributes as the simpler row. Clicks set on the row are also attached to the
 * value text, so taps on either part reach one handler. setTips and setValue update their texts at
 * runtime and hide the view on null or empty input. Only attribute-taking constructors exist, so
 * instances come from XML or explicit attributes.
 */
package com.galsalor.zhihuianfang.ui.widget.actionLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.R;

/**
 * ActionLayoutWithMultiValue
 * <p>
 * 可以多个点击点的 选择布局，右侧区域带入口
 */

public class ActionLayoutWithMultiValue extends RelativeLayout {

    private AppCompatTextView mTextVal;
    private LinearLayout llContent;
    private Drawable mIcon;
    private String mName;
    private AppCompatTextView mTvName;
    private AppCompatTextView mTvTips;
    private String mTip;
    private AppCompatImageView mIvIcon;

    public ActionLayoutWithMultiValue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation precedes init because init resolves every child view by id.
     */
    public ActionLayoutWithMultiValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.c_action_layout4, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionLayout);
        init(typedArray);
    }

    private void init(TypedArray typedArray) {
        setClickable(true);
        mIcon = typedArray.getDrawable(R.styleable.ActionLayout_al_icon);
        mName = typedArray.getString(R.styleable.ActionLayout_al_name);
        // Unlike the simpler row, both a null and an empty name fall back to the placeholder.
        mName = TextUtils.isEmpty(mName) ? "未设置" : mName;

        mTip = typedArray.getString(R.styleable.ActionLayout_al_tipValue);


        mTvName = findViewById(R.id.action_layout_tvAction);
        mTvTips = findViewById(R.id.action_layout_tvActionTips);
        mTextVal = findViewById(R.id.action_layout_value);
        mIvIcon = findViewById(R.id.action_layout_ivLeftIcon);
        llContent = findViewById(R.id.llContent);


        mTvName.setText(mName);

        // An empty tip is hidden; otherwise the view keeps whatever visibility the inflated layout
        // gave it.
        if (TextUtils.isEmpty(mTip)) {
            mTvTips.setVisibility(GONE);
        }
        mTvTips.setText(mTip);


        // There is no default icon here, so an absent al_icon changes the layout instead of
        // loading a drawable.
        if (mIcon != null) {
            mIvIcon.setImageDrawable(mIcon);
        } else {
            //图标为空的话设置只能添加间隔
            mIvIcon.setVisibility(GONE);
            // The cast to RelativeLayout.LayoutParams requires that llContent's parent in the
            // inflated layout is a RelativeLayout.
            LayoutParams layoutParams = (LayoutParams) llContent.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.activity_margin_left_right);
            llContent.setLayoutParams(layoutParams);
        }
        typedArray.recycle();
    }

    /**
     * Setting a listener makes mTextVal clickable, so it consumes its own taps; passing it the
     * same listener keeps those taps reaching the caller.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mTextVal.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    public void setTips(String hint) {
        if (TextUtils.isEmpty(hint)) {
            mTvTips.setVisibility(GONE);
        } else {
            mTvTips.setVisibility(VISIBLE);
            mTvTips.setText(hint);
        }
    }

    /**
     * Null or "" hides the value with GONE; any other text makes it visible and replaces its
     * content.
     */
    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            mTextVal.setVisibility(GONE);
        } else {
            mTextVal.setVisibility(VISIBLE);
            mTextVal.setText(value);
        }
    }

}
