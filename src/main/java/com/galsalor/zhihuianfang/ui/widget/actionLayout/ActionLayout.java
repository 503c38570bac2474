/*
 * Inflates a settings-style row into this RelativeLayout and fills its left icon, name label and
 * optional tip from the ActionLayout styled attributes, which are read once at construction. The
 * shorter constructors chain to the three-argument one. That constructor inflates the children
 * first, because init looks them up by id. Afterwards, setTips and shownIcon change the tip and
 * the icon at runtime.
 */
package com.galsalor.zhihuianfang.ui.widget.actionLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;

/**
 * ActionLayout
 * <p>
 * 选项布局，可以添加图标，选项名称，以及描述
 */

public class ActionLayout extends RelativeLayout {
    private Drawable mIcon;
    private String mName;
    private ImageView mIvEnter;
    private TextView mTvName;
    private TextView mTvTips;
    private String mTips;
    private ImageView mIvIcon;

    public ActionLayout(Context context) {
        this(context, null);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before init, since each findViewById there would otherwise return null;
     * attaching with true puts the children directly under this layout.
     */
    public ActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.c_action_layout1, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionLayout);
        init(typedArray);
    }

    /**
     * Applies each attribute with its fallback and then recycles the array, so it must run once
     * per freshly obtained TypedArray.
     */
    private void init(TypedArray typedArray) {
        setClickable(true);
        mIcon = typedArray.getDrawable(R.styleable.ActionLayout_al_icon);
        // A missing al_icon falls back to the icon_set mipmap, so the left icon is never empty
        // after construction.
        if (mIcon == null) {
            mIcon = getResources().getDrawable(R.mipmap.icon_set);
        }
        mName = typedArray.getString(R.styleable.ActionLayout_al_name);
        // Only an absent name gets the placeholder; an empty string is shown as is.
        if (mName == null) {
            mName = "未设置";
        }
        mTips = typedArray.getString(R.styleable.ActionLayout_al_tipValue);
        mIvIcon = findViewById(R.id.action_layout_ivLeftIcon);
        mIvEnter = findViewById(R.id.action_layout_ivRightIcon);
        mIvIcon.setImageDrawable(mIcon);
        mTvName = findViewById(R.id.action_layout_tvAction);
        mTvName.setText(mName);
        mTvTips = findViewById(R.id.action_layout_tvActionTips);
        // Null or empty tips use GONE so the tip view takes no space in the row.
        if (TextUtils.isEmpty(mTips)) {
            mTvTips.setVisibility(GONE);
        } else {
            mTvTips.setVisibility(VISIBLE);
            mTvTips.setText(mTips);
        }
        typedArray.recycle();
    }

    /**
     * Same rule as in init: null or "" hides the tip, anything else shows it with the new text.
     */
    public void setTips(String hint) {
        if (TextUtils.isEmpty(hint)) {
            mTvTips.setVisibility(GONE);
        } else {
            mTvTips.setVisibility(VISIBLE);
            mTvTips.setText(hint);
        }
    }


    /**
     * GONE rather than INVISIBLE, so hiding the icon also frees its space.
     */
    public void shownIcon(boolean shownOrNot) {
        if (shownOrNot) {
            mIvIcon.setVisibility(VISIBLE);
        } else {
            mIvIcon.setVisibility(GONE);
        }
    }


    public void shownEnter(boolean shownOrNot) {
    }
}
