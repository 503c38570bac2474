// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo (JitPack only, not served): the settings an
// XPopup.Builder collects for one popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    public boolean hasShadowBg = true;
    public boolean hasBlurBg;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss;
    public boolean isClickThrough;
    public boolean isCenterHorizontal;
    public boolean isViewMode;
    public boolean enableDrag = true;
    public boolean isRequestFocus = true;
    public boolean enableShowWhenAppBackground;
    public boolean positionByWindowCenter;
    public float borderRadius;
    public int maxWidth;
    public int maxHeight;
    public int popupWidth;
    public int popupHeight;
    public int offsetX;
    public int offsetY;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition;
    public XPopupCallback xPopupCallback;
}
