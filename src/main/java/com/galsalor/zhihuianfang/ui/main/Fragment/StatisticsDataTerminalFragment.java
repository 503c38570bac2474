/*
 * Builds a statistics dashboard of cards for alarms, expiring services, passenger flow, shop
 * visits, device authorizations and cloud storage, plus a terminal summary, and sends taps on them
 * to list, web and Flutter pages. processLogic sets the titles and placeholder labels, fills the
 * label-to-period maps and calls requestAllStatistics. That method zips eight Rx requests into one
 * Model, then fetches cloud storage counts, and only then does updateUI draw every card from the
 * cached state. The period popups either refetch alarm data or only redraw from the cache, and the
 * selected periods live in the choose-button labels and requestAlarmStatisticsTime. A native ad is
 * loaded on its own path into the top container.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AlarmStatisticsModel;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.DeviceAuthStatisticsModel;
import com.galsalor.zhihuianfang.model.PassengerFlowStatisticsModel;
import com.galsalor.zhihuianfang.model.ServiceStatisticsModel;
import com.galsalor.zhihuianfang.model.ShopVisitStatisticsModel;
import com.galsalor.zhihuianfang.model.TerminalStatisticsModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceAuthService;
import com.galsalor.zhihuianfang.networkservice.XdafStatisticsService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListItemModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Model.PNDZCloudStorageListStatisticDataModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZCloudStorageRequest;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceTerminalListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.H5WebViewActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerStatisticsView;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerTopView;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderAlarmMessageActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderCreateActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderListActivity;
import com.scwang.smart.refresh.header.ClassicsHeader;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosted as a page of PNDZMainActivity through its OnMessageReceive callback. refresh() is empty,
 * so the cards change only on the first load, on pull-to-refresh and on period changes.
 */
public class StatisticsDataTerminalFragment extends BaseFragment implements PNDZMainActivity.OnMessageReceive {
    private static final String TAG = "StatisticsDataTerminalFragment";
    private StatisticsDataTerminalFragment mContext;
    /**
     * Holds the express ad view added in showAdIfNeeded. onAdClose empties it again.
     */
    private FrameLayout mAdContainer;

    private TitleBar titleBar;
    private ManagerTopView      topView;           //终端用户数
    private ManagerStatisticsView statistics_alarm;     //警情数据
    private ManagerStatisticsView statistics_service;   //服务即将到期
    private ManagerStatisticsView statistics_passenger_flow;    //客流统计，
    private ManagerStatisticsView statistics_shop_visit; //智慧巡店
    private ManagerStatisticsView statistics_work_order;//工单数据
    private ManagerStatisticsView statistics_auth;//授权数据
    /**
     * Cloud storage card: its three cells show counts from cloudStorageListStatisticDataModel, and
     * tapping them opens the cloud storage list with types 1, 2 and 3.
     */
    private ManagerStatisticsView statistics_cloud_storage;

    /**
     * Bidirectional map from a period key to its label. The key is sent to the server as
     * timeSelect and matched against each item's timeSelect in updateUI. The label is shown on the
     * choose button, and inverse() turns a label back into its key.
     */
    private HashBiMap<Integer, String> alarmMap;
    /**
     * Work-order period labels with keys 0 to 2. They are only used to build the work-order popup.
     */
    private HashBiMap<Integer, String> workOrderMap;
    /**
     * Service period labels with keys 0 to 3. updateUI compares these keys with
     * ServiceStatisticsModel.getTimeSelect().
     */
    private HashBiMap<Integer, String> serviceMap;

    /**
     * Each popup is built lazily on its first use, then reused and toggled between shown and
     * dismissed.
     */
    private AttachPopupView alarmPopupView;
    private AttachPopupView workOrderPopupView;
    private AttachPopupView servicePopupView;

    /**
     * Row that holds the create-work-order and work-manager buttons. initUIComponent shows it
     * according to RuleManager flags.
     */
    private LinearLayout  ll_func_group;
    private TextView tv_create_work_order;
    private TextView tv_work_manager;

    /**
     * Period key (0, 1 or 2) of the alarm data on screen. It starts at 0 and changes only after
     * requestAlarmStatistics gets a 200. goWorkOrderAlarmMessageActivity derives its date range
     * from this value.
     */
    private int requestAlarmStatisticsTime = 0;
    /**
     * Counts from the last successful cloud storage list request. It stays null until one
     * succeeds, and updateUI then shows zeros.
     */
    private PNDZCloudStorageListStatisticDataModel cloudStorageListStatisticDataModel;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public  StatisticsDataTerminalFragment(){
    }

    @Override
    protected int initContentView() {
        // All views looked up in initUIComponent come from this layout.
        return R.layout.fragment_manager;
    }

    @Override
    protected void getExtraParams() {
        getArguments();
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        mAdContainer = findView(R.id.ad_container);
        topView = findView(R.id.view_top);
        ll_func_group = findView(R.id.ll_func_group);
        statistics_alarm = findView(R.id.statistics_alarm);
        statistics_service = findView(R.id.statistics_service);
        statistics_work_order = findView(R.id.statistics_work_order);
        // The work-order card is set to GONE here, and no code in this class makes it visible
        // again. processLogic still fills in its title and labels.
        statistics_work_order.setVisibility(View.GONE);
        tv_create_work_order = findView(R.id.tv_create_work_order);
        tv_work_manager = findView(R.id.tv_work_manager);
        statistics_cloud_storage = findView(R.id.statistics_cloud_storage);
        // Hides the title bar's left view, since this page sits inside the main activity's tabs.
        titleBar.getLeftView().setVisibility(View.GONE);
        statistics_passenger_flow = findView(R.id.statistics_passenger_flow);
        statistics_shop_visit = findView(R.id.statistics_shop_visit);
        statistics_auth = findView(R.id.statistics_auth);
        refreshLayout = findView(R.id.refreshLayout);
        // Pull-to-refresh reruns the whole set of requests. requestAllStatistics finishes the
        // refresh indicator through completeRefresh2 in every outcome.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestAllStatistics();
            }
        });


        // The function row is shown only when work-order management is enabled. Inside it, the
        // create button depends on a second flag, and the work-manager button stays visible
        // whenever the row is.
        if(RuleManager.getInstance().is_enable_work_order_manager()){
            ll_func_group.setVisibility(View.VISIBLE);
            if(RuleManager.getInstance().is_enable_create_work_order()){
                tv_create_work_order.setVisibility(View.VISIBLE);
            }else {
                tv_create_work_order.setVisibility(View.GONE);
            }
        }else{
            ll_func_group.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {

        // Opens work-order creation with the CreateWorkOrder origin type, packed in an Input under
        // CustomConst.INPUT_DATA_KEY like the other navigations here.
        tv_create_work_order.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WorkOrderCreateActivity.class);
            WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
            input.from = WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        tv_work_manager.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WorkOrderListActivity.class);
            WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
            // The work-order list receives state -1.
            input.state = -1;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The alarm choose button toggles the period popup. A selection there triggers a refetch,
        // not just a redraw.
        statistics_alarm.mBtnChoose.setOnClickListener(v -> {
            showAlarmPopupView();

        });

        // The service choose button toggles its own popup. A selection there only redraws from the
        // cached service list.
        statistics_service.mBtnChoose.setOnClickListener(v -> {
            showServicePopupView();
        });
        // The three alarm cells open the alarm message list with states -1, 1 and 0, in cell
        // order. The date range comes from requestAlarmStatisticsTime.
        statistics_alarm.mTvStatistics_1.setOnClickListener(v->{
            goWorkOrderAlarmMessageActivity(-1);
        });
        statistics_alarm.mTvStatistics_2.setOnClickListener(v->{
            goWorkOrderAlarmMessageActivity(1);
        });

        // The three cloud storage cells pass types 1, 2 and 3. Each tap fetches the value-add
        // service list again before navigating.
        statistics_cloud_storage.mTvStatistics_1.setOnClickListener(v -> {
           goto_cloud_storage_list_viewcontroller(1);
        });

        statistics_cloud_storage.mTvStatistics_2.setOnClickListener(v -> {
            goto_cloud_storage_list_viewcontroller(2);
        });

        statistics_cloud_storage.mTvStatistics_3.setOnClickListener(v -> {
            goto_cloud_storage_list_viewcontroller(3);
        });

        statistics_alarm.mTvStatistics_3.setOnClickListener(v->{
            goWorkOrderAlarmMessageActivity(0);
        });

        // The first service cell opens the terminal list for the value-add item whose server type
        // name is the basic-service text.
        statistics_service.mTvStatistics_1.setOnClickListener(v->{
            ManagerTermanalListActivity.Input input = new ManagerTermanalListActivity.Input();
          // model stays null until the first full load succeeds. In that case, or when no item has
          // that exact type name, a toast is shown and nothing opens. findFirst takes the first
          // match if there are duplicates.
          ValueAddServiceItem it = model == null ? null : model.valueAddServices.stream().filter(item->{
                if("基础服务".equals(item.getServerTypeName())){
                    return true;
                }
                return false;
            }).findFirst().orElse(null);
            if(it == null){
                showToast("数据异常");
                return;
            }
            input.serviceItem = it;
            Intent intent = new Intent(getActivity(), ManagerTermanalListActivity.class);
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The second service cell works like the first, but it searches for the manual on-duty
        // type name that updateUI shows under this cell.
        statistics_service.mTvStatistics_2.setOnClickListener(v->{
            ManagerTermanalListActivity.Input input = new ManagerTermanalListActivity.Input();
            ValueAddServiceItem it = model == null ? null : model.valueAddServices.stream().filter(item->{
                if("人工值守".equals(item.getServerTypeName())){
                    return true;
                }
                return false;
            }).findFirst().orElse(null);
            if(it == null){
                showToast("数据异常");
                return;
            }
            input.serviceItem = it;
            Intent intent = new Intent(getActivity(), ManagerTermanalListActivity.class);
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // The third service cell opens the insurance terminal list without passing any input.
        statistics_service.mTvStatistics_3.setOnClickListener(v->{
            startActivity(new Intent(getActivity(), InsuranceTerminalListActivity.class));
        });

        // The choose button and all three cells of the passenger flow card open the same H5 route,
        // so a tap anywhere on the card leads to one page.
        statistics_passenger_flow.mBtnChoose.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        statistics_passenger_flow.mTvStatistics_1.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        statistics_passenger_flow.mTvStatistics_2.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        statistics_passenger_flow.mTvStatistics_3.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/passenger_flow";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // Every target on the shop visit card opens its H5 route with the native title bar hidden
        // and back navigation left to the web view.
        statistics_shop_visit.mBtnChoose.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/stores/stores";
            input.hideTitleBar = true;
           input.webviewControlBack = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        statistics_shop_visit.mTvStatistics_1.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/stores/stores";
            input.hideTitleBar = true;
            input.webviewControlBack = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        statistics_shop_visit.mTvStatistics_2.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/stores/stores";
            input.hideTitleBar = true;
            input.webviewControlBack = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        statistics_shop_visit.mTvStatistics_3.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
            H5WebViewActivity.Input input = new H5WebViewActivity.Input();
            input.path = "/stores/stores";
            input.hideTitleBar = true;
            input.webviewControlBack = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        topView.tv_subtitle1.setOnClickListener(v->{
            // getContext() is cast to PNDZMainActivity, so these taps work only when that activity
            // hosts the fragment; any other host throws ClassCastException. The activity first
            // switches to the terminal list page, then that fragment jumps to the tab named by the
            // subtitle (armed, disarmed, online or offline).
            PNDZMainActivity activity = (PNDZMainActivity)getContext();
            activity.jumpTerminalListPage();
            activity.getHomeTerminalFragment().jumpPage("布防");
        });

        topView.tv_subtitle2.setOnClickListener(v->{
            PNDZMainActivity activity = (PNDZMainActivity)getContext();
            activity.jumpTerminalListPage();
            activity.getHomeTerminalFragment().jumpPage("撤防");
        });

        topView.tv_subtitle3.setOnClickListener(v->{
            PNDZMainActivity activity = (PNDZMainActivity)getContext();
            activity.jumpTerminalListPage();
            activity.getHomeTerminalFragment().jumpPage("在线");
        });

        topView.tv_subtitle4.setOnClickListener(v->{
            PNDZMainActivity activity = (PNDZMainActivity)getContext();
            activity.jumpTerminalListPage();
            activity.getHomeTerminalFragment().jumpPage("离线");
        });

        // The choose button and all three cells of the auth card open the same Flutter page
        // through FlutterBoost, with empty arguments and request code 1111.
        statistics_auth.mBtnChoose.setOnClickListener(v->{
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap())
                    .requestCode(1111)
                    .build();

            FlutterBoost.instance().open(options);
        });

        statistics_auth.mTvStatistics_1.setOnClickListener(v->{
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap())
                    .requestCode(1111)
                    .build();

            FlutterBoost.instance().open(options);
        });

        statistics_auth.mTvStatistics_2.setOnClickListener(v->{
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap())
                    .requestCode(1111)
                    .build();

            FlutterBoost.instance().open(options);
        });

        statistics_auth.mTvStatistics_3.setOnClickListener(v->{
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap())
                    .requestCode(1111)
                    .build();

            FlutterBoost.instance().open(options);
        });
    }

    /**
     * Fetches the value-add service list with a Retrofit callback, picks the cloud storage item,
     * and opens the cloud storage list with that item's id, its upload flag and the tapped cell's
     * type. No loading dialog is shown for this request.
     */
    private void goto_cloud_storage_list_viewcontroller(int type) {
        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(token, null, 1).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                NetResponse<List<ValueAddServiceItem>> res = response.body();
                // Retrofit returns a null body for non-2xx HTTP statuses. In that case the method
                // returns without any message.
                if(res == null){
                    return;
                }
                // A response body with a code other than 200 shows the body's message. An empty
                // body does nothing.
                if(res.getCode() == 200){
                    List<ValueAddServiceItem> datalist = res.getData();
                    // Each item is logged with its type name, id and upload flag before the
                    // search.
                    for (ValueAddServiceItem item:datalist
                            ) {
                        PNDLogger.logCustomMessage("getManagerList:"+item.getServerTypeName()+":"+item.getId()+":"+item.isUpload());
                    }
                    // Takes the first item whose server type name is exactly the cloud-storage
                    // text. Any later duplicates are ignored.
                    ValueAddServiceItem valueAddServiceItem =  datalist.stream().filter(item->{
                        if("云存储".equals(item.getServerTypeName())){
                            return true;
                        }
                        return false;
                    }).findFirst().orElse(null);

                    if(valueAddServiceItem != null){
                        if(valueAddServiceItem.getServerTypeName().equals("云存储")){
                            // The receiving activity reads the extras under the keys Server_id,
                            // IsUpload and Type, so these key strings must match there.
                            Intent intent2 = new Intent(StatisticsDataTerminalFragment.this.getContext(), PNDZCloudStorageListActivity.class);
                            intent2.putExtra("Server_id",valueAddServiceItem.getId());
                            intent2.putExtra("IsUpload",valueAddServiceItem.isUpload());
                            intent2.putExtra("Type",type);
                            StatisticsDataTerminalFragment.this.startActivity(intent2);
                            return;
                        }
                    }
                    else {
                        // A 200 response without a cloud storage item shows the generic data-error
                        // toast instead of opening the list.
                        showToast("数据异常");
                    }

                }else {
                    showToast(res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                // On a network failure the throwable's message is shown as a toast.
                dismissLoading();
                showToast(t.getMessage());
            }
        });
    }

    @Override
    protected void processLogic() {
        // The ad is requested first and on its own path. Whether it shows never affects the
        // statistics requests below.
        loadAd();
        Log.i(TAG, "processLogicprocessLogic: ");
        // The maps must be filled before requestAllStatistics at the end of this method, because
        // that method and updateUI turn button labels back into keys through these maps.
        alarmMap = HashBiMap.create();
        alarmMap.put(0,"今天");
        alarmMap.put(1,"昨天");
        alarmMap.put(2,"近7天");

        workOrderMap = HashBiMap.create();
        workOrderMap.put(0,"今天");
        workOrderMap.put(1,"昨天");
        workOrderMap.put(2,"近30天");

        serviceMap = HashBiMap.create();
        serviceMap.put(0,"今天");
        serviceMap.put(1,"近7天");
        serviceMap.put(2,"近15天");
        serviceMap.put(3,"近30天");

        // The leading spaces in the title put a gap between the icon and the text.
        statistics_alarm.mTitleView.setText("  警情数据");
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_alarm_icon);
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to the
        // intrinsic minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statistics_alarm.mTitleView.setCompoundDrawables(drawable, null, null, null);

        statistics_service.mTitleView.setText("  服务即将到期");

        Drawable drawable1 = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_service_icon);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        statistics_service.mTitleView.setCompoundDrawables(drawable1, null, null, null);

        statistics_passenger_flow.mTitleView.setText("  客流统计");

        Drawable drawable2 = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_passenger_flow_icon);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        statistics_passenger_flow.mTitleView.setCompoundDrawables(drawable2, null, null, null);

        statistics_shop_visit.mTitleView.setText("  智慧巡店");

        Drawable drawable3 = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_shop_visit_icon);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        statistics_shop_visit.mTitleView.setCompoundDrawables(drawable3, null, null, null);

        statistics_work_order.mTitleView.setText("  工单数据");

        Drawable drawable4 = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_workorder_icon);
        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
        statistics_work_order.mTitleView.setCompoundDrawables(drawable4, null, null, null);

        statistics_auth.mTitleView.setText("  授权数据");

        Drawable drawable5 = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_auth);
        drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
        statistics_auth.mTitleView.setCompoundDrawables(drawable5, null, null, null);

        // Placeholders shown before any data arrives: two blank lines and then the label, which
        // leaves the number line empty. updateUI later writes the number on that line.
        statistics_alarm.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("报警总数").setTextSize(14).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL)).build()));
        statistics_alarm.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("已处理警情").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_alarm.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("未处理警情").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));

        statistics_service.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("基础服务").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_service.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("托管服务").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_service.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("保险服务").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));

        statistics_shop_visit.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("今日巡店").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_shop_visit.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("本周巡店").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_shop_visit.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("本月巡店").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));

        // On this card the choose button becomes a plain view-more link with no icon. Its click
        // opens the same page as the cells.
        statistics_shop_visit.mBtnChoose.setText("查看更多");
        statistics_shop_visit.mBtnChoose.setCompoundDrawables(null, null, null, null);


        statistics_passenger_flow.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("今日客流").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_passenger_flow.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("本周客流").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_passenger_flow.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("本月客流").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));

        statistics_passenger_flow.mBtnChoose.setText("查看更多");
        statistics_passenger_flow.mBtnChoose.setCompoundDrawables(null, null, null, null);

        statistics_work_order.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("工单总数").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_work_order.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("已处理工单").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_work_order.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("未处理工单").setTextSize(14).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));

        // The auth labels use size 12 instead of 14, and so do the cloud storage labels below.
        statistics_auth.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("未使用授权").setTextSize(12).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_auth.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("使用中授权").setTextSize(12).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_auth.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("即将到期授权").setTextSize(12).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));

        statistics_auth.mBtnChoose.setText("查看更多");
        statistics_auth.mBtnChoose.setCompoundDrawables(null, null, null, null);

        statistics_cloud_storage.mTitleView.setText("  云存储");
        // INVISIBLE keeps the button's space in the layout, so the header lines up with the other
        // cards while offering no period choice.
        statistics_cloud_storage.mBtnChoose.setVisibility(View.INVISIBLE);
        Drawable drawable6 = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_cloud_storage_icon);
        drawable6.setBounds(0, 0, drawable6.getMinimumWidth(), drawable6.getMinimumHeight());
        statistics_cloud_storage.mTitleView.setCompoundDrawables(drawable6, null, null, null);

        statistics_cloud_storage.mTvStatistics_1.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("使用中").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL)).build()));
        statistics_cloud_storage.mTvStatistics_2.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("已过期").setTextSize(12).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        statistics_cloud_storage.mTvStatistics_3.setText(String.format("\n\n%s",new SimplifySpanBuild().append(new SpecialTextUnit("即将到期").setTextSize(12).setTextColor(0xFF060606).setTextStyle(Typeface.NORMAL)).build()));
        // First load. It runs after all titles and placeholders are set, so the cards never show
        // empty titles while the requests are in flight.
        requestAllStatistics();
    }

    /**
     * Opens the alarm message list filtered by the given state. The start and end times are built
     * from the stored alarm period in the device's local time zone and date format.
     */
    private void goWorkOrderAlarmMessageActivity(int state){
        Intent intent = new Intent(getActivity(), WorkOrderAlarmMessageActivity.class);
        WorkOrderAlarmMessageActivity.Input input = new WorkOrderAlarmMessageActivity.Input();
        input.state = state;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Period 0 (today) covers today from 00:00:00 to 23:59:59.
        if(requestAlarmStatisticsTime == 0){
            String str= sdf.format(new Date());
            input.startTime = str+" 00:00:00";
            input.endTime = str+" 23:59:59";
        }
        else if(requestAlarmStatisticsTime == 1){
            // Period 1 (yesterday) subtracts one day and covers that whole day.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR,-1);
            String str = sdf.format(c.getTime());
            input.startTime = str+" 00:00:00";
            input.endTime = str+" 23:59:59";
        }
        else if(requestAlarmStatisticsTime == 2){
            // Period 2 (last 7 days): the end is today at 23:59:59, and the start goes back six
            // days, not seven, so today is included. If today is day N, the range runs from day
            // N-6 00:00:00 to day N 23:59:59, which is seven calendar days.
            Calendar c = Calendar.getInstance();
            String str = sdf.format(c.getTime());
            c.add(Calendar.DAY_OF_YEAR,-6);
            input.startTime = sdf.format(c.getTime())+" 00:00:00";
            input.endTime = str+" 23:59:59";
        }
        // Any other stored value leaves startTime and endTime as the Input's defaults. The log
        // line shows which values were sent.
        PNDLogger.logCustomMessage("starttime:"+input.startTime+"---endtime:"+input.endTime);
        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles the alarm period popup anchored under the alarm choose button. The selection is
     * turned back into a key through alarmMap.inverse(), so the order of the list entries does not
     * affect which key is requested.
     */
    private void showAlarmPopupView(){
        // The array is rebuilt on every call, but only the first call uses it, because the popup
        // is created once and kept.
        String[] tmpArray = alarmMap.values().toArray(new String[alarmMap.size()]);
        if(alarmPopupView == null){
            // The popup has no dimmed background and lets touches pass through to the page below.
            alarmPopupView = new XPopup.Builder(getActivity())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(statistics_alarm.mBtnChoose)
                    .isCenterHorizontal(true)  //是否与目标居中对齐
                    .isViewMode(true)
                    .asAttachList(tmpArray, null,new OnSelectListener(){

                        @Override
                        public void onSelect(int position, String text) {
                            // The request follows the selection. The period is stored and the
                            // button label changes only when that request returns 200.
                            // goWorkOrderAlarmMessageActivity builds its date range from the
                            // stored value, not from the label.
                            requestAlarmStatistics(alarmMap.inverse().get(text));
                        }
                    },0,0);
        }
        // A second tap on the button while the popup is open closes it instead of opening another
        // one.
        if(alarmPopupView.isShow()){
            alarmPopupView.dismiss();
        }
        else
        {alarmPopupView.show();}

    }

    /**
     * The work-order period popup. Its selection changes the work-order button label and calls
     * updateUI, which reads no work-order data, so only the label visibly changes.
     */
    private void showWorkOrderPopupView(){
        String[] tmpArray = workOrderMap.values().toArray(new String[workOrderMap.size()]);
        if(workOrderPopupView == null){
            workOrderPopupView = new XPopup.Builder(getActivity())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(statistics_work_order.mBtnChoose)
                    .isCenterHorizontal(true)  //是否与目标居中对齐
                    .isViewMode(true)
                    .asAttachList(tmpArray, null,new OnSelectListener(){

                        @Override
                        public void onSelect(int position, String text) {
                            statistics_work_order.mBtnChoose.setText(text);
                            updateUI();
                        }
                    },0,0);
        }
        if(workOrderPopupView.isShow()){
            workOrderPopupView.dismiss();
        }
        else
        {workOrderPopupView.show();}

    }

    /**
     * The service period popup. No request is made here; the new label selects another entry of
     * the cached service list.
     */
    private void showServicePopupView(){
        String[] tmpArray = serviceMap.values().toArray(new String[serviceMap.size()]);
        if(servicePopupView == null){
            servicePopupView = new XPopup.Builder(getActivity())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .atView(statistics_service.mBtnChoose)
                    .isCenterHorizontal(true)  //是否与目标居中对齐
                    .isViewMode(true)
                    .asAttachList(tmpArray, null,new OnSelectListener(){

                        @Override
                        public void onSelect(int position, String text) {
                            // The label must be set before updateUI, because updateUI turns this
                            // label back into the key it looks for through serviceMap.inverse().
                            statistics_service.mBtnChoose.setText(text);
                            updateUI();
                        }
                    },0,0);
        }
        if(servicePopupView.isShow()){
            servicePopupView.dismiss();
        }
        else
        {servicePopupView.show();}

    }

    /**
     * Cached result of the last successful full load. The service cell clicks read it,
     * requestAlarmStatistics patches it, and updateUI draws from it.
     */
    private Model model;
    /**
     * Full reload: it zips eight requests so that the cards update together, then chains the cloud
     * storage request, and finishes the loading dialog and the refresh indicator in every outcome.
     */
    private void requestAllStatistics(){
        showLoading("加载中...", true);
        String token = App.getInstance().getAccessToken();
        // The alarm period to fetch comes from the current button label. After a later period
        // change, a refresh keeps that period instead of going back to today.
        String timeSelectText = statistics_alarm.mBtnChoose.getText().toString();
        Integer timeSelect = alarmMap.inverse().get(timeSelectText);
        // The service statistics are requested with -1, while the alarm statistics use the period
        // key from the label.
        Single<NetResponse<List<ServiceStatisticsModel>>> serviceStatisticsModelList =  NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getServiceStatistics(token, -1);
        Single<NetResponse<List<AlarmStatisticsModel>>> alarmStatisticsModelList =  NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getAlarmStatistics(token, timeSelect);
        Single<NetResponse<TerminalStatisticsModel>> terminalStatisticsModel =  NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getTerminalStatistics(token);

        Single<NetResponse<PassengerFlowStatisticsModel>> passengerFlowStatisticsModel =  NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getPassengerFlowStatistics(token);
        Single<NetResponse<ShopVisitStatisticsModel>> shopVisitStatisticsModel =  NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getShopVisitStatistics(token);

        Single<NetResponse<DeviceAuthStatisticsModel>> authSingle =  NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getDeviceAuthStatistics(token);

        Single<NetResponse<CheckDeviceProductModel>> checkAuthSingle =  NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getEnableDeviceAuth(token);



        // The same value-add list that goto_cloud_storage_list_viewcontroller fetches, but in its
        // Single form so that it can join the zip; the service cell clicks look items up in it.
        Single<NetResponse<List<ValueAddServiceItem>>> valueAddServices =  NetworkClient.getXdafInstance().rxCreate(ManagerRestService.class).getManagerListSingle(token, null, 1);


        // zip subscribes to all eight Singles and calls the combiner only when each has emitted.
        // If any one errors, the whole chain goes to onError and the other results are dropped.
        // observeOn moves only the observer callbacks onto the Android main thread.
        Single.zip(serviceStatisticsModelList,alarmStatisticsModelList,terminalStatisticsModel,valueAddServices,passengerFlowStatisticsModel,shopVisitStatisticsModel,authSingle,checkAuthSingle,new Function8<NetResponse<List<ServiceStatisticsModel>>, NetResponse<List<AlarmStatisticsModel>>, NetResponse<TerminalStatisticsModel>, NetResponse<List<ValueAddServiceItem>>,NetResponse<PassengerFlowStatisticsModel>,NetResponse<ShopVisitStatisticsModel>,NetResponse<DeviceAuthStatisticsModel>,NetResponse<CheckDeviceProductModel>,Model>(){
            @Override
            public Model apply(@NonNull NetResponse<List<ServiceStatisticsModel>> serviceStatisticsModelNetResponse,
                               @NonNull NetResponse<List<AlarmStatisticsModel>> alarmStatisticsModelNetResponse,
                               @NonNull NetResponse<TerminalStatisticsModel> terminalStatisticsModelNetResponse,
                               @NonNull NetResponse<List<ValueAddServiceItem>> valueAddServiceItemNetResponse,
                               @NonNull NetResponse<PassengerFlowStatisticsModel> passengerFlowStatisticsModelNetResponse,
                                @NonNull NetResponse<ShopVisitStatisticsModel> shopVisitStatisticsModelNetResponse,
                                @NonNull NetResponse<DeviceAuthStatisticsModel> authStatisticsModelNetResponse,
                                @NonNull NetResponse<CheckDeviceProductModel> CheckdeviceProductModelModelNetResponse
                    ) throws Throwable {
                // Every response must return 200, except auth statistics, which may also return
                // 201. Any other code throws, and the subscriber's onError shows the message.
                if(serviceStatisticsModelNetResponse.getCode() != 200
                        || alarmStatisticsModelNetResponse.getCode() != 200
                        || terminalStatisticsModelNetResponse.getCode() != 200
                        || valueAddServiceItemNetResponse.getCode() != 200
                        || passengerFlowStatisticsModelNetResponse.getCode() != 200
                        || shopVisitStatisticsModelNetResponse.getCode() != 200
                        || (authStatisticsModelNetResponse.getCode() != 200 && authStatisticsModelNetResponse.getCode() != 201)
                        || CheckdeviceProductModelModelNetResponse.getCode() != 200
                ){
                    // The message comes from the first failing response among the first six, in
                    // argument order. For example, if service is 200 and alarm returns 500, the
                    // alarm response's msg is used. If those six are all 200 and only auth or
                    // check failed, the message is the literal text error.
                    String err = serviceStatisticsModelNetResponse.getCode() == 200 ? (alarmStatisticsModelNetResponse.getCode() == 200 ? (terminalStatisticsModelNetResponse.getCode() == 200 ? (valueAddServiceItemNetResponse.getCode() == 200 ? (passengerFlowStatisticsModelNetResponse.getCode() == 200 ? (shopVisitStatisticsModelNetResponse.getCode() == 200 ?  "error" : shopVisitStatisticsModelNetResponse.getMsg()) : passengerFlowStatisticsModelNetResponse.getMsg()) : valueAddServiceItemNetResponse.getMsg()) :terminalStatisticsModelNetResponse.getMsg() ):alarmStatisticsModelNetResponse.getMsg()) :serviceStatisticsModelNetResponse.getMsg();
                    throw new Throwable(err);
                }
                //授权统计仅在返回200时有数据
                DeviceAuthStatisticsModel authStatisticsModel = null;
                // A 201 from auth statistics leaves deviceAuthStatisticsModel null, and updateUI
                // then hides the auth card.
                if(authStatisticsModelNetResponse.getCode() == 200){
                    authStatisticsModel = authStatisticsModelNetResponse.getData();
                }

                // isStatus() of the check response's data becomes isShowDeviceProduct, which
                // updateUI uses together with the auth model to decide whether the auth card is
                // shown.
                return new Model(serviceStatisticsModelNetResponse.getData(),
                        alarmStatisticsModelNetResponse.getData(),
                        terminalStatisticsModelNetResponse.getData(),
                        valueAddServiceItemNetResponse.getData(),
                        passengerFlowStatisticsModelNetResponse.getData(),
                        shopVisitStatisticsModelNetResponse.getData(),
                        authStatisticsModel,
                        CheckdeviceProductModelModelNetResponse.getData().isStatus()
                        );
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Model>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // A second loading dialog, this time with empty text, is requested only while
                // nothing is cached, which is the case on the first load.
                if(model == null){
                    showLoading("", true);
                }
            }

            @Override
            public void onSuccess(@NonNull Model model_tmp) {
                // The new model is stored at once, but updateUI waits for the cloud storage
                // request, so the cards change in one pass.
                model = model_tmp;

                // The loading dialog and the refresh indicator are finished only inside this
                // nested callback, so a full refresh ends when the cloud storage request returns,
                // whatever its outcome.
                PNDZCloudStorageRequest.get_cloudstorage_list(0, 1, 1, "", "", "", new PNDZCloudStorageRequest.get_cloudstorage_list_Callback() {
                    @Override
                    public void onSuccess(ArrayList<PNDZCloudStorageListItemModel> Data, PNDZCloudStorageListStatisticDataModel StatisticData) {
                        // New counts replace the old ones only on success.
                        cloudStorageListStatisticDataModel = StatisticData;
                        dismissLoading();
                        completeRefresh2(false, true);
                        updateUI();
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // On failure the previous cloud storage counts are kept, so the card shows
                        // the last successful numbers, or zeros if none ever arrived. The other
                        // cards still show the new model.
                        updateUI();
                        dismissLoading();
                        completeRefresh2(false, false);
                        showToast(e.getMessage());

                    }
                });

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Reached by a network error in any zipped request or by the code check throwing.
                // The cached model and the cards keep their previous content, and the message is
                // shown as a toast.
                dismissLoading();
                completeRefresh2(false, false);
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Refetches only the alarm statistics for one key from alarmMap. It is used by the alarm popup
     * and shows no loading dialog.
     */
    private void requestAlarmStatistics(int timeSelect){
        String token = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getAlarmStatistics(token, timeSelect).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<AlarmStatisticsModel>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull NetResponse<List<AlarmStatisticsModel>> listNetResponse) {
                // The label, the stored period and the data change together only after a 200. For
                // example, picking the seven-day entry sends key 2, and on success the button
                // shows that label and requestAlarmStatisticsTime becomes 2.
                if(listNetResponse.getCode() == 200){
                    // The label is set before updateUI because updateUI reads it back through
                    // alarmMap.inverse() to pick the matching alarm entry.
                    String text = alarmMap.get(timeSelect);
                    statistics_alarm.mBtnChoose.setText(text);
                    requestAlarmStatisticsTime = timeSelect;
                    // Only the alarm list in the cached model is replaced. updateUI then redraws
                    // every card from the rest of that cached model, so it runs only when there is
                    // a model from an earlier full load.
                    if(model != null){
                        model.alarmStatisticsModels = listNetResponse.getData();
                        updateUI();
                    }
                }
                else {
                    showToast(listNetResponse.getMsg());
                }
            }

            // Network errors are ignored: no toast appears, and the label, the period and the
            // cards keep their previous values.
            @Override
            public void onError(@NonNull Throwable e) {

            }
        });
    }

    /**
     * Redraws the cards from model and cloudStorageListStatisticDataModel without making a
     * request. Each number cell is one span, with the value in size 22, two line breaks, and the
     * label in size 12; the first cell of a card uses a different color from the other two.
     */
    private void updateUI(){
        // Picks the alarm entry whose timeSelect equals the key of the current button label. For
        // example, the yesterday label maps through alarmMap.inverse() to 1, so the entry with
        // timeSelect 1 is drawn.
        AlarmStatisticsModel alarmStatisticsModel = model.alarmStatisticsModels.stream().filter(item->{
            int timeSelect = alarmMap.inverse().get(statistics_alarm.mBtnChoose.getText().toString());
            return item.getTimeSelect() == timeSelect;
        }).findFirst().orElse(null);
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();

        // If no entry matches, the three alarm cells keep their earlier text, either the
        // placeholders or the previous numbers.
        if(alarmStatisticsModel != null){
            SimplifySpanBuild build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d",alarmStatisticsModel.getAlarmSum())).setTextSize(22).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n报警总数").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            statistics_alarm.mTvStatistics_1.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d",alarmStatisticsModel.getCompletedAlarm())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n已处理警情").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_alarm.mTvStatistics_2.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d",alarmStatisticsModel.getUntreatedAlarm())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n未处理警情").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_alarm.mTvStatistics_3.setText(build.build());

        }


        // Works like the alarm lookup, but uses serviceMap keys 0 to 3 and the service button
        // label. Without a match, the service cells are left unchanged.
        ServiceStatisticsModel serviceStatisticsModel = model.serviceStatisticsModels.stream().filter(item->{
            int timeSelect = serviceMap.inverse().get(statistics_service.mBtnChoose.getText().toString());
            return item.getTimeSelect() == timeSelect;
        }).findFirst().orElse(null);
        if(serviceStatisticsModel != null){
            SimplifySpanBuild build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d",serviceStatisticsModel.getBasicServer())).setTextSize(22).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n基础服务").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            statistics_service.mTvStatistics_1.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d",serviceStatisticsModel.getCollocationServer())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            // This label replaces the placeholder set in processLogic, and it is the same type
            // name that the second cell's click searches for in valueAddServices.
            build.append(new SpecialTextUnit("\n\n人工值守").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_service.mTvStatistics_2.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d",serviceStatisticsModel.getInsuranceServer())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n保险服务").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_service.mTvStatistics_3.setText(build.build());
        }

        // The shop visit card is shown only when its statistics exist and the server marks them as
        // shown; otherwise it is removed from the layout with GONE.
        if(model.shopVisitStatisticsModel != null && model.shopVisitStatisticsModel.isShow()) {
            statistics_shop_visit.setVisibility(View.VISIBLE);
            SimplifySpanBuild build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.shopVisitStatisticsModel.getToday())).setTextSize(22).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n今日巡店").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            statistics_shop_visit.mTvStatistics_1.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.shopVisitStatisticsModel.getThisWeeek())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n本周巡店").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_shop_visit.mTvStatistics_2.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.shopVisitStatisticsModel.getThisMonth())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n本月巡店").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_shop_visit.mTvStatistics_3.setText(build.build());
        }
        else{
            statistics_shop_visit.setVisibility(View.GONE);
        }

        // The passenger flow card follows the same rule: it is shown when its model is non-null
        // and isShow() is true, and hidden otherwise.
        if(model.passengerFlowStatisticsModel != null && model.passengerFlowStatisticsModel.isShow()) {
            statistics_passenger_flow.setVisibility(View.VISIBLE);
            SimplifySpanBuild build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.passengerFlowStatisticsModel.getToday())).setTextSize(22).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n今日客流").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            statistics_passenger_flow.mTvStatistics_1.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.passengerFlowStatisticsModel.getThisWeeek())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n本周客流").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_passenger_flow.mTvStatistics_2.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.passengerFlowStatisticsModel.getThisMonth())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n本月客流").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_passenger_flow.mTvStatistics_3.setText(build.build());
        }
        else{
            statistics_passenger_flow.setVisibility(View.GONE);
        }


        //授权数据
        // The auth card is shown only when the check flag is set and deviceAuthStatisticsModel
        // is non-null; the model is null when the auth call answered 201.
        if(model.isShowDeviceProduct && model.deviceAuthStatisticsModel != null){
            statistics_auth.setVisibility(View.VISIBLE);
            SimplifySpanBuild build = new SimplifySpanBuild();
            // The cells show unused, in-use and soon-expiring authorization counts, in the same
            // order as the placeholder labels from processLogic.
            build.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getNotUse())).setTextSize(22).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n未使用授权").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
            statistics_auth.mTvStatistics_1.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getUseing())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n使用中授权").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_auth.mTvStatistics_2.setText(build.build());

            build = new SimplifySpanBuild();
            build.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getExpireing())).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            build.append(new SpecialTextUnit("\n\n即将到期授权").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
            statistics_auth.mTvStatistics_3.setText(build.build());
        }
        else{
            statistics_auth.setVisibility(View.GONE);
        }

        // The title and total come first, then four subtitles, each formatted as a label, a colon,
        // two spaces and the count; for example, an online count of 12 gives the online label
        // followed by two spaces and 12. These subtitles are also the tap targets set in
        // setListener.
        topView.tv_title.setText("终端用户数");
        topView.tv_title_value.setText(String.format("%d",model.terminalStatisticsModel.getTerminalSum()));
        topView.tv_subtitle1.setText(String.format("布防:  %d",model.terminalStatisticsModel.getTerminalDefence()));
        topView.tv_subtitle2.setText(String.format("撤防:  %d",model.terminalStatisticsModel.getTerminalWithdraw()));
        topView.tv_subtitle3.setText(String.format("在线:  %d",model.terminalStatisticsModel.getTerminalOnLine()));
        topView.tv_subtitle4.setText(String.format("离线:  %d",model.terminalStatisticsModel.getTerminalOffLine()));

        //云存储
        int UseCount = 0;
        int ExpireCount = 0;
        int SoonCount = 0;
        // When no cloud storage counts have arrived yet, all three stay 0, so this card shows
        // numbers after every redraw.
        if(cloudStorageListStatisticDataModel != null) {
            UseCount = cloudStorageListStatisticDataModel.UseCount;
            ExpireCount = cloudStorageListStatisticDataModel.ExpireCount;
            SoonCount = cloudStorageListStatisticDataModel.SoonCount ;
        }

        SimplifySpanBuild build = new SimplifySpanBuild();
        build.append(new SpecialTextUnit(String.format("%d", UseCount)).setTextSize(22).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
        build.append(new SpecialTextUnit("\n\n使用中").setTextSize(12).setTextColor(0xFF1A6EF5).setTextStyle(Typeface.NORMAL));
        statistics_cloud_storage.mTvStatistics_1.setText(build.build());

        build = new SimplifySpanBuild();
        build.append(new SpecialTextUnit(String.format("%d", ExpireCount)).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
        build.append(new SpecialTextUnit("\n\n已过期").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
        statistics_cloud_storage.mTvStatistics_2.setText(build.build());

        build = new SimplifySpanBuild();
        build.append(new SpecialTextUnit(String.format("%d", SoonCount)).setTextSize(22).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
        build.append(new SpecialTextUnit("\n\n即将到期").setTextSize(12).setTextColor(0xFF7C8490).setTextStyle(Typeface.NORMAL));
        statistics_cloud_storage.mTvStatistics_3.setText(build.build());
    }

    /**
     * Holds one successful full load. Its package-private fields can be changed after
     * construction, and requestAlarmStatistics swaps alarmStatisticsModels in place.
     */
    public static class Model{
        List<ServiceStatisticsModel> serviceStatisticsModels;
        /**
         * Alarm entries for one or more periods, matched in updateUI by timeSelect against the
         * alarm button's key.
         */
        List<AlarmStatisticsModel> alarmStatisticsModels;
        TerminalStatisticsModel terminalStatisticsModel;
        /**
         * Value-add services that the service cell clicks search by server type name to find the
         * item passed to the terminal list.
         */
        List<ValueAddServiceItem>  valueAddServices;
        PassengerFlowStatisticsModel passengerFlowStatisticsModel;
        ShopVisitStatisticsModel shopVisitStatisticsModel;
        /**
         * Null when the auth statistics call answered 201 instead of 200.
         */
        DeviceAuthStatisticsModel deviceAuthStatisticsModel;
        /**
         * The check response's status flag. The auth card needs both this flag and a non-null auth
         * model.
         */
        boolean isShowDeviceProduct;
        public Model(List<ServiceStatisticsModel> serviceStatisticsModels,
                     List<AlarmStatisticsModel> alarmStatisticsModels
                , TerminalStatisticsModel terminalStatisticsModel,
                     List<ValueAddServiceItem> valueAddServices
                ,PassengerFlowStatisticsModel passengerFlowStatisticsModel
                ,ShopVisitStatisticsModel shopVisitStatisticsModel
                ,DeviceAuthStatisticsModel deviceAuthStatisticsModel
                ,boolean isShowDeviceProduct
        ) {
            this.serviceStatisticsModels = serviceStatisticsModels;
            this.alarmStatisticsModels = alarmStatisticsModels;
            this.terminalStatisticsModel = terminalStatisticsModel;
            this.valueAddServices = valueAddServices;
            this.passengerFlowStatisticsModel = passengerFlowStatisticsModel;
            this.shopVisitStatisticsModel = shopVisitStatisticsModel;
            this.deviceAuthStatisticsModel = deviceAuthStatisticsModel;
            this.isShowDeviceProduct = isShowDeviceProduct;
        }

    }

    /**
     * Asks PNDZADManage whether an ad should appear and passes showAdIfNeeded as the callback that
     * receives the answer.
     */
    private void loadAd(){
        PNDZADManage.getInstance().judgeNeedShowAd(this::showAdIfNeeded);
    }

    /**
     * Loads one native ad sized to the screen width and adds it to mAdContainer when it arrives as
     * an express ad. The listener callbacks only log, report exposure and clicks, or clear the
     * container on close.
     */
    private void showAdIfNeeded(boolean show){
        Log.i(TAG, "loadAd: loadAd: loadAd: ");
        if(!show){
            return;
        }
        ADJgNativeAd adJgNativeAd = new ADJgNativeAd(this);
        // The screen width in pixels is truncated to an int for the ad size, and the height passed
        // is 0.
        float width = getResources().getDisplayMetrics().widthPixels;
        adJgNativeAd.setLocalExtraParams(new ADJgExtraParams
                .Builder()
                .adSize(new ADJgAdSize((int) width, 0))
                .build());

        adJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> nativeInfos) {
                PNDLogger.logCustomMessage("onAdReceive");
                // loadAd asks for a count of 1, so only the first entry of the received list is
                // used.
                ADJgNativeAdInfo adInfo = nativeInfos.get(0);
                // Only native express ads are added to the container. Any other kind is received
                // and then dropped without a view.
                if (adInfo.isNativeExpress()) {
                    ADJgNativeExpressAdInfo expressAdInfo = (ADJgNativeExpressAdInfo) adInfo;
                    //广告已被释放时不再展示
                    if (!ADJgAdUtil.adInfoIsRelease(expressAdInfo)) {
                        View expressAdView = expressAdInfo.getNativeExpressAdView(mAdContainer);

                        /**
                         * MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                         */
                        ADJgViewUtil.addAdViewToAdContainer(mAdContainer, expressAdView,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        expressAdInfo.render(mAdContainer);
                    }
                }
            }

            @Override
            public void onRenderSuccess(ADJgNativeAdInfo nativeAdInfo) {
            }

            @Override
            public void onRenderFailed(ADJgNativeAdInfo nativeAdInfo, ADJgError error) {
                PNDLogger.logCustomMessage("onRenderFailed:"+error.getCode()+"; message:"+error.getError());
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo nativeAdInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
                // An exposure is reported as NORMAL and a click as NORMAL_JUMP, so the two events
                // count separately.
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL);
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo nativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClick");
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL_JUMP);
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo nativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Closing the ad removes every child of the container, so the space collapses to
                // its empty state.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onAdFailed(ADJgError error) {
                PNDLogger.logCustomMessage("onAdFailed:"+error.getCode()+"; message:"+error.getError());
            }
        });
        // The ad position id comes from Configs.Key.JGSmallAdBanneID.
        adJgNativeAd.loadAd(Configs.Key.JGSmallAdBanneID, 1);
        Log.i(TAG, "loadAd: " );
    }



    @Override
    public void refresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Converts the screen width from pixels to dp and adds 0.5, using a density of 1 when the
     * reported density is not positive. Example: 1080 px at density 2.75 gives about 392.73 + 0.5
     * = 393.23.
     */
    private static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return context.getResources().getDisplayMetrics().widthPixels / (density <= 0 ? 1 : density) + 0.5F;
    }
}
