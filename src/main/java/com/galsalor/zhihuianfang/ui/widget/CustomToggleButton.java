package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The agreement toggle of the register screens: each tap turns it on or off.
 */
public class CustomToggleButton extends AppCompatCheckBox {

    public CustomToggleButton(Context context) {
        super(context);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
