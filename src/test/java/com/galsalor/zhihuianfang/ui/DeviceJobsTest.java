/*
 * Drives one device through the app's screens against the test backend. The test signs in, loads
 * the role list into RuleManager, and creates a terminal and a panel by direct backend calls. It
 * then renames the panel on its detail page and deletes it there. A backend read confirms the
 * rename, and the device list is checked to no longer show the old name.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.model.resp.RuleModel;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.DeviceDetailInfoActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineDeviceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A device renamed on its detail page, then deleted from it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends BackendTest {

    @Test
    public void aPanelRenamedOnItsPageReadsBackThenIsDeleted() throws Exception {
        // The token from signIn is set on App so the launched activities send their requests as
        // this user. The same token is passed to each direct call.
        String token = TestBackend.signIn(backend, "13900000900", "abc123");
        App.getInstance().setAccessToken(token);
        // The role list is read from the backend and parsed into a List of RuleModel for
        // RuleManager before any screen is launched, so the screens start with the rules already
        // set.
        RuleManager.getInstance().setRuleModelList(new ObjectMapper().readValue(call(backend, token, "app/jurisdiction/rolelist").toString(),
                new TypeReference<List<RuleModel>>() { }));
        // The TerminalId and DeviceId returned here feed the list's TerminalId extra and the later
        // detail read.
        int terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).getInt("TerminalId");
        int device = ((JSONObject) call(backend, token, "app/device/onekeyadd", "DeviceNumber", "P0000009", "DeviceName", "前台主机",
                "TerminalId", String.valueOf(terminal))).getInt("DeviceId");

        // The list is opened for that terminal. Its first row is clicked only once the device name
        // shows, and the intent that click starts is used to launch the detail page.
        MineDeviceActivity list = launch(MineDeviceActivity.class, new Intent().putExtra("TerminalId", terminal));
        await(() -> TestBackend.showing(list.getWindow().getDecorView(), "前台主机"));
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        DeviceDetailInfoActivity detail = launch(DeviceDetailInfoActivity.class, shadowOf(list).getNextStartedActivity());
        EditText name = detail.findViewById(R.id.tv_device_name);
        // The new name is typed only after the loaded name has appeared in the field.
        await(() -> "前台主机".contentEquals(name.getText()));
        name.setText("后台主机");
        detail.findViewById(R.id.btn_save_device_info).performClick();
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone does not show what the backend stored, so DeviceName is read back from
        // app/device/detail.
        assertEquals("后台主机", ((JSONObject) call(backend, token, "app/device/detail", "DeviceId", String.valueOf(device))).getString("DeviceName"));

        detail.findViewById(R.id.tv_delete).performClick();
        ArrayList<View> found = new ArrayList<>(); // the message, "确定要删除该设备吗？", also holds the button's word
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // Of the views whose text contains 确定, the last one found is clicked and taken as the
        // dialog's button.
        found.get(found.size() - 1).performClick();
        // The detail page finishing, and then the list no longer showing the old name, mark the
        // delete as done.
        await(detail::isFinishing);
        await(() -> !TestBackend.showing(list.getWindow().getDecorView(), "前台主机"));
    }
}
