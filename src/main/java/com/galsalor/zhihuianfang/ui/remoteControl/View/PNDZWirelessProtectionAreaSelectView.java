/*
 * Builds a rounded panel for entering a numeric range, with two number fields joined by a short
 * dash on the top row and reset and confirm buttons below. Each field accepts at most three
 * digits, and the inner filter checks every edit so the whole value stays between 0 and 500.
 * Pressing Done in the start field moves focus to the end field. Confirm reads both fields and
 * shows a toast and stops when only one is filled or the end is not greater than the start.
 * Otherwise it passes both values, which may both be null, to the delegate set through
 * setDelegate.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.View;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.util.CommonUtil;

/**
 * Serves as the editor-action listener for both fields, so onEditorAction compares the TextView
 * reference to tell which field raised the action.
 */
public class PNDZWirelessProtectionAreaSelectView extends LinearLayout implements TextView.OnEditorActionListener{
    public PNDZWirelessProtectionAreaSelectView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.corner_15dp_d8d8d8);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        this.addView(layout);
        // The cast relies on addView having run first: the parent LinearLayout gives the child
        // LinearLayout.LayoutParams, while a view built in code has no params before it is added.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, PNDUIUtils.dpToPx(context,10), 0, PNDUIUtils.dpToPx(context,18));
        layoutParams.height = PNDUIUtils.dpToPx(context,30);
        layout.setLayoutParams(layoutParams);

        startTextField = new EditText(context);
        startTextField.setHint("自定义开始范围");
        startTextField.setTextSize(14);
        startTextField.setGravity(Gravity.CENTER);
        startTextField.setBackgroundResource(R.drawable.corner_6dp_white);
        // LengthFilter runs first and caps the text at three characters, then InputFilterMinMax
        // checks the resulting number, so "500" is kept but typing "1" after "50" (giving 501) is
        // dropped.
        startTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3),new InputFilterMinMax("0", "500")});//自定义过滤器
        startTextField.setOnEditorActionListener(this);
        layout.addView(startTextField);
        LayoutParams layoutParams1 = (LayoutParams) startTextField.getLayoutParams();
        // Zero width with weight 1 on both fields splits the row space left after the dash and
        // margins equally between them.
        layoutParams1.width = 0;
        layoutParams1.setMargins(PNDUIUtils.dpToPx(context,6), PNDUIUtils.dpToPx(context,0), PNDUIUtils.dpToPx(context,20), PNDUIUtils.dpToPx(context,0));
        layoutParams1.weight = 1;
        layoutParams1.height = PNDUIUtils.dpToPx(context,30);
        startTextField.setLayoutParams(layoutParams1);
        startTextField.setEllipsize(TextUtils.TruncateAt.END);
        startTextField.setPadding(PNDUIUtils.dpToPx(context,0), 0, PNDUIUtils.dpToPx(context,0), 0);
        startTextField.setInputType(InputType.TYPE_CLASS_NUMBER);

        // A 16dp by 1dp grey bar, centred vertically, drawn as the dash between the two fields.
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#666666"));
        layout.addView(view);
        LayoutParams layoutParams2 = (LayoutParams) view.getLayoutParams();
        layoutParams2.width = PNDUIUtils.dpToPx(context,16);
        layoutParams2.height = PNDUIUtils.dpToPx(context,1);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        layoutParams2.setMargins(0, PNDUIUtils.dpToPx(context,0), 0, 0);
        view.setLayoutParams(layoutParams2);

        endTextField = new EditText(context);
        endTextField.setHint("自定义结束范围");
        endTextField.setTextSize(14);
        endTextField.setBackgroundResource(R.drawable.corner_6dp_white);
        endTextField.setGravity(Gravity.CENTER);
        // Same filter pair as the start field, so both bounds are limited to three characters and
        // 0–500.
        endTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3),new InputFilterMinMax("0", "500")});//自定义过滤器
        endTextField.setOnEditorActionListener(this);
        layout.addView(endTextField);
        endTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
        LayoutParams layoutParams3 = (LayoutParams) endTextField.getLayoutParams();
        layoutParams3.width = 0;
        layoutParams3.setMargins(PNDUIUtils.dpToPx(context,20),PNDUIUtils.dpToPx(context,0), PNDUIUtils.dpToPx(context,6), PNDUIUtils.dpToPx(context,0));
        layoutParams3.weight = 1;
        layoutParams3.height = PNDUIUtils.dpToPx(context,30);
        endTextField.setLayoutParams(layoutParams3);
        endTextField.setPadding(PNDUIUtils.dpToPx(context,0), 0, PNDUIUtils.dpToPx(context,0), 0);


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        this.addView(linearLayout);
        LayoutParams layoutParams4 = (LayoutParams) linearLayout.getLayoutParams();
        layoutParams4.width = LayoutParams.MATCH_PARENT;
        layoutParams4.height = PNDUIUtils.dpToPx(context,30);
        layoutParams4.setMargins(0,0,0,15);
        linearLayout.setLayoutParams(layoutParams4);

        resetButton = new Button(context);
        resetButton.setText("重置");
        resetButton.setTextColor(Color.WHITE);
        resetButton.setTextSize(14);
        resetButton.setBackgroundColor(Color.parseColor("#979797"));
        resetButton.setOnClickListener(view1 -> {
            didClickResetButton();
        });
        linearLayout.addView(resetButton);
        // Replaces the flat grey background set just above with a rounded drawable of the same
        // colour from PNDUIUtils.cornerRadius.
        resetButton.setBackground(PNDUIUtils.cornerRadius(context, Color.parseColor("#979797"), 6));
        LayoutParams layoutParams5 = (LayoutParams) resetButton.getLayoutParams();
        layoutParams5.width = PNDUIUtils.dpToPx(context,70);
        layoutParams5.height = PNDUIUtils.dpToPx(context,30);
        layoutParams5.setMargins(0,0, PNDUIUtils.dpToPx(context,30),0);
        resetButton.setLayoutParams(layoutParams5);
        resetButton.setPadding(0,0,0,0);

        okButton = new Button(context);
        okButton.setText("确认");
        okButton.setTextColor(Color.WHITE);
        okButton.setTextSize(14);
        okButton.setOnClickListener(view1 -> {
            didClickOKButton();
        });
        linearLayout.addView(okButton);
        okButton.setBackground(PNDUIUtils.cornerRadius(context, Color.parseColor("#3475F3"), 6));
        LayoutParams layoutParams6 = (LayoutParams) okButton.getLayoutParams();
        layoutParams6.width = PNDUIUtils.dpToPx(context,70);
        layoutParams6.height = PNDUIUtils.dpToPx(context,30);
        layoutParams6.setMargins(0,0,0,0);
        okButton.setLayoutParams(layoutParams6);
        okButton.setPadding(0,0,0,0);

    }

    private EditText startTextField;
    private EditText endTextField;
    private Button resetButton;
    private Button okButton;

    private PNDZWirelessProtectionAreaSelectViewDelegate delegate;

    public void setDelegate(PNDZWirelessProtectionAreaSelectViewDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * Accepts an edit only when the full text it would produce is empty or parses to an int within
     * min..max.
     */
    private class InputFilterMinMax implements InputFilter {
        private final int min, max;

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // 按编辑位置拼出修改后的完整文本再校验
                String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
                // An empty result is allowed so the user can delete the field's whole content.
                if (result.isEmpty())
                    return null;
                int input = Integer.parseInt(result);
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // Reached when the text does not parse as an int or parses to a value outside the
            // range.
            return "";
        }

        /**
         * Both ends are inclusive, so 0 and 500 themselves pass.
         */
        private boolean isInRange(int a, int b, int c) {
            return c >= a && c <= b;
        }
    }

    /**
     * Validates the two fields in order, showing one toast and returning at the first failed
     * check, and only calls the delegate when every check passes.
     */
    private void didClickOKButton(){
        // A blank field becomes null rather than 0, so "no value" and "0" stay distinct for the
        // delegate.
        Integer start = TextUtils.isEmpty(startTextField.getText().toString())?null:Integer.parseInt(startTextField.getText().toString());
        Integer end = TextUtils.isEmpty(endTextField.getText().toString())?null:Integer.parseInt(endTextField.getText().toString());
        if((start == null ) && ( end != null)){
            CommonUtil.showToast(getContext(),"请输入开始范围");
            return;
        }
        if((end == null) && ( start != null)){
            CommonUtil.showToast(getContext(),"请输入结束范围");
            return;
        }
        // Equal bounds are rejected too: start 10 and end 10 give end <= start and show the toast.
        if((start != null ) && (end != null) && (end <= start)){
            CommonUtil.showToast(getContext(),"结束范围必须大于开始范围");
            return;
        }
        // Reached with both values null or with start strictly less than end.
        delegate.PNDZWirelessProtectionAreaSelectViewDidClickOKButton(this,start,end);
    }

    /**
     * Only clears the text and does not notify the delegate. Empty text passes the filter, so both
     * fields end up blank.
     */
    private void didClickResetButton(){
        startTextField.setText("");
        endTextField.setText("");
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean handler = false;
        if(i == EditorInfo.IME_ACTION_DONE){

            // Done in the end field is consumed but leaves focus where it is.
            if(textView == startTextField){
                endTextField.requestFocus();
            }


            handler = true;
        }

        return handler;
    }


    /**
     * 自定义防区选择代理
     */
    interface PNDZWirelessProtectionAreaSelectViewDelegate{
        /**
         * 自定义防区选择确定按钮回调
         * @param view
         * @param start
         * @param end
         */
        void PNDZWirelessProtectionAreaSelectViewDidClickOKButton(PNDZWirelessProtectionAreaSelectView view,Integer start,Integer end);
    }
}
