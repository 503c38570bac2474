// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation (JitPack only, not served). The stand-in
// shows popups without animation; the value is kept.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromTop
}
