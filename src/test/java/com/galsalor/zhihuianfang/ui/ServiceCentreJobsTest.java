/*
 * Runs the service-centre screens under Robolectric against the test backend, as a signed-in
 * account with one terminal. setUp signs in, stores role 2 locally and creates the terminal whose
 * id many tests use. Helpers build service items, reach the human-guard, insurance and
 * cloud-storage purchase screens step by step, and place an insurance order straight on the
 * backend. Tests tap through screens, follow started activities with next(), and check on-screen
 * text, toasts, dialogs or the backend's stored data. Several tests switch the role, locally
 * through SPHelper or RoleManager or on the backend, because what a screen offers depends on it.
 */
package com.galsalor.zhihuianfang.ui;

import static com.galsalor.zhihuianfang.TestBackend.await;
import static com.galsalor.zhihuianfang.TestBackend.call;
import static com.galsalor.zhihuianfang.TestBackend.launch;
import static com.galsalor.zhihuianfang.ui.PurchaseJobsTest.next;
import static com.galsalor.zhihuianfang.ui.PurchaseJobsTest.showing;
import static com.galsalor.zhihuianfang.ui.PurchaseJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalor.zhihuianfang.BackendTest;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.TestBackend;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDeviceDataTrafficActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageBuyActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageInfoActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceListActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceManagerActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.manager.BasicServiceDetailActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.ServiceActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDZInputTimeAndMoneyActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.AddServiceActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.TrustSheepServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceExpensesInputActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceTerminalListActivity;
import com.galsalor.zhihuianfang.ui.manager.SmsTelDetailActivity;
import com.galsalor.zhihuianfang.ui.manager.SmsTelSettingActivity;
import com.galsalor.zhihuianfang.ui.manager.TrusteeshipManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.galsalor.zhihuianfang.start.Start;
import com.github.barteksc.pdfviewer.PDFView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Service centre jobs: human guard, SMS/phone contacts, data-traffic cards, insurance purchase. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCentreJobsTest extends BackendTest {

    /**
     * Token of the account setUp signs in, used for direct backend calls.
     */
    private String token;
    /**
     * Id of the terminal 一号店 that setUp adds; helpers find it by name on screen, and tests pass
     * the id to the backend and into screen inputs.
     */
    private int terminal;

    @Before
    public void setUp() throws Exception {
        token = signedIn();
        // Role 2 is stored locally before any screen opens; tests that need role 4 overwrite it.
        SPHelper.getInstance().saveRoleID(2);
        // The backend answers with the new terminal's id.
        terminal = ((JSONObject) call(backend, token, "app/terminal/add", "TerminalName", "一号店")).getInt("TerminalId");
    }

    /**
     * Builds the service item that screens receive through their Input: the id is the type as
     * text, and the upload flag is set.
     */
    private static ValueAddServiceItem service(int type, String name) {
        ValueAddServiceItem item = new ValueAddServiceItem();
        item.setId(String.valueOf(type));
        item.setServerType(type);
        item.setServerTypeName(name);
        item.setUpload(true);
        return item;
    }

    /** The human-guard purchase page, reached from the trusteeship list's 一号店. */
    private static TrustSheepServiceSelectActivity humanGuardOfTheFirstShop() throws Exception {
        TrusteeshipManagerTermanalListActivity.Input in = new TrusteeshipManagerTermanalListActivity.Input();
        in.serviceItem = service(3, "人工值守");
        // The list receives its service through a serializable Input under INPUT_DATA_KEY, here
        // type 3 with the human-guard name.
        TrusteeshipManagerTermanalListActivity list = launch(TrusteeshipManagerTermanalListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // The list loads from the backend, so the row is awaited before it is tapped.
        await(() -> showing(list, "一号店"));
        tapRow(list, "一号店");
        // next() is relied on to return the purchase screen that the row tap started.
        return next(list, TrustSheepServiceSelectActivity.class);
    }

    @Test
    public void theTrusteeshipListKeepsItsFirstPageWhenItLoadsMore() throws Exception {
        for (int i = 1; i <= 30; i++) { // with 一号店, 31 terminals: a page of 30 and one more
            call(backend, token, "app/terminal/add", "TerminalName", "三号店" + i);
        }
        TrusteeshipManagerTermanalListActivity.Input in = new TrusteeshipManagerTermanalListActivity.Input();
        in.serviceItem = service(3, "人工值守");
        TrusteeshipManagerTermanalListActivity list = launch(TrusteeshipManagerTermanalListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // The first tab's fragment is looked up with item id 0 in the android:switcher tag.
        android.view.View all = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        // The rows sit in a RecyclerView inside the empty-support wrapper.
        androidx.recyclerview.widget.RecyclerView rows = ((com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport) all.findViewById(R.id.recyclerViewEmptySupport)).getRecyclerView();
        // The dispatcher of the OkHttp client behind the app's Retrofit instance shows when no
        // request is still running.
        okhttp3.Dispatcher network = ((okhttp3.OkHttpClient) com.galsalor.zhihuianfang.common.http.NetworkClient.getInstance().getRetrofit().callFactory()).dispatcher();
        // Waiting until no call runs keeps a late first-page answer from landing after load-more
        // and resetting the list.
        await(() -> rows.getAdapter().getItemCount() == 30 && network.runningCallsCount() == 0); // the first page, loaded at create and at start
        // Runs the main-thread work the answers posted, so the list has settled before the footer
        // is pulled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) all.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Advances the main looper's clock so the footer's animation ends and its load-more
        // callback runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the footer's pull
        // 31 rows means the second page was appended; a list replaced by the second page would
        // show 1.
        await(() -> rows.getAdapter().getItemCount() == 31);
    }

    @Test
    public void theHumanGuardIsNotOrderedBeforeItsRulesAreAgreedTo() throws Exception {
        TrustSheepServiceSelectActivity buy = humanGuardOfTheFirstShop();
        // The package name and validity come from the backend, so both are awaited before paying.
        await(() -> showing(buy, "人工值守3个月") && showing(buy, "套餐有效期: 3月"));
        // Paying before the agreement box is ticked must bring up a dialog instead of placing an
        // order.
        buy.findViewById(R.id.rl_ali_pay).performClick();
        assertTrue(TestBackend.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先阅读并同意《值守服务标准》及《值守服务规则》"));
    }

    @Test
    public void theHumanGuardPaidOfflineOpensItsOrder() throws Exception {
        SPHelper.getInstance().saveRoleID(4); // the role that is offered offline payment
        TrustSheepServiceSelectActivity buy = humanGuardOfTheFirstShop();
        await(() -> showing(buy, "人工值守3个月"));
        // Ticks the agreement first, so the rules check does not stop the payment.
        buy.findViewById(R.id.iv_selected_agree).performClick();
        buy.findViewById(R.id.rl_offline_pay).performClick();
        // The order request is asynchronous, so the start of the order screen is awaited before it
        // is read.
        await(() -> org.robolectric.Shadows.shadowOf(buy).peekNextStartedActivity() != null);
        assertEquals(com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity.class.getName(), org.robolectric.Shadows.shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCloudStorageDetailThatFailsToLoadIgnoresItsPlayButton() throws Exception {
        RoleManager.getInstance().setRoleID(4); // as the home shell sets it from the login
        // 999999 is an item id the backend has no record of, so the detail load fails.
        PNDZCloudStorageInfoActivity info = launch(PNDZCloudStorageInfoActivity.class, new Intent().putExtra("item_id", "999999"));
        // String.valueOf turns the null text of a missing toast into "null", so the poll cannot
        // throw before a toast appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取详情失败"));
        info.findViewById(R.id.go_back_play_button).performClick(); // no channel to play back
        // No detail was loaded, so the play button must start nothing.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /**
     * Opens the SMS detail for a given terminal id and name, with type 1 paired with the SMS name.
     */
    private SmsTelDetailActivity smsDetail(int terminalID, String terminalName) {
        SmsTelDetailActivity.Input in = new SmsTelDetailActivity.Input();
        in.serviceItem = service(1, "短信服务");
        in.terminalID = terminalID;
        in.terminalName = terminalName;
        return launch(SmsTelDetailActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
    }

    @Test
    public void theSmsContactsSetForATerminalReachTheServer() throws Exception {
        SmsTelDetailActivity detail = smsDetail(terminal, "一号店");
        // The remaining-SMS label shows once the detail has loaded.
        await(() -> showing(detail, "短信余量"));
        // The phone-setting header is expected to open the settings screen only when the detail
        // has data to pass on, as the next test checks.
        detail.findViewById(R.id.phone_set_header_group).performClick();
        SmsTelSettingActivity setting = next(detail, SmsTelSettingActivity.class);
        // The save button is awaited enabled and labelled, so the settings have finished loading
        // before the fields are filled.
        await(() -> setting.findViewById(R.id.btn_save).isEnabled() && showing(setting, "保存"));
        ((EditText) setting.findViewById(R.id.etContacts)).setText("13811112222");
        ((EditText) setting.findViewById(R.id.etContacts1)).setText("13833334444");
        setting.findViewById(R.id.btn_save).performClick();
        // The screen closing is the sign that the save went through.
        await(setting::isFinishing);

        // Reads the stored settings of the terminal's SMS service, type 1, straight from the
        // backend to check that both numbers arrived.
        JSONObject saved = (JSONObject) call(backend, token, "app/setting/smstelserversettingdetail", "TerminalId", String.valueOf(terminal), "ServerType", "1");
        assertEquals("13811112222", saved.getString("FirstPhone"));
        assertEquals("13833334444", saved.getString("SecondPhone"));
    }

    @Test
    public void anSmsDetailTheServerHasNoDataForStaysOpenAndIgnoresItsSettings() throws Exception {
        SmsTelDetailActivity detail = smsDetail(terminal + 1000, "三号店"); // no such terminal: the server answers 记录不存在 with no data
        await(() -> showing(detail, "短信余量"));
        detail.findViewById(R.id.phone_set_header_group).performClick();
        // With no data, the header tap must not start the settings screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theSmsSettingsStayOpenWhenTheirLoadIsRefused() throws Exception {
        SmsTelDetailActivity detail = smsDetail(terminal, "三号店");
        // The detail loads with a valid token first, so only the settings' own load meets the
        // expired token.
        await(() -> showing(detail, "未配置"));
        com.galsalor.zhihuianfang.App.getInstance().setAccessToken("expired"); // the settings' load is answered 800, with no data
        // The settings screen still opens, since the detail had loaded.
        detail.findViewById(R.id.phone_set_header_group).performClick();
        SmsTelSettingActivity setting = next(detail, SmsTelSettingActivity.class);
        okhttp3.Dispatcher network = ((okhttp3.OkHttpClient) com.galsalor.zhihuianfang.common.http.NetworkClient.getInstance().getRetrofit().callFactory()).dispatcher();
        // Waits until the refused request is done, then idles the main looper so its answer is
        // handled before Save is pressed.
        await(() -> network.runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the answer reaches the screen
        setting.findViewById(R.id.btn_save).performClick();
        // With no settings loaded, Save must keep the screen open.
        assertTrue(!setting.isFinishing());
    }

    @Test
    public void theSimCardsOfTheAccounts4gDevicesAreListed() throws Exception {
        // Two devices are added to setUp's terminal; the traffic screen is expected to list one
        // card for each.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G8986001", "DeviceName", "前门四G", "TerminalId", String.valueOf(terminal));
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", "4G8986002", "DeviceName", "仓库四G", "TerminalId", String.valueOf(terminal));
        // Opened with an empty intent, so the screen loads the account's cards by itself.
        PNDDeviceDataTrafficActivity traffic = launch(PNDDeviceDataTrafficActivity.class, new Intent());
        androidx.recyclerview.widget.RecyclerView cards = traffic.findViewById(R.id.device_recyclerview);
        // Both the first number and a count of exactly two are awaited, so a partial list does not
        // pass.
        await(() -> showing(traffic, "4G8986001") && cards.getAdapter().getItemCount() == 2);
    }

    /** The insurance form of the terminal 一号店, from the insurance terminal list. */
    private static InsuranceExpensesInputActivity insuranceForm() throws Exception {
        InsuranceTerminalListActivity list = launch(InsuranceTerminalListActivity.class, new Intent());
        await(() -> showing(list, "一号店"));
        tapRow(list, "一号店");
        // The tap shows a choice inside the list's own window rather than a separate dialog, so
        // its second option is found through the decor view once it exists.
        await(() -> list.getWindow().getDecorView().findViewById(R.id.tv_choose_2) != null); // what to buy: human guard or insurance
        list.getWindow().getDecorView().findViewById(R.id.tv_choose_2).performClick();
        return next(list, InsuranceExpensesInputActivity.class);
    }

    @Test
    public void insuranceAsksForTheCompanyBeforeTheIndustry() throws Exception {
        InsuranceExpensesInputActivity form = insuranceForm();
        // Taps the industry field's input with no company chosen yet.
        form.findViewById(R.id.item_insurance_industry).findViewById(R.id.et_input).performClick();
        await(() -> "请先选择保险公司".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The pay sheet of the insurance form, each of its wheels confirmed at its first item. */
    private static android.view.View insurancePaySheet() throws Exception {
        InsuranceExpensesInputActivity form = insuranceForm();
        // The pickers are confirmed in this order because the industry picker does not open before
        // a company is chosen; each picker's first item is taken.
        for (int item : new int[]{R.id.item_company_name, R.id.item_insurance_industry, R.id.item_insurance_type, R.id.item_insurance_quota}) {
            form.findViewById(item).findViewById(R.id.et_input).performClick();
            // The picker's submit button appears in the form's view tree while the picker is open.
            await(() -> form.findViewById(R.id.btnSubmit) != null);
            form.findViewById(R.id.btnSubmit).performClick();
            // Waiting for the submit button to go keeps the next field's picker from being
            // mistaken for this one.
            await(() -> form.findViewById(R.id.btnSubmit) == null);
        }
        // With all four fields set, the next button opens the pay sheet as a dialog.
        form.findViewById(R.id.btn_next).performClick();
        // The dialog is awaited showing and with its WeChat row present, so the returned view
        // holds the whole sheet.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay_group) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void onlyATerminalUsersInsurancePaySheetOffersOfflinePayment() throws Exception {
        android.view.View servicers = insurancePaySheet(); // role 2, as setUp stored it
        assertTrue(TestBackend.showing(servicers, "微信支付") && !TestBackend.showing(servicers, "线下支付"));
        // Closes the first sheet; the next helper call also checks that the latest dialog is
        // showing.
        servicers.findViewById(R.id.cancel_btn).performClick();
        // Switching to role 4 and building a new form and sheet must bring up the offline option.
        SPHelper.getInstance().saveRoleID(4);
        assertTrue(TestBackend.showing(insurancePaySheet(), "线下支付"));
    }

    /** A terminal user's camera channel, from the cloud-storage list to its purchase screen. */
    private PNDZCloudStorageBuyActivity cloudStorageBuy(String number, String name) throws Exception {
        RoleManager.getInstance().setRoleID(4); // a terminal user buys
        // The device is added under setUp's terminal, so the purchase and its order belong to 一号店.
        call(backend, token, "app/device/onekeyadd", "DeviceNumber", number, "DeviceName", name, "TerminalId", String.valueOf(terminal));
        // Server_id 8 is the id the services hub passes for cloud storage, as a later test checks.
        PNDZCloudStorageListActivity list = launch(PNDZCloudStorageListActivity.class, new Intent().putExtra("Server_id", "8").putExtra("IsUpload", true));
        await(() -> showing(list, name));
        tapRow(list, name);
        PNDZCloudStorageBuyActivity buy = next(list, PNDZCloudStorageBuyActivity.class);
        // The 12-month package text shows once the prices have loaded.
        await(() -> showing(buy, "12个月"));
        return buy;
    }

    @Test
    public void aCameraChannelsCloudStorageIsOrderedOnlyWithItsTermsAndStaysUnpaid() throws Exception {
        PNDZCloudStorageBuyActivity buy = cloudStorageBuy("XM12345678", "前门");
        buy.findViewById(R.id.zfb_pay_button).performClick();
        // Paying before the purchase notice is ticked only raises a toast.
        await(() -> "请阅读并勾选《购买须知》".equals(ShadowToast.getTextOfLatestToast()));
        buy.findViewById(R.id.agreement_button).performClick();
        buy.findViewById(R.id.zfb_pay_button).performClick(); // the Alipay stand-in answers unpaid
        // The failed payment still leaves an order, and the buy screen opens its detail.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        PNDZOrderListOrderDetailActivity order = next(buy, PNDZOrderListOrderDetailActivity.class);
        await(() -> showing(order, "待支付") && showing(order, "一号店")); // its 门店: the channel's terminal
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the finger finds the link's words
    public void theCloudStorageTermsLinkOpensThePdfReaderWithItsDocument() throws Exception {
        PNDZCloudStorageBuyActivity buy = cloudStorageBuy("XM12345679", "后门");
        assertTrue(Start.tapLink(buy.findViewById(R.id.agreement_label), "《云存储协议》")); // a finger on the link's words
        // The link opens the PDF reader.
        PdfReaderActivity reader = next(buy, PdfReaderActivity.class);
        // The reader's title is the terms' name without the book-title marks.
        assertEquals("云存储协议", ((android.widget.TextView) reader.findViewById(R.id.toolbar_title)).getText().toString());
        PDFView document = reader.findViewById(R.id.pdf_view);
        await(() -> document.getPageCount() > 0); // the document its host serves
    }

    private InsuranceOrderDetailActivity.Input placedInsuranceOrder() throws Exception {
        // Places an unpaid insurance order for setUp's terminal straight on the backend, with
        // company, industry and type ids of 2; the detail test's expected company and industry
        // text rests on those ids.
        JSONObject placed = (JSONObject) call(backend, token, "app/ccbx/policypay", "TerminalId", String.valueOf(terminal), "PayPrice", "150",
                "Price", "15", "CompanyId", "2", "IndustryId", "2", "TypeId", "2");
        InsuranceOrderDetailActivity.Input in = new InsuranceOrderDetailActivity.Input();
        in.terminalID = terminal;
        // The order number from the answer is what the detail screen looks the order up by.
        in.orderNumber = placed.getString("OrderNumber");
        return in;
    }

    @Test
    public void anUnpaidInsuranceOrderShowsItsPolicyAndIsCancelled() throws Exception {
        InsuranceOrderDetailActivity.Input in = placedInsuranceOrder();
        InsuranceOrderDetailActivity order = launch(InsuranceOrderDetailActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // Company and industry are awaited as names, so the detail must show text for the stored
        // ids.
        await(() -> showing(order, "待支付") && showing(order, "保险公司: 平安财险") && showing(order, "保险行业: 餐饮"));
        // Cancelling goes to the backend, and the detail must then show the closed state.
        order.findViewById(R.id.btnCancel).performClick();
        await(() -> showing(order, "交易关闭"));
    }

    @Test
    public void payingAnInsuranceOrderClosedMeanwhileShowsTheServersRefusal() throws Exception {
        InsuranceOrderDetailActivity.Input in = placedInsuranceOrder();
        InsuranceOrderDetailActivity order = launch(InsuranceOrderDetailActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        await(() -> showing(order, "待支付"));
        call(backend, token, "app/pay/cancelorder", "OrderNumber", in.orderNumber); // closed elsewhere
        // The detail still shows the order as unpaid, so it still offers Pay.
        order.findViewById(R.id.btPay).performClick();
        // The pay sheet is a dialog; its Alipay row is awaited before use.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ali_pay_group) != null);
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The agreement is ticked first, so the refusal can only come from the server.
        sheet.findViewById(R.id.iv_selected_agree).performClick();
        sheet.findViewById(R.id.ali_pay_group).performClick();
        // The toast carries the server's message for an order that can no longer be paid.
        await(() -> "订单状态不可支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theApplicationCentresTilesOpenTheirServicesAsTheServerNamesThem() throws Exception {
        PNDZMainActivity home = launch(PNDZMainActivity.class, new Intent()); // a servicer (role 2), as the login stored it
        // The application-centre item makes the pager create that page, whose tag uses the title's
        // hash as item id, as in the role tests.
        home.findViewById(R.id.item_application_center).performClick();
        String tag = "android:switcher:" + R.id.vpContent + ":" + "应用中心".hashCode();
        await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        android.view.View centre = home.getSupportFragmentManager().findFragmentByTag(tag).getView();
        // Drops activities the home shell started by itself, so the next start seen is the tile's.
        org.robolectric.Shadows.shadowOf(home).clearNextStartedActivities();

        centre.findViewById(R.id.passenger_flow_statistics_icon_TextView).performClick(); // its label is the service's name
        await(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        // The started list's Input must carry a service item named with the passenger-flow name.
        assertEquals("客流统计", ((ManagerTermanalListActivity.Input) next(home, ManagerTermanalListActivity.class).getIntent()
                .getSerializableExtra(CustomConst.INPUT_DATA_KEY)).serviceItem.getServerTypeName());
        tapRow(centre, "人工值守"); // the servicer's human guard: the trusteeship list
        await(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        // For role 2, the human-guard entry must open the trusteeship list.
        next(home, TrusteeshipManagerTermanalListActivity.class);
    }

    @Test
    public void theInsuranceOverviewCountsPoliciesByStatusAndListsTheTerminals() throws Exception {
        InsuranceManagerActivity overview = launch(InsuranceManagerActivity.class, new Intent());
        // The new account has no policies, so the in-force count must read 0; contentEquals
        // compares the TextView's CharSequence as it is.
        await(() -> showing(overview, "一号店") && "0".contentEquals(((android.widget.TextView) overview.findViewById(R.id.tv_yiShengXiao)).getText()));
        overview.findViewById(R.id.rl_yiShengXiao).performClick();
        // Tapping the in-force row opens the policy list, whose title is awaited.
        InsuranceListActivity inForce = next(overview, InsuranceListActivity.class);
        await(() -> showing(inForce, "已生效保险列表"));
    }

    @Test
    public void theServicesHubOpensCloudStorageWithItsServerId() throws Exception {
        ServiceActivity hub = launch(ServiceActivity.class, new Intent());
        // The hub's tiles load from the backend; the cloud-storage tile is awaited first.
        await(() -> showing(hub, "云存储"));
        android.widget.GridView grid = hub.findViewById(R.id.service_grid);
        int at = 0;
        // Finds the tile's adapter position by name; the loop relies on the awaited tile being
        // present.
        while (!"云存储".equals(((ValueAddServiceItem) grid.getAdapter().getItem(at)).getServerTypeName())) {
            at++;
        }
        // The grid has not scrolled, so child index and adapter position agree and the child at
        // that index is the tile tapped.
        grid.performItemClick(grid.getChildAt(at), at, at);
        // The hub must pass the item's server id, 8 for cloud storage, as Server_id.
        assertEquals("8", next(hub, PNDZCloudStorageListActivity.class).getIntent().getStringExtra("Server_id"));
    }

    @Test
    public void aTerminalsBasicServiceShowsItsEndAndIsRenewedFromItsDetail() throws Exception {
        ManagerTermanalListActivity.Input in = new ManagerTermanalListActivity.Input();
        // Type 4 with the basic-service name.
        in.serviceItem = service(4, "基础服务");
        ManagerTermanalListActivity list = launch(ManagerTermanalListActivity.class, new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in));
        // The list shows the terminal's basic service as in use once it has loaded.
        await(() -> showing(list, "使用中"));
        // 365 * 86400000L is 31,536,000,000 ms, one 365-day year; the L keeps the product a long,
        // as it is past the int range. The date is formatted in the default time zone.
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 365 * 86400000L));
        for (int role : new int[]{4, 2}) { // a terminal user buys it anew; a servicer renews it by hand
            // The role is changed on the backend, with no token, before each round's detail is
            // opened.
            call(backend, null, "operator/role", "UserName", phone, "RoleId", String.valueOf(role));
            tapRow(list, "一号店");
            BasicServiceDetailActivity detail = next(list, BasicServiceDetailActivity.class);
            await(() -> showing(detail, "到期时间:" + end));
            int[] rows = {R.id.guard_day, R.id.sum_count, R.id.remain_count}; // added today: none guarded yet, a year in all, a year left
            for (int k = 0; k < 3; k++) assertEquals(k == 0 ? "0" : "365", ((TextView) detail.findViewById(rows[k])).getText().toString());
            // The renewal button must open the hand-entry screen for role 2 and the service
            // purchase screen for role 4.
            detail.findViewById(R.id.btn_postponent).performClick();
            Class<? extends android.app.Activity> renew = role == 2 ? PNDZInputTimeAndMoneyActivity.class : ServiceSelectActivity.class;
            next(detail, renew);
        }
    }

    @Test
    public void theAddServicePagesComeBackWhenTheScreenIsRecreated() throws Exception {
        // Role 2 is set in RoleManager for the add-service screen.
        RoleManager.getInstance().setRoleID(2);
        com.galsalor.zhihuianfang.model.MonitorItem monitor = new com.galsalor.zhihuianfang.model.MonitorItem();
        // The monitor item carries setUp's terminal id.
        monitor.setId(terminal);
        // Two services, cloud storage (8) and SMS (1), give the screen two pages; ServiceName is
        // cloud storage's name.
        java.util.ArrayList<ValueAddServiceItem> list = new java.util.ArrayList<>(java.util.Arrays.asList(service(8, "云存储"), service(1, "短信服务")));
        // setup() takes the activity through create, start and resume, so its pages exist before
        // recreate().
        org.robolectric.android.controller.ActivityController<AddServiceActivity> screen = org.robolectric.Robolectric.buildActivity(AddServiceActivity.class,
                new Intent().putExtra("list", list).putExtra("ServiceName", "云存储").putExtra("monitorItem", monitor)).setup();
        screen.recreate(); // as turning the phone does: the pages come back through their no-argument constructors
        await(() -> showing(screen.get(), "一号店")); // the SMS page lists the terminal again
    }

    @Test
    public void theTerminalListComesBackWhenItsScreenIsRecreated() throws Exception {
        // The list is opened for the basic service, type 4, and then recreated.
        ManagerTermanalListActivity.Input in = new ManagerTermanalListActivity.Input();
        in.serviceItem = service(4, "基础服务");
        org.robolectric.android.controller.ActivityController<ManagerTermanalListActivity> screen = org.robolectric.Robolectric.buildActivity(ManagerTermanalListActivity.class,
                new Intent().putExtra(CustomConst.INPUT_DATA_KEY, in)).setup();
        screen.recreate(); // as turning the phone does: the tabs come back through their no-argument constructors
        // 一号店 shown again means the recreated tabs loaded the terminals again.
        await(() -> showing(screen.get(), "一号店"));
    }

    @Test
    public void theHumanGuardTerminalPickerKeepsAChosenTerminalOutsideItsSearch() throws Exception {
        // A second terminal gives the search something to narrow the list to.
        call(backend, token, "app/terminal/add", "TerminalName", "二号店");
        TrustSheepServiceSelectActivity buy = humanGuardOfTheFirstShop(); // 一号店 comes chosen
        // The count row opens the terminal picker.
        buy.findViewById(R.id.layout_count).performClick();
        com.galsalor.zhihuianfang.ui.VideoPlay.activity.TrustSheepTerminalSelectActivity pick = next(buy, com.galsalor.zhihuianfang.ui.VideoPlay.activity.TrustSheepTerminalSelectActivity.class);
        // Both terminals must be listed before the search.
        await(() -> showing(pick, "一号店") && showing(pick, "二号店"));
        // Breadth-first walk from the search bar to the first EditText under it; the loop stops
        // when the head of the queue is one.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(pick.findViewById(R.id.top_search_view)));
        while (!(views.peek() instanceof EditText)) { // the search bar's box holds its text field
            android.view.View view = views.poll();
            // Only view groups add children to the queue; other views are dropped.
            if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views.add(((android.view.ViewGroup) view).getChildAt(i));
        }
        EditText search = (EditText) views.peek();
        search.setText("二号店");
        // Fires the keyboard's search action, as pressing Search would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // After the search, only the second terminal must be listed.
        await(() -> !showing(pick, "一号店") && showing(pick, "二号店"));
        pick.findViewById(R.id.bt_confirm).performClick();
        // The result must hold only setUp's terminal: 一号店 stays chosen though the search hides it,
        // and 二号店, never tapped, is not added.
        assertEquals(java.util.Collections.singletonList(terminal), shadowOf(pick).getResultIntent().getSerializableExtra("list"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text measured and wrapped as drawn
    public void aShortNoticeIsNotShownInACappedScrollArea() throws Exception {
        // built as the cloud-storage purchase builds its notice, with a short text
        Intent notice = com.galsalor.zhihuianfang.Tool.PNDAlert2Activity.createIntent(com.galsalor.zhihuianfang.App.getInstance(), "提示",
                "云存储服务自购买起生效，到期后停止录像。", android.view.View.TEXT_ALIGNMENT_CENTER);
        // Adds one button whose receiver does nothing; the test only checks the layout.
        com.galsalor.zhihuianfang.Tool.PNDAlert2Activity.addButton(com.galsalor.zhihuianfang.App.getInstance(), notice, "我知道了", "short_notice",
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                    }
                });
        // Launching the alert lays out the short text with native text measuring, so the scroll
        // area's height follows from the real line count.
        com.galsalor.zhihuianfang.Tool.PNDAlert2Activity alert = launch(com.galsalor.zhihuianfang.Tool.PNDAlert2Activity.class, notice);
        assertEquals(0, alert.findViewById(R.id.content_scrollview).getLayoutParams().height); // as the layout gives it: one line needs no cap
    }
}
