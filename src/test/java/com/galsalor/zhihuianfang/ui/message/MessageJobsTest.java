/*
 * Robolectric tests for the message screens against the test backend: a terminal's alarm list,
 * taking, dispatching and evaluating an alarm by role, the message tabs, stepping between
 * messages, pull to refresh and remark templates. setUp signs in, alarmingTerminal seeds terminals
 * whose panels report alarms, and each test then launches a screen and waits with await until the
 * server's data is shown. The role set on RoleManager before a detail page opens goes with the
 * next button the tests expect: take or dispatch for role 2, evaluate for role 4.
 */
package com.galsalor.zhihuianfang.ui.message;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.ui.main.Fragment.MessageFragment;
import com.galsalor.zhihuianfang.ui.message.Activity.AlarmActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageCustomContentActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.MessageInfoActivity;
import com.galsalor.zhihuianfang.ui.message.Activity.EvaluateHandleAlarmActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.hjq.bar.TitleBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Message jobs: messages by type, a terminal's alarms as its panel reported them, remark templates. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends BackendTest {

    /**
     * Token from setUp, used by every signed-in backend call in a test.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
    }

    /** A terminal with a panel that reports an alarm to the server; returns the terminal's id. */
    private int alarmingTerminal(String name, String detail) throws Exception {
        int id = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", name, "ContactOne", "张三",
                "ContactsPhoneOne", "13811112222", "Latitude", "30.2", "Longitude", "120.1", "ProvinceId", "330000", "MarketId", "330100",
                "CountyId", "330106", "TerminalTypeId", "zhaf00002", "TerminalTypeExplainId", "zhaf00002-1", "GroupId", "0")).getInt("TerminalId");
        // The panel number joins the test's phone and the terminal id, so the same panel can be
        // reached again from the terminal's id, as the pull-refresh test does.
        String panel = "P" + phone + id;
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", panel, "DeviceName", "主机", "TerminalId", String.valueOf(id));
        // The report is sent with no token, the way the panel itself reports.
        call(backend, null, "device/alarm", "DeviceNumber", panel, "Detail", detail, "SectorNumber", "1");
        return id;
    }

    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    @Test
    public void aTerminalsAlarmPageListsWhatItsPanelReported() throws Exception {
        int shop = alarmingTerminal("一号店", "烟感报警");
        alarmingTerminal("二号店", "红外报警");
        // Only the first shop's id is passed, so the page must list that shop's alarm and not the
        // other terminal's.
        AlarmActivity alarms = launch(AlarmActivity.class, new Intent().putExtra(AlarmActivity.STORE_ID, shop).putExtra(AlarmActivity.STORE_Name, "一号店"));
        await(() -> showing(alarms, "烟感报警"));
        assertFalse(showing(alarms, "红外报警"));
    }

    @Test
    public void anOpenedAlarmIsTakenWithARemarkTemplate() throws Exception {
        int shop = alarmingTerminal("一号店", "烟感报警");
        call(backend, token, "app/customcontent/add", "Content", "已派人到场");
        // The alarm id comes from the first type-1 message for this shop, its only alarm.
        String alarm = ((org.json.JSONArray) call(backend, token, "app/app/message", "AlarmType", "1", "TerminalID", String.valueOf(shop))).getJSONObject(0).getString("Id");
        RoleManager.getInstance().setRoleID(2); // a servicer, as the home shell sets it from the login
        MessageInfoActivity.Input input = new MessageInfoActivity.Input();
        input.alarmID = alarm;
        MessageInfoActivity page = launch(MessageInfoActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> showing(page, "接警"));
        page.findViewById(R.id.btn_next).performClick(); // a loading dialog may come before the templates' one
        // Waits for the latest dialog to be showing and to have a confirm view, so a loading
        // dialog shown first is skipped.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // After the confirm, the page must offer dispatch and show the remark, and the backend's
        // handle info must record the alarm as handled with that text.
        await(() -> showing(page, "派警") && showing(page, "已派人到场"));
        JSONObject held = ((JSONObject) call(backend, token, "app/alarm/newotherdetail", "AlarmId", alarm, "QueryState", "0")).getJSONObject("HandleInfo");
        assertTrue(held.getBoolean("HandleState") && "已派人到场".equals(held.getString("HandleContent")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the platform's own NumberPicker, as the start shows it
    public void withNoRemarkTemplatesTheTakeWheelIsEmpty() throws Exception {
        int shop = alarmingTerminal("一号店", "烟感报警");
        String alarm = ((org.json.JSONArray) call(backend, token, "app/app/message", "AlarmType", "1", "TerminalID", String.valueOf(shop))).getJSONObject(0).getString("Id");
        RoleManager.getInstance().setRoleID(2);
        MessageInfoActivity.Input input = new MessageInfoActivity.Input();
        input.alarmID = alarm;
        MessageInfoActivity page = launch(MessageInfoActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> showing(page, "接警"));
        page.findViewById(R.id.btn_next).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheelview) != null);
        // No template was added, and the platform NumberPicker shows its numeric range, 0 by
        // default, when given no texts, so a bare 0 is what an empty wheel is checked against.
        assertFalse(TestBackend.showing(ShadowDialog.getLatestDialog().findViewById(R.id.wheelview), "0"));
    }

    @Test
    public void aHandledAlarmIsEvaluatedWithTextAndAPhoto() throws Exception {
        int shop = alarmingTerminal("一号店", "烟感报警");
        String alarm = ((org.json.JSONArray) call(backend, token, "app/app/message", "AlarmType", "1", "TerminalID", String.valueOf(shop))).getJSONObject(0).getString("Id");
        call(backend, token, "app/alarm/handle", "AlarmId", alarm, "Content", "已派人到场");
        RoleManager.getInstance().setRoleID(4); // a terminal user
        MessageInfoActivity.Input input = new MessageInfoActivity.Input();
        input.alarmID = alarm;
        MessageInfoActivity info = launch(MessageInfoActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> showing(info, "评价"));
        info.findViewById(R.id.btn_next).performClick();
        EvaluateHandleAlarmActivity page = launch(EvaluateHandleAlarmActivity.class, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
        // Publishing before any text is typed must be refused with the enter-content toast.
        page.findViewById(R.id.btn_publish).performClick();
        await(() -> "请输入评价内容".equals(ShadowToast.getTextOfLatestToast()));
        // A small temp file stands in for the picked photo; only its path is handed to the photo
        // layout.
        java.io.File photo = java.io.File.createTempFile("shot", ".png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ((cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout) page.findViewById(R.id.snpl_moment_add_photos))
                .addMoreData(new java.util.ArrayList<>(java.util.List.of(photo.getPath()))); // as the picker hands it back
        ((EditText) page.findViewById(R.id.et_content)).setText("处理及时");
        page.findViewById(R.id.btn_publish).performClick();
        // The page finishing marks that the publish went through; the backend's evaluation info is
        // then checked for the text and exactly one image.
        await(page::isFinishing);
        JSONObject held = ((JSONObject) call(backend, token, "app/alarm/newotherdetail", "AlarmId", alarm, "QueryState", "0")).getJSONObject("EvaluationInfo");
        assertTrue("处理及时".equals(held.getString("EvaluationContent")) && held.getJSONArray("EvaluationImage").length() == 1);
    }

    @Test
    public void theMessageTabsShowEachTypeApart() throws Exception {
        int shop = alarmingTerminal("一号店", "烟感报警");
        // Arming the terminal adds an operation message beside its alarm, so the tabs have two
        // types to separate.
        call(backend, token, "app/terminal/clothwithdrawal", "TerminalID", String.valueOf(shop), "Type", "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment messages = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        ViewPager tabs = messages.getView().findViewById(R.id.vpContent);
        // For each tab, the texts it must show: tab 0 both, tab 1 only the alarm, tab 2 only the
        // arming; a null second entry means none, and the assert after the wait checks that the
        // other type is absent.
        String[][] shown = {{"烟感报警", "在线布防"}, {"烟感报警", null}, {"在线布防", null}};
        for (int i = 0; i < shown.length; i++) {
            tabs.setCurrentItem(i);
            String tag = "android:switcher:" + R.id.vpContent + ":" + i;
            String[] want = shown[i];
            // page() is read again on each poll because the tab's fragment and view may not exist
            // yet when the pager switches.
            await(() -> page(messages, tag) != null && TestBackend.showing(page(messages, tag), want[0])
                    && (want[1] == null || TestBackend.showing(page(messages, tag), want[1])));
            assertFalse(i == 1 && TestBackend.showing(page(messages, tag), "在线布防") || i == 2 && TestBackend.showing(page(messages, tag), "烟感报警"));
        }
    }

    @Test
    public void nextFromAnAlarmOntoAnOperationShowsTheOperationsOwnTimeAndTerminal() throws Exception {
        int armed = alarmingTerminal("二号店", "红外报警");
        call(backend, token, "app/terminal/clothwithdrawal", "TerminalID", String.valueOf(armed), "Type", "1");
        alarmingTerminal("一号店", "烟感报警"); // newest first: 烟感报警, 在线布防, 红外报警
        // The arming's time is read from the type-2 list, where it is the only entry.
        String armedAt = ((org.json.JSONArray) call(backend, token, "app/app/message", "AlarmType", "2")).getJSONObject(0).getString("AlarmTime");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment messages = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        String tag = "android:switcher:" + R.id.vpContent + ":0"; // 全部
        await(() -> page(messages, tag) != null && TestBackend.showing(page(messages, tag), "在线布防"));
        View row = TestBackend.shown(page(messages, tag), "烟感报警");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        RoleManager.getInstance().setRoleID(2); // a servicer: an alarm shows 接警
        // The row's click records the detail page's intent on the host, and the page is launched
        // by hand from it.
        MessageInfoActivity info = launch(MessageInfoActivity.class, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity());
        await(() -> showing(info, "一号店") && info.findViewById(R.id.btn_next).isShown());

        // The next arrow moves from the alarm to the next entry in the all list, the arming, and
        // the page must then show that message's own time and terminal, not the alarm's.
        info.findViewById(R.id.iv_next_message).performClick();
        await(() -> showing(info, "在线布防") && showing(info, "二号店"));
        assertTrue(armedAt.contentEquals(((android.widget.TextView) info.findViewById(R.id.tv_alert_time)).getText()));
        assertFalse(showing(info, "一号店"));
        // The operator's phone shows masked: its first three digits, then ***, then the digits
        // from index 7 on; an operation offers no action button.
        assertTrue(showing(info, phone.substring(0, 3) + "***" + phone.substring(7)) && !info.findViewById(R.id.btn_next).isShown()); // the operator, no action
    }

    @Test
    public void aPullReloadsTheAllTabWithAnAlarmThatCameAfterItLoaded() throws Exception {
        int shop = alarmingTerminal("一号店", "烟感报警");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment messages = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        String tag = "android:switcher:" + R.id.vpContent + ":0";
        await(() -> page(messages, tag) != null && TestBackend.showing(page(messages, tag), "烟感报警"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the spinner stops
        // A second alarm from the same panel on another sector arrives after the list has loaded,
        // so only a reload can show it.
        call(backend, null, "device/alarm", "DeviceNumber", "P" + phone + shop, "Detail", "红外报警", "SectorNumber", "2");
        View pull = page(messages, tag).findViewById(R.id.swipe_refresh);
        long t = android.os.SystemClock.uptimeMillis();
        // Twelve events 16 ms apart: down at y 10, then moves of 40 px each, then up at y 10 + 11
        // × 40 = 450, a 440 px drag down that the refresh layout must take as a pull.
        for (int i = 0; i <= 11; i++) { // a finger drawn down from the top of the list
            int way = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, way, 100, 10 + i * 40, 0));
        }
        await(() -> TestBackend.showing(page(messages, tag), "红外报警"));
    }

    private static View page(MessageFragment messages, String tag) {
        // Returns null until the pager has created that tab's fragment, so waits can poll it
        // safely.
        androidx.fragment.app.Fragment f = messages.getChildFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    @Test
    public void remarkTemplatesAreAddedEditedAndDeleted() throws Exception {
        MessageCustomContentActivity page = launch(MessageCustomContentActivity.class, new Intent());
        // The blank entry must be refused with the empty-remark toast; the other two must be added
        // and shown.
        for (String text : new String[]{" ", "已派人到场", "误报已复位"}) {
            ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(text);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            await(() -> text.isBlank() ? "说明不能为空".equals(ShadowToast.getTextOfLatestToast()) : showing(page, text));
        }
        ShadowDialog.getLatestDialog().dismiss();

        // Row 0 holds the first template and row 1 the second, so the edit replaces the first and
        // the delete removes the second.
        popup(page, 0).findViewById(R.id.tv_group_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("已派保安到场");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> showing(page, "已派保安到场"));
        popup(page, 1).findViewById(R.id.tv_group_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> !showing(page, "误报已复位"));

        // A fresh launch loads the list again, so the edit and the delete must have been stored,
        // not just shown.
        MessageCustomContentActivity again = launch(MessageCustomContentActivity.class, new Intent());
        await(() -> showing(again, "已派保安到场"));
        assertFalse(showing(again, "误报已复位"));
    }

    /** Taps the "more" button of the row and returns the pop-up it opens. */
    private static View popup(Activity page, int row) {
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(R.id.group_more).performClick();
        View popup = null;
        // Every root view is scanned and the last one holding the edit action is kept; null is
        // returned if none has it.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            popup = root.findViewById(R.id.tv_group_edit) != null ? root : popup;
        }
        return popup;
    }
}
