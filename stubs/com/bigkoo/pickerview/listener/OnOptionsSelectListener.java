// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (JCenter
// only, not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

/** The positions chosen on the (up to three) wheels when the user confirms. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
