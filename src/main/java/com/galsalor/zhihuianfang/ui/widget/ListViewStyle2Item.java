/*
 * Builds a row whose right side is always a visible, right-aligned edit box. init inflates
 * R.layout.item_style2_list_view and sets up the title, divider, optional right image and edit box
 * from the ListViewStyle2Item attributes. When clickable is false, the edit box acts as a tap
 * target that takes no focus, and setListener supplies the tap callback. The right-text accessors
 * and getEditText all go through that edit box.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.util.CommonUtil;

public class ListViewStyle2Item extends RelativeLayout {

    private EditText mEtInput;
    private ImageView mIvRight;
    private TextView mTitleView;
    private View mDivider;

    private ListViewStyle2Item.IOnClick listener;

    /**
     * Each call replaces the edit box's click listener. The lambda checks the listener it
     * captured, so passing null installs a handler that does nothing on tap.
     */
    public void setListener(ListViewStyle2Item.IOnClick listener) {
        this.listener = listener;
        mEtInput.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnRightClickListener();
            }
        });
    }

    /**
     * Called when the edit box is tapped once setListener has been called.
     */
    public interface IOnClick {
        void OnRightClickListener();
    }


    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and overrides whatever the showRightImage attribute
     * set in init.
     */
    public void setRightImageVisibility(int rightImageVisibility) {
        this.mIvRight.setVisibility(rightImageVisibility);
    }

    public int getRightImageVisibility() {
        return mIvRight.getVisibility();
    }

    public void setRightText(String text) {
        this.mEtInput.setText(text);
    }

    public EditText getEditText() {
        return mEtInput;
    }

    public String getRightText() {
        return this.mEtInput.getText().toString();
    }


    public ListViewStyle2Item(Context context) {
        this(context, null);
    }

    public ListViewStyle2Item(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewStyle2Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ListViewStyle2Item(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.item_style2_list_view, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewStyle2Item);
        int bgColor = a.getColor(R.styleable.ListViewStyle2Item_backgroundColor, Color.WHITE);

        String titleText = a.getString(R.styleable.ListViewStyle2Item_title);

        int titleColor = a.getColor(R.styleable.ListViewStyle2Item_titleColor, Color.BLACK);
        int titleSize = a.getDimensionPixelSize(R.styleable.ListViewStyle2Item_titleSize, 0);
        titleSize = CommonUtil.px2sp(App.getAppContext(), titleSize);
        titleSize = titleSize == 0 ? 14 : titleSize;

        boolean showRightImage = a.getBoolean(R.styleable.ListViewStyle2Item_showRightImage, false);
        Drawable rightImage = a.getDrawable(R.styleable.ListViewStyle2Item_rightImage);
        String hint = a.getString(R.styleable.ListViewStyle2Item_hint);
        boolean showCustomDividers = a.getBoolean(R.styleable.ListViewStyle2Item_showCustomDividers, false);
        // Defaults to true, so the edit box stays editable unless the attribute is set to false.
        boolean clickable = a.getBoolean(R.styleable.ListViewStyle2Item_clickable, true);
        // Defaults to 1 line. The boxed Integer is unboxed in the comparison and in setMaxLines
        // below.
        Integer editTextLine = a.getInteger(R.styleable.ListViewStyle2Item_editTextLine, 1);

        setBackgroundColor(bgColor);

        mTitleView = findViewById(R.id.tv_title);
        mIvRight = findViewById(R.id.iv_right);
        mDivider = findViewById(R.id.item_divider);
        mEtInput = findViewById(R.id.et_input);

        mTitleView.setText(titleText);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(titleSize);

        // With clickable false, the box can neither take focus nor show a cursor, so a tap no
        // longer starts editing. A listener set through setListener still receives the click.
        if (!clickable) {
            mEtInput.setFocusable(false);
            mEtInput.setCursorVisible(false);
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


        // No attribute hides the box: it is always visible with right-aligned text.
        this.mEtInput.setVisibility(VISIBLE);
        this.mEtInput.setHint(hint);
        this.mEtInput.setGravity(Gravity.RIGHT);
        // editTextLine 1 gives single-line text. A value of 3 adds the multi-line flag and lets
        // the box grow to at most 3 lines, because setMaxLines caps the height rather than fixing
        // it.
        this.mEtInput.setInputType(editTextLine > 1
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                : InputType.TYPE_CLASS_TEXT);
        mEtInput.setMaxLines(editTextLine);


        if (rightImage != null) {
            this.mIvRight.setImageDrawable(rightImage);
        }

        a.recycle(); // 回收
    }


}
