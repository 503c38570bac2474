// Stand-in for ActionSheets' com.khoiron.actionsheets.callback.ActionSheetCallBack (JitPack only, not
// served).
package com.khoiron.actionsheets.callback;

/** The row the user picked: its text and its position. */
public interface ActionSheetCallBack {
    void data(String data, int position);
}
