// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener (JCenter
// only, not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** The date and time chosen when the user confirms. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
