/*
 * Exercises the mine tab's secondary screens end to end under Robolectric against the test
 * backend, with each test starting signed in through setUp. Each screen is launched directly with
 * the intent its caller would send. It is then driven by clicks, typed text and synthetic touch
 * gestures, and checked through toasts, started intents, view text and backend logins. The helper
 * next chains one screen into the next by popping the started intent and launching that activity
 * with it, while await polls each asynchronous answer. Several tests first seed the backend
 * through call with invited users, orders, bulletins, an article or a version.
 */
package com.galsalor.zhihuianfang.ui.mine;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static com.galsalor.zhihuianfang.TestBackend.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.ChangePasswordActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.DeleteAccountActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.DeleteAccountTipActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDNotificationCenterListActivity;
import com.galsalor.zhihuianfang.ui.mine.aboutus.activity.AboutUsActivity;
import com.galsalor.zhihuianfang.ui.mine.aboutus.activity.NewVersionUpgradeActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.WebViewActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.SettingsActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.VerificationCodeActivity;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Activity.PNDFeedBackMainActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpCenterActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity.PNDHelpWebContentShowActivity;
import com.galsalor.zhihuianfang.ui.mine.agent.AgentInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's account, settings, servicer, help, feedback and bulletin jobs. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends BackendTest {

    /**
     * Access token of the account signed in for the current test, used when seeding the backend as
     * that user.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with a freshly signed-in account whose phone
        // the inherited phone field holds.
        token = signedIn(); // as the login leaves it
    }

    /**
     * True only when the most recent toast has exactly this text; with no toast yet the text is
     * null and equals returns false, so await keeps polling.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the source screen has started something, pops that intent, and checks that it
     * targets the expected class. It then launches that screen with the same intent, so any extras
     * reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /**
     * Sets the field's text directly, without key events, so any text watchers on the field still
     * fire.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void thePasswordChangesOnceTheSmsCodeIsRight() throws Exception {
        // as the profile (actionModifyPwd) opens it with the phone the mine tab loaded
        VerificationCodeActivity verify = launch(VerificationCodeActivity.class, new Intent().putExtra("phoneNo", String.valueOf(phone)));
        String code = TestBackend.code(String.valueOf(phone), () -> verify.findViewById(R.id.get_code_button).performClick());
        // Types a code sure to differ from the issued one: if the issued code is 000000 it types
        // 111111, otherwise 000000, so the first submit must be refused.
        type(verify, R.id.verification_code_text, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.next_button).performClick();
        await(() -> toast("验证码错误"));
        type(verify, R.id.verification_code_text, code);
        verify.findViewById(R.id.next_button).performClick();
        // Only the right code opens the password change screen, and next fails if some other
        // screen was started first.
        ChangePasswordActivity change = next(verify, ChangePasswordActivity.class);
        // Five characters fall below the 6 to 20 range the toast names, so this submit is refused
        // before the valid password is tried.
        type(change, R.id.edtPwd, "12345");
        change.findViewById(R.id.btnSubmit).performClick();
        await(() -> toast("密码位数在6-20之间"));
        type(change, R.id.edtPwd, "newpass99");
        change.findViewById(R.id.btnSubmit).performClick();
        await(() -> toast("密码修改成功"));
        // The old password no longer logs in (null) while the new one does, showing the change
        // reached the backend.
        assertNull(TestBackend.login(backend, String.valueOf(phone), "abc123"));
        assertNotNull(TestBackend.login(backend, String.valueOf(phone), "newpass99"));
    }

    @Test
    public void anEmptySmsCodeIsAskedForAlsoWithoutAPhone() throws Exception {
        // as the profile opens it when the user info holds no phone
        VerificationCodeActivity verify = launch(VerificationCodeActivity.class, new Intent());
        // With no phoneNo extra and an empty field, the empty-code check still answers.
        verify.findViewById(R.id.next_button).performClick();
        await(() -> toast("验证码不能为空"));
    }

    @Test
    public void theClearIconEmptiesTheNewPassword() throws Exception {
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, new Intent());
        type(change, R.id.edtPwd, "newpass99");
        change.findViewById(R.id.ivClear).performClick();
        // The clear icon leaves an empty string in the field.
        assertEquals("", ((EditText) change.findViewById(R.id.edtPwd)).getText().toString());
    }

    @Test
    public void closingTheAccountTakesItsCodeAndEndsAtTheLoginScreen() throws Exception {
        DeleteAccountTipActivity tip = launch(DeleteAccountTipActivity.class, new Intent());
        tip.findViewById(R.id.btn_confirm).performClick();
        DeleteAccountActivity close = next(tip, DeleteAccountActivity.class);
        String code = TestBackend.code(String.valueOf(phone), () -> close.findViewById(R.id.bt_get_code).performClick());
        type(close, R.id.et_verification_code, code);
        close.findViewById(R.id.bt_confirm).performClick();
        // The dialog is read at once, without await, because it is already the latest dialog when
        // the confirm click returns.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shown(confirm, "您确定要注销账号吗？");
        // The dialog's buttons sit in QMUI's operator layout, so the last child is taken instead
        // of matching its text.
        android.view.ViewGroup ops = confirm.findViewById(R.id.qmui_dialog_operator_layout_id);
        ops.getChildAt(ops.getChildCount() - 1).performClick(); // 确定, after 取消
        await(() -> shadowOf(close).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(close).getNextStartedActivity().getComponent().getClassName());
        // The closed account can no longer log in with its password.
        assertNull(TestBackend.login(backend, String.valueOf(phone), "abc123"));
    }

    @Test
    public void alarmSettingsAreKeptAfterLeavingAndComingBack() throws Exception {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        // Looking inside the switch's parent checks that the label shares the switch's row, not
        // just that it appears somewhere on screen.
        assertTrue(TestBackend.showing((View) settings.findViewById(R.id.cav_deploy_sound).getParent(), "布防播放语音")); // each switch in a row with its label
        ((CompoundButton) settings.findViewById(R.id.cav_deploy_sound)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.cav_no_disturbing)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.cav_alarm_call)).setChecked(true);
        // Opens the ring duration wheel, whose picker has the id options1.
        settings.findViewById(R.id.item_alarm_ring_duration).performClick();
        ((NumberPicker) settings.findViewById(R.id.options1)).setValue(1); // 30秒 on the wheel
        // btnSubmit confirms the wheel choice; btn_save then stores the settings and finishes the
        // screen, which the next assertion checks.
        settings.findViewById(R.id.btnSubmit).performClick();
        settings.findViewById(R.id.btn_save).performClick();
        assertTrue(settings.isFinishing());

        // A new instance reads the settings back, so each changed switch and the duration must
        // survive leaving the screen.
        SettingsActivity again = launch(SettingsActivity.class, new Intent());
        assertFalse(((CompoundButton) again.findViewById(R.id.cav_deploy_sound)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cav_no_disturbing)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.cav_alarm_call)).isChecked());
        assertTrue(TestBackend.showing(again.findViewById(R.id.item_alarm_ring_duration), "30秒"));
    }

    @Test
    public void theInvitedUsersSecondPageIsLoadedOnce() throws Exception {
        // The signed-in account's invitation code; each registration below uses it, so the new
        // users are invited by this account.
        long invite = ((JSONObject) call(backend, token, "app/user/mydistribution")).getLong("InvitationCode");
        // 21 users is one more than a page of 20, so the second page must hold exactly one row.
        for (int i = 0; i < 21; i++) {
            String user = phone();
            // TestBackend.code runs the send and hands back the code for that phone. The
            // AssertionError that call raises on the 201 reply is swallowed so the registration
            // can go on.
            String code = TestBackend.code(user, () -> {
                try {
                    call(backend, null, "app/user/sendverifycode", "Phone", user);
                } catch (AssertionError sent) { // answered 201, 验证码已发送
                }
            });
            call(backend, null, "app/user/registuser", "Phone", user, "PassWord", "abc123", "VerifyCode", code, "InvitationCode", String.valueOf(invite));
        }
        com.galsalor.zhihuianfang.ui.mine.tail.TailMineUserActivity users = launch(com.galsalor.zhihuianfang.ui.mine.tail.TailMineUserActivity.class, new Intent());
        RecyclerView rows = users.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 21); // a page of 20 and the footer
        // Scrolling to index 20, the footer, reaches the list's end, which should ask for the next
        // page.
        rows.scrollToPosition(20);
        // 20 rows plus the 21st user plus the footer gives 22.
        await(() -> rows.getAdapter().getItemCount() == 22); // page 2 holds the 21st user, no page 1 again
    }

    @Test
    public void leavingTheDistributionPageBeforeItsAnswerDoesNotCrash() throws Exception {
        // Built with create, start and resume instead of setup, so the screen can be torn down
        // before the backend answers.
        org.robolectric.android.controller.ActivityController<com.galsalor.zhihuianfang.ui.mine.tail.MineTailActivity> tail = org.robolectric.Robolectric
                .buildActivity(com.galsalor.zhihuianfang.ui.mine.tail.MineTailActivity.class, new Intent()).create().start().resume();
        tail.pause().stop().destroy(); // back pressed before the answer came
        // The reply is stored in the destroyed screen's myDistributionModel field, so its handling
        // has run after destroy; the test passes if that handling does not throw.
        await(() -> org.robolectric.util.ReflectionHelpers.getField(tail.get(), "myDistributionModel") != null);
    }

    @Test
    public void theServicerWhoInvitedTheAccountIsShownAndCalled() throws Exception {
        // Invitation code of the first signed-in account, which becomes the servicer of the
        // account registered below.
        long invite = ((JSONObject) call(backend, token, "app/user/mydistribution")).getLong("InvitationCode");
        // Keeps the first account's phone before the next line reassigns phone to a new user.
        String servicer = String.valueOf(phone);
        // The assignment inside the argument changes the shared phone field to a fresh number, so
        // every later use of phone names the new user.
        String code = TestBackend.code(phone = phone(), () -> {
            // The 201 reply's AssertionError is swallowed here for the same reason as in the
            // invited-users test.
            try {
                call(backend, null, "app/user/sendverifycode", "Phone", String.valueOf(phone));
            } catch (AssertionError sent) { // answered 201, 验证码已发送
            }
        });
        call(backend, null, "app/user/registuser", "Phone", String.valueOf(phone), "PassWord", "abc123", "VerifyCode", code, "InvitationCode", String.valueOf(invite));
        // Switches App to the invited user's token, so the agent screen loads that user's
        // servicer.
        App.getInstance().setAccessToken(TestBackend.login(backend, String.valueOf(phone), "abc123"));

        AgentInfoActivity agent = launch(AgentInfoActivity.class, new Intent());
        TextView number = agent.findViewById(R.id.tv_agent_phone);
        // The servicer's phone appears once the agent info has been fetched.
        await(() -> servicer.equals(number.getText().toString()));
        number.performClick();
        // Tapping the number starts a dial intent, not a call, with a tel: URI for that phone.
        Intent dial = shadowOf(agent).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + servicer, dial.getDataString());
        agent.findViewById(R.id.tv_agent_tech_support).performClick(); // customer service: no WeChat here, so its page in the browser
        Intent service = shadowOf(agent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertTrue(service.getDataString().startsWith("https://work.weixin.qq.com/"));
    }

    @Test
    public void feedbackChecksItsTypeAndLengthThenIsSent() throws Exception {
        PNDFeedBackMainActivity feedback = launch(PNDFeedBackMainActivity.class, new Intent());
        // The content is long enough but no type is chosen, so the type check fires first and
        // synchronously, with no await needed.
        type(feedback, R.id.feed_back_content_edittext, "摄像头画面偶尔卡顿，请检查");
        feedback.findViewById(R.id.commit_linearlayout).performClick();
        assertTrue(toast("请选择反馈类型"));
        feedback.findViewById(R.id.app_error_linearlayout).performClick();
        // With a type now chosen, two characters fall short of the ten-character minimum.
        type(feedback, R.id.feed_back_content_edittext, "卡顿");
        feedback.findViewById(R.id.commit_linearlayout).performClick();
        assertTrue(toast("反馈描述最少需要10个字"));
        type(feedback, R.id.feed_back_content_edittext, "摄像头画面偶尔卡顿，请检查");
        feedback.findViewById(R.id.commit_linearlayout).performClick();
        // Only valid content is sent, and the backend's answer shows asynchronously, hence await.
        await(() -> toast("提交成功"));
    }

    @Test
    public void bulletinsAreReadOneThenAllAndTheHelpSearchFindsItsArticle() throws Exception {
        // Two bulletins and one help article are seeded through operator endpoints without a user
        // token.
        call(backend, null, "operator/bulletin", "Title", "系统维护", "Abstract", "今晚维护", "Content", "今晚22点维护");
        call(backend, null, "operator/bulletin", "Title", "新功能", "Abstract", "客流统计上线", "Content", "客流统计已上线");
        call(backend, null, "operator/article", "Module", "报警主机", "Title", "如何布防", "Content", "点击布防按钮");
        PNDNotificationCenterListActivity bulletins = launch(PNDNotificationCenterListActivity.class, new Intent());
        RecyclerView rows = bulletins.findViewById(R.id.recycler_view);
        // Both seeded bulletins start unread; unread counts markers on attached rows only.
        await(() -> rows.getChildCount() == 2 && unread(rows) == 2);
        // Tapping the first bulletin opens its content; only the start is awaited, and that screen
        // is not followed.
        rows.getChildAt(0).performClick();
        await(() -> shadowOf(bulletins).peekNextStartedActivity() != null);
        bulletins.findViewById(R.id.title_bar).findViewById(R.id.bar_right_view).performClick(); // 全部已读
        // Mark-all-read hides every unread marker in the list.
        await(() -> unread(rows) == 0);
        // A third bulletin is added after the list has loaded, so it can appear only through a
        // reload of page 1.
        call(backend, null, "operator/bulletin", "Title", "停电通知", "Abstract", "明天停电", "Content", "明天9点停电");
        View pull = bulletins.findViewById(R.id.refreshLayout);
        // The gesture's down time; each event is 16 ms later than the one before.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) { // a finger drawn down from the top of the list: page 1 again
            // Event 0 is the press, event 11 the lift and events 1 to 10 moves. y runs from 10 to
            // 450 in steps of 40, a 440-pixel pull downward.
            int way = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, way, 100, 10 + i * 40, 0));
        }
        // The new bulletin showing proves the pull reloaded the list.
        await(() -> TestBackend.showing(rows, "停电通知"));

        PNDHelpCenterActivity help = launch(PNDHelpCenterActivity.class, new Intent());
        type(help, R.id.search_view_edit_text, "布防");
        await(() -> { // searched again (the field's focus gained anew) till the titles it searches in have come
            help.findViewById(R.id.search_view_edit_text).clearFocus();
            help.findViewById(R.id.search_button_layout).performClick();
            // The search counts as done when the result panel is visible with exactly one hit, the
            // seeded article.
            return help.findViewById(R.id.search_content_layout).getVisibility() == View.VISIBLE
                    && ((RecyclerView) help.findViewById(R.id.search_result_recyclerview)).getAdapter().getItemCount() == 1; // 如何布防
        });
        // Tapping the panel dismisses it, so the result list is no longer shown.
        help.findViewById(R.id.search_content_layout).performClick(); // dismissed: its results go with it
        assertFalse(help.findViewById(R.id.search_result_recyclerview).isShown());
    }

    @Test
    public void aBulletinsUpperCasePictureWithADollarInItsAddressShowsFullWidth() throws Exception {
        // as the notification centre opens a bulletin's content
        PNDHelpWebContentShowActivity page = launch(PNDHelpWebContentShowActivity.class, new Intent()
                .putExtra("title", "价格调整").putExtra("content", "<p>新价目表</p><IMG src=\"http://img.example/price.png?v=$a4\">"));
        // The HTML the page handed to its WebView, read from the shadow's last loadDataWithBaseURL
        // call.
        String shown = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The tag stays upper-case and the $ in its src survives, while the full-width style is
        // inserted before src. The HTML itself is the failure message.
        assertTrue(shown, shown.contains("<IMG style=\"width: 100%; max-width:100%; height:auto;\" src=\"http://img.example/price.png?v=$a4\">"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A version 9.9.9 whose download URL points at the test backend, so the download runs
        // against it.
        call(backend, null, "operator/version", "Version", "9.9.9", "VersionDetail", "修复问题", "DownLoadUrl", backend.url() + "app.html");
        AboutUsActivity about = launch(AboutUsActivity.class, new Intent());
        await(() -> about.findViewById(R.id.item_check_new_version).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.item_check_new_version).performClick();
        NewVersionUpgradeActivity upgrade = next(about, NewVersionUpgradeActivity.class);
        assertTrue(TestBackend.showing(upgrade.findViewById(R.id.tv_update_content), "修复问题"));
        upgrade.findViewById(R.id.btn_confirm).performClick(); // 立即升级: first the install-unknown-apps setting
        // The settings screen is started for a result; Robolectric records it both in the
        // for-result list and in the plain started list.
        org.robolectric.shadows.ShadowActivity.IntentForResult setting = shadowOf(upgrade).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.intent.getAction());
        shadowOf(upgrade).getNextStartedActivity(); // that same setting, off the list
        // Delivers RESULT_OK for that same intent, as when the user comes back from the setting,
        // after which the download proceeds.
        shadowOf(upgrade).receiveResult(setting.intent, Activity.RESULT_OK, null);
        // The install intent appears only after the download from the backend URL finishes, hence
        // the wait.
        await(() -> shadowOf(upgrade).peekNextStartedActivity() != null);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        // The installer is reached through the APK MIME type rather than a component name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After the download, the button text switches to the install-ready prompt.
        assertTrue(TestBackend.showing(upgrade.findViewById(R.id.btn_confirm), "下载完成，立即安装新版本"));
    }

    @Test
    public void thePrivacyPageOpensWithItsTitle() throws Exception {
        AboutUsActivity about = launch(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.tvPrivacy).performClick();
        WebViewActivity page = next(about, WebViewActivity.class);
        // Checks the title in the opened page's title bar, not the page content.
        assertTrue(TestBackend.showing(page.findViewById(R.id.title_bar), "隐私政策"));
    }

    /**
     * Counts visible unread markers among the rows currently attached. Rows that are not attached
     * are left out, which is enough for the two or three bulletins these tests hold.
     */
    private static int unread(RecyclerView rows) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += rows.getChildAt(i).findViewById(R.id.unreadView).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void anSmsCodeTypedTooLongIsTurnedDown() throws Exception {
        VerificationCodeActivity verify = launch(VerificationCodeActivity.class, new Intent().putExtra("phoneNo", String.valueOf(phone)));
        // Eleven digits is longer than the code; it is refused with the wrong-code toast, not a
        // separate length message.
        type(verify, R.id.verification_code_text, "12345678901");
        verify.findViewById(R.id.next_button).performClick();
        await(() -> toast("验证码错误"));
    }

    @Test
    public void aPullOnTheOrderSearchEndsWithItsSpinnerStopped() throws Exception {
        com.galsalor.zhihuianfang.ui.mine.Activity.SearchServiceActivity search = launch(com.galsalor.zhihuianfang.ui.mine.Activity.SearchServiceActivity.class, new Intent());
        type(search, R.id.edtSearch, "门店");
        ((EditText) search.findViewById(R.id.edtSearch)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = search.findViewById(R.id.swipe_refresh);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) { // a finger drawn down from the top of the list: the search again
            int way = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, way, 100, 10 + i * 40, 0));
        }
        // Right after the gesture the spinner is running; this is checked synchronously, before
        // any answer can stop it.
        assertTrue(pull.isRefreshing());
        await(() -> {
            // Each poll advances the main looper by 200 ms, so posted callbacks and delays that
            // end the refresh can run.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return !pull.isRefreshing();
        });
    }

    @Test
    public void pullingUpTheOrdersAddsTheNextPageUnderTheFirst() throws Exception {
        // 21 orders made as the signed-in user: a first page of 20 and a second of one.
        for (int i = 1; i <= 21; i++) {
            call(backend, token, "app/terminal/createorder", "ServiceName", "服务" + i, "ServiceType", "0", "OrderPrice", "10", "TerminalID", "0");
        }
        com.galsalor.zhihuianfang.ui.mine.Activity.OrdersActivity orders = launch(com.galsalor.zhihuianfang.ui.mine.Activity.OrdersActivity.class, new Intent());
        RecyclerView rows = ((com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport) orders.findViewById(R.id.recyclerViewEmptySupport)).getRecyclerView();
        // The first page only, 20 rows; no footer is counted in this list.
        await(() -> rows.getAdapter().getItemCount() == 20);
        // Index 19 is the last row, which puts the list at its end.
        rows.scrollToPosition(19);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // at the end of the list, its spinner stopped
        View pull = orders.findViewById(R.id.swipe_refresh);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) { // a finger drawn up from the end of the list: page 2
            int way = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // The same 12-event gesture, but y falls from 450 to 10, a 440-pixel upward pull at
            // the list's end.
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, way, 100, 450 - i * 40, 0));
        }
        // 20 + 1 = 21 shows that page 2 was appended below page 1, not swapped in for it.
        await(() -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void aServiceTappedBeforeItsListCameOpensNothingOnceTheHomeIsClosed() throws Exception {
        // The home shell is fully set up, and the mine tab is reached through its bottom item.
        org.robolectric.android.controller.ActivityController<com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity> shell =
                org.robolectric.Robolectric.buildActivity(com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity.class, new Intent()).setup();
        androidx.viewpager.widget.ViewPager tabs = shell.get().findViewById(R.id.vpContent);
        shell.get().findViewById(R.id.itMine).performClick();
        // The FragmentPagerAdapter-style tag: android:switcher:, the pager's view id, then the
        // item id, taken here as the hash of the fifth page's title.
        String tag = "android:switcher:" + tabs.getId() + ":" + tabs.getAdapter().getPageTitle(4).hashCode();
        // Waits for the mine fragment to exist and for its managerList field to be filled by the
        // preload.
        await(() -> shell.get().getSupportFragmentManager().findFragmentByTag(tag) != null
                && org.robolectric.util.ReflectionHelpers.getField(shell.get().getSupportFragmentManager().findFragmentByTag(tag), "managerList") != null);
        androidx.fragment.app.Fragment mine = shell.get().getSupportFragmentManager().findFragmentByTag(tag);
        org.robolectric.util.ReflectionHelpers.setField(mine, "managerList", null); // as a failed preload leaves it
        // Clears earlier starts, so the final assertion sees only what follows the tap.
        shadowOf(shell.get()).clearNextStartedActivities();
        mine.getView().findViewById(R.id.tv_phone).performClick(); // 电话服务: the list asked for again
        shell.pause().stop().destroy(); // the user leaves before it comes
        // The OkHttp dispatcher behind the app's Retrofit client, used to tell when the refetch
        // has finished.
        okhttp3.Dispatcher network = ((okhttp3.OkHttpClient) com.galsalor.zhihuianfang.common.http.NetworkClient.getInstance().getRetrofit().callFactory()).dispatcher();
        await(() -> network.runningCallsCount() == 0);
        // Runs the main looper so the reply's callback is handled after destroy.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // its reply
        // The destroyed home opened nothing in answer to the late list.
        assertNull(shadowOf(shell.get()).getNextStartedActivity());
    }
}
