// Stand-in for XPopup's com.lxj.xpopup.core.PositionPopupView (JitPack only, not served): a popup at
// the builder's offset from the top left of the screen (centred horizontally if asked).
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context);
    }

    /** The layout keeps its own look. */
    @Override
    GradientDrawable defaultBackground() {
        return null;
    }

    @Override
    void layoutContent(View box, int pw, int ph) {
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        int x = popupInfo.isCenterHorizontal ? (pw - w) / 2 : popupInfo.offsetX;
        int y = popupInfo.offsetY;
        box.layout(x, y, x + w, y + h);
    }
}
