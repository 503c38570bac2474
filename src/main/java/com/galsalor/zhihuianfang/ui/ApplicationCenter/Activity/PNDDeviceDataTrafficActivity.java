/*
 * Shows a paged, filterable list of devices that carry data-traffic cards, lets the user pick
 * devices and packages, keeps a running total, and pays for the selection through WeChat or
 * Alipay. onCreate runs initView, then initListener, then loadData. loadData fetches the price
 * model and the package list before loadDeviceList fetches a page of devices, so on the first load
 * both are in place before any price is computed. The fields page, keyword, StartTime, EndTime and
 * currentFilterStatus together form the list query, and each filter control resets page to 1
 * before reloading. Selection state lives on the device models themselves, and isSelectXMDevice
 * picks the purchase path for both pay buttons. WeChat results return through EventBus and Alipay
 * results through the handler, and a successful result reloads the list.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDEmptyDataView;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter.PNDDeviceDataTrafficDetailRecyclerviewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter.PNDDeviceDataTrafficPackageSelectAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter.PNDDeviceDataTrafficRecyclerviewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficPayResult;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZDeviceDataTrafficPriceModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZMealBuyDetailItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDApplicationCenterRequest;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.view.TitleSubtitlePopupView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PNDDeviceDataTrafficActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private SmartRefreshLayout refreshLayout;
    private TextView wechat_pay_textview;
    private TextView alipay_pay_textview;

    private PNDEmptyDataView empty_view;
    private LinearLayout buy_menu_view;

    private RecyclerView device_recyclerview;
    private PNDDeviceDataTrafficRecyclerviewAdapter deviceDataTrafficRecyclerviewAdapter;

    private ImageView detail_closeImageview;

    private ConstraintLayout packageselectView;

    private ConstraintLayout buy_detailView;

    private TextView detailLabel;
    private TextView deviceCountLabel;

    private TextView closeTextview;

    private RecyclerView package_recyclerview;

    private PNDDeviceDataTrafficPackageSelectAdapter packageSelectAdapter;

    /**
     * Full package list as returned by the server, never filtered in place. showPackageSelectView
     * builds a filtered copy from it for each device it opens the picker for.
     */
    private ArrayList<PNDZMealBuyDetailItemModel> cardMealBuyDetailModelArray;

    /**
     * Device waiting for a package choice. showPackageSelectView sets it, and the package
     * adapter's click clears it once it has assigned a package. Closing the picker with
     * closeTextview leaves it set until the picker is opened again.
     */
    private PNDZDeviceDataTrafficModel currentSelectPackageModel;

    private RecyclerView detail_recycler_view;

    private PNDDeviceDataTrafficDetailRecyclerviewAdapter detailRecyclerviewAdapter;

    private ConstraintLayout contentView;

    private TextView must_read_textView;

    private TextView start_date_textview;
    private TextView end_date_textview;
    private TextView date_reset_textview;

    private LinearLayout calendar_content_view;

    private MaterialCalendarView calendarView;

    private TextView total_money_textview;

    private EditText searchEditText;

    private TextView filterStatusTextView;


    /**
     * True when the current selection is made of mealType 1 devices. It is rewritten only when a
     * device is picked while nothing is selected. createwxPay and createAliPay read it to choose a
     * purchase path, and the item click reads it to refuse mixing the two kinds of device.
     */
    private boolean isSelectXMDevice = false;

    /**
     * Prices for the two XM meal variants. calculatePrice and both XM purchase methods read
     * getMealA for XMMealType 0 and getMealB for XMMealType 1.
     */
    private PNDZDeviceDataTrafficPriceModel priceModel;

    /**
     * Rows from every page loaded so far. Page 1 replaces the list and later pages append to it.
     * The same instance is handed to the list adapter, and to the detail adapter when the detail
     * panel opens.
     */
    private List<PNDZDeviceDataTrafficModel> deviceList;
    /**
     * One-based page index. onLoadMore raises it before the request, and a failed request lowers
     * it again.
     */
    private int page = 1;
    /**
     * Page size sent with each request. A page with fewer rows than this ends load-more.
     */
    private int Count = 40;
    /**
     * Search text sent to the server. onCreate seeds it from the item_id extra, and a search IME
     * action replaces it with the search box contents.
     */
    private String keyword = "";
    private String item_id;

    /**
     * Date bounds in "yyyy-MM-dd HH:mm:ss" form. An empty string sends no bound. The start bound
     * always ends in 00:00:00 and the end bound in 23:59:59, so both picked days are fully
     * covered.
     */
    private String StartTime = "";
    private String EndTime = "";

    /**
     * Order number from the most recent order creation, stored before payment starts. A failed
     * WeChat or Alipay result opens this order's detail screen.
     */
    private String current_orderNumber;

    /**
     * Midnight Date values behind the two date labels. The calendar uses them to validate a new
     * pick and to position itself when opened.
     */
    private Date startDate;

    private Date endDate;

    /**
     * Tells onDateSelected which bound a calendar pick writes. The start and end labels set it
     * before they show the calendar.
     */
    private boolean isSelectStartDate = true;

    /**
     * Listens for the local "pndz_use_meal_package_success" broadcast. It is registered at the end
     * of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * The five status options shown in the filter popup. They start with zero counts and are
     * rebuilt with server counts after every successful list load.
     */
    private List<TitleSubtitlePopupView.FilterOption> filterOptions = new ArrayList<>();
    /**
     * Status value last chosen in the filter popup and sent with each list request. It starts at
     * 0.
     */
    private int currentFilterStatus = 0;

    private PopupWindow statusFilterPopupWindow;

    /**
     * Kept so that a second tap on the filter label dismisses the popup that is showing instead of
     * opening another.
     */
    private BasePopupView xpopupFilterView;
    /**
     * Main-looper handler for the delayed toast and reload after a package-use broadcast.
     * onDestroy clears its pending callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Right title-bar menu, built on the first tap and reused for every later one.
     */
    private BasePopupView rightMenuPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra makes getStringExtra return null, so keyword and item_id both become
        // null. When the extra is present, the same id is used both as the first search keyword
        // and as the text initView puts into the search box.
        if (getIntent() != null) {
            keyword = item_id = getIntent().getStringExtra("item_id");

        }
        // initView must run first because initListener attaches to the views and adapters it
        // creates. loadData's callbacks also write into those adapters.
        initView();
        initListener();
        loadData();
        // 在 onCreate 方法中注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // On a package-use success broadcast, the toast appears after 300 ms and the reload from
        // page 1 follows 2000 ms later, about 2.3 s after the broadcast. Both steps run on
        // mainHandler, so onDestroy can cancel them.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 获取广播动作
                String action = intent.getAction();
                if ("pndz_use_meal_package_success".equals(action)) {
                    // 使用成功通知，定时刷新
                    mainHandler.postDelayed(() -> {
                        showToast("使用成功，点击右上角套餐使用记录查看状态");
                        mainHandler.postDelayed(() -> {
                            page = 1;
                            loadData();
                        }, 2000);
                    }, 300);
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // that manager reach the receiver.
        IntentFilter filter = new IntentFilter("pndz_use_meal_package_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the package-use broadcast from reaching this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver); // 注销接收器
        // Passing null removes every pending callback, so neither the delayed toast nor the reload
        // runs against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    // 使用EventBus接收微信支付回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayResult event) {
        PNDLogger.logCustomMessage("收到微信回调");
        // WeChat results arrive through EventBus rather than an activity result. Success reloads
        // the list from page 1; failure opens the stored order's detail page when an order number
        // exists.
        if (event.isSuccess) {
            showToast("支付成功");
            PNDLogger.logCustomMessage("支付成功");
            page = 1;
            loadDeviceList();
        } else {
            showToast("支付失败");
            if (current_orderNumber != null && !current_orderNumber.isEmpty()) {
                Intent intent = new Intent(PNDDeviceDataTrafficActivity.this, PNDZOrderListOrderDetailActivity.class);
                intent.putExtra("OrderNumber", current_orderNumber);
                startActivity(intent);
            }
        }
    }

    /**
     * getExtraParams, initUIComponent, processLogic and setListener are left empty. This activity
     * reads its extra and wires its views directly in onCreate instead.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pnddevice_data_traffic;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Chains three requests: the XM price list, then the package list, then loadDeviceList. The
     * loading indicator shown here stays up until loadDeviceList's callback dismisses it. If
     * either of the first two requests fails, loading is dismissed, the message is shown, and the
     * device list is not requested.
     */
    private void loadData() {
        showLoading();
        PNDZDeviceDataTrafficRequest.getXMDeviceDataTrafficCardPriceList(new PNDZDeviceDataTrafficRequest.getXMDeviceDataTrafficCardPriceListCallback() {
            @Override
            public void onSuccess(PNDZDeviceDataTrafficPriceModel priceModel) {
                PNDDeviceDataTrafficActivity.this.priceModel = priceModel;
                PNDApplicationCenterRequest.getAppUserCardMealBuyDetail(new PNDApplicationCenterRequest.getAppUserCardMealBuyDetailCallback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZMealBuyDetailItemModel> cardMealBuyDetailModelArray) {
                        PNDDeviceDataTrafficActivity.this.cardMealBuyDetailModelArray = cardMealBuyDetailModelArray;
                        // The package adapter first receives the unfiltered list.
                        // showPackageSelectView later replaces it with a per-device filtered copy.
                        packageSelectAdapter.setCardMealBuyDetailModelArray(cardMealBuyDetailModelArray);
                        loadDeviceList();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissLoading();
                        PNDLogger.logCustomMessage("获取数据出错" + error.getMessage());
                        if (error != null) {
                            showLongToast(error.getMessage());
                        } else {
                            showLongToast("请求出错");
                        }
                    }
                });


            }


            @Override
            public void onFailure(Exception error) {
                dismissLoading();
                PNDLogger.logCustomMessage("获取数据出错" + error.getMessage());
                if (error != null) {
                    showLongToast(error.getMessage());
                } else {
                    showLongToast("请求出错");
                }
            }
        });
    }

    //加载设备列表
    private void loadDeviceList() {
        // Sends the current page, page size, keyword, both date bounds and the filter status. The
        // success callback receives that page's rows together with the per-status counts used by
        // the filter popup.
        PNDApplicationCenterRequest.getXMDeviceDataTrafficCardList(page, Count, keyword, StartTime, EndTime, 0, currentFilterStatus, new PNDApplicationCenterRequest.getXMDeviceDataTrafficCardListCallback() {
            @Override
            public void onSuccess(ArrayList<PNDZDeviceDataTrafficModel> deviceList, Map<String, Object> statusCounts) {
                dismissLoading();
                // Counts are refreshed on every successful load, so the next time the filter popup
                // opens it shows current numbers.
                updateFilterOptions(statusCounts);
                // Page 1, or a list that was never loaded, replaces the held list; any other page
                // appends to it. For example, with Count 40, a page 2 that returns 40 rows gives
                // 80 rows and keeps load-more on, while a page 2 that returns 15 rows gives 55
                // rows and marks no more data.
                if (page == 1 || PNDDeviceDataTrafficActivity.this.deviceList == null) {
                    refreshLayout.finishRefresh();
                    PNDDeviceDataTrafficActivity.this.deviceList = deviceList;
                } else {
                    PNDDeviceDataTrafficActivity.this.deviceList.addAll(deviceList);
                }
                if (deviceList.size() < Count) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                deviceDataTrafficRecyclerviewAdapter.setDeviceList(PNDDeviceDataTrafficActivity.this.deviceList);
                // A non-empty list shows the buy menu and hides the empty view; an empty list does
                // the reverse.
                if (PNDDeviceDataTrafficActivity.this.deviceList != null && PNDDeviceDataTrafficActivity.this.deviceList.size() > 0) {
                    empty_view.setVisibility(View.INVISIBLE);
                    buy_menu_view.setVisibility(View.VISIBLE);
                } else {
                    buy_menu_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
                // The total is recomputed from the selection flags of the list now held, so it
                // matches the rows the adapter shows.
                calculatePrice();
            }


            @Override
            public void onFailure(Exception error) {
                dismissLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                PNDLogger.logCustomMessage("获取数据出错" + error.getMessage());
                if (error != null) {
                    showLongToast(error.getMessage());
                } else {
                    showLongToast("请求出错");
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        deviceCountLabel = findViewById(R.id.deviceCountLabel);
        detail_closeImageview = findViewById(R.id.detail_closeImageview);
        packageselectView = findViewById(R.id.packageselectView);
        // The package picker and the buy-detail panel start hidden. Item clicks and the detail
        // label show them.
        packageselectView.setVisibility(View.INVISIBLE);
        detailLabel = findViewById(R.id.detailLabel);
        buy_detailView = findViewById(R.id.buy_detailView);
        buy_detailView.setVisibility(View.INVISIBLE);
        package_recyclerview = findViewById(R.id.package_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        package_recyclerview.setLayoutManager(layoutManager);
        packageSelectAdapter = new PNDDeviceDataTrafficPackageSelectAdapter();
        package_recyclerview.setAdapter(packageSelectAdapter);
        contentView = findViewById(R.id.contentView);
        // 创建上下渐变
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, // 从上到下渐变
                new int[] { Color.argb(255,34,135,255),             // 起始颜色
                        Color.argb(255,232,243,255)}  // 结束颜色
        );
        // Four dp of corner radius on a top-to-bottom gradient that runs from opaque blue to pale
        // blue.
        gradientDrawable.setCornerRadius(PNDUIUtils.dpToPx(PNDDeviceDataTrafficActivity.this, 4));
        contentView.setBackground(gradientDrawable);
        closeTextview = findViewById(R.id.closeTextview);
        PNDUIUtils.setRoundedBorder(closeTextview,20,0,0,Color.parseColor("#FFD9D9D9"));
        detail_recycler_view = findViewById(R.id.detail_recycler_view);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        detail_recycler_view.setLayoutManager(layoutManager1);
        detailRecyclerviewAdapter = new PNDDeviceDataTrafficDetailRecyclerviewAdapter();
        detail_recycler_view.setAdapter(detailRecyclerviewAdapter);
        empty_view = findViewById(R.id.empty_view);
        // The empty view and the buy menu both stay hidden until the first list load decides which
        // one to show.
        empty_view.setVisibility(View.INVISIBLE);
        buy_menu_view = findViewById(R.id.buy_menu_view);
        buy_menu_view.setVisibility(View.INVISIBLE);
        refreshLayout = findViewById(R.id.refreshLayout);
        wechat_pay_textview = findViewById(R.id.wechat_pay_textview);
        GradientDrawable wechatpaygradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#71B94F"), 4);
        wechat_pay_textview.setBackground(wechatpaygradientDrawable);
        alipay_pay_textview = findViewById(R.id.alipay_pay_textview);
        GradientDrawable alipaygradientDrawable = PNDUIUtils.cornerRadius(this, Color.parseColor("#5182ED"), 4);
        alipay_pay_textview.setBackground(alipaygradientDrawable);
        searchEditText = findViewById(R.id.search_edit_text);
        filterStatusTextView = findViewById(R.id.filter_status_text); // 初始化筛选文本
        // Copies the incoming id into the search box once, then clears item_id. keyword already
        // holds the same id from onCreate, so the box and the first query agree.
        if (item_id != null) {
            searchEditText.setText(item_id);
            item_id = null;
        }
        // 初始化筛选选项
        initFilterOptions();

        total_money_textview = findViewById(R.id.total_money_textview);
        device_recyclerview = findViewById(R.id.device_recyclerview);

        deviceDataTrafficRecyclerviewAdapter = new PNDDeviceDataTrafficRecyclerviewAdapter(this, true);

        device_recyclerview.setAdapter(deviceDataTrafficRecyclerviewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        device_recyclerview.setLayoutManager(linearLayoutManager);

        must_read_textView = findViewById(R.id.must_read_textView);
        // In this text the clickable span runs from index 7 to index 13, exclusive. That covers
        // the seven characters from the opening bracket to the closing bracket, so the brackets
        // and the title inside them are the link.
        String text = "我已阅读并接受《购买须知》";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //点击购买须知
                String title = "购买须知";
                String content = "·购买套餐为立即生效。\n" +
                        "·购买套餐会叠加使用时间至当前使用套餐中。\n" +
                        "·购买或使用叠加包需要有主套餐使用且当月剩余流量为0时。\n" +
                        "·购买时请仔细确认所购买的套餐，因错误购买产生的损失，用户需自己承担。\n" +
                        "·若购买服务与实际服务生效服务不一致请及时反馈客服。\n" +
                        "·我司拥有最终解释权。";
                // Opens an alert with the notice title and content. The receiver passed with the
                // button only unregisters itself from LocalBroadcastManager when the
                // "pnd_must_read_notification" broadcast arrives.
                Intent intent = PNDDataTrafficMustReadAlertActivity.createIntent(PNDDeviceDataTrafficActivity.this, title, content);
                PNDAlertActivity.addButton(PNDDeviceDataTrafficActivity.this, intent, "我知道了", "pnd_must_read_notification", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    }
                });
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn blue and without an underline.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        must_read_textView.setText(spannableString);
        // A LinkMovementMethod is needed for the ClickableSpan to receive taps. The subclass also
        // clears the text selection when the finger lifts.
        must_read_textView.setMovementMethod(new CustomLinkMovementMethod());

        start_date_textview = findViewById(R.id.start_date_textview);
        end_date_textview = findViewById(R.id.end_date_textview);
        date_reset_textview = findViewById(R.id.date_reset_textview);

        PNDUIUtils.setRoundedCorners(start_date_textview, 8, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundedCorners(end_date_textview, 8, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundedCorners(date_reset_textview, 8, Color.parseColor("#FFFFFF"));

        calendar_content_view = findViewById(R.id.calendar_content_view);
        // The calendar stays hidden until the start or end label is tapped.
        calendar_content_view.setVisibility(View.INVISIBLE);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
    }


    private void initListener() {

        detail_closeImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy_detailView.setVisibility(View.INVISIBLE);
            }
        });

        // Toggles the buy-detail panel. On opening, it gives the detail adapter the current price
        // model and device list and counts the selected rows; for example, three selected devices
        // produce "已选3台". The count is computed only when the panel opens, not while it stays
        // open.
        detailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buy_detailView.getVisibility() == View.VISIBLE) {
                    buy_detailView.setVisibility(View.INVISIBLE);
                } else {
                    detailRecyclerviewAdapter.setPriceModel(priceModel);
                    detailRecyclerviewAdapter.setDeviceList(deviceList);
                    buy_detailView.setVisibility(View.VISIBLE);
                    int selectedCount = 0;
                    if (deviceList != null) {
                        for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
                            if (deviceDataTrafficModel.isSelect()) {
                                selectedCount++;
                            }
                        }
                    }

                    String countText = String.format(Locale.CHINA, "已选%d台", selectedCount);
                    deviceCountLabel.setText(countText);
                }
            }
        });


        // Hides the package picker without assigning a package, so the device that was waiting
        // stays unselected.
        closeTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packageselectView.setVisibility(View.INVISIBLE);
            }
        });

        wechat_pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createwxPay();
            }
        });

        alipay_pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAliPay();
            }
        });


        // Pull-to-refresh restarts from page 1, and load-more raises page before the request. A
        // failure in loadDeviceList lowers page again.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadDeviceList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadDeviceList();
            }
        });


        // Only the search IME action starts a search: it takes the box text as keyword, reloads
        // from page 1, hides the keyboard and clears focus. Other actions return false so the
        // default handling still runs.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = searchEditText.getText().toString();
                page = 1;
                loadDeviceList();

                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                // 清除焦点
                searchEditText.clearFocus();

                return true; // 表示事件已处理
            }
            return false; // 表示未处理，继续传播事件
        });

        // 筛选状态下拉
        filterStatusTextView.setOnClickListener(v -> {
            showFilterStatusMenuWithXPopup();
        });

        deviceDataTrafficRecyclerviewAdapter.setmOnItemClickListener(new PNDDeviceDataTrafficRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemSelectButtonClick(View view, int position) {

                //判断是否已经选择了设备
                boolean selected = false;
                for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
                    if (deviceDataTrafficModel.isSelect()) {
                        PNDLogger.logCustomMessage("已选择项");
                        selected = true;
                        break;
                    }
                }

                PNDZDeviceDataTrafficModel currentDeviceModel = deviceList.get(position);
                //未选择状态
                if (!selected) {
                    if (currentDeviceModel.getMealType() == 1) {
                        currentDeviceModel.setSelect(!currentDeviceModel.isSelect());
                        deviceDataTrafficRecyclerviewAdapter.notifyDataSetChanged();
                        isSelectXMDevice = true;
                    } else {
                        isSelectXMDevice = false;
                        //选择月度流量设备
                        showPackageSelectView(currentDeviceModel);
                    }
                    //已选择状态
                } else {
                    //已选择项为包年流量设备时
                    if (isSelectXMDevice) {
                        if (currentDeviceModel.getMealType() == 1) {
                            //切换选择
                            currentDeviceModel.setSelect(!currentDeviceModel.isSelect());
                            deviceDataTrafficRecyclerviewAdapter.notifyDataSetChanged();
                        } else {
                            showToast("请选择包年流量设备");
                        }
                    } else {
                        //已选择项为月度流量时
                        if (currentDeviceModel.getMealType() == 1) {
                            showToast("请选择月度5G设备");
                        } else {
                            //已选中则取消选择并清除套餐
                            if (currentDeviceModel.isSelect()) {
                                currentDeviceModel.setSelectPackageModel(null);
                                currentDeviceModel.setSelect(!currentDeviceModel.isSelect());
                                deviceDataTrafficRecyclerviewAdapter.notifyDataSetChanged();
                                //计算总价
                                calculatePrice();
                                return;
                            }
                            showPackageSelectView(currentDeviceModel);
                        }
                    }

                }

                //计算总价
                calculatePrice();

            }

            @Override
            public void onItemUserPackageButtonClick(View view, int position) {

                // Opens the package-use screen for this row with its device id, Iccid and
                // myMealType. A null MYMealType is sent as 0 here, whereas showPackageSelectView
                // treats null as -1 and applies no filter.
                Intent intent = new Intent(PNDDeviceDataTrafficActivity.this, PNDDeviceDataTrafficBuyPackageSelectActivity.class);
                int deviceId = deviceList.get(position).getDeviceId();
                String iccid = deviceList.get(position).Iccid;
                int myMealType = 0;
                if (deviceList.get(position).getMYMealType() != null) {
                    myMealType = deviceList.get(position).getMYMealType();
                }
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("IccId", iccid);
                intent.putExtra("myMealType", myMealType);
                startActivity(intent);
            }

            @Override
            public void onItem_my_RefreshButtonClick(View view, int position, PNDZDeviceDataTrafficModel model) {
                // Refreshes one card by its Iccid. On success only expireTime is written back onto
                // the row's model and the whole list is redrawn; the returned allFlow and
                // remainingFlow are logged nowhere and not stored.
                PNDUIUtils.showLoading(PNDDeviceDataTrafficActivity.this);
                PNDApplicationCenterRequest.miaoyue_card_refresh_request(model.Iccid, new PNDApplicationCenterRequest.miaoyue_card_refresh_request_Callback() {
                    @Override
                    public void onSuccess(String Iccid, double allFlow, double remainingFlow, String expireTime) {
                        PNDUIUtils.dismissLoading(PNDDeviceDataTrafficActivity.this);
                        PNDUIUtils.showToast("刷新成功", PNDDeviceDataTrafficActivity.this);
                        PNDLogger.logCustomMessage("刷新成功:" + expireTime);
                        model.setExpireTime(expireTime);
                        deviceDataTrafficRecyclerviewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        PNDUIUtils.dismissLoading(PNDDeviceDataTrafficActivity.this);
                        if (error != null) {
                            PNDUIUtils.showToast(error.getMessage(), PNDDeviceDataTrafficActivity.this);
                        } else {
                            PNDUIUtils.showToast("刷新出错", PNDDeviceDataTrafficActivity.this);
                        }
                    }
                });
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                PNDLogger.logCustomMessage("日期选择事件");
                PNDLogger.logCustomMessage("日期：" + date.toString());
                // The calendar is hidden before validation, so a refused pick also closes it.
                calendar_content_view.setVisibility(View.INVISIBLE);
                // convertCalendarDayToDate returns midnight, so a pick equal to the other bound
                // compares equal. Both branches refuse equality, which means a start and an end on
                // the same day are rejected and a range spans at least two days. A refused pick
                // returns before any field changes or reload.
                Date selectDate = convertCalendarDayToDate(date);
                if (isSelectStartDate) {
                    if (endDate != null) {
                        if (selectDate.getTime() >= endDate.getTime()) {
                            showLongToast("结束时间不能早于开始时间");
                            return;
                        }
                    }
                    startDate = selectDate;
                    StartTime = DateFormat.format("yyyy-MM-dd", selectDate).toString() + " 00:00:00";
                    start_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    start_date_textview.setText("开始时间\n" + DateFormat.format("yyyy-MM-dd", selectDate));
                } else {
                    if (startDate != null) {
                        if (selectDate.getTime() <= startDate.getTime()) {
                            showLongToast("开始时间不能晚于结束时间");
                            return;
                        }
                    }
                    endDate = selectDate;
                    EndTime = DateFormat.format("yyyy-MM-dd", selectDate).toString() + " 23:59:59";
                    end_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    end_date_textview.setText("结束时间\n" + DateFormat.format("yyyy-MM-dd", selectDate));
                }
                // An accepted pick restarts paging and reloads with the new bound.
                page = 1;
                loadDeviceList();

            }

        });

        // Tapping the calendar's container closes it without changing either bound.
        calendar_content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar_content_view.setVisibility(View.INVISIBLE);
            }
        });

        // The left title button closes the screen, and the right one toggles the menu built in
        // showRightMenu.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                showRightMenu();
            }
        });

        // Opens the calendar in start mode, positioned on the existing start date or, if there is
        // none, on the end date. With neither set, the calendar keeps whatever it last showed.
        start_date_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PNDLogger.logCustomMessage("开始时间选择");
                calendar_content_view.setVisibility(View.VISIBLE);
                isSelectStartDate = true;
                // 格式化日期，移除时间部分
                if (startDate != null) {
                    CalendarDay currentDay = convertDateToCalendarDay(startDate);
                    calendarView.setCurrentDate(currentDay);
                    calendarView.setSelectedDate(currentDay);
                } else if (endDate != null) {
                    CalendarDay currentDay = convertDateToCalendarDay(endDate);
                    calendarView.setCurrentDate(currentDay);
                    calendarView.setSelectedDate(currentDay);
                }

            }
        });

        // Opens the calendar in end mode, preferring the existing end date and falling back to the
        // start date, the mirror of the start label.
        end_date_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar_content_view.setVisibility(View.VISIBLE);
                isSelectStartDate = false;
                if (endDate != null) {
                    // 格式化日期，移除时间部分
                    CalendarDay currentDay = convertDateToCalendarDay(endDate);
                    calendarView.setCurrentDate(currentDay);
                    calendarView.setSelectedDate(currentDay);
                } else if (startDate != null) {
                    // 格式化日期，移除时间部分
                    CalendarDay currentDay = convertDateToCalendarDay(startDate);
                    calendarView.setCurrentDate(currentDay);
                    calendarView.setSelectedDate(currentDay);
                }

            }
        });

        // Clears both bounds and both date strings, and restores the plain labels at 14sp (a
        // chosen date shows two lines at 12sp). It then reloads from page 1 with no date filter.
        date_reset_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar_content_view.setVisibility(View.INVISIBLE);
                startDate = null;
                endDate = null;
                StartTime = "";
                EndTime = "";
                page = 1;
                end_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                end_date_textview.setText("结束时间");
                start_date_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                start_date_textview.setText("开始时间");
                loadDeviceList();

            }
        });

        // position indexes the adapter's current array, which is the filtered copy from
        // showPackageSelectView. The package is stored on the waiting device, which becomes
        // selected, and then the waiting reference is cleared. A tap with no device waiting only
        // closes the picker.
        packageSelectAdapter.setOnItemClickListener(new PNDDeviceDataTrafficPackageSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemSelectButtonClick(View view, int position) {
                packageselectView.setVisibility(View.INVISIBLE);
                if (currentSelectPackageModel != null) {
                    PNDZMealBuyDetailItemModel detailitemModel = packageSelectAdapter.getCardMealBuyDetailModelArray().get(position);
                    currentSelectPackageModel.setSelectPackageModel(detailitemModel);
                    currentSelectPackageModel.setSelect(true);
                    //计算总价
                    calculatePrice();
                    deviceDataTrafficRecyclerviewAdapter.notifyDataSetChanged();
                    currentSelectPackageModel = null;
                }
            }
        });


    }

    /**
     * Filters packages by the device's MYMealType: 0 keeps packages whose MYStatus is 1, 1 keeps
     * those whose MY2Status is 1, and null or any other value keeps all of them. For example, a
     * device with MYMealType 1 and three packages of which one has MY2Status 1 sees a single
     * choice. If the package list never loaded, the picker opens empty.
     */
    private void showPackageSelectView(PNDZDeviceDataTrafficModel model) {
        currentSelectPackageModel = model;
        int myMealType = -1;
        if (model.getMYMealType() != null) {
            myMealType = model.getMYMealType();
        }
        ArrayList<PNDZMealBuyDetailItemModel> filterdCardMealBuyDetailModelArray = new ArrayList<>();
        if (cardMealBuyDetailModelArray != null) {
            for (PNDZMealBuyDetailItemModel detailItemModel : cardMealBuyDetailModelArray) {
                if (myMealType == 0) {
                    if (detailItemModel.getMYStatus() != null && detailItemModel.getMYStatus() == 1) {
                        filterdCardMealBuyDetailModelArray.add(detailItemModel);
                    }
                } else if (myMealType == 1) {
                    if (detailItemModel.getMY2Status() != null && detailItemModel.getMY2Status() == 1) {
                        filterdCardMealBuyDetailModelArray.add(detailItemModel);
                    }
                } else {
                    filterdCardMealBuyDetailModelArray.add(detailItemModel);
                }
            }
        }
        packageSelectAdapter.setCardMealBuyDetailModelArray(filterdCardMealBuyDetailModelArray);
        packageselectView.setVisibility(View.VISIBLE);

    }

    /**
     * Uses the same isSelectXMDevice rule as createAliPay. If every device of the current kind has
     * been deselected, the chosen path finds nothing selected and shows a toast.
     */
    private void createwxPay() {
        if (isSelectXMDevice) {
            WXBuyXMDevice();
        } else {
            WXBuy_MY_Device();
        }
    }

    /**
     * Collects every selected device of mealType 2 as a map of DeviceId and the chosen package's
     * MealId, and adds up the package prices. For example, two devices with packages priced 30 and
     * 50 give two items and a total of 80. The WeChat path passes 2 as the first request argument,
     * where the Alipay path passes 1.
     */
    private void WXBuy_MY_Device() {
        List<Map<String, Object>> buyItemList = new ArrayList<>();
        int count = 0;
        double totalPrice = 0;
        for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
            if (deviceDataTrafficModel.isSelect() && deviceDataTrafficModel.getMealType() == 2) {
                Map<String, Object> buyItem = new HashMap<>();
                buyItem.put("DeviceId", deviceDataTrafficModel.getDeviceId());
                buyItem.put("MealId", deviceDataTrafficModel.getSelectPackageModel().getMealId());
                buyItemList.add(buyItem);
                count++;
                totalPrice += deviceDataTrafficModel.getSelectPackageModel().getPrice();
            }
        }

        if (count == 0) {
            showLongToast("请选择需要购买流量的设备");
            return;
        }
        showLoading();
        // First creates the order and then requests WeChat pay parameters for that order number.
        // PayUtil.waPay launches the payment, and its outcome arrives later in onMessageEvent.
        PNDApplicationCenterRequest.get_MY_DeviceDataTrafficCardBuyList(2, totalPrice, buyItemList, new PNDApplicationCenterRequest.get_MY_DeviceDataTrafficCardBuyListCallback() {
            @Override
            public void onSuccess(PNDZDeviceDataTrafficPayResult payResult) {
                // Stored before the pay-parameter request, so the failure branch of onMessageEvent
                // can still open this order.
                current_orderNumber = payResult.getOrderNumber();
                PNDApplicationCenterRequest.create_MY_Wxpay(payResult.getOrderNumber(), new PNDApplicationCenterRequest.create_MY_WxpayCallback() {
                    @Override
                    public void onSuccess(WxPayInfo wxPayInfo) {
                        dismissLoading();
                        PayUtil.waPay(PNDDeviceDataTrafficActivity.this, wxPayInfo);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissLoading();
                        if (error != null) {
                            PNDLogger.logCustomMessage(error.getMessage());
                            showToast(error.getMessage());
                        } else {
                            showToast("请求出错");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception error) {
                dismissLoading();
                if (error != null) {
                    PNDLogger.logCustomMessage(error.getMessage());
                    showToast(error.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * Splits the selected mealType 1 devices by XMMealType: 0 goes to aMealList at price getMealA,
     * and 1 goes to bMealList at price getMealB. Any other XMMealType is counted but priced 0 and
     * put in neither list. For example, with meal A at 100 and meal B at 150, two type-0 devices
     * and one type-1 device give count 3 and a total of 350.
     */
    private void WXBuyXMDevice() {
        if (deviceList == null) {
            return;
        }
        List<Integer> aMealList = new ArrayList<>();
        List<Integer> bMealList = new ArrayList<>();
        double totalPrice = 0;
        int count = 0;
        for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
            if (deviceDataTrafficModel.isSelect() && deviceDataTrafficModel.getMealType() == 1) {
                count++;
                double price = 0;
                if (deviceDataTrafficModel.getXMMealType() == 0) {
                    price = priceModel.getMealA();
                    aMealList.add(deviceDataTrafficModel.getDeviceId());
                } else if (deviceDataTrafficModel.getXMMealType() == 1) {
                    price = priceModel.getMealB();
                    bMealList.add(deviceDataTrafficModel.getDeviceId());
                }
                totalPrice += price;
            }
        }
        if (count == 0) {
            showLongToast("请选择需要购买流量的设备");
            return;
        }

        showLoading();
        PNDApplicationCenterRequest.getXMDeviceDataTrafficCardBuyList(2, totalPrice, aMealList, bMealList, count, new PNDApplicationCenterRequest.getXMDeviceDataTrafficCardBuyListCallback() {
            @Override
            public void onSuccess(PNDZDeviceDataTrafficPayResult payResult) {
                // Pay parameters for the XM path come from ManagerRestService.payForWechat with
                // the app's access token, rather than from the request helper used by the MY path.
                String accessToken = App.getInstance().getAccessToken();
                current_orderNumber = payResult.getOrderNumber();
                NetworkClient.getBaseInstance().create(ManagerRestService.class)
                        .payForWechat(accessToken, payResult.getOrderNumber())
                        .enqueue(new Callback<NetResponse<WxPayInfo>>() {
                            @Override
                            public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                                dismissLoading();
                                NetResponse<WxPayInfo> data = response.body();
                                // An empty body dismisses the loading and reports the failed
                                // payment.
                                if (data == null) {
                                    showToast("支付失败");
                                    return;
                                }

                                // Code 200 carries WeChat pay parameters. If PayUtil.isSupperPay
                                // returns false, the method returns with no message, after loading
                                // was already dismissed. Any other code shows the server message.
                                if (data.getCode() == 200) {
                                    if (!PayUtil.isSupperPay(PNDDeviceDataTrafficActivity.this)) {
                                        return;
                                    }
                                    WxPayInfo pay = data.getData();
                                    PayUtil.waPay(PNDDeviceDataTrafficActivity.this, pay);
                                } else if (data.getCode() != 200) {
                                    CommonUtil.showToast(getApplicationContext(), data.getMsg());
                                } else {
                                    showToast(data.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                                dismissLoading();
                                showToast("请求出错");
                            }
                        });
            }

            @Override
            public void onFailure(Exception error) {
                dismissLoading();
                if (error != null) {
                    PNDLogger.logCustomMessage(error.getMessage());
                    showToast(error.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * Same choice as createwxPay, but each path ends in an Alipay payment whose result reaches the
     * handler below.
     */
    private void createAliPay() {
        if (isSelectXMDevice) {
            ZFBBuy_XM_Device();
        } else {
            ZFBBuy_MY_Device();
        }
    }

    /**
     * Builds the same DeviceId and MealId item list and package-price total as WXBuy_MY_Device,
     * then creates the order with the Alipay argument 1. The order string returned by
     * create_MY_ZFBpay goes to PayUtil.AlyPay together with the handler and message code 17.
     */
    private void ZFBBuy_MY_Device() {
        List<Map<String, Object>> buyItemList = new ArrayList<>();
        int count = 0;
        double totalPrice = 0;
        for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
            if (deviceDataTrafficModel.isSelect() && deviceDataTrafficModel.getMealType() == 2) {
                Map<String, Object> buyItem = new HashMap<>();
                buyItem.put("DeviceId", deviceDataTrafficModel.getDeviceId());
                buyItem.put("MealId", deviceDataTrafficModel.getSelectPackageModel().getMealId());

                buyItemList.add(buyItem);
                count++;
                totalPrice += deviceDataTrafficModel.getSelectPackageModel().getPrice();
            }
        }
        if (count == 0) {
            showLongToast("请选择需要购买流量的设备");
            return;
        }
        showLoading();

        PNDApplicationCenterRequest.get_MY_DeviceDataTrafficCardBuyList(1, totalPrice, buyItemList, new PNDApplicationCenterRequest.get_MY_DeviceDataTrafficCardBuyListCallback() {
            @Override
            public void onSuccess(PNDZDeviceDataTrafficPayResult payResult) {
                current_orderNumber = payResult.getOrderNumber();
                PNDApplicationCenterRequest.create_MY_ZFBpay(payResult.getOrderNumber(), new PNDApplicationCenterRequest.create_MY_ZFBpayCallback() {
                    @Override
                    public void onSuccess(String aliPayInfo) {
                        dismissLoading();
                        PNDLogger.logCustomMessage(aliPayInfo);
                        // 17 is the message code that handleMessage switches on, so the two values
                        // must stay equal.
                        PayUtil.AlyPay(PNDDeviceDataTrafficActivity.this, handler, 17, aliPayInfo);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissLoading();
                        if (error != null) {
                            PNDLogger.logCustomMessage(error.getMessage());
                            showToast(error.getMessage());
                        } else {
                            showToast("请求出错");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception error) {
                dismissLoading();
                if (error != null) {
                    PNDLogger.logCustomMessage(error.getMessage());
                    showToast(error.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * Groups devices and totals prices exactly as WXBuyXMDevice does, then fetches Alipay pay data
     * through ManagerRestService.payForAli. On code 200 it passes the getAliapy string to
     * PayUtil.AlyPay.
     */
    private void ZFBBuy_XM_Device() {
        if (deviceList == null) {
            return;
        }
        List<Integer> aMealList = new ArrayList<>();
        List<Integer> bMealList = new ArrayList<>();
        double totalPrice = 0;
        int count = 0;
        for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
            if (deviceDataTrafficModel.isSelect() && deviceDataTrafficModel.getMealType() == 1) {
                count++;
                double price = 0;
                if (deviceDataTrafficModel.getXMMealType() == 0) {
                    price = priceModel.getMealA();
                    aMealList.add(deviceDataTrafficModel.getDeviceId());
                } else if (deviceDataTrafficModel.getXMMealType() == 1) {
                    price = priceModel.getMealB();
                    bMealList.add(deviceDataTrafficModel.getDeviceId());
                }
                totalPrice += price;
            }
        }
        if (count == 0) {
            showLongToast("请选择需要购买流量的设备");
            return;
        }
        showLoading();
        PNDApplicationCenterRequest.getXMDeviceDataTrafficCardBuyList(1, totalPrice, aMealList, bMealList, count, new PNDApplicationCenterRequest.getXMDeviceDataTrafficCardBuyListCallback() {
            @Override
            public void onSuccess(PNDZDeviceDataTrafficPayResult payResult) {
                String accessToken = App.getInstance().getAccessToken();
                current_orderNumber = payResult.getOrderNumber();
                NetworkClient.getBaseInstance().create(ManagerRestService.class)
                        .payForAli(accessToken, payResult.getOrderNumber())
                        .enqueue(new Callback<NetResponse<AliPayInfo>>() {
                            @Override
                            public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                                dismissLoading();
                                NetResponse<AliPayInfo> data = response.body();
                                // An empty body only dismisses loading and returns without a
                                // message, unlike the WeChat XM path, which reports the failed
                                // payment.
                                if (data == null) {
                                    return;
                                }
                                if (data.getCode() == 200) {
                                    AliPayInfo pay = data.getData();
                                    PayUtil.AlyPay(PNDDeviceDataTrafficActivity.this, handler, 17, pay.getAliapy());
                                } else {
                                    showToast(data.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                                dismissLoading();
                                showToast("请求出错");
                            }
                        });
            }

            @Override
            public void onFailure(Exception error) {
                dismissLoading();
                if (error != null) {
                    PNDLogger.logCustomMessage(error.getMessage());
                    showToast(error.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which for an Activity is the main thread, so result handling may touch views. Only
     * message code 17 is acted on; other codes are just logged.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            PNDLogger.logCustomMessage("handleMessage:" + msg.what);
            switch (msg.what) {
                case 17:
                    // msg.obj is cast to AliPayResult without a check, so whatever posts code 17
                    // must supply that type.
                    AliPayResult result = (AliPayResult) msg.obj;
                    String resultStatus = result.getResultStatus();
                    // The code treats "9000" as paid and "8000" as awaiting confirmation. Both
                    // reload the list from page 1. Every other status counts as failure and opens
                    // the stored order, if there is one.
                    if ("9000".equals(resultStatus)) {
                        PNDLogger.logCustomMessage("支付成功");
                        showToast("支付成功");
                        page = 1;
                        loadDeviceList();
                    } else if ("8000".equals(resultStatus)) {
                        PNDLogger.logCustomMessage("待确认");
                        showToast("支付待确认");
                        page = 1;
                        loadDeviceList();
                    } else {
                        showToast("支付失败");
                        if (current_orderNumber != null && !current_orderNumber.isEmpty()) {
                            Intent intent = new Intent(PNDDeviceDataTrafficActivity.this, PNDZOrderListOrderDetailActivity.class);
                            intent.putExtra("OrderNumber", current_orderNumber);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Delegates to LinkMovementMethod so ClickableSpan taps still fire, and drops the text
     * selection on ACTION_UP so the tapped link does not stay highlighted.
     */
    public class CustomLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Selection.removeSelection(buffer); // 避免选中文本高亮
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    // 把 Date 转换为 CalendarDay
    public CalendarDay convertDateToCalendarDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // MaterialCalendarView 的月份从 1 开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return CalendarDay.from(year, month, day);
    }

    /**
     * Inverse of convertDateToCalendarDay: one is subtracted from the one-based CalendarDay month,
     * so month 1 becomes Calendar.JANUARY. Zeroing every time field puts each result at local
     * midnight, and the date validation in onDateSelected compares these values directly.
     */
    public Date convertCalendarDayToDate(CalendarDay calendarDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay());
        // 禁用时间部分，设置为 00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }


    /**
     * Adds up the selected devices. A mealType 1 device is priced from priceModel by XMMealType 0
     * or 1, a mealType 2 device from its chosen package, and anything else counts 0. Within this
     * activity's click handling, a mealType 2 device is only marked selected together with a
     * package. The result is shown with two decimals; for example, 100 plus 49.5 shows
     * "合计：149.50元".
     */
    public void calculatePrice() {
        if (deviceList == null) {
            return;
        }
        double totalMoney = 0;
        for (PNDZDeviceDataTrafficModel deviceDataTrafficModel : deviceList) {
            if (deviceDataTrafficModel.isSelect()) {
                double price = 0;
                if (deviceDataTrafficModel.getMealType() == 1) {
                    if (deviceDataTrafficModel.getXMMealType() == 0) {
                        price = priceModel.getMealA();
                    } else if (deviceDataTrafficModel.getXMMealType() == 1) {
                        price = priceModel.getMealB();
                    }
                } else if (deviceDataTrafficModel.getMealType() == 2) {
                    price = deviceDataTrafficModel.getSelectPackageModel().getPrice();
                }
                totalMoney += price;
            }
        }
        // 设置合计金额
        String text = String.format("合计：%.2f元", totalMoney);
        total_money_textview.setText(text);
    }

    // 初始化筛选选项
    private void initFilterOptions() {
        filterOptions.clear();
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("全部", 0));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("使用中", 0));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("即将到期", 0));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("已过期", 0));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("未开通", 0));
    }

    // 显示筛选菜单（入口）
    private void showFilterStatusMenu() {
        showFilterStatusMenuWithXPopup();
    }


    /**
     * Toggles the popup: a visible one is dismissed, otherwise a new one is built from the current
     * filterOptions and anchored under the filter label. Picking an option shows its title, stores
     * its status value and reloads from page 1.
     */
    private void showFilterStatusMenuWithXPopup() {
        if (xpopupFilterView != null && xpopupFilterView.isShow()) {
            xpopupFilterView.dismiss();
        } else {
            xpopupFilterView = new XPopup.Builder(this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(filterStatusTextView)
                    .asCustom(new TitleSubtitlePopupView(
                            this,
                            filterOptions,
                            (status, option) -> {
                                filterStatusTextView.setText(option.title);
                                currentFilterStatus = status;
                                page = 1;
                                loadDeviceList();
                            }
                    ));
            xpopupFilterView.show();
        }
    }

    // 更新状态统计
    private void updateFilterOptions(Map<String, Object> statusCounts) {
        filterOptions.clear();
        int all = 0;
        int inUse = 0;
        int soonExpiring = 0;
        int expired = 0;
        int notOpened = 0;
        if (null != statusCounts && !statusCounts.isEmpty()) {
            Object allObj = statusCounts.get("All");
            Object inUseObj = statusCounts.get("OpenCount");
            Object soonExpiringObj = statusCounts.get("SoonExpireCount");
            Object expiredObj = statusCounts.get("ExpireCount");
            Object notOpenedObj = statusCounts.get("NotOpenCount");
            all = (allObj != null) ? ((Number) allObj).intValue() : 0;
            inUse = (inUseObj != null) ? ((Number) inUseObj).intValue() : 0;
            soonExpiring = (soonExpiringObj != null) ? ((Number) soonExpiringObj).intValue() : 0;
            expired = (expiredObj != null) ? ((Number) expiredObj).intValue() : 0;
            notOpened = (notOpenedObj != null) ? ((Number) notOpenedObj).intValue() : 0;
        }
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("全部", all));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("使用中", inUse));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("即将到期", soonExpiring));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("已过期", expired));
        filterOptions.add(new TitleSubtitlePopupView.FilterOption("未开通", notOpened));

    }

    /**
     * Builds the attach-list popup under the right title view on the first call only, then toggles
     * its visibility. Position 0 opens the purchase-record screen and position 1 opens the batch
     * package-use screen.
     */
    private void showRightMenu() {
        String[] items = new String[]{"套餐记录", "批量使用套餐包"};
        if (rightMenuPopupView == null) {
            rightMenuPopupView = new XPopup.Builder(PNDDeviceDataTrafficActivity.this)
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(mTitleBar.getRightView())
                    .isViewMode(true)
                    .asAttachList(items,
                            null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    if (position == 0) {
                                        Intent intent = new Intent(PNDDeviceDataTrafficActivity.this, PNDDeviceDataTrafficBuyRecordActivity.class);
                                        startActivity(intent);
                                    } else if (position == 1) {
                                        Intent intent = new Intent(PNDDeviceDataTrafficActivity.this, PNDBatchUsePackageActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            },
                            0,
                            0);
        }

        if (rightMenuPopupView.isShow()) {
            rightMenuPopupView.dismiss();
        } else {
            rightMenuPopupView.show();
        }

    }

}
