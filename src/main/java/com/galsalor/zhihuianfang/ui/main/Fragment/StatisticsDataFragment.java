/*
 * Drives a management dashboard: a top block of terminal counts plus cards for alarms, expiring
 * services, passenger flow, work orders, device authorisations and cloud storage, each with three
 * tappable numbers that open detail screens. requestAllStatistics combines eight requests into one
 * Model, which fails as a whole when any required reply carries a non-200 code. It then fetches
 * cloud-storage counts and calls updateUI to draw every card from the cached Model. The period
 * shown by the alarm, work-order and service cards is kept only as the text of each card's button,
 * and updateUI turns that text back into an integer code through a bidirectional map to select the
 * matching list entry. A broadcast starts a native ad load, and scrolling to the bottom of the
 * page lets the next broadcast load again.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;
import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgAdUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.google.common.collect.HashBiMap;
import com.hjq.bar.TitleBar;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.PNDZADRequest;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AlarmStatisticsModel;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.DeviceAuthStatisticsModel;
import com.galsalor.zhihuianfang.model.PassengerFlowStatisticsModel;
import com.galsalor.zhihuianfang.model.ServiceStatisticsModel;
import com.galsalor.zhihuianfang.model.TerminalStatisticsModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.WorkOrderStatisticsModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceAuthService;
import com.galsalor.zhihuianfang.networkservice.XdafStatisticsService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.H5WebViewActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.manager.TrusteeshipManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerStatisticsView;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerTopView;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderAlarmMessageActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderCreateActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderListActivity;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function8;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosted inside PNDZMainActivity; the subtitle click handlers cast the context to that
 * activity, so it cannot be shown under any other host.
 */
public class StatisticsDataFragment extends BaseFragment implements PNDZMainActivity.OnMessageReceive {

    /**
     * Last combined statistics reply; null until the first requestAllStatistics succeeds, and read
     * by updateUI and the service click handlers.
     */
    private Model model;
    /**
     * Cloud-storage counts from the follow-up list request; stays null (drawn as zeros) until that
     * request succeeds once, and keeps the old value if a later one fails.
     */
    private PNDZCloudStorageListStatisticDataModel cloudStorageListStatisticDataModel;
    private TitleBar titleBar;
    /**
     * Header block whose title and four subtitles show terminal totals; updateUI fills it only for
     * servicer and distributor roles.
     */
    private ManagerTopView topView;
    private ManagerStatisticsView statistics_alarm;
    private ManagerStatisticsView statistics_service;
    private ManagerStatisticsView statistics_passenger_flow;
    private ManagerStatisticsView statistics_work_order;
    private ManagerStatisticsView statistics_auth;
    private ManagerStatisticsView statistics_cloud_storage;
    private TextView tv_work_manager;
    /**
     * Holder that receives the native express ad view; it is emptied when the ad is closed.
     */
    private FrameLayout mAdContainer;
    //报警统计时间(默认:今天)
    private int requestAlarmStatisticsTime = 0;

    /**
     * Row holding the work-order shortcuts, shown only when the rule manager enables work-order
     * management.
     */
    private LinearLayout ll_func_group;
    private TextView tv_create_work_order;

    /**
     * Period code to label maps for the three cards with a period button; the labels are used as
     * popup rows and button text, and inverse() turns a label back into the code sent to the
     * server or compared with each entry's getTimeSelect().
     */
    private HashBiMap<Integer, String> alarmMap;
    private HashBiMap<Integer, String> workOrderMap;
    private HashBiMap<Integer, String> serviceMap;
    /**
     * Popups are built lazily on first tap and reused, so their rows are fixed to the map contents
     * at that moment.
     */
    private AttachPopupView alarmPopupView;
    private AttachPopupView workOrderPopupView;
    private AttachPopupView servicePopupView;

    private StatisticsDataFragment mContext;

    private static final String TAG = "StatisticsDataFragment";

    private ScrollView scrollView; // 页面的ScrollView

    // 广播接收器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Any broadcast matching the filter registered in processLogic asks for an ad; startLoadAd
        // ignores it unless needReloadAd is set.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理广播接收的事件
            startLoadAd();
        }
    };

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * onDestroy only unregisters when this is true.
     */
    private boolean isRegistered = false; // 跟踪广播接收器的注册状态

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs creation only; views are not available yet, so all setup happens in initUIComponent
        // and processLogic.
        PNDLogger.logCustomMessage("onCreate");
    }
    @Override
    protected int initContentView() {
        return R.layout.fragment_manager;
    }

    /**
     * Looks up every view and applies the visibility rules that depend on the user's role and
     * enabled features; no data is loaded here.
     */
    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar)findView(R.id.title_bar);
        mAdContainer = findView(R.id.ad_container);
        scrollView = findView(R.id.scrollView); // 获取ScrollView引用

        topView = (ManagerTopView)findView(R.id.view_top);
        statistics_alarm = (ManagerStatisticsView)findView(R.id.statistics_alarm);
        statistics_service = (ManagerStatisticsView)findView(R.id.statistics_service);
        statistics_work_order = (ManagerStatisticsView)findView(R.id.statistics_work_order);
        statistics_passenger_flow = (ManagerStatisticsView)findView(R.id.statistics_passenger_flow);
        statistics_auth = (ManagerStatisticsView)findView(R.id.statistics_auth);
        statistics_cloud_storage = (ManagerStatisticsView)findView(R.id.statistics_cloud_storage);

        ll_func_group = findView(R.id.ll_func_group);

        tv_work_manager = (TextView)findView(R.id.tv_work_manager);
        tv_create_work_order = (TextView)findView(R.id.tv_create_work_order);

        // The dashboard is a top-level tab, so the title bar's back area is hidden.
        titleBar.getLeftView().setVisibility(View.GONE);
        //获取 RefreshLayout 对象
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        //设置 Header 为经典样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Pull-to-refresh reruns the full combined request, which also reloads the alarm list for
        // the current button label and the cloud-storage counts.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestAllStatistics();
            }
        });

        // Work-order shortcuts appear only when management is enabled; the create shortcut
        // additionally needs its own rule, so management on with creation off shows the list link
        // alone.
        if(RuleManager.getInstance().is_enable_work_order_manager()){
            ll_func_group.setVisibility(View.VISIBLE);
            if(RuleManager.getInstance().is_enable_create_work_order()){
                tv_create_work_order.setVisibility(View.VISIBLE);
            }else{
                tv_create_work_order.setVisibility(View.GONE);
            }
        }else{
            ll_func_group.setVisibility(View.GONE);
        }

        // Distributors never see the work-order card; the alarm tiles also refuse them further
        // down in goWorkOrderAlarmMessageActivity.
        if(RoleManager.getInstance().getRole()== RoleManager.ERole.Role_Distributor){
            statistics_work_order.setVisibility(View.GONE);
        }

        // Re-arms ad loading whenever a scroll change leaves the view at its bottom; the next
        // matching broadcast then loads a fresh ad.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isScrollViewAtBottom(scrollView)) {
                    // 拉到底部时执行的操作
                    needReloadAd = true;
                }
            }
        });
    }

    // 判断滚动视图是否已滚动到底部
    private boolean isScrollViewAtBottom(ScrollView scrollView) {
        // ScrollView allows a single direct child, so child 0 is the whole scrolling content.
        View contentView = scrollView.getChildAt(0);
        int scrollViewHeight = scrollView.getHeight();
        int contentViewHeight = contentView.getHeight();
        // At bottom when the visible window reaches the content end: content 2000 px, view 800 px,
        // scrollY 1200 gives 1200 + 800 = 2000 >= 2000, true; content shorter than the view, say
        // 500 against 800, is true at scrollY 0.
        return scrollView.getScrollY() + scrollViewHeight >= contentViewHeight;
    }
    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Registers the ad broadcast receiver, fills the period maps, sets each card's title, icon and
     * placeholder labels, then starts the first load; the maps must be filled before
     * requestAllStatistics, which reads alarmMap.
     */
    @Override
    protected void processLogic() {
        // The receiver is registered on the context and released in onDestroy, so it outlives the
        // view and stays active while the fragment exists.
        IntentFilter filter = new IntentFilter("pnd_itmanager_on_click");
        requireContext().registerReceiver(mReceiver, filter);
        isRegistered = true;
        // Alarm periods: 0 today, 1 yesterday, 2 last seven days; goWorkOrderAlarmMessageActivity
        // builds its date range from the same three codes. A BiMap rejects a repeated label, so
        // labels must stay unique within each map.
        alarmMap = HashBiMap.create();
        alarmMap.put(0,"今天");
        alarmMap.put(1,"昨天");
        alarmMap.put(2,"近7天");
        // 创建 HashBiMap
        workOrderMap = HashBiMap.create();
        // Work-order periods: 0 today, 1 yesterday, 2 last thirty days; these codes are compared
        // with each returned entry's getTimeSelect().
        workOrderMap.put(0, "今天");
        workOrderMap.put(1, "昨天");
        workOrderMap.put(2, "近30天");

        serviceMap = HashBiMap.create();
        // Service periods use four codes, 0 to 3 for today, 7, 15 and 30 days; the code order
        // differs from the alarm and work-order maps, so the maps must not be shared.
        serviceMap.put(0, "今天");
        serviceMap.put(1, "近7天");
        serviceMap.put(2, "近15天");
        serviceMap.put(3, "近30天");

        statistics_alarm.mTitleView.setText("  警情数据");
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
        // its intrinsic minimum size before being attached.
        Drawable statistics_icon = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_alarm_icon);
        statistics_icon.setBounds(0,0,statistics_icon.getMinimumWidth(), statistics_icon.getMinimumHeight());
        statistics_alarm.mTitleView.setCompoundDrawables(statistics_icon,null,null,null);

        statistics_service.mTitleView.setText("  服务即将到期");
        Drawable statistics_service_icon = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_service_icon);
        statistics_service_icon.setBounds(0,0,statistics_service_icon.getMinimumWidth(), statistics_service_icon.getMinimumHeight());
        statistics_service.mTitleView.setCompoundDrawables(statistics_service_icon,null,null,null);

        statistics_passenger_flow.mTitleView.setText("  客流统计");
        Drawable statistics_passenger_flow_icon = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_passenger_flow_icon);
        statistics_passenger_flow_icon.setBounds(0,0,statistics_passenger_flow_icon.getMinimumWidth(), statistics_passenger_flow_icon.getMinimumHeight());
        statistics_passenger_flow.mTitleView.setCompoundDrawables(statistics_passenger_flow_icon,null,null,null);

        statistics_work_order.mTitleView.setText("  工单数据");
        Drawable statistics_workorder_icon = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_workorder_icon);
        statistics_workorder_icon.setBounds(0,0,statistics_workorder_icon.getMinimumWidth(), statistics_workorder_icon.getMinimumHeight());
        statistics_work_order.mTitleView.setCompoundDrawables(statistics_workorder_icon,null,null,null);

        statistics_auth.mTitleView.setText("  授权数据");
        Drawable statistics_auth_icon = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_auth);
        statistics_auth_icon.setBounds(0,0,statistics_auth_icon.getMinimumWidth(), statistics_auth_icon.getMinimumHeight());
        statistics_auth.mTitleView.setCompoundDrawables(statistics_auth_icon,null,null,null);


        // Placeholder tiles show two line breaks before the label so the label sits on the same
        // third line that updateUI later uses under the number.
        SimplifySpanBuild spanBuild_report_count = new SimplifySpanBuild();
        spanBuild_report_count.append(new SpecialTextUnit("报警总数")
                .setTextSize(12)
                .setTextColor(0xff1a6ef5)
                .setTextStyle(Typeface.NORMAL));
        statistics_alarm.mTvStatistics_1.setText(String.format("\n\n%s",spanBuild_report_count.build()));

        SimplifySpanBuild spanBuild_handled_report_count = new SimplifySpanBuild();
        spanBuild_handled_report_count.append(new SpecialTextUnit("已处理警情")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_alarm.mTvStatistics_2.setText(String.format("\n\n%s", spanBuild_handled_report_count.build()));

        SimplifySpanBuild spanBuild_unhandled_report_count = new SimplifySpanBuild();
        spanBuild_unhandled_report_count.append(new SpecialTextUnit("未处理警情")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_alarm.mTvStatistics_3.setText(String.format("\n\n%s", spanBuild_unhandled_report_count.build()));

        SimplifySpanBuild spanBuild_basic_service_count = new SimplifySpanBuild();
        spanBuild_basic_service_count.append(new SpecialTextUnit("基础服务")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_service.mTvStatistics_1.setText(String.format("\n\n%s", spanBuild_basic_service_count.build()));

        SimplifySpanBuild spanBuild_responsible_service_count = new SimplifySpanBuild();
        spanBuild_responsible_service_count.append(new SpecialTextUnit("人工值守")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_service.mTvStatistics_2.setText(String.format("\n\n%s", spanBuild_responsible_service_count.build()));

        SimplifySpanBuild spanBuild_insurance_service_count = new SimplifySpanBuild();
        spanBuild_insurance_service_count.append(new SpecialTextUnit("保险服务")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_service.mTvStatistics_3.setText(String.format("\n\n%s", spanBuild_insurance_service_count.build()));

        SimplifySpanBuild spanBuild_visitor_flow_today = new SimplifySpanBuild();
        spanBuild_visitor_flow_today.append(new SpecialTextUnit("今日客流")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_passenger_flow.mTvStatistics_1.setText(String.format("\n\n%s", spanBuild_visitor_flow_today.build()));

        SimplifySpanBuild spanBuild_visitor_flow_this_week = new SimplifySpanBuild();
        spanBuild_visitor_flow_this_week.append(new SpecialTextUnit("本周客流")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_passenger_flow.mTvStatistics_2.setText(String.format("\n\n%s", spanBuild_visitor_flow_this_week.build()));

        SimplifySpanBuild spanBuild_visitor_flow_this_month = new SimplifySpanBuild();
        spanBuild_visitor_flow_this_month.append(new SpecialTextUnit("本月客流")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_passenger_flow.mTvStatistics_3.setText(String.format("\n\n%s", spanBuild_visitor_flow_this_month.build()));
        // The passenger-flow button becomes a plain "查看更多" (view more) link with its arrow icon
        // removed; its click opens the web page instead of a period popup.
        statistics_passenger_flow.mBtnChoose.setText("查看更多");
        statistics_passenger_flow.mBtnChoose.setCompoundDrawables(null,null,null,null);

        SimplifySpanBuild spanBuild_work_order_count = new SimplifySpanBuild();
        spanBuild_work_order_count.append(new SpecialTextUnit("工单总数")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_work_order.mTvStatistics_1.setText(String.format("\n\n%s", spanBuild_work_order_count.build()));

        SimplifySpanBuild spanBuild_handled_work_order_count = new SimplifySpanBuild();
        spanBuild_handled_work_order_count.append(new SpecialTextUnit("已处理工单")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_work_order.mTvStatistics_2.setText(String.format("\n\n%s", spanBuild_handled_work_order_count.build()));

        SimplifySpanBuild spanBuild_unhandled_work_order_count = new SimplifySpanBuild();
        spanBuild_unhandled_work_order_count.append(new SpecialTextUnit("未处理工单")
                .setTextSize(14)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_work_order.mTvStatistics_3.setText(String.format("\n\n%s", spanBuild_unhandled_work_order_count.build()));

        SimplifySpanBuild spanBuild_unused_auth_service_count = new SimplifySpanBuild();
        spanBuild_unused_auth_service_count.append(new SpecialTextUnit("未使用授权")
                .setTextSize(12)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_auth.mTvStatistics_1.setText(String.format("\n\n%s", spanBuild_unused_auth_service_count.build()));

        SimplifySpanBuild spanBuild_using_auth_service_count = new SimplifySpanBuild();
        spanBuild_using_auth_service_count.append(new SpecialTextUnit("使用中授权")
                .setTextSize(12)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_auth.mTvStatistics_2.setText(String.format("\n\n%s", spanBuild_using_auth_service_count.build()));

        SimplifySpanBuild spanBuild_to_been_expired_auth_count = new SimplifySpanBuild();
        spanBuild_to_been_expired_auth_count.append(new SpecialTextUnit("即将到期授权")
                .setTextSize(12)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_auth.mTvStatistics_3.setText(String.format("\n\n%s", spanBuild_to_been_expired_auth_count.build()));
        // The authorisation card also swaps its period button for a "查看更多" link, handled in
        // setListener by opening a Flutter page.
        statistics_auth.mBtnChoose.setText("查看更多");
        statistics_auth.mBtnChoose.setCompoundDrawables(null,null,null,null);



        // Initial alarm period label; requestAllStatistics reads it back through
        // alarmMap.inverse(), so this text must match a map value exactly or the lookup yields
        // null.
        statistics_alarm.mBtnChoose.setText("今天");

        statistics_cloud_storage.mTitleView.setText("  云存储");
        // INVISIBLE rather than GONE keeps the button's space, so the cloud-storage title lines up
        // with the other cards.
        statistics_cloud_storage.mBtnChoose.setVisibility(View.INVISIBLE);
        Drawable statistics_cloud_storage_icon = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_cloud_storage_icon);
        statistics_cloud_storage_icon.setBounds(0,0,statistics_cloud_storage_icon.getMinimumWidth(), statistics_cloud_storage_icon.getMinimumHeight());
        statistics_cloud_storage.mTitleView.setCompoundDrawables(statistics_cloud_storage_icon,null,null,null);

        SimplifySpanBuild spanBuild_using_cloudstorage_count = new SimplifySpanBuild();
        spanBuild_using_cloudstorage_count.append(new SpecialTextUnit("使用中")
                .setTextSize(12)
                .setTextColor(0xff1a6ef5)
                .setTextStyle(Typeface.NORMAL));
        statistics_cloud_storage.mTvStatistics_1.setText(String.format("\n\n%s", spanBuild_using_cloudstorage_count.build()));

        SimplifySpanBuild spanBuild_overdue_cloudstorage_count = new SimplifySpanBuild();
        spanBuild_overdue_cloudstorage_count.append(new SpecialTextUnit("已过期")
                .setTextSize(12)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_cloud_storage.mTvStatistics_2.setText(String.format("\n\n%s", spanBuild_overdue_cloudstorage_count.build()));

        SimplifySpanBuild spanBuild_being_overdue_cloudstorage_count = new SimplifySpanBuild();
        spanBuild_being_overdue_cloudstorage_count.append(new SpecialTextUnit("即将到期")
                .setTextSize(12)
                .setTextColor(0xff060606)
                .setTextStyle(Typeface.NORMAL));
        statistics_cloud_storage.mTvStatistics_3.setText(String.format("\n\n%s", spanBuild_being_overdue_cloudstorage_count.build()));

        // First load happens once the placeholders are in place, so a failed request still leaves
        // labelled tiles on screen.
        requestAllStatistics();
    }

    @Override
    protected void setListener() {
        // The three period buttons open their popups; each popup toggles closed when its button is
        // tapped again while it is showing.
        statistics_alarm.mBtnChoose.setOnClickListener(view -> showAlarmPopupView());
        statistics_work_order.mBtnChoose.setOnClickListener(view -> showWorkOrderPopupView());
        statistics_service.mBtnChoose.setOnClickListener(view -> showServicePopupView());
        // Opens the full work-order list with state -1 and no period label, unlike the work-order
        // tiles, which pass the card's current label.
        tv_work_manager.setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), WorkOrderListActivity.class);
                    WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
                    input.state = -1;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
                    startActivity(intent);
                }
        );

        tv_create_work_order.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WorkOrderCreateActivity.class);
            WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
            // Marks the create screen as opened for a new work order rather than from another
            // source.
            input.from = WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder;
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        // Alarm tiles open the alarm message list with states -1, 1 and 0 for the total, handled
        // and unhandled tiles, using the period last confirmed in requestAlarmStatisticsTime.
        statistics_alarm.mTvStatistics_1.setOnClickListener(view -> {
            goWorkOrderAlarmMessageActivity(-1);
        });
        statistics_alarm.mTvStatistics_2.setOnClickListener(view -> {
            goWorkOrderAlarmMessageActivity(1);
        });
        statistics_alarm.mTvStatistics_3.setOnClickListener(view -> {
            goWorkOrderAlarmMessageActivity(0);
        });
        //云存储
        statistics_cloud_storage.mTvStatistics_1.setOnClickListener(view -> {
            goto_cloud_storage_list_viewcontroller(1);
        });
        statistics_cloud_storage.mTvStatistics_2.setOnClickListener(view -> {
            goto_cloud_storage_list_viewcontroller(2);
        });
        statistics_cloud_storage.mTvStatistics_3.setOnClickListener(view -> {
            goto_cloud_storage_list_viewcontroller(3);
        });

        // Looks up the "基础服务" (basic service) item from the cached model; before the first
        // successful load the model is null and the tap only shows a data-error toast.
        statistics_service.mTvStatistics_1.setOnClickListener(view -> {
            ManagerTermanalListActivity.Input input = new ManagerTermanalListActivity.Input();
            ValueAddServiceItem valueAddServiceItem = model == null ? null : model.valueAddServices.stream().filter(new Predicate<ValueAddServiceItem>() {
                @Override
                public boolean test(ValueAddServiceItem item) {
                    if ("基础服务".equals(item.getServerTypeName())) {
                        return true;
                    }
                    return false;
                }
            }).findFirst().orElse(null);
            if (valueAddServiceItem == null) {
                showToast("数据异常");
                return;
            }
            input.serviceItem = valueAddServiceItem;
            // The basic-service tile opens the terminal list with toIndex 3 and the matched
            // service item.
            input.toIndex = 3;
            Intent intent = new Intent(getActivity(), ManagerTermanalListActivity.class);
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        // The manual-duty tile needs a loaded model; if the cached services lack a "人工值守" item the
        // user gets a permission toast instead of a list.
        statistics_service.mTvStatistics_2.setOnClickListener(view -> {
            if (model == null) {
                showToast("数据异常");
                return;
            }
            ValueAddServiceItem valueAddServiceItem = model.valueAddServices.stream().filter(new Predicate<ValueAddServiceItem>() {
                @Override
                public boolean test(ValueAddServiceItem item) {
                    if ("人工值守".equals(item.getServerTypeName())) {
                        return true;
                    }
                    return false;
                }
            }).findFirst().orElse(null);

            if (valueAddServiceItem == null) {
                showToast("权限不足");
                return;
            } else {
                // The filter keeps only items with this name, so the role ID alone picks the
                // screen: ID 2 opens the trusteeship terminal list, every other role the standard
                // one.
                if(RoleManager.getInstance().getRoleID().intValue() == 2 && valueAddServiceItem.getServerTypeName().equals("人工值守")){
                    TrusteeshipManagerTermanalListActivity.Input input = new TrusteeshipManagerTermanalListActivity.Input();
                    input.serviceItem = valueAddServiceItem;
                    Intent intent = new Intent(getContext(), TrusteeshipManagerTermanalListActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
                    startActivity(intent);
                }else{
                    ManagerTermanalListActivity.Input input = new ManagerTermanalListActivity.Input();
                    input.serviceItem = valueAddServiceItem;
                    Intent intent = new Intent(getContext(), ManagerTermanalListActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
                    startActivity(intent);
                }

            }
        });

        // 保险服务点击.
        statistics_service.mTvStatistics_3.setOnClickListener(view -> {
            // Insurance list opened with status 4 and isFromTerminal false; it needs no loaded
            // model.
            Intent intent = new Intent(getActivity(), InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = false;
            input.status = 4;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The link and all three passenger-flow tiles open the same web page at path
        // "/passenger_flow".
        statistics_passenger_flow.mBtnChoose.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        statistics_passenger_flow.mTvStatistics_1.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        statistics_passenger_flow.mTvStatistics_2.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        statistics_passenger_flow.mTvStatistics_3.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });

        // Work-order tiles pass states -1, 2 and 0 for total, handled and unhandled, plus the
        // card's current period label, so the list opens on the period shown on the card.
        statistics_work_order.mTvStatistics_1.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WorkOrderListActivity.class);
            WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
            input.state=-1;
            input.strOrderTime=statistics_work_order.mBtnChoose.getText().toString();
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        statistics_work_order.mTvStatistics_2.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WorkOrderListActivity.class);
            WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
            input.state=2;
            input.strOrderTime=statistics_work_order.mBtnChoose.getText().toString();
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        statistics_work_order.mTvStatistics_3.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WorkOrderListActivity.class);
            WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
            input.state=0;
            input.strOrderTime=statistics_work_order.mBtnChoose.getText().toString();
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        });
        // The authorisation link and all three tiles open the same Flutter page through
        // FlutterBoost with empty arguments and request code 1111.
        statistics_auth.mBtnChoose.setOnClickListener(view -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });
        statistics_auth.mTvStatistics_1.setOnClickListener(view -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });
        statistics_auth.mTvStatistics_2.setOnClickListener(view -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });
        statistics_auth.mTvStatistics_3.setOnClickListener(view -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });

        // Each top subtitle switches the main activity to the terminal list tab and then asks its
        // terminal fragment to open the page named by the Chinese state label: armed, disarmed,
        // online, offline.
        topView.tv_subtitle1.setOnClickListener(view -> {
            PNDZMainActivity pndzMainActivity = (PNDZMainActivity)getContext();
            pndzMainActivity.jumpTerminalListPage();
            pndzMainActivity.getHomeTerminalFragment().jumpPage("布防");
        });
        topView.tv_subtitle2.setOnClickListener(view -> {
            PNDZMainActivity pndzMainActivity = (PNDZMainActivity)getContext();
            pndzMainActivity.jumpTerminalListPage();
            pndzMainActivity.getHomeTerminalFragment().jumpPage("撤防");
        });
        topView.tv_subtitle3.setOnClickListener(view -> {
            PNDZMainActivity pndzMainActivity = (PNDZMainActivity)getContext();
            pndzMainActivity.jumpTerminalListPage();
            pndzMainActivity.getHomeTerminalFragment().jumpPage("在线");
        });
        topView.tv_subtitle4.setOnClickListener(view -> {
            PNDZMainActivity pndzMainActivity = (PNDZMainActivity)getContext();
            pndzMainActivity.jumpTerminalListPage();
            pndzMainActivity.getHomeTerminalFragment().jumpPage("离线");
        });
    }

    /**
     * Fetches the value-added service list afresh on every tap instead of using the cached model,
     * then opens the cloud-storage list for the "云存储" item with the tile's type.
     */
    private void goto_cloud_storage_list_viewcontroller(int type) {
        String _accessToken = App.getInstance().getAccessToken();
        ManagerRestService service = NetworkClient.getInstance().create(ManagerRestService.class);
        // Same list call as the one zipped in requestAllStatistics, but as a Retrofit Call whose
        // callbacks arrive on the main thread.
        Call<NetResponse<List<ValueAddServiceItem>>> serviceCall = service.getManagerList(_accessToken, null, 1);
        serviceCall.enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                NetResponse<List<ValueAddServiceItem>> result = response.body();
                // A reply without a parsable body returns without any toast.
                if (result == null) return;
                if (result.getCode() == 200) {
                    List<ValueAddServiceItem> valueAddServices = result.getData();
                    // Logs name, ID and upload flag of every service item for diagnosis; getData()
                    // must be non-null here or the loop throws.
                    for(ValueAddServiceItem valueAddServiceItem : valueAddServices){
                        PNDLogger.logCustomMessage("getManagerList:"+valueAddServiceItem.getServerTypeName()+":"+valueAddServiceItem.getId()+":"+valueAddServiceItem.isUpload());
                    }
                    // First item named "云存储" wins; a list without one shows the data-error toast.
                    ValueAddServiceItem valueAddServiceItem = valueAddServices.stream().filter(new Predicate<ValueAddServiceItem>() {
                        @Override
                        public boolean test(ValueAddServiceItem item) {
                            if ("云存储".equals(item.getServerTypeName())) {
                                return true;
                            }
                            return false;
                        }
                    }).findFirst().orElse(null);
                    if (valueAddServiceItem == null) {
                        showToast("数据异常");
                        return;
                    }else{
                        if (valueAddServiceItem.getServerTypeName().equals("云存储")) {
                            Intent intent = new Intent(getContext(), PNDZCloudStorageListActivity.class);
                            // The list screen reads these three extras by key: the service ID,
                            // whether uploading is enabled and the tile type 1 to 3.
                            intent.putExtra("Server_id",valueAddServiceItem.getId());
                            intent.putExtra("IsUpload",valueAddServiceItem.isUpload());
                            intent.putExtra("Type",type);
                            startActivity(intent);
                        }
                    }
                }
                else {
                    // Non-200 replies surface the server message directly.
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                // A network failure hides the loading indicator and shows its message.
                dismissLoading();
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Distributors get a refusal toast; everyone else opens the alarm message list with the given
     * state and a start and end time derived from requestAlarmStatisticsTime.
     */
    private void goWorkOrderAlarmMessageActivity(int state){
        if(RoleManager.getInstance().getRole()== RoleManager.ERole.Role_Distributor){
            showToast("分销商不支持查看警情详情");
        }else{
            Intent intent = new Intent(getActivity(), WorkOrderAlarmMessageActivity.class);
            WorkOrderAlarmMessageActivity.Input input = new WorkOrderAlarmMessageActivity.Input();
            input.state=state;
            // Dates are formatted as year-month-day and then given fixed day-boundary times, so
            // every range covers whole days in the device's time zone.
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
            // Code 0 covers today from 00:00:00 to 23:59:59; code 1 moves the calendar back one
            // day and uses that day's same two bounds.
            if(requestAlarmStatisticsTime==0){
                String endTime = sdf.format(new Date());
                endTime = endTime+" 23:59:59";
                String startTime = sdf.format(new Date())+" 00:00:00";
                input.startTime = startTime;
                input.endTime = endTime;
            }else if(requestAlarmStatisticsTime==1){
                Calendar calendar=Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR,-1);
                Date date=calendar.getTime();
                String startTime = sdf.format(date)+" 00:00:00";
                String endTime = sdf.format(date)+" 23:59:59";
                input.startTime = startTime;
                input.endTime = endTime;
            }else if(requestAlarmStatisticsTime==2){
                Calendar calendar=Calendar.getInstance();
                Date enddate=calendar.getTime();
                String endTime = sdf.format(enddate)+" 23:59:59";
                calendar.add(Calendar.DAY_OF_YEAR,-6);
                Date startdate=calendar.getTime();
                String startTime = sdf.format(startdate)+" 00:00:00";
                input.startTime = startTime;
                input.endTime = endTime;
            }
            // Logs the range actually sent, useful when list counts and card totals disagree.
            PNDLogger.logCustomMessage("starttime:"+input.startTime+"---endtime:"+input.endTime);
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the alarm period popup anchored under the card's button; picking a row triggers a
     * network request rather than a local redraw, because the alarm list is fetched per period.
     */
    private void showAlarmPopupView(){
        // The popup rows are the map's labels; the selected row is resolved through its text, not
        // its position, so row order does not affect the chosen code.
        String[] alarmValues = alarmMap.values().toArray(new String[alarmMap.size()]);

        // The popup is created once and reused; isViewMode attaches it to the page's view tree and
        // isClickThrough lets taps outside it reach the page.
        if(alarmPopupView==null){
            alarmPopupView = (AttachPopupView) new XPopup.Builder(getActivity())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(statistics_alarm.mBtnChoose)
                    .isCenterHorizontal(true)
                    .isViewMode(true)
                    .asAttachList(alarmValues, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Turns the tapped label back into its code, for example "昨天"
                                    // (yesterday) into 1.
                                    int timeSelect = alarmMap.inverse().get(text);
                                    PNDLogger.logCustomMessage("timeSelect:"+timeSelect);
                                    // The period code and the button label are changed only by
                                    // requestAlarmStatistics on a 200 reply.
                                    requestAlarmStatistics(timeSelect);
                                }
                            },0,0);
        }

        // Tapping the button while the popup is open closes it instead of reopening it.
        if(alarmPopupView.isShow()){
            alarmPopupView.dismiss();
        }else{
            alarmPopupView.show();
        }
    }

    /**
     * Work-order period popup; a pick only relabels the button and redraws, since updateUI selects
     * the matching entry from the already loaded list.
     */
    private void showWorkOrderPopupView(){
        String[] workOrderValues = workOrderMap.values().toArray(new String[workOrderMap.size()]);
        if(workOrderPopupView==null) {
            workOrderPopupView = (AttachPopupView) new XPopup.Builder(getActivity())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(statistics_work_order.mBtnChoose)
                    .isCenterHorizontal(true)
                    .isViewMode(true)
                    .asAttachList(workOrderValues, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The label must be set before updateUI because updateUI
                                    // derives the period code from this text; the call also needs
                                    // a loaded model.
                                    statistics_work_order.mBtnChoose.setText(text);
                                    updateUI();
                                }
                            },0,0);
        }

        if(workOrderPopupView.isShow()){
            workOrderPopupView.dismiss();
        }else{
            workOrderPopupView.show();
        }
    }

    /**
     * Service period popup, working like the work-order one with four periods.
     */
    private void showServicePopupView(){
        String[] serviceValues = serviceMap.values().toArray(new String[serviceMap.size()]);
        if(servicePopupView==null){
            servicePopupView = (AttachPopupView) new XPopup.Builder(getActivity())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(statistics_service.mBtnChoose)
                    .isCenterHorizontal(true)
                    .isViewMode(true)
                    .asAttachList(serviceValues, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    statistics_service.mBtnChoose.setText(text);
                                    updateUI();
                                }
                            },0,0);
        }

        if(servicePopupView.isShow()){
            servicePopupView.dismiss();
        }else{
            servicePopupView.show();
        }
    }

    /**
     * Combines eight requests into one Model; on success it chains the cloud-storage count request
     * and only then redraws, so one refresh updates every card together.
     */
    private void requestAllStatistics(){
        String _accessToken = App.getInstance().getAccessToken();
        // Shows the loading indicator for every run, including pull-to-refresh.
        showLoading("加载中...",true);

        Single<NetResponse<List<ServiceStatisticsModel>>> serviceStatisticsModelSingle = NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).
                getServiceStatistics(_accessToken,-1);

        // The alarm request uses the period on the card's button, so a refresh keeps the user's
        // chosen alarm period; the service and work-order requests pass -1 and their entries are
        // selected locally.
        String period = statistics_alarm.mBtnChoose.getText().toString();
        Integer timeSelect = alarmMap.inverse().get(period);
        Single<NetResponse<List<AlarmStatisticsModel>>> alarmStatisticsModelsSingle= NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).
                getAlarmStatistics(_accessToken,timeSelect);
        Single<NetResponse<List<WorkOrderStatisticsModel>>> workOrderStatisticsModelsSingle= NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).
                getWorkOrderStatistics(_accessToken,-1);
        Single<NetResponse<TerminalStatisticsModel>> terminalStatisticsSingle = NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).
                getTerminalStatistics(_accessToken);
        Single<NetResponse<List<ValueAddServiceItem>>> valueAddServicesSingle = NetworkClient.getXdafInstance().rxCreate(ManagerRestService.class).
                getManagerListSingle(_accessToken, null, 1);

        // Passenger-flow and device-authorisation statistics come from separate services but share
        // the same token and zip.
        Single<NetResponse<PassengerFlowStatisticsModel>> passengerFlowStatisticsModelSingle = NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getPassengerFlowStatistics(_accessToken);
        Single<NetResponse<DeviceAuthStatisticsModel>> deviceAuthStatisticsModelSingle = NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getDeviceAuthStatistics(_accessToken);
        // 产品授权菜单
        Single<NetResponse<CheckDeviceProductModel>> checkDeviceProductModelSingle = NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getEnableDeviceAuth(_accessToken);

        // zip emits only after all eight sources succeed; a transport error in any of them goes
        // straight to onError without calling apply.
        Single.zip(
                serviceStatisticsModelSingle, alarmStatisticsModelsSingle, workOrderStatisticsModelsSingle, terminalStatisticsSingle, valueAddServicesSingle, passengerFlowStatisticsModelSingle, deviceAuthStatisticsModelSingle, checkDeviceProductModelSingle,
                        new Function8<NetResponse<List<ServiceStatisticsModel>>, NetResponse<List<AlarmStatisticsModel>>, NetResponse<List<WorkOrderStatisticsModel>>, NetResponse<TerminalStatisticsModel>, NetResponse<List<ValueAddServiceItem>>, NetResponse<PassengerFlowStatisticsModel>, NetResponse<DeviceAuthStatisticsModel>, NetResponse<CheckDeviceProductModel>, Model>() {
                    @Override
                    public Model apply(NetResponse<List<ServiceStatisticsModel>> serviceStatisticsModelResponse, NetResponse<List<AlarmStatisticsModel>> alarmStatisticsModelsResponse, NetResponse<List<WorkOrderStatisticsModel>> workOrderStatisticsModelsResponse, NetResponse<TerminalStatisticsModel> terminalStatisticsModelResponse, NetResponse<List<ValueAddServiceItem>> valueAddServicesResponse, NetResponse<PassengerFlowStatisticsModel> passengerFlowStatisticsModelResponse, NetResponse<DeviceAuthStatisticsModel> deviceAuthStatisticsModelNetResponse,NetResponse<CheckDeviceProductModel> checkDeviceProductModelNetResponse) throws Throwable {
                        // Every reply must carry 200, except device authorisation, which may also
                        // return 201; any other code fails the whole refresh.
                        if (serviceStatisticsModelResponse.getCode() != 200 || alarmStatisticsModelsResponse.getCode() != 200 || workOrderStatisticsModelsResponse.getCode() != 200 ||
                                terminalStatisticsModelResponse.getCode() != 200 || valueAddServicesResponse.getCode() != 200 || passengerFlowStatisticsModelResponse.getCode() != 200 || (deviceAuthStatisticsModelNetResponse.getCode() != 200 && deviceAuthStatisticsModelNetResponse.getCode() != 201) ||
                                checkDeviceProductModelNetResponse.getCode() != 200
                        ) {
                            // Picks one message in argument order, reporting the first failing
                            // reply; for example, alarm and work-order both failing shows the
                            // alarm message.
                            String msg = null;
                            if (serviceStatisticsModelResponse.getCode() != 200) {
                                msg = serviceStatisticsModelResponse.getMsg();
                            }else if (alarmStatisticsModelsResponse.getCode() != 200) {
                                msg = alarmStatisticsModelsResponse.getMsg();
                            }else if (workOrderStatisticsModelsResponse.getCode() != 200) {
                                msg = workOrderStatisticsModelsResponse.getMsg();
                            } else if (terminalStatisticsModelResponse.getCode() != 200) {
                                msg = terminalStatisticsModelResponse.getMsg();
                            } else if (valueAddServicesResponse.getCode() != 200) {
                                msg = valueAddServicesResponse.getMsg();
                            } else if (passengerFlowStatisticsModelResponse.getCode() != 200) {
                                msg = passengerFlowStatisticsModelResponse.getMsg();
                            } else {
                                if (deviceAuthStatisticsModelNetResponse.getCode() != 200 && deviceAuthStatisticsModelNetResponse.getCode() != 201) {
                                    msg = deviceAuthStatisticsModelNetResponse.getMsg();
                                } else {
                                    msg = checkDeviceProductModelNetResponse.getMsg();
                                }
                            }
                            // Throwing inside apply makes zip signal onError, which shows this
                            // message and leaves the previous model and screen untouched.
                            throw new Throwable(msg);
                        }
                        // A 201 authorisation reply yields a null statistics object; updateUI then
                        // shows the card but keeps its placeholder or previous numbers.
                        DeviceAuthStatisticsModel deviceAuthStatisticsModel = null;
                        if (deviceAuthStatisticsModelNetResponse.getCode() == 200) {
                            deviceAuthStatisticsModel = deviceAuthStatisticsModelNetResponse.getData();
                        }
                        // The authorisation visibility flag is read from the product-check reply's
                        // status; that reply's data must be non-null here.
                        return new Model(
                                serviceStatisticsModelResponse.getData(),
                                alarmStatisticsModelsResponse.getData(),
                                workOrderStatisticsModelsResponse.getData(),
                                terminalStatisticsModelResponse.getData(),
                                valueAddServicesResponse.getData(),
                                passengerFlowStatisticsModelResponse.getData(),
                                deviceAuthStatisticsModel,
                                checkDeviceProductModelNetResponse.getData().isStatus()
                        );
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Model>() {
            // A second loading call with an empty text is made only while no model has ever
            // loaded.
            @Override
            public void onSubscribe(Disposable d) {
                if(model==null){
                    StatisticsDataFragment.this.showLoading("",true);
                }
            }

            @Override
            public void onSuccess(Model _model) {
                // The model is stored before the cloud-storage request so a later failure there
                // can still draw the other cards from it.
                StatisticsDataFragment.this.model = _model;
                //云存储
                PNDZCloudStorageRequest.get_cloudstorage_list(0, 1, 1, "", "", "", new PNDZCloudStorageRequest.get_cloudstorage_list_Callback() {
                    // Stores the cloud-storage counts, ends the pull-to-refresh state as
                    // successful and hides loading before redrawing; only page 1 with page size 1
                    // is fetched, since only the statistic counts are used.
                    @Override
                    public void onSuccess(ArrayList<PNDZCloudStorageListItemModel> arrayList, PNDZCloudStorageListStatisticDataModel cloudStorageListStatisticDataModel) {
                        StatisticsDataFragment.this.cloudStorageListStatisticDataModel = cloudStorageListStatisticDataModel;
                        StatisticsDataFragment.this.completeRefresh2(false,true);
                        StatisticsDataFragment.this.dismissLoading();
                        updateUI();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Redraws from the new model anyway, so cloud storage keeps earlier counts
                        // or zeros while the other cards update; the refresh ends as unsuccessful.
                        StatisticsDataFragment.this.updateUI();//首页不影响
                        StatisticsDataFragment.this.dismissLoading();
                        StatisticsDataFragment.this.completeRefresh2(false,false);
                        StatisticsDataFragment.this.showToast(e.getMessage());
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Ends refresh as failed and shows the message from the thrown Throwable or the
                // transport error.
                StatisticsDataFragment.this.completeRefresh2(false,false);
                StatisticsDataFragment.this.dismissLoading();
                StatisticsDataFragment.this.showToast(e.getMessage());
            }
        });
    }

    /**
     * Refreshes only the alarm list inside the existing model; before a model exists only the
     * label and the period code change.
     * Transport errors are ignored, leaving label and numbers unchanged.
     */
    private void requestAlarmStatistics(int timeSelect){
        // 警情统计.
        String _accessToken = App.getInstance().getAccessToken();
        // Single one-period alarm request; the result is observed on the main thread so the
        // handler can update the button and cards directly.
        NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getAlarmStatistics(_accessToken,timeSelect).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<AlarmStatisticsModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<List<AlarmStatisticsModel>> result) {
                        // Only a 200 reply changes anything; a non-200 reply shows its message and
                        // the button keeps the previous period.
                        if (result.getCode() == 200) {
                            //刷新数据
                            String timeSelectStr = alarmMap.get(timeSelect);
                            // Label first, then the stored code: updateUI reads the label, and
                            // goWorkOrderAlarmMessageActivity reads requestAlarmStatisticsTime.
                            statistics_alarm.mBtnChoose.setText(timeSelectStr);
                            requestAlarmStatisticsTime = timeSelect;
                            // With no model yet, the new list is dropped; the next full request
                            // fetches it again for this label.
                            if (model != null) {
                                model.alarmStatisticsModels = result.getData();
                                updateUI();
                            }
                        }
                        else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        
                    }
                });
    }

    /**
     * Redraws every card from the cached model and the cloud-storage counts; it needs a non-null
     * model with non-null lists, and each period label must be a value of its map or the code
     * lookup fails.
     */
    private void updateUI(){
        //更新UI
        //警情数据
        AlarmStatisticsModel alarmStatisticsModel = model.alarmStatisticsModels.stream().filter(new Predicate<AlarmStatisticsModel>() {
            // The label-to-code lookup runs once per list entry; the first entry whose
            // getTimeSelect() equals the code is shown, for example the entry with code 2 for
            // "近7天".
            @Override
            public boolean test(AlarmStatisticsModel model) {
                int timeSelect = alarmMap.inverse().get(statistics_alarm.mBtnChoose.getText().toString());
                if(model.getTimeSelect()==timeSelect){
                    return true;
                }
                return false;
            }
        }).findFirst().orElse(null);
        SimplifySpanBuild spanBuild = new SimplifySpanBuild();

        // With no entry for the chosen period the tiles keep their previous text, which may belong
        // to an earlier period.
        if(alarmStatisticsModel!=null){
            SimplifySpanBuild spanBuild1 = new SimplifySpanBuild();
            // Each tile is a large number followed by two line breaks and a small label, the first
            // tile in the accent color and the other two in grey.
            spanBuild1.append(new SpecialTextUnit(String.format("%d",alarmStatisticsModel.getAlarmSum()))
                    .setTextSize(22)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild1.append(new SpecialTextUnit("\n\n报警总数")
                    .setTextSize(12)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            statistics_alarm.mTvStatistics_1.setText(spanBuild1.build());

            SimplifySpanBuild spanBuild2 = new SimplifySpanBuild();
            spanBuild2.append(new SpecialTextUnit(String.format("%d",alarmStatisticsModel.getCompletedAlarm()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild2.append(new SpecialTextUnit("\n\n已处理警情")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_alarm.mTvStatistics_2.setText(spanBuild2.build());

            SimplifySpanBuild spanBuild3 = new SimplifySpanBuild();
            spanBuild3.append(new SpecialTextUnit(String.format("%d",alarmStatisticsModel.getUntreatedAlarm()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild3.append(new SpecialTextUnit("\n\n未处理警情")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_alarm.mTvStatistics_3.setText(spanBuild3.build());

        }

        //即将到期服务
        ServiceStatisticsModel serviceStatisticsModel = model.serviceStatisticsModels.stream().filter(new Predicate<ServiceStatisticsModel>() {
            @Override
            public boolean test(ServiceStatisticsModel model) {
                // Service entries are matched the same way against the four-code service map, so
                // the button must hold one of its four labels.
                int timeSelect = serviceMap.inverse().get(statistics_service.mBtnChoose.getText().toString());
                if(model.getTimeSelect()==timeSelect){
                    return true;
                }
                return false;
            }
        }).findFirst().orElse(null);
        // No match leaves the three service tiles unchanged.
        if(serviceStatisticsModel!=null){
            SimplifySpanBuild spanBuild1 = new SimplifySpanBuild();
            spanBuild1.append(new SpecialTextUnit(String.format("%d",serviceStatisticsModel.getBasicServer()))
                    .setTextSize(22)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild1.append(new SpecialTextUnit("\n\n基础服务")
                    .setTextSize(12)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            statistics_service.mTvStatistics_1.setText(spanBuild1.build());

            SimplifySpanBuild spanBuild2 = new SimplifySpanBuild();
            spanBuild2.append(new SpecialTextUnit(String.format("%d",serviceStatisticsModel.getCollocationServer()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild2.append(new SpecialTextUnit("\n\n人工值守")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_service.mTvStatistics_2.setText(spanBuild2.build());

            SimplifySpanBuild spanBuild3 = new SimplifySpanBuild();
            spanBuild3.append(new SpecialTextUnit(String.format("%d",serviceStatisticsModel.getInsuranceServer()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild3.append(new SpecialTextUnit("\n\n保险服务")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_service.mTvStatistics_3.setText(spanBuild3.build());
        }

        //工单
        WorkOrderStatisticsModel workOrderStatisticsModel = model.workOrderStatisticsModels.stream().filter(new Predicate<WorkOrderStatisticsModel>() {
            @Override
            public boolean test(WorkOrderStatisticsModel model) {
                // Work orders follow the same pattern with the work-order map.
                int timeSelect = workOrderMap.inverse().get(statistics_work_order.mBtnChoose.getText().toString());
                if(model.getTimeSelect()==timeSelect){
                    return true;
                }
                return false;
            }
        }).findFirst().orElse(null);
        if(workOrderStatisticsModel!=null){
            SimplifySpanBuild spanBuild1 = new SimplifySpanBuild();
            spanBuild1.append(new SpecialTextUnit(String.format("%d",workOrderStatisticsModel.getWorkOrderSum()))
                    .setTextSize(22)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild1.append(new SpecialTextUnit("\n\n工单总数")
                    .setTextSize(12)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            statistics_work_order.mTvStatistics_1.setText(spanBuild1.build());

            SimplifySpanBuild spanBuild2 = new SimplifySpanBuild();
            spanBuild2.append(new SpecialTextUnit(String.format("%d",workOrderStatisticsModel.getCompletedWorkOrder()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild2.append(new SpecialTextUnit("\n\n已处理工单")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_work_order.mTvStatistics_2.setText(spanBuild2.build());

            SimplifySpanBuild spanBuild3 = new SimplifySpanBuild();
            spanBuild3.append(new SpecialTextUnit(String.format("%d",workOrderStatisticsModel.getUntreatedWorkOrder()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild3.append(new SpecialTextUnit("\n\n未处理工单")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_work_order.mTvStatistics_3.setText(spanBuild3.build());
        }

        // Passenger flow is shown only when the model has it and it reports isShow(); otherwise
        // the card is removed from layout with GONE.
        if(model.passengerFlowStatisticsModel!=null && model.passengerFlowStatisticsModel.isShow()){
            statistics_passenger_flow.setVisibility(View.VISIBLE);
            SimplifySpanBuild spanBuild1 = new SimplifySpanBuild();
            spanBuild1.append(new SpecialTextUnit(String.format("%d",model.passengerFlowStatisticsModel.getToday()))
                    .setTextSize(22)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild1.append(new SpecialTextUnit("\n\n今日客流")
                    .setTextSize(12)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            statistics_passenger_flow.mTvStatistics_1.setText(spanBuild1.build());

            SimplifySpanBuild spanBuild2 = new SimplifySpanBuild();
            spanBuild2.append(new SpecialTextUnit(String.format("%d",model.passengerFlowStatisticsModel.getThisWeeek()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild2.append(new SpecialTextUnit("\n\n本周客流")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_passenger_flow.mTvStatistics_2.setText(spanBuild2.build());

            SimplifySpanBuild spanBuild3 = new SimplifySpanBuild();
            spanBuild3.append(new SpecialTextUnit(String.format("%d",model.passengerFlowStatisticsModel.getThisMonth()))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild3.append(new SpecialTextUnit("\n\n本月客流")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_passenger_flow.mTvStatistics_3.setText(spanBuild3.build());
        }else{
            statistics_passenger_flow.setVisibility(View.GONE);
        }

        // 是否显示产品tab授权
        if(model.isShowDeviceProduct){
            // The authorisation card's visibility follows the product-check flag even when the
            // counts themselves are missing.
            statistics_auth.setVisibility(View.VISIBLE);
            if (model.deviceAuthStatisticsModel != null) { // 更新授权
                SimplifySpanBuild spanBuild1 = new SimplifySpanBuild();
                spanBuild1.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getNotUse()))
                        .setTextSize(22)
                        .setTextColor(0xff1a6ef5)
                        .setTextStyle(Typeface.NORMAL));
                spanBuild1.append(new SpecialTextUnit("\n\n未使用授权")
                        .setTextSize(12)
                        .setTextColor(0xff1a6ef5)
                        .setTextStyle(Typeface.NORMAL));
                statistics_auth.mTvStatistics_1.setText(spanBuild1.build());

                SimplifySpanBuild spanBuild2 = new SimplifySpanBuild();
                spanBuild2.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getUseing()))
                        .setTextSize(22)
                        .setTextColor(0xff7c8490)
                        .setTextStyle(Typeface.NORMAL));
                spanBuild2.append(new SpecialTextUnit("\n\n使用中授权")
                        .setTextSize(12)
                        .setTextColor(0xff7c8490)
                        .setTextStyle(Typeface.NORMAL));
                statistics_auth.mTvStatistics_2.setText(spanBuild2.build());

                SimplifySpanBuild spanBuild3 = new SimplifySpanBuild();
                spanBuild3.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getExpireing()))
                        .setTextSize(22)
                        .setTextColor(0xff7c8490)
                        .setTextStyle(Typeface.NORMAL));
                spanBuild3.append(new SpecialTextUnit("\n\n即将到期授权")
                        .setTextSize(12)
                        .setTextColor(0xff7c8490)
                        .setTextStyle(Typeface.NORMAL));
                statistics_auth.mTvStatistics_3.setText(spanBuild3.build());
            }
        }else{
            // GONE removes the card from the layout so the cards below move up.
            statistics_auth.setVisibility(View.GONE);
        }

        // Only servicer and distributor roles get the terminal header filled, and for them the
        // terminal statistics must be present; other roles keep the header's existing text.
        if(RoleManager.getInstance().getRole()== RoleManager.ERole.Role_Servicer ||RoleManager.getInstance().getRole()== RoleManager.ERole.Role_Distributor){
            //终端总数
            {
                topView.tv_title.setText("终端用户数");
                topView.tv_title_value.setText(String.format("%d", model.terminalStatisticsModel.getTerminalSum()));
                topView.tv_subtitle1.setText(String.format("布防:  %d", model.terminalStatisticsModel.getTerminalDefence()));
                topView.tv_subtitle2.setText(String.format("撤防:  %d", model.terminalStatisticsModel.getTerminalWithdraw()));
                topView.tv_subtitle3.setText(String.format("在线:  %d", model.terminalStatisticsModel.getTerminalOnLine()));
                topView.tv_subtitle4.setText(String.format("离线:  %d", model.terminalStatisticsModel.getTerminalOffLine()));
            }

        }

        //云存储
        int UseCount = 0;
        // Cloud-storage counts default to zero, so the card shows 0, 0, 0 until a cloud-storage
        // request has succeeded.
        int ExpireCount = 0;
        int SoonCount = 0;

        if(cloudStorageListStatisticDataModel!=null){
            UseCount = cloudStorageListStatisticDataModel.UseCount;
            ExpireCount = cloudStorageListStatisticDataModel.ExpireCount;
            SoonCount = cloudStorageListStatisticDataModel.SoonCount;
        }
        
        {
            // The cloud-storage card is always redrawn, unlike the period cards, which skip
            // drawing when no entry matches.
            SimplifySpanBuild spanBuild1 = new SimplifySpanBuild();
            spanBuild1.append(new SpecialTextUnit(String.format("%d",UseCount))
                    .setTextSize(22)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild1.append(new SpecialTextUnit("\n\n使用中")
                    .setTextSize(12)
                    .setTextColor(0xff1a6ef5)
                    .setTextStyle(Typeface.NORMAL));
            statistics_cloud_storage.mTvStatistics_1.setText(spanBuild1.build());

            SimplifySpanBuild spanBuild2 = new SimplifySpanBuild();
            spanBuild2.append(new SpecialTextUnit(String.format("%d",ExpireCount))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild2.append(new SpecialTextUnit("\n\n已过期")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_cloud_storage.mTvStatistics_2.setText(spanBuild2.build());

            SimplifySpanBuild spanBuild3 = new SimplifySpanBuild();
            spanBuild3.append(new SpecialTextUnit(String.format("%d",SoonCount))
                    .setTextSize(22)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            spanBuild3.append(new SpecialTextUnit("\n\n即将到期")
                    .setTextSize(12)
                    .setTextColor(0xff7c8490)
                    .setTextStyle(Typeface.NORMAL));
            statistics_cloud_storage.mTvStatistics_3.setText(spanBuild3.build());
        }
    }


    /**
     * Unregisters the ad receiver only if processLogic registered it, then clears the flag so a
     * repeated call does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在Fragment销毁时解除注册广播接收器
        if (isRegistered) {
            // Uses requireContext, so this runs while the fragment is still attached during
            // onDestroy.
            requireContext().unregisterReceiver(mReceiver);
            isRegistered = false; // 重置注册状态标志
        }
    }



    /**
     * Starts true so the first broadcast loads an ad; cleared on each load and set again by the
     * scroll-to-bottom listener.
     */
    private boolean needReloadAd = true;

    /**
     * Loads at most one ad per arming: for example two broadcasts in a row load once, and a third
     * loads again only after the page has been scrolled to its bottom.
     */
    private void startLoadAd() {
        if (!needReloadAd) {
            return;
        }
        // Cleared before the asynchronous check so broadcasts arriving meanwhile do not start
        // parallel loads.
        needReloadAd = false;
        PNDLogger.logCustomMessage("广告加载");
        // Logs which thread the broadcast arrived on; getActivity() must be attached here.
        boolean isMainThread = Thread.currentThread() == getActivity().getMainLooper().getThread();
        PNDLogger.logCustomMessage(Thread.currentThread().toString()+" "+isMainThread);
        // 调用 PNDZADManage 类中的 judgeNeedShowAd 方法，传入 showAdIfNeeded() 回调函数
        PNDZADManage.getInstance().judgeNeedShowAd(this::showAdIfNeeded);
    }


    /**
     * Builds and loads one native ad only when the ad manager's check reports true.
     */
    private void showAdIfNeeded(boolean needShowAd) {
        if (!needShowAd) {
            return;
        }

        // The ad is tied to this fragment, and its size uses the full screen width in pixels with
        // height 0.
        ADJgNativeAd mADJgNativeAd = new ADJgNativeAd(this);
        ADJgExtraParams mADJgExtraParams = new ADJgExtraParams.Builder().adSize(new ADJgAdSize(getResources().getDisplayMetrics().widthPixels, 0)).build();
        mADJgNativeAd.setLocalExtraParams(mADJgExtraParams);
        mADJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                PNDLogger.logCustomMessage("onAdReceive");
                // Only the first returned ad is used, matching the request for one ad; the list
                // must not be empty.
                ADJgNativeAdInfo mADJgNativeAdInfo = list.get(0);
                // Only express ads are rendered; other ad kinds are received but never displayed.
                if (mADJgNativeAdInfo.isNativeExpress()) {
                    ADJgNativeExpressAdInfo mADJgNativeExpressAdInfo = (ADJgNativeExpressAdInfo) mADJgNativeAdInfo;
                    //检查API情况，释放后不再使用
                    if (!ADJgAdUtil.adInfoIsRelease(mADJgNativeExpressAdInfo)) {
                        // A released ad info must not be used, so the view is added and rendered
                        // only while it is still live.
                        View mExpressView = mADJgNativeExpressAdInfo.getNativeExpressAdView(mAdContainer);
                        ADJgViewUtil.addAdViewToAdContainer(mAdContainer, mExpressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Rendering happens after the view is in the container, since the ad draws
                        // into the attached view.
                        mADJgNativeExpressAdInfo.render(mAdContainer);
                    }
                }
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo adInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
                // Exposure and click each report a different ad event type to the server.
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL);
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo adInfo) {
                PNDLogger.logCustomMessage("onAdClick");
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL_JUMP);
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo adInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Closing removes the ad view, leaving the container empty until the next load.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onAdFailed(ADJgError error) {
                PNDLogger.logCustomMessage("onAdFailed:"+error.getCode()+"; message:"+error.getError());
            }

            @Override
            public void onRenderSuccess(ADJgNativeAdInfo adInfo) {
            }

            @Override
            public void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError error) {
                PNDLogger.logCustomMessage("onRenderFailed:"+error.getCode()+"; message:"+error.getError());
            }
        });
        // Requests one ad for the configured small banner slot.
        mADJgNativeAd.loadAd(Configs.Key.JGSmallAdBanneID, 1);
    }
    /**
     * Result of the combined request; fields are package-private and alarmStatisticsModels is
     * replaced in place when the alarm period changes.
     */
    public static class Model {
        //使用列表的情况下没有必要一层一层的写get,set
        List<ServiceStatisticsModel> serviceStatisticsModels;
        List<AlarmStatisticsModel> alarmStatisticsModels;
        List<WorkOrderStatisticsModel> workOrderStatisticsModels;
        TerminalStatisticsModel terminalStatisticsModel;
        List<ValueAddServiceItem> valueAddServices;
        PassengerFlowStatisticsModel passengerFlowStatisticsModel;
        DeviceAuthStatisticsModel deviceAuthStatisticsModel;
        /**
         * Taken from the product-check reply's status; controls whether the authorisation card is
         * shown.
         */
        boolean isShowDeviceProduct;
        /**
         * Stores the lists as given; deviceAuthStatisticsModel is null when its reply carried code
         * 201.
         */
        public Model(List<ServiceStatisticsModel> serviceStatisticsModels, List<AlarmStatisticsModel> alarmStatisticsModels, List<WorkOrderStatisticsModel> workOrderStatisticsModels,TerminalStatisticsModel terminalStatisticsModel,List<ValueAddServiceItem> valueAddServices,PassengerFlowStatisticsModel passengerFlowStatisticsModel,DeviceAuthStatisticsModel deviceAuthStatisticsModel,boolean isShowDeviceProduct) {
            this.serviceStatisticsModels = serviceStatisticsModels;
            this.alarmStatisticsModels = alarmStatisticsModels;
            this.workOrderStatisticsModels = workOrderStatisticsModels;
            this.terminalStatisticsModel = terminalStatisticsModel;
            this.valueAddServices = valueAddServices;
            this.passengerFlowStatisticsModel = passengerFlowStatisticsModel;
            this.deviceAuthStatisticsModel = deviceAuthStatisticsModel;
            this.isShowDeviceProduct = isShowDeviceProduct;
        }
    }
}
