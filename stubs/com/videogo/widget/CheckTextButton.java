// Stand-in for the EZVIZ open SDK widget com.videogo.widget.CheckTextButton (a two-state button, here the
// full screen toggle); the SDK is not served. A CheckBox: a tap flips its state.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckTextButton extends CheckBox {
    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
