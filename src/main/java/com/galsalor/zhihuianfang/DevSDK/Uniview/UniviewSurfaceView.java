package com.galsalor.zhihuianfang.DevSDK.Uniview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a Uniview stream is drawn on. It knows its window index, and m_bCanDrawFrame tells
 * UniviewManager whether a stream is drawing into it.
 */
public class UniviewSurfaceView extends SurfaceView {
    public boolean m_bCanDrawFrame = false;
    private int winIndex;

    public UniviewSurfaceView(Context context) {
        super(context);
    }

    public UniviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }
}
