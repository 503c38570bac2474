/*
 * Drives the profile screen under Robolectric against the test backend. One test signs in,
 * confirms log out in the dialog, and checks the next screen and the stored login state. The other
 * opens the screen holding only a sign-in and waits for the account row to show the phone.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen's rows and log out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProfilesJobsTest extends BackendTest {

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        // The token is set on App before setup(), which runs the screen's creation, so the screen
        // starts signed in.
        App.getInstance().setAccessToken(TestBackend.signIn(backend, "13800000015", "abc123")); // as LoginActivity leaves it
        MyProfilesActivity profile = Robolectric.buildActivity(MyProfilesActivity.class).setup().get();
        assertFalse(TestBackend.showing(profile.getWindow().getDecorView(), "昵称")); // no row that the live page never fills

        profile.findViewById(R.id.btnLogout).performClick();
        // The dialog appears asynchronously, so the test polls until the latest dialog is a
        // QMUIDialog before reading its window.
        await(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(confirm, "退出登录后，你将无法接收到报警信息");
        shown(confirm, "确定").performClick();

        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that bit alone, so other flags on the
        // intent cannot fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // After log out the stored token reads back as an empty string and auto-login as off.
        assertEquals("", SPHelper.getAccessToken(profile));
        assertFalse(SPHelper.isAutoLogin(profile));
    }

    @Test
    public void withNoUserInfoHeldTheProfileFetchesItsRows() throws Exception {
        signedIn(); // opened before the mine tab's own fetch has answered, so App holds no user info
        MyProfilesActivity profile = Robolectric.buildActivity(MyProfilesActivity.class).setup().get();
        // Passes once the account row's text includes the signed-in phone, which here only the
        // screen's own fetch can supply.
        await(() -> TestBackend.showing(profile.findViewById(R.id.actionAccount), phone));
    }
}
