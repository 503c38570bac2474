// Stand-in for XPopup's com.lxj.xpopup.core.BottomPopupView (JitPack only, not served): a popup
// across the bottom of the screen. The stand-in has no drag-to-dismiss.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    boolean fillsWidth() {
        return true;
    }

    @Override
    void layoutContent(View box, int pw, int ph) {
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        int x = (pw - w) / 2;
        box.layout(x, ph - h, x + w, ph);
    }

    /** Only the top corners are round. */
    @Override
    GradientDrawable defaultBackground() {
        float r = popupInfo.borderRadius > 0 ? popupInfo.borderRadius : 15 * getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        return background;
    }
}
