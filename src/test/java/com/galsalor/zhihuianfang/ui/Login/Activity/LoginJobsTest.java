/*
 * Robolectric tests for the jobs that start at the login screen: the first-launch agreement sheet
 * and the links it offers, registration, password reset, logging in to the home shell by role, and
 * a failed login. The local launch builds an activity through setup and idles the main looper.
 * started waits until an activity has started another one, takes that intent out of the queue and
 * asserts its target class, which lets each test hand the next screen's intent straight to launch.
 * logIn, home and dashboard build on each other: confirm the sheet, fill the fields, tick privacy
 * and press login, then open the home shell, then switch to its fourth tab. Accounts are created
 * through TestBackend beforehand, and TestBackend.login checks the outcome on the server side.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.SharedPreferenceUtil;
import com.galsalor.zhihuianfang.start.Start;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.WebViewActivity;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataFragment;
import com.galsalor.zhihuianfang.ui.main.Fragment.StatisticsDataTerminalFragment;
import com.galsalor.zhihuianfang.ui.splash.SplashActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start-up jobs from the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends BackendTest {

    private static <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume and makes it visible; the idle
        // then runs whatever those steps posted to the main thread.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** On the login screen, agrees to the agreement sheet (first launch) and logs in with this account. */
    private static LoginActivity logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = launch(LoginActivity.class, null);
        // On a first launch the agreement sheet is the newest dialog, and confirming it stores the
        // agreement, as the first test checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        type(login, R.id.login_phone_edit, phone);
        type(login, R.id.login_pass_edit, password);
        // The privacy box is ticked before pressing login; the test that omits logIn repeats this
        // step.
        login.findViewById(R.id.ck_privacy).performClick();
        login.findViewById(R.id.login_btnLogin).performClick();
        return login;
    }

    private static Intent started(Activity a, Class<?> type) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // removes it, so a later call sees the activity started after it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeingStartsTheSdks() throws Exception {
        Context app = App.getInstance();
        SplashActivity splash = launch(SplashActivity.class, null);
        // With no stored token the splash screen goes to login, and the intent it started is the
        // one launched.
        launch(LoginActivity.class, started(splash, LoginActivity.class)); // no token yet
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) sheet.findViewById(R.id.tv_content)).getText().toString().contains("《隐私政策》和《服务协议》"));
        Rect words = new Rect(), cancel = new Rect(), confirm = new Rect(); // the text scrolls in the sheet above a row of 取消 and 确定
        sheet.findViewById(R.id.tv_content).getGlobalVisibleRect(words);
        sheet.findViewById(R.id.btn_cancel).getGlobalVisibleRect(cancel);
        sheet.findViewById(R.id.btn_confirm).getGlobalVisibleRect(confirm);
        // The buttons sit below the text, on one row, with 确定 to the right of 取消.
        assertTrue(cancel.top >= words.bottom && confirm.top == cancel.top && confirm.left >= cancel.right);
        // A visible height equal to the full height, with the bottom inside the display, means 确定
        // is not cut off.
        assertTrue(confirm.height() == sheet.findViewById(R.id.btn_confirm).getHeight() && confirm.bottom <= app.getResources().getDisplayMetrics().heightPixels);
        // Before agreeing, the push registration id is empty and no notification channels exist.
        assertEquals("", App.getInstance().getRegId());
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());

        sheet.findViewById(R.id.btn_confirm).performClick();
        await(() -> !sheet.isShowing());

        // The default is false, so reading true means the confirm button stored the agreement.
        assertEquals(true, SharedPreferenceUtil.getPreference(app, "login", "agreement", false));
        assertFalse(App.getInstance().getRegId().isEmpty()); // JPush registered
        assertFalse(app.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());
    }

    @Test
    public void theServiceAgreementFromTheLoginScreenShowsTheDocument() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        login.findViewById(R.id.agreement_btn).performClick(); // 《服务协议》: a PDF on a fixed host the code names
        PdfReaderActivity reader = launch(PdfReaderActivity.class, started(login, PdfReaderActivity.class));
        PDFView document = reader.findViewById(R.id.pdf_view);
        // A page count of 2 and the loading fragment tagged 通用加载 being gone together mean the
        // document has finished loading.
        await(() -> document.getPageCount() == 2 && reader.getSupportFragmentManager().findFragmentByTag("通用加载") == null);
        int[] page = new int[2], title = new int[2];
        document.getLocationInWindow(page);
        reader.findViewById(R.id.navigation_back).getLocationInWindow(title);
        View content = reader.findViewById(android.R.id.content);
        // The document starts below the back button and its bottom meets the bottom of the content
        // view.
        assertTrue(page[1] > title[1] && document.getBottom() == content.getHeight()); // the title bar on top, the document the rest
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the finger finds the link's words
    public void theSheetsPrivacyLinkShowsThePolicyAndTheSheetStillAnswers() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Start.tapLink(sheet.findViewById(R.id.tv_content), "《隐私政策》")); // the screen under the sheet shows the same words
        Intent policy = started(login, WebViewActivity.class);
        // The policy screen's title arrives in the serializable Input under INPUT_DATA_KEY.
        assertEquals("隐私政策", ((WebViewActivity.Input) policy.getSerializableExtra(CustomConst.INPUT_DATA_KEY)).title);

        // Opening the policy leaves the sheet up, and confirming it still closes it afterwards.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_confirm).performClick();
        await(() -> !sheet.isShowing());
    }

    @Test
    public void registerATerminalUserWithTheSmsCode() throws Exception {
        RegisterTerminalerActivity register = launch(RegisterTerminalerActivity.class, null);
        type(register, R.id.register_company_name_edit, "小店");
        type(register, R.id.register_phone_edit, "13800000011");
        type(register, R.id.et_register_password, "abc123");
        // TestBackend.code takes the phone number and the action that requests a code, and gives
        // back the code to type.
        String code = TestBackend.code("13800000011", () -> register.findViewById(R.id.bt_get_code).performClick());
        type(register, R.id.et_register_code, code);
        // The agreement box is ticked before registering.
        register.findViewById(R.id.ctbg_agree).performClick();
        register.findViewById(R.id.bt_register).performClick();

        // The wait is on the dialog's type, so an earlier dialog that is not the success dialog
        // does not satisfy it.
        await(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(done, "恭喜您已成功注册了智慧安防账号");
        // shown returns the view carrying that text, and tapping it leads back to login.
        shown(done, "我已知晓").performClick();
        started(register, LoginActivity.class);
        // Logging in on the backend with the new account confirms that the registration was
        // stored.
        assertNotNull(TestBackend.login(backend, "13800000011", "abc123"));
    }

    @Test
    public void resetAForgottenPasswordWithTheSmsCode() throws Exception {
        // The account has to exist before the reset screens can find it.
        TestBackend.signIn(backend, "13800000012", "abc123");
        ForgetPasswordEnterAccountActivity enter = launch(ForgetPasswordEnterAccountActivity.class, null);
        type(enter, R.id.ed_account, "13800000012");
        enter.findViewById(R.id.btn_next).performClick();

        ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, started(enter, ForgetPasswordActivity.class));
        // The first three and last four digits are kept and the middle four replaced: 13800000012
        // becomes 138****0012.
        assertEquals("138****0012", ((TextView) reset.findViewById(R.id.tv_tip)).getText().toString());
        String code = TestBackend.code("13800000012", () -> reset.findViewById(R.id.bt_get_code).performClick());
        type(reset, R.id.et_verification_code, code);
        type(reset, R.id.et_new_pwd, "newpw1");
        reset.findViewById(R.id.bt_confirm).performClick();

        await(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(done, "密码修改成功");
        shown(done, "我已知晓").performClick();
        started(reset, LoginActivity.class);
        assertNotNull(TestBackend.login(backend, "13800000012", "newpw1"));
        // After the reset the old password no longer logs in.
        assertNull(TestBackend.login(backend, "13800000012", "abc123"));
    }

    /** Logs in and opens the home shell the login screen starts. */
    private static PNDZMainActivity home(String phone, String password) throws InterruptedException {
        LoginActivity login = logIn(phone, password);
        PNDZMainActivity home = launch(PNDZMainActivity.class, started(login, PNDZMainActivity.class));
        // The login screen finishes once home starts, so going back does not return to it.
        assertTrue(login.isFinishing());
        return home;
    }

    /** Opens the dashboard tab (3) and gives its fragment, whose class the role decides. */
    private static Fragment dashboard(PNDZMainActivity home) throws InterruptedException {
        ViewPager tabs = home.findViewById(R.id.vpContent);
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<item id>; here the
        // item id for the tab is the hash code of its title 管理.
        String tag = "android:switcher:" + tabs.getId() + ":" + "管理".hashCode();
        home.findViewById(R.id.itManager).performClick();
        // The current item and the fragment are both awaited, because switching tabs and attaching
        // the fragment may finish at different times.
        await(() -> tabs.getCurrentItem() == 3 && home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void logInAndReachTheHomeShellWithTheTerminalUsersTabs() throws Exception {
        TestBackend.signIn(backend, "13800000013", "abc123");
        PNDZMainActivity home = home("13800000013", "abc123");

        assertFalse(SPHelper.getAccessToken(home).isEmpty());
        // A plain signIn yields role 4.
        assertEquals(4, (int) SPHelper.getInstance().getRoleID()); // a registered terminal user
        ViewPager tabs = home.findViewById(R.id.vpContent);
        // Five pages, with 管理 at index 3, which is the page dashboard switches to.
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals("管理", tabs.getAdapter().getPageTitle(3));
        assertTrue(dashboard(home) instanceof StatisticsDataTerminalFragment);
    }

    @Test
    public void theLoginKeepsTheRegistrationTimeTheServerGives() throws Exception {
        TestBackend.signIn(backend, "13800000017", "abc123");
        home("13800000017", "abc123");

        // Login is called again directly only to read the Time field the server returns, which is
        // then compared with the stored register_time.
        String time = ((JSONObject) TestBackend.call(backend, null, "app/user/login", "UserName", "13800000017", "PassWord", "abc123")).getString("Time");
        assertEquals(time, SPHelper.getKeyValue(App.getInstance(), "register_time", ""));
    }

    @Test
    public void withoutAPushRegistrationIdTheLoginGoesOnAfterItsRetries() throws Exception {
        TestBackend.signIn(backend, "13800000018", "abc123");
        // The agreement is saved beforehand, so no sheet appears and logIn is not used.
        SharedPreferenceUtil.savePreference(App.getInstance(), "login", "agreement", true); // agreed before, push not registered yet
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.login_phone_edit, "13800000018");
        type(login, R.id.login_pass_edit, "abc123");
        login.findViewById(R.id.ck_privacy).performClick();
        login.findViewById(R.id.login_btnLogin).performClick();
        // Ten seconds of main-looper time leave room for the retries to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // a retry a second

        // The registration id is still empty, and home is started anyway.
        assertEquals("", App.getInstance().getRegId());
        started(login, PNDZMainActivity.class);
    }

    @Test
    public void aDistributorsDashboardTabIsTheServicersStatistics() throws Exception {
        // Registering through registdistributor gives role 5, which opens a different dashboard
        // class than role 4.
        TestBackend.signIn(backend, "13800000016", "abc123", "app/user/registdistributor");
        PNDZMainActivity home = home("13800000016", "abc123");

        assertEquals(5, (int) SPHelper.getInstance().getRoleID());
        assertTrue(dashboard(home) instanceof StatisticsDataFragment);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        TestBackend.signIn(backend, "13800000014", "abc123");
        // The account exists, but the password given does not match it.
        LoginActivity login = logIn("13800000014", "wrong1");

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // On failure the login screen stays open and no access token is stored.
        assertFalse(login.isFinishing());
        assertEquals("", SPHelper.getAccessToken(login));
    }
}
