/*
 * Checks that CustomBoostActivityLifecycle tells the FlutterBoost plugin about foreground and
 * background only when the app as a whole changes state. Starts and stops of single activities,
 * and a stop during a configuration change, must not cause a switch.
 */
package com.galsalor.zhihuianfang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomBoostActivityLifecycleTest {

    /**
     * isChangingConfigurations() returns a flag the test sets, so a rotation can be simulated
     * without recreating the activity.
     */
    public static class RotatingActivity extends Activity {
        boolean rotating;

        @Override
        public boolean isChangingConfigurations() {
            return rotating;
        }
    }

    @Test
    public void flutterHearsForegroundAndBackgroundOnlyWhenTheAppCrossesOver() {
        // The lifecycle callbacks are observable through the plugin, which exists only after setup
        // has run with shouldOverrideBackForegroundEvent(true).
        FlutterBoost.instance().setup(RuntimeEnvironment.getApplication(), options -> { }, null,
                new FlutterBoostSetupOptions.Builder().shouldOverrideBackForegroundEvent(true).build());
        FlutterBoostPlugin plugin = FlutterBoost.instance().getPlugin();
        // The plugin is forced to background first, so the assertion after the first start proves
        // the lifecycle moved it to foreground.
        plugin.onBackground();
        CustomBoostActivityLifecycle lifecycle = new CustomBoostActivityLifecycle();
        RotatingActivity first = Robolectric.buildActivity(RotatingActivity.class).get();
        RotatingActivity second = Robolectric.buildActivity(RotatingActivity.class).get();

        lifecycle.onActivityStarted(first);
        assertTrue(plugin.isForeground());
        lifecycle.onActivityStarted(second);
        // One activity stopping while another is started keeps the app in foreground.
        lifecycle.onActivityStopped(first);
        assertTrue(plugin.isForeground());

        second.rotating = true;
        // A stop while rotating must not send the app to background.
        lifecycle.onActivityStopped(second);
        assertTrue(plugin.isForeground());
        second.rotating = false;
        lifecycle.onActivityStarted(second);
        // After the rotated activity starts again, an ordinary stop of the last activity finally
        // moves the plugin to background.
        lifecycle.onActivityStopped(second);
        assertFalse(plugin.isForeground());
    }
}
