// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
// (JCenter only, not served).
package com.bigkoo.pickerview.listener;

/** The wheel positions each time the user turns a wheel. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
