/*
 * Works through the work-order screens against the test backend. Most tests first make a servicer
 * with servicer, whose token and phone the two fields keep; worker registers accounts under its
 * invitation code, and terminal, order, uid and detail create and read backend records. Screens
 * are launched with their Input objects, driven with taps, the wheel picker and the account
 * picker, and checked on screen and by reading the order back with detail. act sets the token and
 * role the app uses, so screens launched after it load as that account.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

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
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.StoreInfoEntity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDeviceAddressModel;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDZMyWorkOrderActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDZMyWorkOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PNDZMyWorkOrderEvaluateActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewItem;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle3Item;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** Work-order jobs: the list and its filters, create and edit, working on an order, a terminal user's orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class WorkOrderJobsTest extends BackendTest {

    /**
     * Servicer's token; every call in order, uid and detail is made with it.
     */
    private String boss;
    /**
     * Servicer's phone: a keyword that makes uid find the servicer itself, and the suffix of each
     * test's device number.
     */
    private String bossPhone;

    /** A servicer (role 2), signed in as the app holds it after the login. */
    private void servicer() throws Exception {
        bossPhone = phone();
        boss = TestBackend.signIn(backend, bossPhone, "abc123");
        // The role is set by an operator call with no token; role 2 makes the account a servicer.
        call(backend, null, "operator/role", "UserName", bossPhone, "RoleId", "2");
        act(boss, 2);
    }

    private static void act(String token, int role) {
        App.getInstance().setAccessToken(token);
        RoleManager.getInstance().setRoleID(role); // as the home shell sets it from the login
    }

    /** A worker who registered with the servicer's invitation code; returns its token. */
    private String worker(String name) throws Exception {
        String p = phone();
        // Read from the servicer's distribution info so the new account registers under this
        // servicer.
        Object invite = ((JSONObject) call(backend, boss, "app/user/mydistribution")).get("InvitationCode");
        // code runs the send request and yields the verification code for this phone.
        String code = TestBackend.code(p, () -> {
            // call fails on the send's reply, so that AssertionError is caught and ignored.
            try {
                call(backend, null, "app/user/sendverifycode", "Phone", p);
            } catch (AssertionError sent) { // answered 201 验证码已发送
            }
        });
        // The company name is the keyword uid later searches to find this worker.
        call(backend, null, "app/user/registuser", "Phone", p, "PassWord", "abc123", "VerifyCode", code, "InvitationCode", invite.toString(), "CompanyName", name);
        return TestBackend.login(backend, p, "abc123");
    }

    private static int terminal(String token, String name) throws Exception {
        // Every terminal gets the same contact, region codes and type; the contact phone set here
        // is the one the dial check expects.
        return ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", name, "ContactOne", "张三", "ContactsPhoneOne", "13811112222",
                "Latitude", "30.2", "Longitude", "120.1", "ProvinceId", "330000", "MarketId", "330100", "CountyId", "330106", "DetailAddress", "文三路1号",
                "TerminalTypeId", "zhaf00002", "TerminalTypeExplainId", "zhaf00002-1", "GroupId", "0")).getInt("TerminalId");
    }

    /** An order the servicer files (type 0 安装 .. 3 出警) for the follower of that name; returns its number. */
    private String order(int type, String title, int terminal, String follower, String end) throws Exception {
        // The start is fixed in early 2020, so the end alone decides countdown or overdue; the
        // reply is the work number.
        return (String) call(backend, boss, "workapi/app/workorder/create", "WorkType", String.valueOf(type), "WorkTitle", title,
                "StartTime", "2020-01-01 08:00", "EndTime", end, "TerminalId", String.valueOf(terminal), "FollowAccountId", uid(follower));
    }

    private String uid(String name) throws Exception {
        // Takes the first match for the keyword; a keyword that matches nothing makes
        // getJSONObject throw.
        JSONArray users = (JSONArray) call(backend, boss, "workapi/app/workorder/workuserlist", "KeyWord", name, "Page", "1", "Count", "20");
        return users.getJSONObject(0).getString("UserId");
    }

    private JSONObject detail(String number) throws Exception {
        // Always read with the servicer's token, whichever account the screen uses.
        return (JSONObject) call(backend, boss, "workapi/app/workorder/detail", "WorkNumber", number);
    }

    private static boolean showing(Activity a, String text) {
        return TestBackend.showing(a.getWindow().getDecorView(), text);
    }

    private static void type(Activity a, int item, String text) {
        ((ListViewItem) a.findViewById(item)).getEditText().setText(text);
    }

    /** Confirms the shown wheel picker (its wheels turned first by the caller, if at all). */
    private static void submit(Activity a) throws InterruptedException {
        // The confirm button belongs to the picker, so it exists only while a picker is shown;
        // waiting for it to go keeps the next tap off the old picker.
        await(() -> a.findViewById(R.id.btnSubmit) != null);
        a.findViewById(R.id.btnSubmit).performClick();
        await(() -> a.findViewById(R.id.btnSubmit) == null);
    }

    private static void nextYear(Activity a) {
        NumberPicker year = a.findViewById(R.id.year);
        // Adds one to the year wheel's current value.
        year.setValue(year.getValue() + 1);
    }

    /** Taps the last view showing just this text, once shown: a popup's row lies over the screen's own views. */
    private static void choose(View root, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            // Cleared on every poll because findViewsWithText appends.
            found.clear();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches substrings regardless of case; only exact labels are kept.
            found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
            return !found.isEmpty();
        });
        // The last match is the one drawn on top, usually a popup's row.
        found.get(found.size() - 1).performClick();
    }

    /** Runs the account picker the tap opened: ticks the rows, confirms, and hands its answer back. */
    private static void pick(Activity from, Class<? extends Activity> screen, int... rows) throws Exception {
        // Takes the intent the tap started and keeps it, since the result is delivered against it.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity picker = launch(screen, next);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits until the last index given is laid out, so indices must be at least one and
        // ascending.
        await(() -> list.getChildCount() > rows[rows.length - 1]);
        for (int row : rows) {
            list.getChildAt(row).findViewById(R.id.checkbox).performClick();
        }
        picker.findViewById(R.id.btn_confirm).performClick();
        await(picker::isFinishing);
        // Hands the picker's result code and intent to the caller, as its onActivityResult would
        // get them.
        shadowOf(from).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String photo() throws Exception {
        File f = File.createTempFile("shot", ".png");
        // The file holds only the first bytes of a PNG signature; its path is all the photo layout
        // receives.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return f.getPath();
    }

    private static WorkOrderCreateActivity form(WorkOrderCreateActivity.EWorkOrderFromType from, String number) {
        WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
        input.from = from;
        // null for a new order; otherwise the number of the order to change.
        input.workNumber = number;
        return launch(WorkOrderCreateActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
    }

    private static WorkOrderDetailActivity open(String number) {
        WorkOrderDetailActivity.Input input = new WorkOrderDetailActivity.Input();
        input.workNumber = number;
        return launch(WorkOrderDetailActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
    }

    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String state(Activity a) {
        // The label of the first state view found in the screen.
        return button(a, R.id.tv_state);
    }

    private static String button(Activity a, int id) {
        TextView v = a.findViewById(id);
        // A hidden view reads as empty, so a check for a label keeps waiting until the button
        // shows.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /**
     * Both orders start in 2020: the first ends in 2099 and shows a countdown, the second ended a
     * day after its start and shows as overdue.
     */
    @Test
    public void theListShowsEachOrdersCountdownAndFiltersBySearchTypeAndTime() throws Exception {
        servicer();
        int shop = terminal(boss, "一号店");
        order(0, "门磁安装", shop, bossPhone, "2099-01-01 10:00");
        order(2, "夜间检查", shop, bossPhone, "2020-01-02 10:00");
        WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
        input.state = -1;
        WorkOrderListActivity list = launch(WorkOrderListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> showing(list, "门磁安装") && showing(list, "夜间检查"));
        assertTrue(showing(list, "倒计时 ") && showing(list, "已超时 "));
        search(list, "门磁");
        await(() -> !showing(list, "夜间检查"));
        assertTrue(showing(list, "门磁安装"));
        // An empty search must bring the hidden order back.
        search(list, "");
        await(() -> showing(list, "夜间检查"));

        list.findViewById(R.id.tv_choose_order_type).performClick();
        // The type 2 order stays under this type while the type 0 one is filtered out.
        choose(list.getWindow().getDecorView(), "巡逻");
        await(() -> !showing(list, "门磁安装"));
        assertTrue(showing(list, "夜间检查"));
        list.findViewById(R.id.tv_choose_order_time).performClick();
        // The list must end empty under this range, shown by the empty group.
        choose(list.getWindow().getDecorView(), "昨天");
        await(() -> list.findViewById(R.id.empty_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPendingOrderWithoutADeadlineIsListedAsPendingWithoutACountdown() throws Exception {
        servicer();
        // Made without EndTime, unlike order, so this order has no deadline.
        call(backend, boss, "workapi/app/workorder/create", "WorkType", "1", "WorkTitle", "主机维修", "StartTime", "2020-01-01 08:00",
                "TerminalId", String.valueOf(terminal(boss, "一号店")), "FollowAccountId", uid(bossPhone));
        WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
        input.state = -1;
        WorkOrderListActivity list = launch(WorkOrderListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> showing(list, "主机维修"));
        // With no deadline, the row shows the pending state and hides the countdown view.
        assertEquals("待完成", state(list));
        assertEquals(View.GONE, list.findViewById(R.id.tv_timeout).getVisibility());
    }

    /** Types the words into the list's search and sends the key the field asks the keyboard for (Enter on a multi-line field). */
    private static void search(WorkOrderListActivity list, String words) {
        EditText search = list.findViewById(R.id.search_bar);
        search.setText(words);
        EditorInfo keyboard = new EditorInfo();
        // Lets the field fill the EditorInfo with its own imeOptions, as a keyboard reads them.
        search.onCreateInputConnection(keyboard);
        // A field set to IME_ACTION_SEARCH sends that action; one carrying
        // IME_FLAG_NO_ENTER_ACTION sends IME_NULL, as Enter does.
        search.onEditorAction((keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 ? EditorInfo.IME_NULL : keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    @Test
    public void anInstallOrderFilesANewTerminalWithItsAddressFollowerAndPhoto() throws Exception {
        servicer();
        worker("李工");
        call(backend, boss, "app/group/add", "GroupName", "门店");
        WorkOrderCreateActivity create = form(WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder, null);
        // An empty form is refused first, on its missing title.
        create.findViewById(R.id.btn_confirm).performClick();
        toast("请输入工单标题");

        type(create, R.id.item_order_name, "安装门磁");
        create.findViewById(R.id.item_start_time).performClick();
        // The start picker is confirmed at its default time.
        submit(create);
        create.findViewById(R.id.item_end_time).performClick();
        nextYear(create);
        submit(create);
        type(create, R.id.item_belong_terminal, "一号店");
        type(create, R.id.item_terminal_contact, "张三");
        type(create, R.id.item_terminal_phone, "13811112222");
        // Group, icon and category each open a wheel picker confirmed at its first entry; the
        // saved GroupName shows the group's first entry is the one added above.
        for (int item : new int[]{R.id.item_terminal_group, R.id.item_terminal_icon, R.id.item_terminal_category}) {
            create.findViewById(item).performClick();
            submit(create);
        }
        create.findViewById(R.id.item_terminal_province).performClick();
        AddDeviceAddressModel place = new AddDeviceAddressModel(); // as the map page hands it back
        place.province = "浙江省";
        place.city = "杭州市";
        place.district = "西湖区";
        place.provinceCode = 330000;
        place.cityCode = 330100;
        place.districtCode = 330106;
        place.detailAddress = "文三路1号";
        place.latitude = 30.2741;
        place.longitude = 120.1551;
        // The started map intent is answered directly with the address model under POP_DATA_KEY.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(CustomConst.POP_DATA_KEY, place));
        create.findViewById(R.id.item_merchandiser).performClick();
        // Row 1 must be the registered worker, whose name the saved order's follower shows.
        pick(create, WorkOrderChooseMerchandiserActivity.class, 1);
        ((BGASortableNinePhotoLayout) create.findViewById(R.id.snpl_moment_add_photos)).addMoreData(new ArrayList<>(List.of(photo())));
        create.findViewById(R.id.btn_confirm).performClick();

        // peek leaves the intent in place for get to take next.
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen's input carries the new order's number, read back from the backend.
        JSONObject held = detail(((WorkOrderDetailActivity.Input) next.getSerializableExtra(CustomConst.INPUT_DATA_KEY)).workNumber);
        assertEquals("一号店 李工 门店", held.getString("TerminalName") + " " + held.getString("FollowAccountName") + " " + held.getString("GroupName"));
        // The photo upload must leave a non-empty WorkPhotos value.
        assertFalse(held.getString("WorkPhotos").isEmpty());
        TextView address = ((ListViewStyle3Item) launch(WorkOrderDetailActivity.class, next).findViewById(R.id.item_detail_address)).getRightTextView();
        // The address text fills only after the detail loads.
        await(() -> address.length() > 0);
        assertEquals("杭州市西湖区文三路1号", address.getText().toString()); // the region once
    }

    /**
     * A police order takes its terminal from an alarm picked on the alarm screen and keeps that
     * alarm's id.
     */
    @Test
    public void aPoliceOrderIsLinkedToTheAlarmItsPanelReported() throws Exception {
        servicer();
        worker("李工");
        int shop = terminal(boss, "一号店");
        // Device numbers end in the servicer's phone, so each test's panel is its own.
        call(backend, boss, "app/device/onekeyadd", "DeviceNumber", "P" + bossPhone, "DeviceName", "主机", "TerminalId", String.valueOf(shop));
        // The alarm comes from a device call with no token; its reply is the alarm id the order
        // must link to.
        Object alarm = call(backend, null, "device/alarm", "DeviceNumber", "P" + bossPhone, "Detail", "前门红外报警", "SectorNumber", "1");
        WorkOrderCreateActivity create = form(WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder, null);
        create.findViewById(R.id.item_order_type).performClick();
        NumberPicker types = create.findViewById(R.id.options1);
        // The wheel is set by the position of its label, so the test does not depend on the type
        // order.
        types.setValue(java.util.Arrays.asList(types.getDisplayedValues()).indexOf("出警"));
        submit(create);
        type(create, R.id.item_order_name, "前门出警");
        create.findViewById(R.id.item_start_time).performClick();
        submit(create);
        create.findViewById(R.id.item_end_time).performClick();
        nextYear(create);
        submit(create);

        // For this order type the terminal row opens the alarm list instead of taking typed text.
        create.findViewById(R.id.item_other_type_belong_terminal).performClick();
        Intent next = shadowOf(create).getNextStartedActivity();
        WorkOrderAlarmMessageActivity alarms = launch(WorkOrderAlarmMessageActivity.class, next);
        await(() -> showing(alarms, "前门红外报警"));
        ((RecyclerView) alarms.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Tapping the alarm row set the alarm screen's result, which is handed back to the form
        // here.
        shadowOf(create).receiveResult(next, shadowOf(alarms).getResultCode(), shadowOf(alarms).getResultIntent());
        // The alarm's terminal name fills the terminal row.
        assertEquals("一号店", ((ListViewItem) create.findViewById(R.id.item_other_type_belong_terminal)).getEditText().getText().toString());
        View time = create.findViewById(R.id.item_alarm_time), handling = create.findViewById(R.id.item_alarm_handle_content);
        // Vertical order: alarm time, then handling content, then the photo label, none
        // overlapping.
        assertTrue(time.getBottom() <= handling.getTop() && handling.getBottom() <= create.findViewById(R.id.tv_alarm_photo_key).getTop()); // one under another
        create.findViewById(R.id.item_merchandiser).performClick();
        pick(create, WorkOrderChooseMerchandiserActivity.class, 1);
        create.findViewById(R.id.btn_confirm).performClick();

        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        JSONObject held = detail(((WorkOrderDetailActivity.Input) shadowOf(create).getNextStartedActivity().getSerializableExtra(CustomConst.INPUT_DATA_KEY)).workNumber);
        // Type 3 is the police order, and the alarm id must be the one the device call returned.
        assertEquals("3 一号店 " + alarm, held.getInt("WorkTypeInt") + " " + held.getString("TerminalName") + " " + held.getString("AlarmId"));
    }

    /**
     * Filtering by a store without alarms empties the list; an empty result from the filter screen
     * must show all alarms again.
     */
    @Test
    public void resettingTheStoreFilterListsEveryAlarmAgain() throws Exception {
        servicer();
        // Only the first store has the panel and its alarm.
        int shop = terminal(boss, "一号店"), other = terminal(boss, "二号店");
        call(backend, boss, "app/device/onekeyadd", "DeviceNumber", "P" + bossPhone, "DeviceName", "主机", "TerminalId", String.valueOf(shop));
        call(backend, null, "device/alarm", "DeviceNumber", "P" + bossPhone, "Detail", "前门红外报警", "SectorNumber", "1");
        WorkOrderAlarmMessageActivity.Input input = new WorkOrderAlarmMessageActivity.Input();
        input.state = -1;
        WorkOrderAlarmMessageActivity alarms = launch(WorkOrderAlarmMessageActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, input));
        await(() -> showing(alarms, "前门红外报警"));
        StoreInfoEntity store = new StoreInfoEntity();
        // An entry for the second terminal, passed back as the filter screen's result.
        store.setTerminalid(other);
        store.setTerminalname("二号店");
        // The bar's right button starts the filter screen, whose intent is answered directly.
        alarms.findViewById(R.id.bar_right_view).performClick();
        shadowOf(alarms).receiveResult(shadowOf(alarms).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selected_store_list", new ArrayList<>(List.of(store))));
        // Filtered to the second store, the list has nothing to show.
        await(() -> !showing(alarms, "前门红外报警"));
        alarms.findViewById(R.id.bar_right_view).performClick(); // 重置 on the filter screen: no extras
        shadowOf(alarms).receiveResult(shadowOf(alarms).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        await(() -> showing(alarms, "前门红外报警")); // the store's name is no longer sent as the keyword
    }

    @Test
    public void anOpenOrderIsEditedWithACollaborator() throws Exception {
        servicer();
        worker("李工");
        String number = order(1, "主机维修", terminal(boss, "一号店"), bossPhone, "2099-01-01 10:00");
        WorkOrderCreateActivity edit = form(WorkOrderCreateActivity.EWorkOrderFromType.ChangeWorkOrder, number);
        // Waits until the stored title is loaded, so loading cannot overwrite the title typed
        // next.
        await(() -> showing(edit, "主机维修"));
        type(edit, R.id.item_order_name, "主机维修（加急）");
        edit.findViewById(R.id.item_coo_merchandiser).performClick();
        // Row 1 resolves to the worker again, now as collaborator.
        pick(edit, WorkOrderChooseMerchandiserActivity.class, 1);
        edit.findViewById(R.id.btn_confirm).performClick();
        // The edit screen closes once the change is saved.
        await(edit::isFinishing);
        JSONObject held = detail(number);
        assertEquals("主机维修（加急） 李工", held.getString("WorkTitle") + " " + held.getJSONArray("SynergyAccounts").getJSONObject(0).getString("UserName"));
    }

    @Test
    public void theFollowerRecordsAddsACollaboratorAndSubmits() throws Exception {
        servicer();
        String li = worker("李工");
        worker("王工");
        String number = order(1, "主机维修", terminal(boss, "一号店"), "李工", "2099-01-01 10:00");
        // From here the screens load as the worker who follows the order, with role 6.
        act(li, 6);
        WorkOrderDetailActivity page = open(number);
        // The complete button shows once the detail has loaded for the follower.
        await(() -> "完成".equals(button(page, R.id.btn_1)));
        page.findViewById(R.id.btn_add_follow_up).performClick();
        // An empty follow-up is refused with a toast.
        toast("请填写跟进内容");
        ((EditText) page.findViewById(R.id.et_follow_up_content)).setText("已更换喇叭");
        ((BGASortableNinePhotoLayout) page.findViewById(R.id.snpl_moment_add_photos)).addMoreData(new ArrayList<>(List.of(photo())));
        page.findViewById(R.id.btn_add_follow_up).performClick();
        // The record list must show the new follow-up.
        await(() -> showing(page, "已更换喇叭"));

        page.findViewById(R.id.btn_add_coo).performClick();
        // Row 2 must be the second worker, as the collaborator check below expects.
        pick(page, WorkOrderAddMerchandiserActivity.class, 2);
        page.findViewById(R.id.btn_1).performClick();
        // Confirming completion in the dialog sends the order to audit.
        choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        await(() -> "待审核".equals(state(page)));
        JSONObject held = detail(number);
        // The follow-up is expected as the second record.
        JSONObject record = held.getJSONArray("Record").getJSONObject(1);
        assertEquals("添加跟进 已更换喇叭 王工", record.getString("Record") + " " + record.getString("RecordContent") + " "
                + held.getJSONArray("SynergyAccounts").getJSONObject(0).getString("UserName"));
        assertFalse(record.getString("RecordPhotos").isEmpty());
    }

    @Test
    public void aFollowUpIsShownAsItWasTyped() throws Exception {
        servicer();
        String number = order(1, "主机维修", terminal(boss, "一号店"), bossPhone, "2099-01-01 10:00");
        // The follow-up is added through the backend with a '<' in its text.
        call(backend, boss, "workapi/app/workorder/addrecord", "WorkNumber", number, "RecordContent", "电压<12V，已更换电源");
        WorkOrderDetailActivity page = open(number);
        // The text must appear exactly, with the '<' and what follows it kept.
        await(() -> showing(page, "电压<12V，已更换电源"));
    }

    @Test
    public void theAddressTapBeforeTheDetailLoadsOpensNoMap() throws Exception {
        // A map app is installed, so the address tap offers navigation.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(App.getInstance().getPackageManager()).installPackage(baidu);
        WorkOrderDetailActivity page = open("GD4000404"); // an order the backend does not hold: the detail never loads
        ((ListViewStyle3Item) page.findViewById(R.id.item_detail_address)).getRightTextView().performClick();
        // The chooser still offers the app, but picking it with no loaded address must start
        // nothing.
        choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "百度地图");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theServicerAuditsFailingThenPassing() throws Exception {
        servicer();
        String li = worker("李工");
        String number = order(1, "主机维修", terminal(boss, "一号店"), "李工", "2099-01-01 10:00");
        // The follower submits through the backend, putting the order up for audit.
        call(backend, li, "workapi/app/workorder/submitwork", "WorkNumber", number, "Content", "已修好");
        WorkOrderDetailActivity page = open(number);
        // The fail button shows once the servicer sees the submitted order.
        await(() -> "不通过".equals(button(page, R.id.btn_1)));
        page.findViewById(R.id.btn_1).performClick();
        page.findViewById(R.id.btn_ok).performClick();
        // Failing without a reason is refused.
        toast("请填写不通过");
        ((EditText) page.findViewById(R.id.et_content)).setText("现场未清理");
        page.findViewById(R.id.btn_ok).performClick();
        // Failing returns the order to pending and shows the reason.
        await(() -> "待完成".equals(state(page)) && showing(page, "现场未清理"));

        call(backend, li, "workapi/app/workorder/submitwork", "WorkNumber", number, "Content", "已清理");
        // A fresh screen loads the second submission.
        WorkOrderDetailActivity again = open(number);
        await(() -> "通过".equals(button(again, R.id.btn_2)));
        again.findViewById(R.id.btn_2).performClick();
        await(() -> "已完成".equals(state(again)));
        // The backend's StateInt for the completed order is 2.
        assertEquals(2, detail(number).getInt("StateInt"));
    }

    @Test
    public void theServicerMovesTheDeadlineCallsNavigatesAndCancels() throws Exception {
        servicer();
        // A type 2 order the servicer follows itself, with a 2099 deadline.
        String number = order(2, "夜间检查", terminal(boss, "一号店"), bossPhone, "2099-01-01 10:00");
        WorkOrderDetailActivity page = open(number);
        await(() -> "取消工单".equals(button(page, R.id.btn_1)));
        ((ListViewStyle3Item) page.findViewById(R.id.item_end_time)).getRightImageView().performClick();
        // The end-time row's icon has opened the date picker.
        nextYear(page);
        submit(page);
        toast("修改成功");
        // The expected year is this year plus one, so the picker opens at the current year, not at
        // the stored 2099.
        assertTrue(detail(number).getString("EndTime").startsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1)));

        ((ListViewStyle3Item) page.findViewById(R.id.item_phone)).getRightTextView().performClick();
        // Dialling uses the contact phone that terminal set.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13811112222", dial.getAction() + " " + dial.getData());
        ((ListViewStyle3Item) page.findViewById(R.id.item_detail_address)).getRightTextView().performClick();
        // No map app is installed in this test, so navigation is refused with a toast.
        toast("请安装百度地图或者高德地图导航");
        page.findViewById(R.id.btn_1).performClick();
        await(() -> "已取消".equals(state(page)));
        // The backend's StateInt for the cancelled order is 3.
        assertEquals(3, detail(number).getInt("StateInt"));
    }

    @Test
    public void theRateRowOpensTheRatingAlsoBeforeTheDetailIsLoaded() throws Exception {
        // an order the backend does not hold: the detail never loads, the rate row is shown at once
        PNDZMyWorkOrderDetailActivity info = launch(PNDZMyWorkOrderDetailActivity.class, new Intent().putExtra("WorkNumber", "GD4000404").putExtra("Evaluate", 0));
        RecyclerView rows = info.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() > 0);
        // The rate row is the list's last row.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals(PNDZMyWorkOrderEvaluateActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The terminal user's own list shows the servicer's finished order, and a star rating is
     * saved.
     */
    @Test
    public void aTerminalUserSeesOrdersOnTheirTerminalAndRatesAFinishedOne() throws Exception {
        servicer();
        String me = phone();
        String token = TestBackend.signIn(backend, me, "abc123");
        int home = terminal(token, "自家");
        // The terminal is shared with the servicer, who then files the order on it.
        call(backend, token, "app/share/shareterminal", "TerminalId", String.valueOf(home), "UserName", bossPhone);
        String number = order(1, "主机维修", home, bossPhone, "2099-01-01 10:00");
        call(backend, boss, "workapi/app/workorder/submitwork", "WorkNumber", number, "Content", "已修好");
        // WorkAudit 1 passes the audit, finishing the order.
        call(backend, boss, "workapi/app/workorder/workaudit", "WorkNumber", number, "WorkAudit", "1");
        // From here the screens load as the terminal user, with role 4.
        act(token, 4);
        PNDZMyWorkOrderActivity list = launch(PNDZMyWorkOrderActivity.class, new Intent());
        await(() -> showing(list, "主机维修") && showing(list, "已完成"));

        // Tapping the only row's content opens its detail.
        list.findViewById(R.id.m_contentview).performClick();
        PNDZMyWorkOrderDetailActivity info = launch(PNDZMyWorkOrderDetailActivity.class, shadowOf(list).getNextStartedActivity());
        await(() -> showing(info, "主机维修"));
        // The rate control is tapped on the list, not on the detail screen.
        list.findViewById(R.id.evaluate_layout).performClick();
        PNDZMyWorkOrderEvaluateActivity rate = launch(PNDZMyWorkOrderEvaluateActivity.class, shadowOf(list).getNextStartedActivity());
        rate.findViewById(R.id.commit_linearlayout).performClick();
        // Committing without a star is refused.
        toast("请对当前工单进行星级评价后提交");
        // The fourth star sets the rating the backend stores as Evaluate 4.
        rate.findViewById(R.id.star_4_imageview).performClick();
        ((EditText) rate.findViewById(R.id.evaluate_content_edittext)).setText("师傅很专业");
        rate.findViewById(R.id.commit_linearlayout).performClick();
        toast("评价成功");
        JSONObject held = (JSONObject) call(backend, token, "workapi/app/workorder/detail", "WorkNumber", number);
        assertEquals(4, held.getInt("Evaluate"));
    }
}
