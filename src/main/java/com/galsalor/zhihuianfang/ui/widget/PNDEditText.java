package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input field of the list rows (ListViewItem and its styles); callers use it as an EditText.
 */
public class PNDEditText extends AppCompatEditText {

    public PNDEditText(Context context) {
        super(context);
    }

    public PNDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PNDEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
