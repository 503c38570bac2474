// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnSelectListener (JitPack only, not served).
package com.lxj.xpopup.interfaces;

/** The row a user picked in a list popup: its position and its text. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
