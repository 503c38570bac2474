// Stand-in for XPopup's com.lxj.xpopup.enums.PopupPosition (JitPack only, not served).
package com.lxj.xpopup.enums;

/** Where an attached popup goes relative to its anchor. */
public enum PopupPosition {
    Bottom
}
