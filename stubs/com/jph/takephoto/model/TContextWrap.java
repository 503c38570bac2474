// Stand-in for TakePhoto's com.jph.takephoto.model.TContextWrap (JCenter/JitPack only, not served).
package com.jph.takephoto.model;

import android.app.Activity;

/**
 * Holds the activity that permission checks run against.
 */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
