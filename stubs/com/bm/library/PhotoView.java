// Stand-in for PhotoView's com.bm.library.PhotoView (JCenter only, not served): the zoomable image
// view of the chrisbanes stand-in, zooming (1x to 4x) only once enabled.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxScale = 4f;
        zoomable = false;
    }

    /** Turns zooming on. */
    public void enable() {
        zoomable = true;
    }
}
