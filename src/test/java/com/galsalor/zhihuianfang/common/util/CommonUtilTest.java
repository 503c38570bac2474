/*
 * Checks CommonUtil under Robolectric with a plain Application: a tracker of which activity
 * classes are alive, the process name, dotted version comparison and date parsing that fails soft.
 * Two empty activity classes show the tracker telling classes apart.
 */
package com.galsalor.zhihuianfang.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Test
    public void activityExistsFromCreateUntilDestroy() {
        // App.onCreate touches CommonUtil first, so the tracker is in place before any activity
        CommonUtil.getProcessName(RuntimeEnvironment.getApplication());
        // An activity counts as existing from create on, and destroy removes it; a class never
        // started reads false.
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).create();
        assertTrue(CommonUtil.isExistActivity(FirstActivity.class));
        assertFalse(CommonUtil.isExistActivity(SecondActivity.class));
        controller.destroy();
        assertFalse(CommonUtil.isExistActivity(FirstActivity.class));
    }

    @Test
    public void mainProcessNameIsThePackageName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), CommonUtil.getProcessName(app));
    }

    @Test
    public void newerVersionComparesDottedNumbers() {
        // Parts compare as numbers one at a time, so 10 beats 9, and 7.1 beats 7.0.1 on the second
        // part. Equal strings, a trailing .0 and an older major version all give false. A null new
        // version gives false without throwing.
        assertTrue(CommonUtil.isUpdateForVersionName("7.0.10", "7.0.9"));
        assertTrue(CommonUtil.isUpdateForVersionName("7.1", "7.0.1"));
        assertFalse(CommonUtil.isUpdateForVersionName("7.0.1", "7.0.1"));
        assertFalse(CommonUtil.isUpdateForVersionName("7.1", "7.1.0"));
        assertFalse(CommonUtil.isUpdateForVersionName("6.9.9", "7.0.1"));
        assertFalse(CommonUtil.isUpdateForVersionName(null, "7.0.1"));
    }

    @Test
    public void unparsableDateGivesNull() {
        // A date written with slashes against a dash pattern, or null text, gives null instead of
        // an exception.
        assertNull(CommonUtil.parseDateString("2024/01/02", "yyyy-MM-dd HH:mm:ss"));
        assertNull(CommonUtil.parseDateString(null, "yyyy-MM-dd HH:mm:ss"));
    }
}
