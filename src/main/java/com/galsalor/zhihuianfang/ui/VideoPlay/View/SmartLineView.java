package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The transparent layer over a camera preview where the intelligent-analysis lines and boxes are
 * drawn. The preview clears it when the user turns the lines off.
 */
public class SmartLineView extends View {

    public SmartLineView(Context context) {
        super(context);
    }

    public SmartLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearSmartLine() {
        invalidate();
    }
}
