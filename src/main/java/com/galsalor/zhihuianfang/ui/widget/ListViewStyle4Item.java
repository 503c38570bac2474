/*
 * Builds a key/value row with an optional left icon. init inflates R.layout.item_style4_list_view
 * and applies the ListViewStyle4Item attributes to a left icon, a title, a value TextView, a
 * divider and a right icon. The value shows at most editTextLine lines, is ellipsized at the end
 * and is aligned by valueGravity. After construction, setRightText, getRightText, getRightTextView
 * and setListener all act on the value view.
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

public class ListViewStyle4Item extends RelativeLayout {
    /**
     * Only the showLeftImage and leftImage attributes set this icon. No accessor exposes it, so it
     * stays as init left it.
     */
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTitleView;
    private View mDivider;
    private TextView tv_value;

    private IOnClick listener;

    /**
     * Each call replaces the value view's click handler. The lambda tests the listener it
     * captured, so null gives a handler that does nothing.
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


    public ListViewStyle4Item(Context context) {
        this(context, null);
    }

    public ListViewStyle4Item(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewStyle4Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ListViewStyle4Item(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.item_style4_list_view, this, true);

        // Every attribute is read into locals first, and the TypedArray is recycled at the end of
        // init, so all reads must stay above recycle().
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewStyle4Item);
        int bgColor = a.getColor(R.styleable.ListViewStyle4Item_backgroundColor, Color.WHITE);

        String titleText = a.getString(R.styleable.ListViewStyle4Item_title);

        int titleColor = a.getColor(R.styleable.ListViewStyle4Item_titleColor, Color.BLACK);
        int titleSize = a.getDimensionPixelSize(R.styleable.ListViewStyle4Item_titleSize, 0);
        titleSize = CommonUtil.px2sp(App.getAppContext(), titleSize);
        titleSize = titleSize == 0 ? 14 : titleSize;

        // An unset valueTextSize gives 0 px. A px2sp result of 0 becomes 14, which setTextSize
        // reads as sp.
        int valueTextSize = a.getDimensionPixelSize(R.styleable.ListViewStyle4Item_valueTextSize, 0);
        valueTextSize = CommonUtil.px2sp(App.getAppContext(), valueTextSize);
        valueTextSize = valueTextSize == 0 ? 14 : valueTextSize;
        int valueTextColor = a.getColor(R.styleable.ListViewStyle4Item_valueTextColor, Color.BLACK);

        boolean showRightImage = a.getBoolean(R.styleable.ListViewStyle4Item_showRightImage, false);
        Drawable rightImage = a.getDrawable(R.styleable.ListViewStyle4Item_rightImage);

        boolean showLeftImage = a.getBoolean(R.styleable.ListViewStyle4Item_showLeftImage, false);
        Drawable leftImage = a.getDrawable(R.styleable.ListViewStyle4Item_leftImage);

        String valueText = a.getString(R.styleable.ListViewStyle4Item_valueText);
        boolean showCustomDividers = a.getBoolean(R.styleable.ListViewStyle4Item_showCustomDividers, false);
        // Defaults to 1 when the attribute is absent. The Integer is unboxed for setMaxLines.
        Integer editTextLine = a.getInteger(R.styleable.ListViewStyle4Item_editTextLine, 1);

        int keyTextWidth = a.getDimensionPixelSize(R.styleable.ListViewStyle4Item_keyTextWidth, 0);
        // Passed to setTextAlignment, so values must be View.TEXT_ALIGNMENT_* constants. The
        // default aligns the value to the end of the text direction.
        int valueGravity = a.getInteger(R.styleable.ListViewStyle4Item_valueGravity, View.TEXT_ALIGNMENT_TEXT_END);

        setBackgroundColor(bgColor);

        mIvLeft = findViewById(R.id.iv_left);
        mTitleView = findViewById(R.id.tv_title);
        mIvRight = findViewById(R.id.iv_right);
        mDivider = findViewById(R.id.item_divider);
        tv_value = findViewById(R.id.tv_value);

        mTitleView.setText(titleText);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(titleSize);

        // A positive keyTextWidth fixes the title width in pixels. The default of 0 keeps the
        // layout's width.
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

        // If showLeftImage is true but leftImage is absent, the icon is still shown with whatever
        // image the layout provides. If false, GONE removes the icon from the layout.
        if (showLeftImage) {
            if (leftImage != null) {
                this.mIvLeft.setImageDrawable(leftImage);
            }
            this.mIvLeft.setVisibility(VISIBLE);
        } else {
            this.mIvLeft.setVisibility(GONE);
        }

        if (showRightImage) {
            if (rightImage != null) {
                this.mIvRight.setImageDrawable(rightImage);
            }
            this.mIvRight.setVisibility(VISIBLE);
        } else {
            this.mIvRight.setVisibility(GONE);
        }

        // Example: with editTextLine 2, a value that needs four lines shows two, and the second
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
