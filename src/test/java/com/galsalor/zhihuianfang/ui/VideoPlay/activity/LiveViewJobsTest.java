package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.model.MonitorItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The live view of a terminal's cameras: the shown page selects its first tile, so the controls act on it. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    private static Backend backend;
    private String token;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop(backend);
    }

    private JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("Token", token);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(backend.url() + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    @Test
    public void theShownPagesFirstCameraTakesTheControlsAndThePauseClearsIt() throws Exception {
        TestBackend.newClients();
        token = TestBackend.signIn(backend, "13800000152", "abc123");
        App.getInstance().setAccessToken(token);
        RoleManager.getInstance().setRoleID(2); // as the main screen leaves it after a log-in
        String terminal = post("app/terminal/add", "TerminalName", "门店丙", "TerminalTypeId", "zhaf00001").getJSONObject("Data").get("TerminalId").toString();
        post("app/device/add", "TerminalId", terminal, "DeviceType", "3", "Number", "EZ1001");
        String device = post("app/device/list", "TerminalId", terminal).getJSONArray("Data").getJSONObject(0).get("DeviceId").toString();
        post("app/vedio/add", "DeviceId", device, "VideoProtocol", "1", "Passageway", "门口", "SerialNumber", "EZ1001");
        MonitorItem terminalItem = new MonitorItem();
        terminalItem.setId(Integer.parseInt(terminal));
        ActivityController<PNDVideoPlayMultiChannelActivity> c = Robolectric.buildActivity(PNDVideoPlayMultiChannelActivity.class,
                new Intent().putExtra("monitor_item", terminalItem)).setup();
        for (int i = 0; i < 30; i++) { // the answers arrive in real time; the pager lays out on the looper's frames
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        c.get().findViewById(R.id.rlScreenshot).performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals("请选择摄像头", ShadowToast.getTextOfLatestToast());
        c.pause(); // its tile's surface view is cleared with no surface
    }
}
