/*
 * Builds a search bar entirely in code: a grey vertical LinearLayout holding a 36dp white rounded
 * row with a search icon, a weighted single-line EditText and a clear button. Every constructor
 * funnels into init, which creates, adds and sizes the children in order. Queries leave through
 * the single OnSearchClickListener. It fires with the current text when the keyboard's search
 * action is pressed, and with an empty string when the clear button is tapped. A TextWatcher keeps
 * the clear button visible only while the field holds text; typing itself is never reported.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;

public class PNDDeviceUpgradeTopSearchView extends LinearLayout {
    private LinearLayout content_linearLayout;
    private EditText textView;
    private Button deletebutton;

    /**
     * This is a stored value only. init applies its own 10dp top padding, so this default of 16
     * has no effect until setTop_margin is called.
     */
    private int top_margin = 16;
    public int getTop_margin() {
        return top_margin;
    }

    /**
     * Replaces the whole padding, not just the top: 12dp left and right, the given dp on top and 0
     * at the bottom. For example, setTop_margin(16) yields 12/16/12/0 dp, overriding the 0/10/0/0
     * set in init.
     */
    public void setTop_margin(int top_margin) {
        int dp = top_margin;
        this.top_margin = top_margin;

        this.setPadding(PNDUIUtils.dpToPx(getContext(),12),PNDUIUtils.dpToPx(getContext(),dp),PNDUIUtils.dpToPx(getContext(),12),0);
    }


    public interface OnSearchClickListener {
        void onSearchClick(String query);
    }

    /**
     * Replaces the default white rounded background of the inner row only; the outer grey
     * background is left as it is.
     */
    public void setGradientDrawable(GradientDrawable gradientDrawable) {
        this.content_linearLayout.setBackground(gradientDrawable);
    }
    public PNDDeviceUpgradeTopSearchView.OnSearchClickListener getmOnSearchClickListener() {
        return mOnSearchClickListener;
    }

    public void setmOnSearchClickListener(PNDDeviceUpgradeTopSearchView.OnSearchClickListener mOnSearchClickListener) {
        this.mOnSearchClickListener = mOnSearchClickListener;
    }

    /**
     * Null means no callback; both firing sites check for null before calling it.
     */
    public PNDDeviceUpgradeTopSearchView.OnSearchClickListener mOnSearchClickListener;
    public PNDDeviceUpgradeTopSearchView(Context context) {
        super(context);
        init(context);
    }

    public PNDDeviceUpgradeTopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PNDDeviceUpgradeTopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PNDDeviceUpgradeTopSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }



    private void init(Context context) {

        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PNDUIUtils.dpToPx(context, 64)
        );
        this.setLayoutParams(params);

        int color = 0xFFF5F6F7;

        this.setBackgroundColor(color);

        int dp = 10;
        this.setPadding(0,PNDUIUtils.dpToPx(context,dp),0,0);

        content_linearLayout = new LinearLayout(context);
        this.addView(content_linearLayout);

        // The params are read after addView because the parent assigns default LinearLayout params
        // when a child is added. Changing them in place works because no layout pass has run yet.
        ViewGroup.LayoutParams layoutParams = content_linearLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = PNDUIUtils.dpToPx(context, 36);
        content_linearLayout.setBackgroundResource(R.drawable.corner_18dp_white);//默认

        content_linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        content_linearLayout.addView(imageView);
        ViewGroup.LayoutParams imageView_layoutParams = imageView.getLayoutParams();

        // The cast holds because the parent row is a LinearLayout, whose addView supplies
        // LinearLayout.LayoutParams. Gravity and start margin need that type.
        LayoutParams imageView_LayoutParams = (LayoutParams) imageView_layoutParams;
        imageView_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView_LayoutParams.width = PNDUIUtils.dpToPx(context,20);

        imageView_LayoutParams.height = PNDUIUtils.dpToPx(context,20);

        imageView_LayoutParams.setMarginStart(PNDUIUtils.dpToPx(context,18));

        imageView.setLayoutParams(imageView_LayoutParams);


        imageView.setImageResource(R.mipmap.home_search);///默认

        textView = new EditText(context);
        content_linearLayout.addView(textView);
        ViewGroup.LayoutParams textView_layoutParams = textView.getLayoutParams();
        LayoutParams layoutParams1 = (LayoutParams) textView_layoutParams;
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        // Zero width with weight 1 makes the field take whatever horizontal space is left by the
        // 20dp icon, the 20dp clear button and the margins.
        layoutParams1.width = PNDUIUtils.dpToPx(context,0);
        layoutParams1.height = PNDUIUtils.dpToPx(context,36);
        layoutParams1.weight = 1.0f;
        layoutParams1.leftMargin = PNDUIUtils.dpToPx(context, 10);
        layoutParams1.rightMargin = PNDUIUtils.dpToPx(context, 10);

        textView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));//默认
        textView.setTextColor(Color.parseColor("#333333"));//默认
        textView.setHintTextColor(Color.parseColor("#999999"));//默认


        textView.setHint("请输入终端名称、设备型号、设备ID");

        textView.setLines(1);

        textView.setLayoutParams(layoutParams1);

        textView.setTextSize(14);

        // The search IME action, single-line mode and plain-text input type together make the
        // keyboard show a search key instead of inserting a newline.
        textView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textView.setSingleLine(true);

        textView.setInputType(InputType.TYPE_CLASS_TEXT);
        Log.d("TAG", "onEditorAction: IME_ACTION_NEXT");
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Other actions return false, so the EditText keeps its default handling. The
                // parameter textView shadows the field: the field is reached through the
                // outer-class prefix, while clearFocus acts on the parameter, which is the same
                // EditText here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 处理键盘"搜索"按钮点击事件

                    if (mOnSearchClickListener != null) {
                        mOnSearchClickListener.onSearchClick(PNDDeviceUpgradeTopSearchView.this.textView.getText().toString());
                    }

                    // 隐藏键盘
                    InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden and focus is cleared after the listener has read the
                    // text, whether or not a listener is set.
                    manager.hideSoftInputFromWindow(PNDDeviceUpgradeTopSearchView.this.textView.getWindowToken(), 0);
                    textView.clearFocus();
                    return true;
                }
                return false;
            }
        });


        // 给 EditText 添加文本监听器
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String textViewString = PNDDeviceUpgradeTopSearchView.this.textView.getText().toString();
                Log.i("PNDDeviceUpgradeTopSearchView","afterTextChanged: " + textViewString);
                // INVISIBLE rather than GONE keeps the 20dp slot reserved, so the field's width
                // does not jump as text appears or vanishes. The watcher reads deletebutton, which
                // is assigned later in init. This works only because no text change happens before
                // init finishes.
                if(!textViewString.isEmpty()){
                    deletebutton.setVisibility(View.VISIBLE);
                }else {
                    deletebutton.setVisibility(View.INVISIBLE);
                }}
        });

        deletebutton = new Button(context);
        content_linearLayout.addView(deletebutton);

        ViewGroup.LayoutParams deletebutton_layoutParams = deletebutton.getLayoutParams();
        LayoutParams layoutParams3 = (LayoutParams) deletebutton_layoutParams;
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        layoutParams3.width = PNDUIUtils.dpToPx(context,20);
        layoutParams3.height = PNDUIUtils.dpToPx(context,20);
        layoutParams3.setMarginEnd(PNDUIUtils.dpToPx(context,10));
        deletebutton.setLayoutParams(layoutParams3);

        Drawable drawable =  getResources().getDrawable(R.mipmap.device_upgrade_search_delete_icon);///默认
        deletebutton.setBackground(drawable);

        // The button starts hidden to match the empty field, since the watcher runs only on a
        // change.
        deletebutton.setVisibility(View.INVISIBLE);
        deletebutton.setOnClickListener(view -> {
            // Clearing fires the watcher, which hides this button, and then notifies the listener
            // with an empty string so the caller can reset its results. Unlike the search action,
            // it leaves the keyboard and focus as they are.
            textView.setText("");

            if (mOnSearchClickListener != null) {
                mOnSearchClickListener.onSearchClick(textView.getText().toString());
            }
        });
    }

    public void setTextViewHint(String text) {
        textView.setHint(text);
    }

    /**
     * Text set from code still triggers the watcher, so the clear button follows it, but no search
     * callback fires.
     */
    public void setTextViewText(String text) {
        textView.setText(text);
    }
}
