/*
 * Builds a settings-style row by inflating R.layout.item_list_view into this RelativeLayout and
 * setting up its children from the ListViewItem XML attributes: a title, an optional right-hand
 * label, an optional right image, a divider and an optional edit box. All setup happens once in
 * init, which both superclass-calling constructors run, so the child fields are valid only after
 * construction. After that, callers work through the accessors: the right-text setter and getter
 * use the edit box, and the right-hand label is reached through its own TextView accessor.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.util.CommonUtil;

public class ListViewItem extends RelativeLayout {

    private TextView mTvRight;
    private ImageView mIvRight;
    private TextView mTitleView;
    private View mDivider;
    private PNDEditText mEtInput;

    /**
     * Writes to the edit box, not to the right-hand label. The label's text comes only from the
     * rightTitle attribute or from getRighTextView().
     */
    public void setRightText(String text) {
        this.mEtInput.setText(text);
    }

    public String getRightText() {
        return this.mEtInput.getText().toString();
    }

    public ImageView getRightImageView() {
        return mIvRight;
    }

    public PNDEditText getEditText() {
        return mEtInput;
    }

    public TextView getRighTextView() {
        return mTvRight;
    }

    public TextView getTitleTextView() {
        return this.mTitleView;
    }

    /**
     * With a null AttributeSet, every attribute takes its default: a white background and a black
     * title, with the divider, right label, right image and edit box all GONE.
     */
    public ListViewItem(Context context) {
        this(context, null);
    }

    public ListViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ListViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflation must come first because the findViewById calls below can only find children once
     * item_list_view is attached to this view.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_list_view, this, true);

        // Every attribute is read into locals before any view is touched, and the TypedArray is
        // recycled at the end of init, so all reads must stay above recycle().
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewItem);
        int bgColor = a.getColor(R.styleable.ListViewItem_backgroundColor, Color.WHITE);

        String titleText = a.getString(R.styleable.ListViewItem_title);

        int titleColor = a.getColor(R.styleable.ListViewItem_titleColor, Color.BLACK);
        // A missing titleSize gives 0 px. After px2sp, a result of 0 is replaced by 14, and
        // setTextSize(float) reads the number as sp.
        int titleSize = a.getDimensionPixelSize(R.styleable.ListViewItem_titleSize, 0);
        titleSize = CommonUtil.px2sp(App.getAppContext(), titleSize);
        titleSize = titleSize == 0 ? 14 : titleSize;

        boolean showRight = a.getBoolean(R.styleable.ListViewItem_showRightTitle, false);
        String rightText = a.getString(R.styleable.ListViewItem_rightTitle);
        int rightTextColor = a.getColor(R.styleable.ListViewItem_rightTitleColor, Color.BLACK);
        // As with the title, an unset value gives 0 here, and a result of 0 becomes 14 sp.
        int rightTextSize = a.getDimensionPixelSize(R.styleable.ListViewItem_rightTitleSize, 0);
        rightTextSize = CommonUtil.px2sp(App.getAppContext(),rightTextSize);
        rightTextSize = rightTextSize == 0 ? 14 : rightTextSize;
        Drawable rightTextBg = a.getDrawable(R.styleable.ListViewItem_rightTitleBackground);
        // getDimensionPixelOffset truncates, so 7.8 px becomes 7. height is the right label's
        // vertical padding and width is its horizontal padding, not its size.
        int height = a.getDimensionPixelOffset(R.styleable.ListViewItem_rightTitlePaddingVertical, 0);
        int width = a.getDimensionPixelOffset(R.styleable.ListViewItem_rightTitlePaddingHorizontal, 0);

        boolean showRightImage = a.getBoolean(R.styleable.ListViewItem_showRightImage, false);
        Drawable rightImage = a.getDrawable(R.styleable.ListViewItem_rightImage);
        String hint = a.getString(R.styleable.ListViewItem_hint);
        // 编辑框的行数
        int editTextLine = a.getInteger(R.styleable.ListViewItem_editTextLine, 0);

        boolean showCustomDividers = a.getBoolean(R.styleable.ListViewItem_showCustomDividers, false);
        boolean showEdt = a.getBoolean(R.styleable.ListViewItem_showEditText, false);
        a.getDimension(R.styleable.ListViewItem_CustomDividersPadding, 10);
        float titleMargin = a.getDimension(R.styleable.ListViewItem_titleMargin, 0);
        float tvWith = a.getDimension(R.styleable.ListViewItem_keyTextWidth, 0);

        setBackgroundColor(bgColor);

        mTitleView = findViewById(R.id.tv_title);
        mIvRight = findViewById(R.id.iv_right);
        mTvRight = findViewById(R.id.tv_right);
        mDivider = findViewById(R.id.item_divider);
        mEtInput = findViewById(R.id.et_input);

        mTitleView.setText(titleText);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(titleSize);

        // The cast requires tv_title's parent in item_list_view to be a ConstraintLayout; any
        // other parent type throws ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleView.getLayoutParams();

        // Records whether either override applied, so the layout params are reassigned only when
        // something changed. Example: titleMargin 16.6 px and keyTextWidth 80.9 px give a left
        // margin of 16 and a width of 80, and the top, right and bottom margins become 0.
        boolean isChangeParams = false;
        if (titleMargin > 0) {
            isChangeParams = true;
            layoutParams.setMargins((int) titleMargin,0,0,0);
        }
        if (tvWith > 0) {
            isChangeParams = true;
            layoutParams.width = (int) tvWith;
        }

        if (isChangeParams) {
            mTitleView.setLayoutParams(layoutParams);
            mTitleView.requestLayout();
        }

        if (showCustomDividers) {
            mDivider.setVisibility(VISIBLE);
        } else {
            mDivider.setVisibility(GONE);
        }

        // If showRightImage is true but rightImage is absent, the view is still made visible and
        // keeps whatever image the layout gives it.
        if (showRightImage) {
            if (rightImage != null) {
                this.mIvRight.setImageDrawable(rightImage);
            }
            this.mIvRight.setVisibility(VISIBLE);
        } else {
            this.mIvRight.setVisibility(GONE);
        }

        // Left and right padding use width, and top and bottom use height, so 8 and 4 px give (8,
        // 4, 8, 4).
        if (showRight) {
            this.mTvRight.setVisibility(VISIBLE);
            this.mTvRight.setPadding(width, height, width, height);//设置文字的内边距
            if (rightTextBg != null) {
                this.mTvRight.setBackground(rightTextBg);
            }
            this.mTvRight.setTextSize(rightTextSize);
            this.mTvRight.setTextColor(rightTextColor);
        } else {
            this.mTvRight.setVisibility(GONE);
        }

        if (showEdt) {
            this.mEtInput.setVisibility(VISIBLE);
            this.mEtInput.setHint(hint);
        } else {
            this.mEtInput.setVisibility(GONE);
        }
        // This runs whether or not the box is shown. The default of 0 leaves the layout's input
        // type and lines alone, 1 gives single-line text, and 3 adds the multi-line flag and fixes
        // the box at three lines.
        if (editTextLine > 0) {
            this.mEtInput.setInputType(editTextLine > 1
                    ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    : InputType.TYPE_CLASS_TEXT);
            this.mEtInput.setLines(editTextLine);
        }

        if (rightImage != null) {
            this.mIvRight.setImageDrawable(rightImage);
        }
        // The text is set even when the label is hidden, so showing it later displays the
        // attribute text.
        if (rightText != null) {
            mTvRight.setText(rightText);
        }

        a.recycle(); // 回收
    }
}
