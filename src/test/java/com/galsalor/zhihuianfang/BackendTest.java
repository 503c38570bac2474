package com.galsalor.zhihuianfang;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * A job test's backend stand-in (TestBackend): started for the test class and stopped after it;
 * the app's clients made anew before each test. signedIn() gives a new account, logged in as the app is.
 */
public abstract class BackendTest {

    protected static Backend backend;
    /** The number of the account signedIn() registered last. */
    protected static String phone;
    private static long last = 13900000000L;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    @Before
    public void newClients() {
        TestBackend.newClients();
    }

    /** A new phone number, not used before in this run. */
    protected static String phone() {
        return String.valueOf(++last);
    }

    /** Registers and logs in a new account (password abc123); the app holds its token, which is returned. */
    protected static String signedIn() throws Exception {
        String token = TestBackend.signIn(backend, phone = phone(), "abc123");
        App.getInstance().setAccessToken(token);
        return token;
    }

    /** Logs this account (password abc123) in on the login screen, as a user does, and gives the home shell it opens. */
    protected static PNDZMainActivity loggedIn(String phone) throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        View agree = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        if (agree != null) { // the agreement sheet, on the first launch only
            agree.performClick();
        }
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pass_edit)).setText("abc123");
        login.findViewById(R.id.ck_privacy).performClick();
        login.findViewById(R.id.login_btnLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return launch(PNDZMainActivity.class, shadowOf(login).getNextStartedActivity());
    }
}
