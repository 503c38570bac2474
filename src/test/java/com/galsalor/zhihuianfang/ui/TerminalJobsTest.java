/*
 * Drives the terminal screens under Robolectric against a test backend: listing and searching
 * terminals, paging to the end, renaming and deleting from a terminal's page, uploading a camera
 * photo, choosing an icon and category, and adding a terminal at an address picked on a map web
 * page. setUp signs in, sets role 4 and loads that role's rules from the backend into RuleManager,
 * so screens that consult permissions behave as they would after a login. Results between screens
 * are relayed by hand: a test takes the intent a screen started for a result, launches it, and
 * later feeds the child's result back with receiveResult. Dialogs are reached through ShadowDialog
 * and toasts through ShadowToast.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.HostJobsTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.RuleModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.MineTerminalActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.TerminalInfoActivity;
import com.galsalor.zhihuianfang.ui.addDevice.MapChooseAddressActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.bar.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Terminal jobs: the list and its search, a terminal's page (edit, delete), adding one with its address from the map page. */
@RunWith(RobolectricTestRunner.class)
public class TerminalJobsTest extends BackendTest {

    /**
     * Auth token of the signed-in user, sent with every backend call in these tests.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
        com.galsalor.zhihuianfang.Tool.RoleManager.getInstance().setRoleID(4); // as the home shell sets them from the login
        // The rule list is reparsed with Jackson from the JSON text; the anonymous TypeReference
        // subclass keeps the List<RuleModel> element type, which erasure would otherwise lose.
        RuleManager.getInstance().setRuleModelList(new ObjectMapper().readValue(call(backend, token, "app/jurisdiction/rolelist").toString(),
                new TypeReference<List<RuleModel>>() { }));
    }

    /**
     * Adds a terminal with fixed contact, coordinates, region codes and type ids and returns its
     * TerminalId; the region codes are the same ones the map page sends in the address test.
     */
    private int terminal(String name) throws Exception {
        return ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", name, "ContactOne", "张三",
                "ContactsPhoneOne", "13811112222", "Latitude", "30.2", "Longitude", "120.1",
                "ProvinceId", "330000", "MarketId", "330100", "CountyId", "330106", "TerminalTypeId", "zhaf00002", "TerminalTypeExplainId", "zhaf00002-1", "GroupId", "0")).getInt("TerminalId");
    }

    /**
     * Searches the whole decor view of the activity's window.
     */
    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    /** The view in the newest shown dialog that holds it (a loading dialog may come and go over that one). */
    private static void tapDialog(int id) throws InterruptedException {
        // Shown dialogs include dialogs that have since been dismissed, so both the wait and the
        // pick require isShowing.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null));
        // reduce((a, b) -> b) keeps the last match, the most recently shown dialog that holds the
        // id.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null)
                .reduce((a, b) -> b).get().findViewById(id).performClick();
    }

    @Test
    public void aTerminalRenamedOnItsPageIsRenamedInTheList() throws Exception {
        terminal("一号店");
        terminal("二号店");
        MineTerminalActivity list = launch(MineTerminalActivity.class, new Intent());
        // Both rows must load before the search is exercised.
        await(() -> showing(list, "一号店") && showing(list, "二号店"));
        assertEquals("请输入终端名称", ((EditText) list.findViewById(R.id.search_bar)).getHint().toString());
        ((EditText) list.findViewById(R.id.search_bar)).setText("二号");
        // Typing 二号 filters the list until 一号店 is gone.
        await(() -> !showing(list, "一号店"));
        ((EditText) list.findViewById(R.id.search_bar)).setText("");
        // Clearing the query brings the full list back.
        await(() -> showing(list, "一号店"));

        ((android.view.View) TestBackend.shown(list.findViewById(R.id.recyclerView), "一号店").getParent()).performClick();
        // The row tap starts the info page for a result; the intent is kept so the result can be
        // returned to the list later.
        Intent toInfo = shadowOf(list).getNextStartedActivityForResult().intent;
        TerminalInfoActivity info = launch(TerminalInfoActivity.class, toInfo);
        await(() -> "一号店".contentEquals(((TextView) info.findViewById(R.id.tv_terminal_name)).getText()));
        info.findViewById(R.id.tv_terminal_edit).performClick();
        Intent toEdit = shadowOf(info).getNextStartedActivityForResult().intent;
        MineAddTeminalActivity edit = launch(MineAddTeminalActivity.class, toEdit);
        ((EditText) edit.findViewById(R.id.et_terminal_name)).setText(" ");
        edit.findViewById(R.id.bt_confirm).performClick();
        // A name of a single space is treated as empty and rejected with a toast; nothing is
        // saved.
        await(() -> "终端名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.et_terminal_name)).setText("一号旗舰店");
        edit.findViewById(R.id.bt_confirm).performClick();
        // A valid name saves, and the edit screen finishes.
        await(edit::isFinishing);

        // Results go back up by hand: edit to info, then, after info finishes, info to the list,
        // which refreshes and shows the new name.
        shadowOf(info).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        info.finish();
        shadowOf(list).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        await(() -> showing(list, "一号旗舰店"));
    }

    @Test
    public void aListOfExactlyOnePageEndsAtTheEmptyNextPage() throws Exception {
        // Twenty terminals, exactly one full page, so only the request for the next page comes
        // back empty.
        for (int i = 0; i < 20; i++) {
            terminal("店" + i);
        }
        MineTerminalActivity list = launch(MineTerminalActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 21); // 20 rows and the footer
        // Scrolling to the footer at index 20 makes the list request page two; that page is empty,
        // so the footer reads 没有更多数据了.
        rows.scrollToPosition(20);
        await(() -> showing(list, "没有更多数据了"));
    }

    @Test
    public void aTerminalWithDevicesStaysAndAnEmptyOneIsDeleted() throws Exception {
        int full = terminal("三号店");
        // Gives this terminal one device, so its page reads 1台 and deletion is refused.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "P0000701", "DeviceName", "主机", "TerminalId", String.valueOf(full));
        TerminalInfoActivity info = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", full));
        await(() -> "1台".contentEquals(((TextView) info.findViewById(R.id.tv_device_info)).getText()));
        info.findViewById(R.id.tv_delete).performClick();
        // Checked without await: the refusal dialog is already up when the tap returns.
        assertTrue(TestBackend.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该终端还有设备未删除"));
        // Confirming only closes the warning; the terminal stays.
        tapDialog(R.id.tv_confirm);

        TerminalInfoActivity empty = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", terminal("四号店")));
        await(() -> "0台".contentEquals(((TextView) empty.findViewById(R.id.tv_device_info)).getText()));
        empty.findViewById(R.id.tv_delete).performClick();
        tapDialog(R.id.tv_confirm);
        await(empty::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        // The empty terminal is gone and 三号店 remains, so the backend's list has length 1.
        assertEquals(1, ((JSONArray) call(backend, token, "app/terminal/mylist", "Page", "1", "Count", "20")).length());
    }

    @Test
    public void aTerminalPhotoTakenWithTheCameraIsUploadedAndItsLoadingViewGoes() throws Exception {
        TerminalInfoActivity info = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", terminal("六号店")));
        await(() -> "六号店".contentEquals(((TextView) info.findViewById(R.id.tv_terminal_name)).getText()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // PictureSelector ignores a tap within 600 ms of start-up
        info.findViewById(R.id.rl_avatar).performClick();
        // HostJobsTest.takePicture completes the camera pick for this activity.
        HostJobsTest.takePicture(info);
        // The app's OkHttp dispatcher, reached through Retrofit's call factory, shows when the
        // upload request has started.
        okhttp3.Dispatcher network = ((okhttp3.OkHttpClient) NetworkClient.getInstance().getRxRetrofit().callFactory()).dispatcher();
        // Main-looper tasks run one at a time, for up to 30 seconds, until a network call is
        // running, leaving the rest of the queue unrun.
        for (long end = System.currentTimeMillis() + 30_000; network.runningCallsCount() == 0 && System.currentTimeMillis() < end; ) {
            // the main thread runs on up to the upload, its loading view yet to show
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Thread.sleep(500); // the server answers before the main thread is free
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, no fragment tagged 通用加载 remains, even though the server
        // answered before the loading view could show.
        assertNull(info.getSupportFragmentManager().findFragmentByTag("通用加载"));
    }

    @Test
    public void aCategoryPickedForOneIconIsClearedWhenAnotherIconIsPicked() throws Exception {
        MineAddTeminalActivity add = launch(MineAddTeminalActivity.class, new Intent());
        // The icon field opens a picker; the test waits until its btnSubmit exists.
        add.findViewById(R.id.item_terminal_icon).findViewById(R.id.et_input).performClick();
        await(() -> add.findViewById(R.id.btnSubmit) != null);
        add.findViewById(R.id.btnSubmit).performClick(); // 店铺
        add.findViewById(R.id.item_terminal_category).findViewById(R.id.et_input).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BottomSheetDialog && d.isShowing()));
        // The category bottom sheet is confirmed with its default, which fills the field with 小型.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog && d.isShowing()).findFirst().get()
                .findViewById(R.id.tv_confirm).performClick();
        EditText category = add.findViewById(R.id.item_terminal_category).findViewById(R.id.et_input);
        assertEquals("小型", category.getText().toString());
        add.findViewById(R.id.item_terminal_icon).findViewById(R.id.et_input).performClick();
        await(() -> add.findViewById(R.id.btnSubmit) != null);
        ((android.widget.NumberPicker) add.findViewById(R.id.options1)).setValue(1);
        add.findViewById(R.id.btnSubmit).performClick(); // 住宅
        assertEquals("住宅", ((EditText) add.findViewById(R.id.item_terminal_icon).findViewById(R.id.et_input)).getText().toString());
        // Choosing a different icon empties the category picked for the first one.
        assertEquals("", category.getText().toString());
    }

    @Test
    public void aTerminalAddedAtTheAddressPickedOnTheMapPageShowsInTheListAndItsRegionOnItsPage() throws Exception {
        MineTerminalActivity list = launch(MineTerminalActivity.class, new Intent());
        ((TitleBar) list.findViewById(R.id.title_bar)).getRightView().performClick();
        // The title bar's right button opens the add screen for a result.
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        MineAddTeminalActivity add = launch(MineAddTeminalActivity.class, toAdd);
        add.findViewById(R.id.cell_select_address_from_map).performClick();
        Intent toMap = shadowOf(add).getNextStartedActivityForResult().intent;
        MapChooseAddressActivity map = launch(MapChooseAddressActivity.class, toMap);
        // The JavaScript interface registered on the WebView under MobileApp is fetched from the
        // shadow and called directly in place of the map page's script.
        Object page = shadowOf((WebView) map.findViewById(R.id.map_webView)).getJavascriptInterface("MobileApp");
        MapChooseAddressActivity.WebAppInterface bridge = (MapChooseAddressActivity.WebAppInterface) page;
        // The page first reports that the map is ready, then sends two nearby addresses, which
        // both show in the list.
        bridge.onMapMarkerEvent("{\"type\":\"map_init_result\",\"status\":\"ok\"}");
        bridge.onMapMarkerEvent("{\"type\":\"location_address_result\",\"address\":[{\"name\":\"文三路1号\",\"lng\":\"120.1\",\"lat\":\"30.2\"},"
                + "{\"name\":\"文三路9号\",\"lng\":\"120.2\",\"lat\":\"30.3\"}]}");
        await(() -> ((RecyclerView) map.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        ((TitleBar) map.findViewById(R.id.title_bar)).getRightView().performClick();
        // After the title confirm, the page's reply carries region names, region codes and
        // coordinates, and the map screen finishes with a result.
        bridge.onMapMarkerEvent("{\"type\":\"get_location_result\",\"addressInfo\":{\"addressComponent\":{\"province\":\"浙江省\",\"city\":\"杭州市\","
                + "\"county\":\"西湖区\",\"province_code\":\"330000\",\"city_code\":\"330100\",\"county_code\":\"330106\"}},\"gcj_location\":{\"lat\":30.2,\"lng\":120.1}}");
        await(map::isFinishing);
        // The map's result code and intent are passed to the add screen by hand, filling its
        // address.
        shadowOf(add).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        ((EditText) add.findViewById(R.id.et_terminal_name)).setText("五号店");
        ((EditText) add.findViewById(R.id.et_user_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_user_phone)).setText("13811113333");
        add.findViewById(R.id.item_terminal_icon).findViewById(R.id.et_input).performClick();
        await(() -> add.findViewById(R.id.btnSubmit) != null);
        add.findViewById(R.id.btnSubmit).performClick();
        add.findViewById(R.id.item_terminal_category).findViewById(R.id.et_input).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BottomSheetDialog && d.isShowing()));
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog && d.isShowing()).findFirst().get()
                .findViewById(R.id.tv_confirm).performClick(); // the category sheet (a loading dialog may come and go after it)
        add.findViewById(R.id.bt_confirm).performClick();
        // Waits for either success or a toast containing 空, which is an empty-field complaint, so
        // a missing field fails the next assert instead of timing out.
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("空"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = ((JSONArray) call(backend, token, "app/terminal/mylist", "Page", "1", "Count", "20")).getJSONObject(0);
        // The stored address joins province, city and county with 文三路1号, the first address in the
        // list.
        assertEquals("浙江省杭州市西湖区文三路1号", added.getString("DetailAddress"));
        assertFalse(add.isFinishing()); // the success dialog offers to add a device
        // Cancel declines the offer to add a device, then the add screen's result goes to the
        // list.
        tapDialog(R.id.tv_cancel);
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        await(() -> showing(list, "五号店"));

        TerminalInfoActivity info = launch(TerminalInfoActivity.class, new Intent().putExtra("TerminalId", added.getInt("TerminalId")));
        // The terminal's page shows the region built from the map reply.
        await(() -> "浙江省杭州市西湖区".contentEquals(((TextView) info.findViewById(R.id.tv_terminal_region)).getText()));
        info.findViewById(R.id.tv_terminal_edit).performClick();
        MineAddTeminalActivity edit = launch(MineAddTeminalActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
        assertEquals("浙江省杭州市西湖区", ((EditText) edit.findViewById(R.id.address_et_input)).getText().toString());
        edit.findViewById(R.id.bt_confirm).performClick();
        await(edit::isFinishing);
        // Saving the edit without changes keeps the stored detail address intact.
        assertEquals("浙江省杭州市西湖区文三路1号", ((JSONObject) call(backend, token, "app/terminal/detail", "TerminalId", added.getString("TerminalId"))).getString("DetailAddress"));
    }

    @Test
    public void theCityListClosedWithoutAChoiceLeavesTheMapPageOpen() throws Exception {
        MapChooseAddressActivity map = launch(MapChooseAddressActivity.class, new Intent());
        map.findViewById(R.id.tv_city).performClick();
        Intent cities = shadowOf(map).getNextStartedActivityForResult().intent;
        shadowOf(map).receiveResult(cities, Activity.RESULT_CANCELED, null); // Back on the city list: no result intent
        // A canceled result with no intent leaves the map page open.
        assertFalse(map.isFinishing());
    }
}
