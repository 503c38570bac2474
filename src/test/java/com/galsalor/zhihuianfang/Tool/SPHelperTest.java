/*
 * Checks that SPHelper's login values and first-use flag persist in the SharedPreferences file
 * named by SPHelper.fileName. It also checks that SharedPreferenceUtil refuses a value type that
 * SharedPreferences cannot hold. Each test expects an empty store at its start.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.galsalor.zhihuianfang.common.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginValuesSurviveInTheConfigFile() {
        // An unset token reads as an empty string, not null.
        assertEquals("", SPHelper.getAccessToken(context));
        SPHelper.savedAccessToken(context, "token-1");
        SPHelper.saveUserName(context, "13800000000");
        SPHelper.saveRememberMe(context, true);
        assertEquals("token-1", SPHelper.getAccessToken(context));
        assertEquals("13800000000", SPHelper.getUserName(context));
        assertTrue(SPHelper.isRememberMe(context));
        // Reads the token straight from the file under the key accessToken, which ties the stored
        // format to that key name.
        assertEquals("token-1", context.getSharedPreferences(SPHelper.fileName, Context.MODE_PRIVATE)
                .getString("accessToken", null));
    }

    @Test
    public void firstUseIsTrueUntilCleared() {
        // With nothing stored yet, the first-use flag reads as true.
        assertTrue(SPHelper.isFirstUse(context));
        SPHelper.setFirstUse(context, false);
        assertFalse(SPHelper.isFirstUse(context));
    }

    @Test(expected = IllegalArgumentException.class)
    public void preferencesRejectTypesTheyCannotStore() {
        // SharedPreferences has no setter for double, and savePreference throws
        // IllegalArgumentException rather than storing the value some other way.
        SharedPreferenceUtil.savePreference(context, SPHelper.fileName, "ratio", 0.5d);
    }
}
