// Stand-in for XPopup's com.lxj.xpopup.core.AttachPopupView (JitPack only, not served): a popup next
// to the builder's anchor view, below it when there is room (or when PopupPosition.Bottom is asked),
// else above it, aligned to its left edge or centred on it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    GradientDrawable defaultBackground() {
        GradientDrawable background = super.defaultBackground();
        if (popupInfo.borderRadius <= 0) {
            background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        }
        return background;
    }

    @Override
    void layoutContent(View box, int pw, int ph) {
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        View anchor = popupInfo.atView;
        if (anchor == null) {
            super.layoutContent(box, pw, ph);
            return;
        }
        int[] at = new int[2];
        int[] me = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(me);
        int left = at[0] - me[0];
        int top = at[1] - me[1];
        int bottom = top + anchor.getHeight();
        int x = popupInfo.isCenterHorizontal ? left + (anchor.getWidth() - w) / 2 : left;
        x = Math.max(0, Math.min(x, pw - w));
        boolean below = popupInfo.popupPosition == PopupPosition.Bottom
                || bottom + popupInfo.offsetY + h <= ph || ph - bottom >= top;
        int y = below ? bottom + popupInfo.offsetY : top - h - popupInfo.offsetY;
        y = Math.max(0, y);
        box.layout(x, y, x + w, y + h);
    }
}
