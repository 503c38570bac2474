/*
 * Builds a read-only key/value row. init inflates R.layout.item_style3_list_view and applies the
 * ListViewStyle3Item attributes to a title, a value TextView, a divider and an optional right
 * image. The value shows at most editTextLine lines, is ellipsized at the end and is aligned by
 * valueGravity. After construction, setRightText, getRightText, getRightTextView and setListener
 * all act on whatever view tv_value currently references.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.util.CommonUtil;

public class ListViewStyle3Item extends RelativeLayout {

    private TextView tv_value;
    private ImageView mIvRight;
    private TextView mTitleView;
    private View mDivider;

    public TextView getmTitleView() {
        return mTitleView;
    }

    /**
     * Only swaps the stored reference. The inflated title stays in the layout with the text set in
     * init.
     */
    public void setmTitleView(TextView mTitleView) {
        this.mTitleView = mTitleView;
    }

    public TextView getTv_value() {
        return tv_value;
    }

    /**
     * Replaces the view that the right-text methods and setListener act on. The inflated value
     * view stays in the layout unchanged.
     */
    public void setTv_value(TextView tv_value) {
        this.tv_value = tv_value;
    }

    private IOnClick listener;

    /**
     * Attaches the handler to the current value view, so call it after any setTv_value. A null
     * listener installs a handler that does nothing.
     */
    public void setListener(IOnClick listener) {
        this.listener = listener;
        tv_value.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnRightClickListener();
            }
        });
    }

    public interface IOnClick {
        void OnRightClickListener();
    }


    public void setRightText(String text) {
        this.tv_value.setText(text);
    }

    public TextView getRightTextView() {
        return tv_value;
    }

    public String getRightText() {
        return this.tv_value.getText().toString();
    }

    public ImageView getRightImageView() {
        return this.mIvRight;
    }


    public ListViewStyle3Item(Context context) {
        this(context, null);
    }

    public ListViewStyle3Item(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewStyle3Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ListViewStyle3Item(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.item_style3_list_view, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewStyle3Item);
        int bgColor = a.getColor(R.styleable.ListViewStyle3Item_backgroundColor, Color.WHITE);

        String titleText = a.getString(R.styleable.ListViewStyle3Item_title);

        int titleColor = a.getColor(R.styleable.ListViewStyle3Item_titleColor, Color.BLACK);
        // Both text sizes follow the same rule: pixels from getDimensionPixelSize are passed
        // through px2sp, a result of 0 becomes 14, and setTextSize reads the number as sp.
        int titleSize = a.getDimensionPixelSize(R.styleable.ListViewStyle3Item_titleSize, 0);
        titleSize = CommonUtil.px2sp(App.getAppContext(), titleSize);
        titleSize = titleSize == 0 ? 14 : titleSize;

        int valueTextSize = a.getDimensionPixelSize(R.styleable.ListViewStyle3Item_valueTextSize, 0);
        valueTextSize = CommonUtil.px2sp(App.getAppContext(), valueTextSize);
        valueTextSize = valueTextSize == 0 ? 14 : valueTextSize;
        int valueTextColor = a.getColor(R.styleable.ListViewStyle3Item_valueTextColor, Color.BLACK);

        boolean showRightImage = a.getBoolean(R.styleable.ListViewStyle3Item_showRightImage, false);
        Drawable rightImage = a.getDrawable(R.styleable.ListViewStyle3Item_rightImage);
        String valueText = a.getString(R.styleable.ListViewStyle3Item_valueText);
        boolean showCustomDividers = a.getBoolean(R.styleable.ListViewStyle3Item_showCustomDividers, false);
        // Defaults to 1, so an unset attribute keeps the value on one line.
        Integer editTextLine = a.getInteger(R.styleable.ListViewStyle3Item_editTextLine, 1);

        // A positive value fixes the title width in pixels. The default of 0 keeps the layout's
        // width.
        int keyTextWidth = a.getDimensionPixelSize(R.styleable.ListViewStyle3Item_keyTextWidth, 0);
        // The integer goes to setTextAlignment, so attribute values must be View.TEXT_ALIGNMENT_*
        // constants, not Gravity flags. The default aligns the value to the end of the text
        // direction.
        int valueGravity = a.getInteger(R.styleable.ListViewStyle3Item_valueGravity, View.TEXT_ALIGNMENT_TEXT_END);

        setBackgroundColor(bgColor);

        mTitleView = findViewById(R.id.tv_title);
        mIvRight = findViewById(R.id.iv_right);
        mDivider = findViewById(R.id.item_divider);
        tv_value = findViewById(R.id.tv_value);

        mTitleView.setText(titleText);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(titleSize);

        if (keyTextWidth > 0) {
            ViewGroup.LayoutParams layoutParams = mTitleView.getLayoutParams();
            layoutParams.width = keyTextWidth;
            mTitleView.setLayoutParams(layoutParams);
        }

        if (showCustomDividers) {
            mDivider.setVisibility(VISIBLE);
        } else {
            mDivider.setVisibility(GONE);
        }

        if (showRightImage) {
            if (rightImage != null) {
                this.mIvRight.setImageDrawable(rightImage);
            }
            this.mIvRight.setVisibility(VISIBLE);
        } else {
            this.mIvRight.setVisibility(GONE);
        }

        // Example: with editTextLine 2, a value that needs three lines shows two, and the second
        // ends with an ellipsis.
        tv_value.setMaxLines(editTextLine);
        tv_value.setText(valueText);
        tv_value.setTextColor(valueTextColor);
        tv_value.setTextSize(valueTextSize);
        tv_value.setTextAlignment(valueGravity);
        tv_value.setEllipsize(TextUtils.TruncateAt.END);

        if (rightImage != null) {
            this.mIvRight.setImageDrawable(rightImage);
        }

        a.recycle(); // 回收
    }


}
