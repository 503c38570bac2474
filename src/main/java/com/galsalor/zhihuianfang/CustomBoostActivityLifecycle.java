/*
 * Counts started activities to tell FlutterBoost when the whole app enters the foreground (count
 * goes 0 to 1) or the background (1 to 0). Transitions caused by a configuration change are
 * skipped. Exceptions from FlutterBoost are swallowed, so events arriving before FlutterBoost is
 * set up do not crash the app.
 */
package com.galsalor.zhihuianfang;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;

public class CustomBoostActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;

    private void dispatchForegroundEvent() {
        try {
            FlutterBoost.instance().getPlugin().onForeground();
        } catch (Exception ignored) {
        }
    }

    private void dispatchBackgroundEvent() {
        try {
            FlutterBoost.instance().getPlugin().onBackground();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            dispatchForegroundEvent();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: on rotation the old activity stops with the flag true, so the count reaches 0
        // but no background event fires. The recreated activity then starts with the flag still
        // true, so no foreground event fires either. The flag is refreshed at the next stop.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            dispatchBackgroundEvent();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
