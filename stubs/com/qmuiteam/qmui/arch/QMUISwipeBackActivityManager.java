// Stand-in for QMUI's arch module class com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
// (com.qmuiteam:arch is not served; QMUI itself is). The library tracks activities for QMUI's swipe
// back; the app's screens do not use swipe back, so the stand-in only takes the Application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {

    private static Application application;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application app) {
        application = app;
    }
}
