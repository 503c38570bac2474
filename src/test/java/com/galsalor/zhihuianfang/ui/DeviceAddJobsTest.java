/*
 * Drives device and video-channel screens against a test backend. Each test first gets a token
 * from signedIn(), creates a terminal and device through backend calls, then launches an activity,
 * fills its fields and clicks its views. Results are checked through toasts, list contents,
 * started or finishing activities, and the backend's own records. The Chinese strings passed to
 * showing, tapRow and the toast checks must match the text the screens display.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static com.galsalor.zhihuianfang.ui.PurchaseJobsTest.showing;
import static com.galsalor.zhihuianfang.ui.PurchaseJobsTest.next;
import static com.galsalor.zhihuianfang.ui.PurchaseJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.deviceVideo.AddDeviceVideoActivity;
import com.galsalor.zhihuianfang.ui.deviceVideo.DeviceVideoDetailActivity;
import com.galsalor.zhihuianfang.ui.deviceVideo.DeviceVideoListActivity;
import com.galsalor.zhihuianfang.ui.deviceVideo.DeviceVideoModifyInfoActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device jobs: a repeated device number, a video channel's form left unfilled, all added channels deleted, one added channel deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddJobsTest extends BackendTest {

    /**
     * Set fresh before each test and passed to every backend call that test makes.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
    }

    /**
     * Each call creates a new terminal named after the phone, then adds the device under it with
     * the number used as both number and name. It returns the backend's DeviceId.
     */
    private int device(String number) throws Exception {
        int terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "店铺" + phone)).getInt("TerminalId");
        return ((JSONObject) call(backend, token, "app/device/onekeyadd", "DeviceNumber", number, "DeviceName", number,
                "TerminalId", String.valueOf(terminal))).getInt("DeviceId");
    }

    @Test
    public void aNumberAlreadyAddedIsRefused() throws Exception {
        // The number is registered through the backend first, so typing the same number on the
        // manual-input screen takes the duplicate path.
        device("P0000801");
        AddDevice2ManualInputActivity add = launch(AddDevice2ManualInputActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.et_input_text)).setText("P0000801");
        add.findViewById(R.id.btn_next).performClick();
        await(() -> "该设备已被添加".equals(ShadowToast.getTextOfLatestToast()));
        // Refusal must also keep the user on this screen: no next activity may have been started.
        assertNull(org.robolectric.Shadows.shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aChannelWithoutItsCountAsksForIt() throws Exception {
        AddDeviceVideoActivity.Input in = new AddDeviceVideoActivity.Input();
        in.deviceID = device("P0000802");
        AddDeviceVideoActivity add = launch(AddDeviceVideoActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        add.findViewById(R.id.rl_video_protocol).performClick();
        // The protocol picker opens as a bottom sheet, and its confirm button is only reachable
        // once that dialog exists.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // the first protocol, 萤石云
        ((EditText) add.findViewById(R.id.et_channel_name)).setText("大门");
        ((EditText) add.findViewById(R.id.et_serial_no)).setText("EZ0000802");
        // The channel name and serial number are filled, but the channel total is left empty, so
        // confirming must stop at validation.
        add.findViewById(R.id.bt_confirm).performClick();
        // The test waits for any toast and then asserts its exact text, so a different first toast
        // fails the test instead of being skipped.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写通道总数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAllChannelsKeepsTheDevicesOwn() throws Exception {
        DeviceVideoListActivity.Input in = new DeviceVideoListActivity.Input();
        in.deviceID = device("XM0000803"); // a camera: its own channel, named as the device
        // Protocol "1" matches the first protocol the picker offers. The added channel appears in
        // the list beside the camera's own channel.
        call(backend, token, "app/vedio/add", "DeviceId", String.valueOf(in.deviceID), "Passageway", "后门", "VideoProtocol", "1");
        DeviceVideoListActivity list = launch(DeviceVideoListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        await(() -> showing(list, "后门") && showing(list, "XM0000803"));
        // Confirming on the list asks to delete all added channels, through a dialog that is
        // answered below.
        list.findViewById(R.id.bt_confirm).performClick();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>(); // the message also holds the action's word
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        await(() -> !showing(list, "后门") && showing(list, "XM0000803")); // the list loads again
    }

    @Test
    public void anAddedChannelIsDeletedFromItsDetail() throws Exception {
        DeviceVideoListActivity.Input in = new DeviceVideoListActivity.Input();
        in.deviceID = device("XM0000804");
        call(backend, token, "app/vedio/add", "DeviceId", String.valueOf(in.deviceID), "Passageway", "侧门", "VideoProtocol", "1");
        Intent shown = new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in);
        DeviceVideoListActivity list = launch(DeviceVideoListActivity.class, shown);
        await(() -> showing(list, "侧门") && showing(list, "XM0000804"));
        tapRow(list, "侧门");
        DeviceVideoDetailActivity detail = next(list, DeviceVideoDetailActivity.class);
        await(() -> showing(detail, "更多")); // an added channel; the device's own is 编辑 only
        detail.findViewById(R.id.tv_save).performClick();
        // The options dialog opened by tv_save holds the delete entry. Choosing it deletes this
        // channel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_video).performClick();
        await(detail::isFinishing); // deleted: the page closes

        // A fresh launch with the same intent re-reads the backend. The device's own channel must
        // still show and the deleted one must not.
        DeviceVideoListActivity again = launch(DeviceVideoListActivity.class, shown);
        await(() -> showing(again, "XM0000804"));
        assertFalse(showing(again, "侧门"));
    }

    @Test
    public void aChannelDeletedElsewhereLeavesTheListOnReturn() throws Exception {
        DeviceVideoListActivity.Input in = new DeviceVideoListActivity.Input();
        in.deviceID = device("P0000806"); // an alarm panel: no channel of its own
        call(backend, token, "app/vedio/add", "DeviceId", String.valueOf(in.deviceID), "Passageway", "车库", "VideoProtocol", "1");
        // Built with an ActivityController instead of launch so that the test can later drive the
        // lifecycle by hand. The intent names its component against the App instance.
        org.robolectric.android.controller.ActivityController<DeviceVideoListActivity> screen = org.robolectric.Robolectric.buildActivity(
                DeviceVideoListActivity.class, new Intent(com.galsalor.zhihuianfang.App.getInstance(), DeviceVideoListActivity.class)
                        .putExtra(CustomConst.INPUT_DATA_KEY, in)).setup();
        await(() -> showing(screen.get(), "车库"));
        // The channel is deleted behind the screen's back through the backend. Index 0 is taken
        // because an alarm panel has no channel of its own, so the added one is the only entry.
        Object video = ((org.json.JSONArray) call(backend, token, "app/vedio/list", "DeviceId", String.valueOf(in.deviceID))).getJSONObject(0).get("VedioId");
        call(backend, token, "app/vedio/delete", "VedioId", String.valueOf(video));
        screen.pause().stop().restart().start().resume(); // the user comes back to the list
        // Passes only if the list reloads on resume. Without a reload the stale row would stay
        // visible.
        await(() -> !showing(screen.get(), "车库"));
    }

    @Test
    public void anXmNvrChannelIsRenamedFromItsDetail() throws Exception {
        DeviceVideoListActivity.Input in = new DeviceVideoListActivity.Input();
        in.deviceID = device("XM0000805");
        // An XM NVR channel carries login credentials, which the modify screen shows for editing
        // along with the name.
        call(backend, token, "app/vedio/add", "DeviceId", String.valueOf(in.deviceID), "Passageway", "仓库", "VideoProtocol", "8", // 雄迈 NVR
                "LoginName", "admin", "LoginPassWord", "pw1");
        DeviceVideoListActivity list = launch(DeviceVideoListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        await(() -> showing(list, "仓库"));
        tapRow(list, "仓库");
        DeviceVideoDetailActivity detail = next(list, DeviceVideoDetailActivity.class);
        await(() -> showing(detail, "更多"));
        detail.findViewById(R.id.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_info).performClick();
        DeviceVideoModifyInfoActivity modify = next(detail, DeviceVideoModifyInfoActivity.class);
        ((EditText) modify.findViewById(R.id.et_channel_name)).setText("仓库二");
        ((EditText) modify.findViewById(R.id.et_device_loginname)).setText("admin");
        ((EditText) modify.findViewById(R.id.et_device_loginpwd)).setText("pw2");
        // Only the name changes to "仓库二"; the login name stays "admin" and the password moves from
        // pw1 to pw2.
        modify.findViewById(R.id.bt_confirm).performClick();
        await(modify::isFinishing);
        // The channel id is read back from the detail screen's input extra. The rename is then
        // checked in the backend's record, not on screen.
        int video = ((DeviceVideoDetailActivity.Input) detail.getIntent().getSerializableExtra(CustomConst.INPUT_DATA_KEY)).videoID;
        assertEquals("仓库二", ((JSONObject) call(backend, token, "app/vedio/detail", "VedioId", String.valueOf(video))).getString("Passageway"));
    }
}
