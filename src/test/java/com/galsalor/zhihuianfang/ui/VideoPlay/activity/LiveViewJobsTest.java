/*
 * Robolectric tests of the multi-channel live view and the pages it opens. openLiveView signs in a
 * new account for each test, adds a terminal with four devices, names the panel's two outputs and
 * builds the activity. It then sleeps and idles the main looper in turns, so that backend answers
 * arriving in real time are handled. Tests act through tap, which idles the looper after each
 * click, and check the result through toasts, dialogs, the intents the activity started, or
 * backend queries made with call. The remaining helpers find a shown dialog by its text, tap a
 * dialog's last matching view, poll toasts while advancing the looper, and lay out RecyclerViews
 * at a fixed size so their rows exist.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.shown;
import static com.galsalor.zhihuianfang.TestBackend.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.model.DownloadRecordMeta;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.start.Start;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;
import com.galsalor.zhihuianfang.ui.mine.Activity.BroswerLocalPhotoActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.LocalMediaListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The live view of a terminal with an XM camera, an XM NVR of five channels, an EZVIZ camera and a
 * panel (the cameras play their stand-ins' plain picture): the shown page selects its first tile, so
 * the controls act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest extends BackendTest {

    /**
     * Set by openLiveView and used by later backend calls in the same test.
     */
    private String token;
    /**
     * Kept as a string because every backend call takes string arguments.
     */
    private String terminal;
    /**
     * Kept so a test can pause, stop, restart and resume the live view as if it left the page and
     * came back.
     */
    private ActivityController<PNDVideoPlayMultiChannelActivity> controller;
    private PNDVideoPlayMultiChannelActivity live;
    /**
     * Decor view of the live view; text searches go through it, so bars and panels outside the
     * content are included.
     */
    private View screen;

    /** Signs in a new account, sets up its terminal with the devices and opens the terminal's live view. */
    private void openLiveView(String phone) throws Exception {
        token = TestBackend.signIn(backend, phone, "abc123");
        // The app's own requests use this token, so they act on the account the test created.
        App.getInstance().setAccessToken(token);
        RoleManager.getInstance().setRoleID(2); // as the log-in and the main screen leave it
        com.galsalor.zhihuianfang.Tool.SPHelper.getInstance().saveRoleID(2);
        // TerminalId is read as an Object and turned into a string for the calls that follow.
        terminal = ((org.json.JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "门店丙", "TerminalTypeId", "zhaf00001")).get("TerminalId").toString();
        // Each row holds the device type, the number prefix (joined with the phone), the name, and
        // the channel count sent as Total. The two cameras and the five NVR channels give the 1 +
        // 5 + 1 = 7 tiles counted later.
        String[][] devices = {{"21", "XM", "XM前门", "1"}, {"33", "XMNVR", "录像机", "5"}, {"16", "EZ", "萤石后门", "1"}, {"2", "P", "报警主机", "1"}};
        for (String[] d : devices) {
            call(backend, token, "app/device/add", "TerminalId", terminal, "DeviceType", d[0], "Number", d[1] + phone, "DeviceName", d[2], "Total", d[3]);
        }
        // The panel's number is the search keyword, and its DeviceId is read from the first
        // result.
        String panel = ((JSONArray) call(backend, token, "app/device/list", "TerminalId", terminal, "KeyWord", "P" + phone)).getJSONObject(0).get("DeviceId").toString();
        // Two panel outputs are named here; the switch picker test later lists "卷帘门".
        call(backend, token, "app/remote/pgmset", "DeviceId", panel, "PGMOne", "10", "PGMOneName", "卷帘门", "PGMTwo", "10", "PGMTwoName", "照明");
        MonitorItem item = new MonitorItem();
        // The monitor item carries only the terminal id, which is all the live view is given.
        item.setId(Integer.parseInt(terminal));
        controller = Robolectric.buildActivity(PNDVideoPlayMultiChannelActivity.class,
                new Intent().putExtra("monitor_item", item)).setup();
        live = controller.get();
        screen = live.getWindow().getDecorView();
        // 30 rounds of a 100 ms sleep and a 100 ms looper advance give about 3 s of real time and
        // 3 s of looper time.
        for (int i = 0; i < 30; i++) { // the answers arrive in real time; the pager lays out on the looper's frames
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private void tap(int id) {
        // The looper is idled after the click so posted UI work runs before the caller asserts.
        live.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown dialog that shows this text. */
    private static View dialog(String text) {
        // Only dialogs still showing are searched, and the first one that matches is returned.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && showing(d.getWindow().getDecorView(), text)) {
                return d.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Taps the dialog's action: the last view that shows its text (the message before it may say it too). */
    private static void action(String message, String text) {
        ArrayList<View> found = new ArrayList<>();
        // If no view shows the text, found is empty and get(-1) throws IndexOutOfBoundsException.
        dialog(message).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    private static void toast(String text) throws InterruptedException {
        await(() -> {
            // await calls this repeatedly, and each call moves the looper 50 ms so toasts posted
            // with a delay get shown.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // some answers come after a delay
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void pagesSplitAndTheSelectedCamerasDefinitionChanges() throws Exception {
        openLiveView("13800000152");
        TextView page = live.findViewById(R.id.tvPageNumber);
        // With one tile per page, the 7 tiles give "1/7"; the first page is the first camera.
        assertEquals("1/7", page.getText().toString()); // the XM camera, five NVR channels, the EZVIZ camera
        assertTrue(((TextView) live.findViewById(R.id.tvTitle)).getText().toString().contains("/XM前门"));

        // The definition button changes the selected camera's stream; the label changes once the
        // player has switched.
        tap(R.id.flDefinition);
        TextView quality = live.findViewById(R.id.quality_textview);
        await(() -> { // the player switches streams on its own thread
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return "高清".equals(quality.getText().toString());
        });

        // The multi-channel layout puts several tiles on each page, so the same 7 tiles fit on two
        // pages.
        tap(R.id.flMultiChannel);
        await(() -> "1/2".equals(page.getText().toString()));
    }

    private static LocalMediaListActivity media(LocalMediaListActivity.MediaType type) {
        LocalMediaListActivity.Input input = new LocalMediaListActivity.Input();
        input.mediaType = type;
        LocalMediaListActivity list = Robolectric.buildActivity(LocalMediaListActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Laying the RecyclerView out at 720 x 1280 px makes it create child rows, so getChildAt
        // has rows to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void aSnapshotAndARecordingTakenInLiveViewAreBrowsedAndDeleted() throws Exception {
        // Both folders are emptied so the "共1张" counts below count only what this test records.
        FileUtil.clearFileWithPath(Configs.Path.SnapShot); // what earlier tests took
        FileUtil.clearFileWithPath(Configs.Path.LocalVideo);
        openLiveView("13800000160");
        tap(R.id.rlScreenshot);
        toast("截图成功"); // the XM camera wrote its picture where the live view looks for it
        // The record button is tapped twice: the first tap starts the recording and the second
        // ends it.
        tap(R.id.rlRecord);
        toast("开始录像");
        tap(R.id.rlRecord);
        toast("结束录像");

        LocalMediaListActivity photos = media(LocalMediaListActivity.MediaType.Photo);
        assertEquals("共1张", ((TextView) photos.findViewById(R.id.tv_total)).getText().toString());
        ((RecyclerView) photos.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Tapping a photo row starts the photo browser, which the recorded intent shows.
        assertEquals(BroswerLocalPhotoActivity.class.getName(), org.robolectric.Shadows.shadowOf(photos).getNextStartedActivity().getComponent().getClassName());

        LocalMediaListActivity videos = media(LocalMediaListActivity.MediaType.Video);
        TextView total = videos.findViewById(R.id.tv_total);
        assertEquals("共1张", total.getText().toString());
        // The delete button puts the list into delete mode, so it is laid out again to show each
        // row's iv_delete.
        videos.findViewById(R.id.btn_delete).performClick();
        RecyclerView rows = videos.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        action("确定要删除吗？", "删除");
        assertEquals("共0张", total.getText().toString());
        // The .mp4 file itself is gone from the folder, and not only its row from the list.
        assertEquals(0, new File(Configs.Path.LocalVideo).list((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void armDisarmAndStayAreSentAndTheirMessagesListUnderTheVideo() throws Exception {
        openLiveView("13800000153");
        tap(R.id.flDefender);
        toast("布防成功");
        // Each arm, disarm or stay command adds an "在线…" message under the video; the arm message
        // must appear before the next command.
        await(() -> showing(screen, "在线布防"));
        tap(R.id.flUndefender);
        toast("撤防成功");
        tap(R.id.flHome);
        toast("留守成功");
        await(() -> showing(screen, "在线留守"));
        // The disarm message is still listed after the stay command, so messages accumulate.
        assertTrue(showing(screen, "在线撤防"));
    }

    @Test
    public void theSwitchPickerListsEveryDeviceAndTheConfirmedSwitchShowsOn() throws Exception {
        openLiveView("13800000154");
        // The switch picker lists every device on the terminal, not only the panel that has
        // outputs.
        tap(R.id.fl_active_defense);
        await(() -> showing(screen, "报警主机"));
        assertTrue(showing(screen, "XM前门") && showing(screen, "录像机") && showing(screen, "萤石后门"));
        shown(screen, "报警主机").performClick();
        await(() -> showing(screen, "卷帘门（手动开启/关闭）"));
        // The row is the label's parent, which handles the click and holds the switch.
        View row = (View) shown(screen, "卷帘门（手动开启/关闭）").getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
        // Starting a switch must be confirmed in a dialog; action taps its last "确认" view.
        action("启动开关不可撤回", "确认");
        toast("已启动：卷帘门");
        // The row's second child is its switch, checked once the backend accepts the command.
        assertTrue(((SwitchCompat) ((android.view.ViewGroup) row).getChildAt(1)).isChecked());
        JSONArray pgms = (JSONArray) call(backend, token, "app/terminal/terminalpgm", "TerminalId", terminal);
        // The backend's first output of the first panel now holds Value 1.
        assertEquals(1, pgms.getJSONObject(0).getJSONArray("PGMList").getJSONObject(0).getInt("Value"));
    }

    @Test
    public void talkAsksForTheMicrophoneOnTheXmAndTheEzvizCamera() throws Exception {
        openLiveView("13800000155");
        tap(R.id.rlSpeaker);
        long t = SystemClock.uptimeMillis();
        // Only a touch-down on the talk button is sent, so no release follows; it is enough to
        // raise the microphone request.
        live.findViewById(R.id.bnt_speaker).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(showing(ask.getWindow().getDecorView(), "需要获取麦克风权限"));
        // The negative button refuses the microphone, and iv_dismiss then closes the talk panel.
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        tap(R.id.iv_dismiss);

        ((androidx.viewpager.widget.ViewPager) live.findViewById(R.id.vpContent)).setCurrentItem(6); // the EZVIZ camera
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tap(R.id.rlSpeaker); // the EZVIZ camera talks half duplex
        // The check requires a new dialog, not the one refused above, that asks for the
        // microphone.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask
                && showing(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "需要获取麦克风权限"));
    }

    @Test
    public void aPresetIsSavedWithTheCamerasPictureThenRenamedAndDeleted() throws Exception {
        openLiveView("13800000156");
        tap(R.id.rlPtz);
        // btn_transform switches the PTZ panel to presets; the add card exists only after that
        // switch.
        tap(R.id.btn_transform);
        await(() -> live.findViewById(R.id.item_add_preset_cardview) != null);
        tap(R.id.item_add_preset_cardview);
        ((TextView) dialog("预置位").findViewById(R.id.preset_dialog_input)).setText("收银台");
        // Saving makes the live view fetch the camera's picture for the preset, which the polling
        // below waits for.
        dialog("预置位").findViewById(R.id.preset_dialog_save).performClick();
        await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the live view polls for the camera's picture
            return showing(screen, "收银台");
        });
        String video = ((JSONArray) call(backend, token, "app/terminal/camerainfo", "TerminalID", terminal)).getJSONObject(0).get("VideoId").toString();
        // The stored preset has a non-empty urlPath, so the picture was saved with it.
        assertTrue(((JSONArray) call(backend, token, "app/app/getviewangleconfiglist", "VideoId", video)).getJSONObject(0).getString("urlPath").length() > 0);

        // The edit button starts the preset list page, which is built from the recorded intent.
        tap(R.id.btn_edit);
        PresetActivity presets = Robolectric.buildActivity(PresetActivity.class,
                org.robolectric.Shadows.shadowOf(live).getNextStartedActivity()).setup().get();
        View list = presets.getWindow().getDecorView();
        await(() -> showing(list, "收银台"));
        ((View) shown(list, "收银台").getParent()).findViewById(R.id.editIcon).performClick();
        ((TextView) dialog("编辑").findViewById(R.id.preset_dialog_input)).setText("大门");
        dialog("编辑").findViewById(R.id.preset_dialog_save).performClick();
        await(() -> showing(list, "大门"));
        ((View) shown(list, "大门").getParent()).findViewById(R.id.deleteButton).performClick();
        action("确定要删除该位置？", "删除");
        await(() -> !showing(list, "大门"));
        // After the delete the backend has no presets left for that camera.
        assertEquals(0, ((JSONArray) call(backend, token, "app/app/getviewangleconfiglist", "VideoId", video)).length());
    }

    @Test
    public void playbackPlaysTheCardsRecordingWhoseDownloadPlaysFromTheDownloadList() throws Exception {
        // Downloads for a device are stored under a folder named after its number.
        File saved = new File(Configs.Path.downloadSDVideoPath, "XM13800000157");
        FileUtil.clearFileWithPath(saved.getPath()); // a download an earlier run left
        openLiveView("13800000157");
        tap(R.id.rlPlayBack);
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class,
                org.robolectric.Shadows.shadowOf(live).getNextStartedActivity()).setup().get();
        TextView time = playback.findViewById(R.id.tv_current_time);
        String before = time.getText().toString();
        // The current time text changes only once the playback reports progress, which shows that
        // the recording is playing.
        await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return !before.equals(time.getText().toString()); // the recording plays: its time is reported
        });
        playback.findViewById(R.id.imageview_file_download).performClick(); // the file that holds the time shown
        Intent list = org.robolectric.Shadows.shadowOf(playback).getNextStartedActivity();
        // Waits until exactly one .mp4 is present and its stored meta has status 3. With zero or
        // several files, meta stays null and the wait goes on.
        await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            String[] done = saved.list((dir, name) -> name.endsWith(".mp4"));
            DownloadRecordMeta meta = done == null || done.length != 1 ? null
                    : PNDZXMRecordFileDownloadManager.getInstance().loadDownloadMeta(new File(saved, done[0]).getPath());
            return meta != null && meta.getStatus() == 3; // checked once written: no video's duration can be read under Robolectric
        });
        PNDZPlaybackFileDownloadListActivity downloads = Robolectric.buildActivity(PNDZPlaybackFileDownloadListActivity.class, list).setup().get();
        androidx.recyclerview.widget.RecyclerView files = downloads.findViewById(R.id.file_list_recyclerview);
        await(() -> files.getAdapter().getItemCount() == 1);
        files.measure(0, 0);
        files.layout(0, 0, 720, 1280);
        files.getChildAt(0).performClick();
        // The download list flags the file as incomplete; the positive button goes on and opens it
        // in the local video player.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(showing(ask.getWindow().getDecorView(), "下载不完整"));
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent play = org.robolectric.Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(com.galsalor.zhihuianfang.ui.mine.Activity.BrowserLocalVideoActivity.class.getName(), play.getComponent().getClassName());

        // The toast is reset so "没有录像" must come from the previous-day tap, not an earlier toast.
        ShadowToast.reset();
        playback.findViewById(R.id.iv_previous_day).performClick();
        toast("没有录像");
        TextView x4 = playback.findViewById(R.id.x4_textview);
        x4.performClick();
        // 0xFFFFFFFF is opaque white, the colour of the selected speed.
        assertEquals(0xFFFFFFFF, x4.getCurrentTextColor());
        playback.findViewById(R.id.cloud_storage_butto).performClick();
        // With no cloud storage bought, the cloud button shows the no-storage layout instead of a
        // cloud playback.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.play_back_no_cloud_storage_layout).getVisibility()); // no cloud storage bought
    }

    /** Whether a tile on screen (the pager's current page, not its neighbours) shows its loading view. */
    private static boolean loading(View v) {
        // isShown needs every ancestor visible, and getGlobalVisibleRect is true only if part of
        // the view is on screen. Together they exclude neighbouring pages kept off screen.
        if (v.getId() == R.id.ivLoading && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return true;
        }
        // The search is depth-first and stops at the first visible loading view.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (loading(((android.view.ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private void chooseEzvizCamera() {
        tap(R.id.tvTitle);
        View pick = shown(screen, "萤石后门"); // the channel picker's row
        // The picker text itself has no listener, so the loop climbs to the nearest ancestor that
        // handles clicks.
        while (!pick.hasOnClickListeners()) {
            pick = (View) pick.getParent();
        }
        pick.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(((TextView) live.findViewById(R.id.tvTitle)).getText().toString().contains("萤石后门"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone the start shows
    public void theEzvizMotionGridIsPaintedWithASwipeSavedAndReadBack() throws Exception {
        openLiveView("13800000158");
        chooseEzvizCamera();
        tap(R.id.rlMessage);
        Intent open = org.robolectric.Shadows.shadowOf(live).getNextStartedActivity();
        controller.pause().stop();
        YsZoomAlertActivity grid = Robolectric.buildActivity(YsZoomAlertActivity.class, new Intent(open)).setup().get();
        android.widget.GridView cells = grid.findViewById(R.id.grid_view);
        // The swipe uses cells 0 and 2, so at least three cells must exist.
        await(() -> cells.getChildCount() > 2);
        android.graphics.Rect picture = new android.graphics.Rect(), over = new android.graphics.Rect();
        grid.findViewById(R.id.iv_snapshot).getGlobalVisibleRect(picture);
        cells.getGlobalVisibleRect(over);
        assertEquals(over, picture); // the camera's picture lies behind the grid
        View a = cells.getChildAt(0);
        View b = cells.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the vertical middle of the first row, starting 1 px inside cell 0
        // and ending 1 px inside cell 2, over 100 ms.
        float y = a.getTop() + a.getHeight() / 2f;
        cells.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 1, y, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b.getLeft() + 1, y, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b.getLeft() + 1, y, 0));
        grid.findViewById(R.id.bt_save).performClick();
        toast("设置成功");
        assertTrue(grid.isFinishing());
        // 20 rounds of 100 ms sleep and idle give the reloaded live view about 2 s to get its
        // answers.
        controller.restart().resume(); // back on the live view, which reloads on the first camera
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        chooseEzvizCamera(); // chosen again, it plays: its tile's loading view goes
        await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return !loading(screen);
        });

        YsZoomAlertActivity again = Robolectric.buildActivity(YsZoomAlertActivity.class, new Intent(open)).setup().get();
        android.widget.GridView read = again.findViewById(R.id.grid_view);
        await(() -> read.getAdapter() != null && read.getAdapter().getCount() > 3);
        // The move jumps straight from cell 0 to cell 2, so cell 1 is never under the finger and
        // stays false. Cell 3 is untouched.
        assertEquals(java.util.List.of(true, false, true, false), java.util.List.of(read.getAdapter().getItem(0), read.getAdapter().getItem(1), read.getAdapter().getItem(2), read.getAdapter().getItem(3)));
    }

    @Test
    public void theMealBannerOpensTheMealAndItsPurchaseSheet() throws Exception {
        openLiveView("13800000159");
        androidx.recyclerview.widget.RecyclerView meals = live.findViewById(R.id.recyclerview_taocan);
        // More than one meal must be listed before the list is laid out and its first row clicked.
        await(() -> meals.getAdapter() != null && meals.getAdapter().getItemCount() > 1);
        meals.measure(0, 0);
        // A 720 x 400 px layout creates the visible rows so getChildAt(0) exists.
        meals.layout(0, 0, 720, 400);
        meals.getChildAt(0).performClick(); // the first meal, 短信服务
        Intent open = org.robolectric.Shadows.shadowOf(live).getNextStartedActivity();
        MealDetailActivity meal = Robolectric.buildActivity(MealDetailActivity.class, open).setup().get();
        await(() -> "短信服务".contentEquals(((TextView) meal.findViewById(R.id.tv_packetName)).getText()));
        // Confirming on the meal page starts the service selection page.
        meal.findViewById(R.id.bt_confirm).performClick();
        assertEquals(ServiceSelectActivity.class.getName(), org.robolectric.Shadows.shadowOf(meal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScreenTurnsTheScreenAndLaysOutTheLandscapeViewAndBackReturnsToPortrait() throws Exception {
        openLiveView("13800000161");
        tap(R.id.flFullScreen);
        assertTrue(Start.orient(live) == live); // the screen turns; the live view takes the change itself (configChanges)
        ShadowLooper.idleMainLooper();
        // In landscape the pager spans the full screen width.
        assertTrue(screen.getWidth() > screen.getHeight() && live.findViewById(R.id.vpContent).getWidth() == screen.getWidth());
        View video = live.findViewById(R.id.vpContent);
        assertEquals(live.findViewById(R.id.scroll_view).getHeight(), video.getHeight()); // the video fills the screen's height
        assertEquals(View.GONE, live.findViewById(R.id.rlTitle).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlFullTitle).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.llFullControl).getVisibility());

        // Back leaves full screen first, so the activity stays and turns back to portrait.
        live.onBackPressed();
        Start.orient(live);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getWidth() < screen.getHeight());
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlTitle).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.llFullControl).getVisibility());
    }

    /** Two fingers on the picture, gap px apart side by side. */
    private static MotionEvent fingers(int action, float gap) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            // The fingers sit gap/2 either side of x = 200 at y = 200; for example gap 100 puts
            // them at 150 and 250.
            at[i].x = 200 + (i == 0 ? -gap : gap) / 2;
            at[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, with x and y precision 1 and all other fields 0.
        return MotionEvent.obtain(now, now, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchZoomsThePictureAsFarAsTheFingersSpread() throws Exception {
        openLiveView("13800000162");
        View picture = live.findViewById(R.id.texture_view);
        // Pointer index 1 is shifted into the action, so this is the second finger going down at a
        // 100 px spread.
        picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        for (float gap : new float[]{120, 140, 150}) {
            picture.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, gap));
        }
        // The moves pass 120 and 140 and end at 150; 150 / 100 gives a scale of 1.5.
        assertEquals(1.5f, picture.getScaleX(), 0.01f); // fingers 100 px apart, then 150: half as large again
    }

    @Test
    public void aStoredPreviewLimitOfTenMinutesIsCountedToItsEnd() throws Exception {
        // The limit is stored as the string "600", in seconds.
        com.galsalor.zhihuianfang.Tool.SPHelper.saveKeyValue(App.getInstance(), "PreviewTimeout_key", "600");
        openLiveView("13800000163");
        // 588 s is 9 min 48 s, so 12 s remain before the 600 s limit.
        ShadowLooper.idleMainLooper(588, TimeUnit.SECONDS); // past the five minutes a timer lasts, short of ten
        assertEquals(View.VISIBLE, live.findViewById(R.id.limite_play_layout).getVisibility()); // the last seconds' prompt
        assertTrue(((TextView) live.findViewById(R.id.limite_pause_play_textview)).getText().toString().startsWith("确认("));
    }

    @Test
    public void aLocalVideoIsCopiedToTheGalleryOffTheScreensThread() throws Exception {
        File video = new File(Configs.Path.LocalVideo, "saved.mp4");
        // 64 * 1024 = 65,536 zero bytes, which the gallery copy must reproduce in full.
        java.nio.file.Files.write(video.toPath(), new byte[64 * 1024]);
        com.galsalor.zhihuianfang.ui.mine.Activity.BrowserLocalVideoActivity.Input input = new com.galsalor.zhihuianfang.ui.mine.Activity.BrowserLocalVideoActivity.Input();
        input.videoPath = video.getPath();
        com.galsalor.zhihuianfang.ui.mine.Activity.BrowserLocalVideoActivity player = Robolectric.buildActivity(com.galsalor.zhihuianfang.ui.mine.Activity.BrowserLocalVideoActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input)).setup().get();
        android.content.ContentValues earlier = new android.content.ContentValues();
        earlier.put(android.provider.MediaStore.Video.VideoColumns.DISPLAY_NAME, "earlier.mp4");
        earlier.put(android.provider.MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        // Inserting one row first fixes its id, so the save is expected to insert the row with the
        // next id.
        android.net.Uri row = player.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, earlier); // the gallery's next row is the save's
        Thread[] writer = new Thread[1];
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        // The supplier is registered for that next row's URI; it records the thread that opens the
        // stream and collects the bytes written to it.
        org.robolectric.Shadows.shadowOf(player.getContentResolver()).registerOutputStreamSupplier(
                android.content.ContentUris.withAppendedId(android.content.ContentUris.removeId(row), android.content.ContentUris.parseId(row) + 1), () -> {
                    writer[0] = Thread.currentThread();
                    return copy;
                });
        ShadowToast.reset();
        player.findViewById(R.id.right_icon_save).performClick();
        toast("视频保存成功");
        // The copy holds as many bytes as the source file, so the whole video was written.
        assertEquals(video.length(), copy.size());
        assertTrue(writer[0] != android.os.Looper.getMainLooper().getThread()); // the screen's thread stays free while a long video copies
    }
}
