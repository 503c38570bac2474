/*
 * Stand-in for com.qq.e.ads.nativ.NativeExpressADView of the GDT (Tencent Youlianghui) ad SDK,
 * which no registry serves. A template ad view; none is ever loaded.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private boolean destroyed;

    public NativeExpressADView(Context context) {
        super(context);
    }

    public int getECPM() {
        return -1;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void render() {
    }

    public void destroy() {
        destroyed = true;
    }
}
