/*
 * Checks that the main screen, started with a token the backend does not know, sends the user to
 * LoginActivity. It also checks that the saved token and the auto-login flag are cleared.
 */
package com.galsalor.zhihuianfang.ui.DeviceList.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTerminalListFragmentTest extends BackendTest {

    @Test
    public void anExpiredTokenSendsTheUserToLoginWithTheTokenCleared() throws Exception {
        App.getInstance().setAccessToken("expired");
        // Auto-login is switched on first, so the final assertFalse shows the expiry handling
        // turned it off.
        SPHelper.saveAutoLogin(App.getInstance(), true);
        Robolectric.buildActivity(PNDZMainActivity.class).setup();
        // The home list answers 800 for the unknown token.
        String started = null;
        // Polls at most 500 times, 10 ms apart, for about five seconds in all. Each pass runs the
        // main looper's pending work and takes the next activity started on the application. The
        // loop stops as soon as that activity is LoginActivity.
        for (int i = 0; i < 500 && !LoginActivity.class.getName().equals(started); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
            if (next != null) {
                // Only the class name is kept; any other activity started meanwhile is taken and
                // passed over.
                started = next.getComponent().getClassName();
            }
        }
        assertEquals(LoginActivity.class.getName(), started);
        assertEquals("", SPHelper.getAccessToken(App.getInstance()));
        assertFalse(SPHelper.isAutoLogin(App.getInstance()));
    }
}
