/*
 * Runs whole app flows that reach Android's own services, with Robolectric shadows acting for the
 * system. These cover runtime permission prompts, Wi-Fi setup screens, alarm pop-ups drawn as
 * windows from a push, camera capture through PictureSelector, a WebView map page, and up
 * navigation recorded by Start.UpNavigation. Two helpers are shared: answerPrompt replies to the
 * last permission request as the system would, and takePicture runs the camera path on top of it.
 * Tests sign in through TestBackend and then wait on toasts or started intents.
 */
package com.galsalor.zhihuianfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.Tool.receiver.FloatingWindowService;
import com.galsalor.zhihuianfang.Tool.receiver.PushMessageService;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.start.Start;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineTerminalActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ModifyGroupActivity;
import com.galsalor.zhihuianfang.ui.addDevice.MapChooseAddressActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.base.Permissions;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.MyProfilesActivity;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Activity.PNDFeedBackMainActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMSetDeviceWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.CustomMessage;

import java.io.OutputStream;
import java.time.Duration;

/** Jobs that reach the host's part: the system's permission prompt, the phone's Wi-Fi, the activity manager's navigateUpTo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.UpNavigation.class)
public class HostJobsTest extends BackendTest {

    /** The user answers the system's prompt for the activity's last permission request: the prompt's result, as the system delivers it. */
    public static void answerPrompt(Activity activity, boolean allow) {
        // Uses the activity's last recorded permission request, so it must be called after the
        // screen has asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so allowing needs no fill;
        // denying fills every slot with PERMISSION_DENIED.
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            // Granting also updates the application's permission state, so later permission checks
            // see it; a denial leaves that state as it was.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivers the answer as the result of the package manager's own request-permissions
        // intent, with names and results under the system's extras. The activity therefore handles
        // it as it would a real prompt's result.
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(asked.requestedPermissions), Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void xmWifiSetUpFromTheJoinedNetworkEndsInTheFailurePopup() {
        XMConfigWifiSSIDActivity.Input in = new XMConfigWifiSSIDActivity.Input();
        in.fromAddDevice = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMConfigWifiSSIDActivity.class)
                .putExtra(CustomConst.INPUT_DATA_KEY, in);
        XMConfigWifiSSIDActivity ssid = Robolectric.buildActivity(XMConfigWifiSSIDActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the app's reason, then the system's prompt
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to a fine-location request, which Android requires before an
        // app can read the joined network's name.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(ssid).getLastRequestedPermission().requestedPermissions[0]);
        answerPrompt(ssid, true);
        // After the grant the SSID field is filled with home-wifi, the network the test
        // environment reports as joined.
        assertEquals("home-wifi", ((EditText) ssid.findViewById(R.id.et_wifi_ssid)).getText().toString());

        ((EditText) ssid.findViewById(R.id.et_wifi_pwd)).setText("secret123");
        // The change button starts XMSetDeviceWifiActivity, which is then built from the started
        // intent.
        ssid.findViewById(R.id.bt_change_wifi_ssid).performClick();
        Intent next = shadowOf(ssid).getNextStartedActivity();
        XMSetDeviceWifiActivity set = Robolectric.buildActivity(XMSetDeviceWifiActivity.class, next).setup().get();
        // Idling 181 simulated seconds lets the set-up give up, which brings up the failure popup
        // confirmed below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181)); // no camera answers the FunSDK stand-in
        set.findViewById(R.id.tv_confirm).performClick();
        // Confirming the popup finishes the set-up screen.
        assertTrue(set.isFinishing());
    }

    @Test
    public void alarmPushRingsInThePopUpAndItsAnswerOpensTheTerminalsLiveView() {
        SPHelper.savedNotificationCall(RuntimeEnvironment.getApplication(), true); // settings: alarm calls on
        // The pop-up is drawn over other apps, so overlay drawing is reported as allowed.
        ShadowSettings.setCanDrawOverlays(true);
        CustomMessage push = new CustomMessage(); // as JPush's SDK hands a custom message to the app's service
        push.title = "报警";
        push.message = "前门 红外探测器报警";
        // terminalID 7 in the extra becomes the MonitorItem id that answering opens, and the
        // message text is what the pop-up shows.
        push.extra = "{\"sound\":\"waring\",\"terminalID\":\"7\",\"terminalName\":\"Home\",\"showtype\":\"phone\",\"messageid\":\"m1\"}";
        Robolectric.buildService(PushMessageService.class).create().get().onMessage(RuntimeEnvironment.getApplication(), push);

        // onMessage starts FloatingWindowService by intent; that intent is taken from the
        // started-service list and run by hand.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FloatingWindowService.class, ring).create().startCommand(0, 1);
        View popup = null;
        // The pop-up is a window root rather than an activity view, so it is found among the
        // window roots by its answer button; the last root with one wins.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            popup = root.findViewById(R.id.tv_answer) != null ? root : popup;
        }
        assertEquals("前门 红外探测器报警", ((android.widget.TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        // Answering should start the multi-channel live view with a MonitorItem for terminal 7.
        popup.findViewById(R.id.tv_answer).performClick();

        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PNDVideoPlayMultiChannelActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(7, ((com.galsalor.zhihuianfang.model.MonitorItem) live.getSerializableExtra("monitor_item")).getId());
    }

    @Test
    public void aSecondAlarmWhileThePopUpShowsLeavesItsAnswerOnTheTerminalItShows() {
        SPHelper.savedNotificationCall(RuntimeEnvironment.getApplication(), true);
        ShadowSettings.setCanDrawOverlays(true);
        PushMessageService service = Robolectric.buildService(PushMessageService.class).create().get();
        // One controller is reused so the second alarm reaches the same running service through
        // withIntent, not a fresh instance.
        org.robolectric.android.controller.ServiceController<FloatingWindowService> ring = null;
        for (String id : new String[]{"7", "8"}) { // the second alarm comes while the first one's pop-up shows
            CustomMessage push = new CustomMessage();
            push.title = "报警";
            push.message = "终端" + id + " 红外探测器报警";
            push.extra = "{\"sound\":\"waring\",\"terminalID\":\"" + id + "\",\"showtype\":\"phone\",\"messageid\":\"m" + id + "\"}";
            service.onMessage(RuntimeEnvironment.getApplication(), push);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            ring = ring == null ? Robolectric.buildService(FloatingWindowService.class, start).create() : ring.withIntent(start);
            ring.startCommand(0, 1);
        }
        View popup = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            popup = root.findViewById(R.id.tv_answer) != null ? root : popup;
        }
        // After the second alarm the pop-up still shows terminal 7, and answering opens 7, not 8.
        assertEquals("终端7 红外探测器报警", ((android.widget.TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        popup.findViewById(R.id.tv_answer).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(7, ((com.galsalor.zhihuianfang.model.MonitorItem) live.getSerializableExtra("monitor_item")).getId());
    }

    /** 拍照 in the shown choice sheet, the app's reason (where it gives one), the system's prompt allowed, the camera app's picture. */
    public static void takePicture(Activity activity) throws Exception {
        ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", 0L); // a JVM per phone: no earlier tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // PictureSelector ignores a tap within 600 ms of start-up
        // TestBackend.shown finds the visible view with that text in the choice sheet's window.
        TestBackend.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // Only some screens give a reason dialog first, so its button is pressed only when one is
        // showing.
        if (reason != null && reason.isShowing()) {
            reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Idling lets the screen issue the system's permission request before answerPrompt reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        answerPrompt(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = null;
        // Drains every start for a result, keeping the last one that is a camera capture. The
        // plain started list is drained in step, so later getNextStartedActivity calls see only
        // new starts.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            shadowOf(activity).getNextStartedActivity(); // the same start in the other list: the system's prompt, the camera
            camera = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()) ? started : camera;
        }
        // The camera's output URI names where the picture must go. An 8 by 8 PNG is written to the
        // file Start.fileOf gives for it, as a camera app would, before the result is delivered.
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = new java.io.FileOutputStream(Start.fileOf(activity, out))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        }
        // The result is RESULT_OK and carries the same URI as its data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(out));
    }

    @Test
    public void feedbackWithAPhotoIsSubmitted() throws Exception {
        // Each test signs in with its own phone number, so backend state does not carry over
        // between tests.
        App.getInstance().setAccessToken(TestBackend.signIn(backend, "13800000023", "abc123"));
        PNDFeedBackMainActivity feedback = Robolectric.buildActivity(PNDFeedBackMainActivity.class).setup().get();
        // Two one-second idles let start-up work on the looper finish and move the taps past
        // PictureSelector's start-up guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.showPhotoAndCameraSelectView(); // the picture list's add cell
        takePicture(feedback);
        // Chooses the app-error type before the text is entered.
        feedback.findViewById(R.id.app_error_linearlayout).performClick();
        ((EditText) feedback.findViewById(R.id.feed_back_content_edittext)).setText("报警推送有时收不到，请检查一下");
        feedback.findViewById(R.id.commit_linearlayout).performClick();
        // Submission answers asynchronously, so the test waits for the success toast.
        TestBackend.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void avatarTakenWithTheCameraAfterADenialIsUploaded() throws Exception {
        App.getInstance().setAccessToken(TestBackend.signIn(backend, "13800000021", "abc123"));
        MyProfilesActivity profile = Robolectric.buildActivity(MyProfilesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // PictureSelector ignores a tap within 600 ms of the last (or of start-up)
        profile.findViewById(R.id.rlAvatar).performClick();
        TestBackend.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // Accepts the app's reason, which leads to the system prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPrompt(profile, false); // denied once: the screen may ask again
        // The second tap goes through takePicture, which allows the prompt this time.
        profile.findViewById(R.id.rlAvatar).performClick();
        takePicture(profile);
        // Upload ends in the success toast, so the test waits for it.
        TestBackend.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void terminalAddedWithAnAddressPickedOnTheMapPageShowsInTheTerminalList() throws Exception {
        App.getInstance().setAccessToken(TestBackend.signIn(backend, "13800000022", "abc123"));
        // Location is granted beforehand, so no prompt interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MineAddTeminalActivity add = Robolectric.buildActivity(MineAddTeminalActivity.class).setup().get();
        View icon = add.findViewById(R.id.item_terminal_icon);
        // Tapping the icon field opens a picker whose submit button sits in the activity's window,
        // so the test waits for that button there.
        icon.findViewById(R.id.et_input).performClick();
        TestBackend.await(() -> add.getWindow().getDecorView().findViewById(R.id.btnSubmit) != null);
        add.getWindow().getDecorView().findViewById(R.id.btnSubmit).performClick();
        add.findViewById(R.id.item_terminal_category).findViewById(R.id.et_input).performClick();
        TestBackend.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_confirm) != null));
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_confirm) != null).findFirst().get()
                .findViewById(R.id.tv_confirm).performClick(); // the category sheet (a loading dialog may have come and gone after it)

        add.findViewById(R.id.cell_select_address_from_map).performClick();
        Intent toMap = shadowOf(add).getNextStartedActivity();
        MapChooseAddressActivity map = Robolectric.buildActivity(MapChooseAddressActivity.class, toMap).setup().get();
        // The map page's JavaScript bridge is registered on the WebView as MobileApp. The test
        // calls its onMapMarkerEvent by reflection with the JSON the page would post.
        Object page = shadowOf((android.webkit.WebView) map.findViewById(R.id.map_webView)).getJavascriptInterface("MobileApp");
        java.lang.reflect.Method event = page.getClass().getMethod("onMapMarkerEvent", String.class);
        // The order is init, then a located address, then, after the right bar button asks for the
        // location, the address components. The last event completes the pick and finishes the
        // page.
        event.invoke(page, "{\"type\":\"map_init_result\",\"status\":\"ok\"}");
        event.invoke(page, "{\"type\":\"location_address_result\",\"address\":[{\"name\":\"文三路1号\",\"lng\":\"120.1551\",\"lat\":\"30.2741\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.bar_right_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        event.invoke(page, "{\"type\":\"get_location_result\",\"addressInfo\":{\"addressComponent\":{\"province\":\"浙江省\",\"city\":\"杭州市\","
                + "\"county\":\"西湖区\",\"province_code\":\"330000\",\"city_code\":\"330100\",\"county_code\":\"330106\"}},\"gcj_location\":{\"lat\":30.2741,\"lng\":120.1551}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
        // The map's result is handed back to the add screen as the system would, under the intent
        // that started the map.
        shadowOf(add).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        ((EditText) add.findViewById(R.id.et_terminal_name)).setText("前门店");
        ((EditText) add.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_user_phone)).setText("13800000002");
        add.findViewById(R.id.bt_confirm).performClick();
        // Waits for the add to succeed before opening the list, so the list load sees the new
        // terminal.
        TestBackend.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        MineTerminalActivity list = Robolectric.buildActivity(MineTerminalActivity.class).setup().get();
        // The list is searched for a view showing the new terminal's name once it has loaded.
        TestBackend.await(() -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getWindow().getDecorView().findViewsWithText(found, "前门店", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    @Test
    public void savingANewDevicesGroupGoesUpToTheMainScreen() throws Exception {
        String token = TestBackend.signIn(backend, "13800000024", "abc123");
        App.getInstance().setAccessToken(token);
        // Adds a terminal directly on the backend, so the group screen has a terminal id to save
        // under.
        Object terminal = ((org.json.JSONObject) TestBackend.call(backend, token, "app/terminal/add", "TerminalName", "前门店", "TerminalTypeId", "zhaf00001")).get("TerminalId");
        AddDevice2ModifyGroupActivity.Input in = new AddDevice2ModifyGroupActivity.Input();
        in.serial = "XM123456";
        in.terminalID = Integer.parseInt(terminal.toString());
        AddDevice2ModifyGroupActivity group = Robolectric.buildActivity(AddDevice2ModifyGroupActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in)).setup().get();
        // Cleared so the wait below sees only the up navigation from this screen.
        Start.UpNavigation.up = null;
        group.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> Start.UpNavigation.up != null); // the activity manager is asked to go up, after 保存成功
        assertEquals(PNDZMainActivity.class.getName(), Start.UpNavigation.up.getComponent().getClassName());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInterruptedPermissionPromptDoesNotTellTheScreenAllWereGranted() {
        MineAddTeminalActivity add = Robolectric.buildActivity(MineAddTeminalActivity.class).setup().get();
        boolean[] granted = {false};
        add.checkPermission(new Permissions[]{new Permissions(Manifest.permission.CAMERA, "相机")}, new BaseActivity.OnPermissionCheckedListener() {
            @Override public void grantAll() { granted[0] = true; }
            @Override public void denied(java.util.List<com.galsalor.zhihuianfang.ui.base.DeniedPermissions> deniedPermissions) { }
            @Override public void lostRequired(java.util.List<Permissions> deniedPermissions) { }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        // A cancelled result with empty name and result arrays, as the system sends when a prompt
        // is interrupted. grantAll must not fire, because no permission was actually answered.
        shadowOf(add).receiveResult(add.getPackageManager().buildRequestPermissionsIntent(asked.requestedPermissions), Activity.RESULT_CANCELED,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[0])
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[0])); // the prompt was interrupted: empty arrays, as the system delivers them
        assertFalse(granted[0]);
    }
}
