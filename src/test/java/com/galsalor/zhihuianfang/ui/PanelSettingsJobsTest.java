/*
 * Tests the settings screens reached from a device's detail page, for a panel, an NB device and a
 * GPS device, under Robolectric against the test backend. Most tests create a device through
 * device(), open a settings screen with open() and change values through its views. They then read
 * the stored values back with call() and compare them, often joined into one space-separated
 * string. The token field is set by device() or by signedIn() and is used by every later backend
 * call, so one of those must run first. toast, tapInDialog, wheel and pick wrap the toast checks,
 * dialogs and pickers these screens keep using.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static com.galsalor.zhihuianfang.TestBackend.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.start.Start;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.DeviceDetailInfoActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDSafeAreaPictureActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDZWaringLightSetActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.AddDeviceChoosePeripheralActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.PNDZWirelessSoundLightLearnViewController;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.PNDRemoteWirelessControlPGMActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlAlertSoundActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlAlertSoundAdvancedActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlAlertSoundStyle2Activity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlFirmwareActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlPGMActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlStudyActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlWirelessActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlWirelessSettingActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlWirelessSettingStyle3Activity;
import com.galsalor.zhihuianfang.ui.remoteControl.View.StepProgressBar;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.zyyoona7.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A panel's, an NB device's and a GPS device's settings pages, opened from the device's page. */
@RunWith(RobolectricTestRunner.class)
public class PanelSettingsJobsTest extends BackendTest {

    /**
     * Account token for every backend call in the current test, including zone() and sound(). A
     * second device() call signs in again and replaces it, so later calls act as the new account.
     */
    private String token;

    /** A new account's terminal with a device added by this number (kind by prefix), or by type through addaep; its id. */
    private int device(String number, String type) throws Exception {
        token = signedIn();
        SPHelper.getInstance().saveRoleID(4); // a terminal user, as the login stores it
        // The new terminal's id comes back as an int and is kept as a string, because every call
        // here passes its values as strings.
        String terminal = String.valueOf(((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).getInt("TerminalId"));
        // With a type, the device is added through addaep. Its id is then read from the first
        // entry of the terminal's device list, and the terminal was created just above.
        if (type != null) {
            call(backend, token, "app/device/addaep", "TerminalId", terminal, "DeviceType", type, "Number", number, "DeviceName", "烟感");
            return ((JSONArray) call(backend, token, "app/device/list", "TerminalId", terminal)).getJSONObject(0).getInt("DeviceId");
        }
        // Without a type, onekeyadd takes the number alone, and its answer carries the DeviceId
        // directly.
        return ((JSONObject) call(backend, token, "app/device/onekeyadd", "DeviceNumber", number, "TerminalId", terminal)).getInt("DeviceId");
    }

    /** The device's page, once loaded; a tap on the row; the screen it opened. */
    private <T extends Activity> T open(int device, int row, Class<T> screen) throws Exception {
        // The detail screen is given the device under the "DeviceId" extra, the same name the
        // backend uses.
        DeviceDetailInfoActivity detail = launch(DeviceDetailInfoActivity.class, new Intent().putExtra("DeviceId", device));
        // The row is clicked only once the device number is filled in, which shows the detail load
        // has answered, and the row is shown. Clicking earlier could start no activity and leave
        // the next started intent null.
        await(() -> ((TextView) detail.findViewById(R.id.tv_device_number)).length() > 0 && detail.findViewById(row).isShown());
        detail.findViewById(row).performClick();
        // The intent the detail screen started, with whatever extras it put in, is taken from its
        // shadow and launched as the expected screen.
        return launch(screen, shadowOf(detail).getNextStartedActivity());
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, so an older toast with the same text still passes.
        // That is why tests call ShadowToast.reset() before they expect the same text a second
        // time.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last view of the latest dialog that shows the text (a message may hold it too). */
    private static void tapInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view in the dialog whose text matches, which can
        // include the message as well as the button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match is clicked, on the expectation that the button comes after the message in
        // the view tree. No match at all throws IndexOutOfBoundsException.
        found.get(found.size() - 1).performClick();
    }

    /** Turns the bottom sheet's wheel to the item at this index and confirms. */
    private static void wheel(View field, int index) {
        // The sheet is read as the latest dialog straight after the click, with no wait, so the
        // click must open it at once.
        field.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView<?>) sheet.findViewById(R.id.wheelview)).setSelectedItemPosition(index);
        // The selection only counts once tv_confirm is clicked. Setting the wheel position alone
        // changes nothing on the form.
        sheet.findViewById(R.id.tv_confirm).performClick();
    }

    /** Turns the activity's option picker to this index and confirms. */
    private static void pick(Activity a, View field, int index) {
        // The picker is looked up on the activity, not in a dialog, so options1 and btnSubmit must
        // be in the activity's own view tree. setValue takes the index the tests pass, e.g. 7 for
        // 远程控制.
        field.performClick();
        ((NumberPicker) a.findViewById(R.id.options1)).setValue(index);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private JSONObject zone(int id) throws Exception {
        // Reads one zone's stored fields by its SectorInfoID, with the current token.
        return (JSONObject) call(backend, token, "app/remote/sectorinfo", "SectorInfoID", String.valueOf(id));
    }

    @Test
    public void wirelessZonesAreLearnedSetAndDeleted() throws Exception {
        int device = device("P4700001", null);
        RemoteControlWirelessActivity zones = open(device, R.id.rl_remote_alarm_wireless, RemoteControlWirelessActivity.class);
        RecyclerView list = zones.findViewById(R.id.recyclerView);
        // The empty image shows the first list load has answered, so the counts that follow start
        // from zero.
        await(() -> zones.findViewById(R.id.iv_alldata_empty).getVisibility() == View.VISIBLE); // nothing learned yet
        TitleBar bar = zones.findViewById(R.id.title_bar);
        // Each tap on the title bar's right view learns one zone. The count is awaited after each
        // tap so the two learns do not overlap.
        bar.getRightView().performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        bar.getRightView().performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is read only once it exists and shows 无线防区10. The adapter count can change before
        // the rows are laid out.
        await(() -> list.getChildCount() > 0 && "无线防区10".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText()));
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        RemoteControlWirelessSettingActivity set = launch(RemoteControlWirelessSettingActivity.class, shadowOf(zones).getNextStartedActivity());
        EditText name = set.findViewById(R.id.et_name);
        await(() -> "无线防区10".contentEquals(name.getText()));
        name.setText("前门");
        wheel(set.findViewById(R.id.tv_alarm_type), 3); // 延时防区
        // With 延时防区 chosen and no delay typed, this first commit is refused with the delay prompt.
        // The second commit, after 30 is typed, copies it into et_delay.
        set.findViewById(R.id.commit_textview).performClick();
        toast("请输入延时时间");
        ((EditText) set.findViewById(R.id.et_delay_time)).setText("30");
        set.findViewById(R.id.commit_textview).performClick();
        await(() -> "30".contentEquals(((EditText) set.findViewById(R.id.et_delay)).getText()));
        wheel(set.findViewById(R.id.tv_event), 2); // 火灾预警
        set.findViewById(R.id.btn_save).performClick();
        toast("设置成功");
        // The zone id is taken from the Input the zone list put in the intent, so the check reads
        // the zone that was actually edited.
        JSONObject stored = zone(((RemoteControlWirelessSettingActivity.Input) set.getIntent().getSerializableExtra(CustomConst.INPUT_DATA_KEY)).sectorInfoID);
        // One string holds every stored field, so a failure shows them all at once. Wheel index 3
        // is expected back as SectorAlarmType 4, and 30 comes back as DelayTime.
        assertEquals("前门 4 30 火灾预警 1", stored.getString("SectorName") + " " + stored.getInt("SectorAlarmType") + " " + stored.getInt("DelayTime")
                + " " + stored.getString("Evt") + " " + stored.getInt("FireSensitivityStatus")); // a fire zone gets the sensitivity row

        // The list is reopened from the detail page to get a fresh load. Its first row is now
        // 无线防区9, the zone that was not edited.
        RemoteControlWirelessActivity again = open(device, R.id.rl_remote_alarm_wireless, RemoteControlWirelessActivity.class);
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() > 0 && "无线防区9".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText()));
        ShadowToast.reset(); // the zone's save said 设置成功 too
        rows.getChildAt(0).findViewById(R.id.phone_event_switchbutton).performClick(); // the SMS-call flag, listed with the panel's zones
        toast("设置成功");
        // Rows are looked up again after each toggle rather than kept, since the list may redraw
        // between the two switches.
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.sw_state).performClick(); // off
        toast("修改成功");
        await(() -> !rows.isLayoutRequested() && rows.getChildCount() > 0); // the row drawn again
        // The phone flag set on zone 9 must survive the state switch's save. This reads the row
        // drawn after that save.
        assertTrue(((SwitchButton) rows.getChildAt(0).findViewById(R.id.phone_event_switchbutton)).isChecked()); // the flag stays on
        // SectorType "1" asks for the same zones the wireless page lists. The wired zones are
        // listed with "0", as in the style 3 test.
        JSONObject nine = ((JSONArray) call(backend, token, "app/remote/sectorlist", "DeviceID", String.valueOf(device), "SectorType", "1")).getJSONObject(0);
        assertEquals("1 1", nine.getInt("TelStatus") + " " + nine.getInt("SectorState"));

        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        // The delete is only sent once the confirmation dialog's 确定 is tapped.
        tapInDialog("确定");
        // Two learned zones minus one leaves one, checked both in the adapter and in the backend's
        // list.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, ((JSONArray) call(backend, token, "app/remote/sectorlist", "DeviceID", String.valueOf(device), "SectorType", "1")).length());
    }

    @Test
    public void aZoneWhoseDelayIsClearedIsNotSaved() throws Exception { // the empty delay crashed the save
        int device = device("P4707001", null);
        RemoteControlWirelessActivity zones = open(device, R.id.rl_remote_alarm_wireless, RemoteControlWirelessActivity.class);
        RecyclerView list = zones.findViewById(R.id.recyclerView);
        await(() -> zones.findViewById(R.id.iv_alldata_empty).getVisibility() == View.VISIBLE);
        ((TitleBar) zones.findViewById(R.id.title_bar)).getRightView().performClick(); // learns a zone
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        RemoteControlWirelessSettingActivity set = launch(RemoteControlWirelessSettingActivity.class, shadowOf(zones).getNextStartedActivity());
        EditText delay = set.findViewById(R.id.et_delay);
        // Waiting for the loaded "0" keeps the zone's load from overwriting the field after it has
        // been cleared.
        await(() -> "0".contentEquals(delay.getText()));
        delay.setText("");
        set.findViewById(R.id.btn_save).performClick();
        toast("请输入延时时间");
    }

    @Test
    public void aStyle3ZoneShowsItsAlarmTypeNotItsEvent() throws Exception {
        int device = device("P4707002", null);
        RemoteControlWirelessSettingStyle3Activity.Input input = new RemoteControlWirelessSettingStyle3Activity.Input();
        // The style 3 screen is launched directly with an Input, using the first wired zone's id.
        input.sectorInfoID = ((JSONArray) call(backend, token, "app/remote/sectorlist", "DeviceID", String.valueOf(device), "SectorType", "0"))
                .getJSONObject(0).getInt("SectorInfoID"); // 有线防区1, 即时报警防区, 盗窃预警
        RemoteControlWirelessSettingStyle3Activity set = launch(RemoteControlWirelessSettingStyle3Activity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> "有线防区1".contentEquals(((EditText) set.findViewById(R.id.et_name)).getText()));
        // Joining both labels shows whether tv_alarm_type holds the alarm type text rather than
        // the event text.
        assertEquals("即时报警防区 盗窃预警", ((TextView) set.findViewById(R.id.tv_alarm_type)).getText() + " " + ((TextView) set.findViewById(R.id.tv_event)).getText());
    }

    @Test
    public void remotesAreLearnedRenamedAndDeleted() throws Exception {
        int device = device("P4800001", null);
        RemoteControlStudyActivity study = open(device, R.id.rl_remote_study, RemoteControlStudyActivity.class);
        ((EditText) study.findViewById(R.id.et_phone1)).setText("大门");
        study.findViewById(R.id.btn_1).performClick();
        // A learned slot's button reads 删除 and from then on acts as that slot's delete button.
        await(() -> "删除".contentEquals(((Button) study.findViewById(R.id.btn_1)).getText()));
        ((EditText) study.findViewById(R.id.et_phone2)).setText("卧室");
        study.findViewById(R.id.btn_2).performClick();
        await(() -> "删除".contentEquals(((Button) study.findViewById(R.id.btn_2)).getText()));
        ((EditText) study.findViewById(R.id.et_phone1)).setText("客厅");
        study.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        JSONArray learned = (JSONArray) call(backend, token, "app/remote/remotelearnlist", "DeviceID", String.valueOf(device));
        // The backend's list is expected in slot order: slot 1 first, then slot 2.
        assertEquals("客厅 卧室", learned.getJSONObject(0).getString("UserName") + " " + learned.getJSONObject(1).getString("UserName"));

        // btn_1 now reads 删除, so this tap deletes remote 1 after the dialog is confirmed.
        study.findViewById(R.id.btn_1).performClick();
        tapInDialog("确定");
        toast("删除成功");
        RemoteControlStudyActivity again = open(device, R.id.rl_remote_study, RemoteControlStudyActivity.class); // each reads back in its slot
        await(() -> "卧室".contentEquals(((EditText) again.findViewById(R.id.et_phone2)).getText()));
        // The freed slot's button returns to 学习, while slot 2 keeps 卧室.
        assertEquals("学习", ((Button) again.findViewById(R.id.btn_1)).getText().toString());
    }

    @Test
    public void pgmOutputsWirelessControlAndSirenLearning() throws Exception {
        int device = device("P4900001", null);
        PNDZWirelessSoundLightLearnViewController siren = open(device, R.id.wireless_sound_light_learn_relativelayout,
                PNDZWirelessSoundLightLearnViewController.class);
        View learn = findButton(siren.getWindow().getDecorView()); // the title bar's plus, which has no id
        learn.performClick();
        toast("请先开启无线控制功能"); // with a prompt whose 去开启 opens the PGM page

        RemoteControlPGMActivity pgm = open(device, R.id.rl_remote_pgm, RemoteControlPGMActivity.class);
        // 关闭 on btn_wireless_control shows the PGM settings have loaded before anything is picked.
        await(() -> "关闭".contentEquals(((TextView) pgm.findViewById(R.id.btn_wireless_control)).getText()));
        // Putting channel 3 into 远程控制 makes saving require its name, hence the prompt for switch
        // name 3.
        pick(pgm, pgm.findViewById(R.id.btn_3), 7); // 远程控制
        pgm.findViewById(R.id.btn_save).performClick();
        toast("请输入开关名称3");
        ((EditText) pgm.findViewById(R.id.et_3_name)).setText("大门");
        pick(pgm, pgm.findViewById(R.id.btn_3_duration), 2); // 10S
        // Turning wireless control on saves at once, since 保存成功 is awaited without a tap on save.
        pick(pgm, pgm.findViewById(R.id.btn_wireless_control), 1); // 开启
        toast("保存成功");
        // Reset so that the next 保存成功 can only come from the save below.
        ShadowToast.reset();
        pgm.findViewById(R.id.btn_save).performClick();
        tapInDialog("确定");
        toast("保存成功");
        // Entry 2 is channel 3. Mode index 7 is expected back as PGMNumber 10, and duration index
        // 2 (10S) as PGMValue 10.
        JSONObject ch3 = ((JSONArray) call(backend, token, "app/remote/pgmswitchinfo", "DeviceID", String.valueOf(device))).getJSONObject(2);
        assertEquals("10 10 大门", ch3.getInt("PGMNumber") + " " + ch3.getInt("PGMValue") + " " + ch3.getString("PGMName"));

        // The same plus button, now that wireless control is on, learns instead of prompting.
        learn.performClick();
        toast("学习成功");

        PNDRemoteWirelessControlPGMActivity wireless = open(device, R.id.rl_remote_wireless_pgm, PNDRemoteWirelessControlPGMActivity.class);
        await(() -> "常闭".contentEquals(((TextView) wireless.findViewById(R.id.btn_3)).getText())); // loaded
        pick(wireless, wireless.findViewById(R.id.btn_2), 1); // 开启
        wireless.findViewById(R.id.btn_save).performClick();
        // There is no toast to wait for here, so the backend is polled until switch 2 reads 1.
        await(() -> {
            try { // the first device's switch 2, as its page reads it back
                return ((JSONObject) call(backend, token, "app/remote/wirelessmultiinfo", "DeviceID", String.valueOf(device), "DeviceChannelNo", "1")).getInt("PGM2") == 1;
            } catch (Exception e) {
                // call throws a checked exception, which the lambda cannot pass on, so it is
                // rethrown as an AssertionError with the cause.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPgmModePickedAfterAFailedLoadDoesNotCrash() throws Exception {
        token = signedIn();
        RemoteControlPGMActivity.Input input = new RemoteControlPGMActivity.Input();
        input.deviceID = 707999; // no such device: the load fails
        RemoteControlPGMActivity pgm = launch(RemoteControlPGMActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        // Any toast shows the failed load has been reported. The two picks then run with no loaded
        // data, and the test passes if neither throws.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        pick(pgm, pgm.findViewById(R.id.btn_1), 7); // 远程控制
        pick(pgm, pgm.findViewById(R.id.btn_1_duration), 2); // 10S
    }

    private static View findButton(View v) {
        // Depth-first search that returns the first Button in child order, or null if there is
        // none.
        if (v instanceof Button) {
            return v;
        }
        // The instanceof test in the loop condition makes a plain View skip the loop and fall
        // through to null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View b = findButton(((android.view.ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void sirenTonesVolumeAndAnNbDevicesHeartbeat() throws Exception {
        int device = device("P5000001", null);
        RemoteControlAlertSoundActivity tones = open(device, R.id.rl_remote_alarm_sound, RemoteControlAlertSoundActivity.class);
        EditText duration = tones.findViewById(R.id.et_duration);
        // "3" is the loaded ring time, so the form is filled before it is edited.
        await(() -> "3".contentEquals(duration.getText()));
        assertTrue(showing((View) duration.getParent(), "报警响铃时间") && showing(tones.getWindow().getDecorView(), "警号")); // the value's label in its row, the page's title
        duration.setText("300");
        tones.findViewById(R.id.btn_save).performClick();
        // 300 is refused with this message and nothing is saved.
        toast("请输入合法的报警响铃时间");
        duration.setText("20");
        ((EditText) tones.findViewById(R.id.et_alarming_sound)).setText("5");
        tones.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        JSONObject sound = (JSONObject) call(backend, token, "app/remote/soundinfo", "DeviceID", String.valueOf(device));
        // Both values are read back from one soundinfo answer: ring time 20 and the second time 5.
        assertEquals("20 5", sound.getInt("PoliceWhistleTime") + " " + sound.getInt("ClothWhistleTime"));

        RemoteControlAlertSoundAdvancedActivity advanced = open(device, R.id.rl_remote_alarm_sound_advanced, RemoteControlAlertSoundAdvancedActivity.class);
        View siren = advanced.findViewById(R.id.sw_sound_status);
        // The switch turns checked only once the advanced settings have loaded.
        await(() -> ((android.widget.Checkable) siren).isChecked());
        siren.performClick();
        // The switch saves by itself, with no save button, so the stored Status is polled until it
        // drops to 0.
        await(() -> sound(device, "Status") == 0);

        // This signs in a new account, so the gettime call below runs with that account's token.
        int nb = device("NB5000001", "20");
        RemoteControlAlertSoundStyle2Activity heart = open(nb, R.id.rl_remote_alarm_sound_2, RemoteControlAlertSoundStyle2Activity.class);
        EditText beat = heart.findViewById(R.id.et_heart);
        // 60 is the NB device's loaded heartbeat, and the empty field that follows is refused.
        await(() -> "60".contentEquals(beat.getText()));
        beat.setText("");
        heart.findViewById(R.id.btn_save).performClick();
        toast("请输入合法的设备心跳时间");
        beat.setText("120");
        heart.findViewById(R.id.btn_save).performClick();
        toast("保存成功");
        assertEquals(120, ((JSONObject) call(backend, token, "app/remote/gettime", "DeviceID", String.valueOf(nb))).getInt("HeartTime"));
    }

    /** A value of the panel's sounds, as the backend keeps it. */
    private int sound(int device, String name) {
        // Wraps call's checked exception as an AssertionError, so this can be used inside await
        // lambdas.
        try {
            return ((JSONObject) call(backend, token, "app/remote/soundinfo", "DeviceID", String.valueOf(device))).getInt(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSirensVolumeChosenOnItsStepsReadsBack() throws Exception { // 警号高级设置
        int device = device("P5000002", null);
        RemoteControlAlertSoundAdvancedActivity advanced = open(device, R.id.rl_remote_alarm_sound_advanced, RemoteControlAlertSoundAdvancedActivity.class);
        StepProgressBar steps = advanced.findViewById(R.id.stepBar);
        await(() -> steps.getCurrentStep() == 4); // the panel's volume 5
        Start.touch(steps, 0.5f, 1 / 3f); // a finger on the third step's circle, 60%
        // Touching the third circle stores volume Number 3.
        await(() -> sound(device, "Number") == 3);

        RemoteControlAlertSoundAdvancedActivity again = open(device, R.id.rl_remote_alarm_sound_advanced, RemoteControlAlertSoundAdvancedActivity.class);
        await(() -> ((android.widget.Checkable) again.findViewById(R.id.sw_sound_status)).isChecked()); // loaded
        // The step index is zero-based against the stored number: volume 5 shows step 4, and
        // volume 3 shows step 2.
        assertEquals(2, ((StepProgressBar) again.findViewById(R.id.stepBar)).getCurrentStep());
    }

    @Test
    public void firmwareInfoAndWarningLightInterval() throws Exception {
        int device = device("P5100001", null);
        RemoteControlFirmwareActivity firmware = open(device, R.id.rl_remote_device_info, RemoteControlFirmwareActivity.class);
        // The software version appearing shows the firmware info has loaded.
        await(() -> "1.0.0".contentEquals(((TextView) firmware.findViewById(R.id.tv_software_version)).getText()));
        assertEquals("1.0", ((TextView) firmware.findViewById(R.id.tv_hardware_version)).getText().toString());
        // Checks that the hardware label sits in the same row as its value and that the page shows
        // its title.
        assertTrue(showing((View) firmware.findViewById(R.id.tv_hardware_version).getParent(), "硬件版本") && showing(firmware.getWindow().getDecorView(), "固件信息"));

        PNDZWaringLightSetActivity light = open(device, R.id.Waring_light_set_relativelayout, PNDZWaringLightSetActivity.class);
        // Waits for the loaded 1-second interval before picking, so the load cannot overwrite the
        // choice.
        await(() -> "闪烁间隔1秒".contentEquals(((TextView) light.findViewById(R.id.btn_1)).getText()));
        pick(light, light.findViewById(R.id.btn_1), 2);
        light.findViewById(R.id.btn_save).performClick();
        // A successful save closes the screen, which is awaited before the backend is read.
        await(light::isFinishing);
        // Picker index 2 is expected back as Status 2.
        assertEquals(2, ((JSONObject) call(backend, token, "app/remote/warninglight", "DeviceID", String.valueOf(device))).getInt("Status"));
    }

    @Test
    public void aGpsDevicesPeripheralsAndAlarmTypes() throws Exception {
        // A number starting with 4G is added without a type and offers two peripherals.
        int device = device("4G1064000053", null);
        AddDeviceChoosePeripheralActivity pick = open(device, R.id.rl_peripheral, AddDeviceChoosePeripheralActivity.class);
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        // Switches on the second peripheral only.
        list.getChildAt(1).findViewById(R.id.sw_status).performClick();
        pick.findViewById(R.id.btn_confirm).performClick();
        await(pick::isFinishing);
        // DType is a JSON array, and toString gives its compact form, so one chosen peripheral
        // reads ["2"].
        assertEquals("[\"2\"]", ((JSONObject) call(backend, token, "app/device/detail", "DeviceId", String.valueOf(device))).get("DType").toString());
    }

    @Test
    public void aZonePictureIsDeleted() throws Exception {
        token = signedIn();
        int terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).getInt("TerminalId");
        // Gives the terminal a zone picture served by the test backend, so the screen has a
        // picture with a delete icon.
        call(backend, token, "app/terminal/updatesectorimage", "TerminalId", String.valueOf(terminal), "Image", backend.url() + "files/a.png");
        PNDSafeAreaPictureActivity pictures = launch(PNDSafeAreaPictureActivity.class, new Intent().putExtra("TerminalId", terminal));
        // The delete icon exists only once the picture has loaded, so it is awaited as non-null
        // before being clicked.
        await(() -> pictures.findViewById(R.id.delete_icon_iamge_view) != null);
        pictures.findViewById(R.id.delete_icon_iamge_view).performClick();
        tapInDialog("删除");
        toast("删除成功");
        // After the delete, the terminal's Image reads back as an empty string.
        assertEquals("", ((JSONObject) call(backend, token, "app/terminal/sectorimage", "TerminalId", String.valueOf(terminal))).getString("Image"));
    }

    @Test
    public void aZoneListTheServerRefusesShowsItsMessage() throws Exception {
        token = signedIn();
        RemoteControlWirelessActivity.Input input = new RemoteControlWirelessActivity.Input();
        input.deviceID = 707998; // no such device: the list is refused, with no data
        input.isWireless = 1;
        launch(RemoteControlWirelessActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        // The server's own message is what the screen shows when it refuses the list.
        toast("记录不存在");
    }
}
