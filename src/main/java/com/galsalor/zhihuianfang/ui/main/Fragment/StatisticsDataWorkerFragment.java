/*
 * Shows a worker's dashboard of work order totals, shop visit counts, device authorization counts
 * and cloud storage counts, with an optional native ad banner above them. initUIComponent binds
 * the views and the pull-to-refresh handler. processLogic starts the ad check, writes placeholder
 * labels into each card and calls requestTerminalStatistics. That method zips four statistics
 * requests into a Model, then fetches cloud storage statistics, and only after that second request
 * returns does updateUI draw every card from the shared model and
 * cloudStorageListStatisticDataModel fields. setListener wires the cards' buttons and cells to
 * native activities, an H5 web page or a FlutterBoost page.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import com.hjq.bar.TitleBar;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.DeviceAuthStatisticsModel;
import com.galsalor.zhihuianfang.model.ShopVisitStatisticsModel;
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
import com.galsalor.zhihuianfang.ui.main.Activity.H5WebViewActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerStatisticsView;
import com.galsalor.zhihuianfang.ui.manager.view.ManagerTopView;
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
import io.reactivex.rxjava3.functions.Function4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reload happens only through requestTerminalStatistics, at first load and on pull down; the
 * refresh override below has an empty body. setListener uses views bound in initUIComponent, so
 * binding must run before the listeners are set.
 */
public class StatisticsDataWorkerFragment extends BaseFragment implements PNDZMainActivity.OnMessageReceive {

    private static final String TAG = StatisticsDataWorkerFragment.class.getSimpleName();

    /**
     * Holds the results of the four zipped requests in one object so updateUI can read them
     * together. deviceAuthStatisticsModel is null when the authorization request answered 201.
     * isShowDeviceProduct comes from the device product check and, with a non-null
     * deviceAuthStatisticsModel, decides whether the authorization card is shown.
     */
    public static class Model {
        WorkOrderStatisticsModel workOrderStatisticsModel;
        ShopVisitStatisticsModel shopVisitStatisticsModel;
        DeviceAuthStatisticsModel deviceAuthStatisticsModel;
        boolean isShowDeviceProduct;

        public Model(WorkOrderStatisticsModel workOrderStatisticsModel, ShopVisitStatisticsModel shopVisitStatisticsModel, DeviceAuthStatisticsModel deviceAuthStatisticsModel, boolean isShowDeviceProduct) {
            this.workOrderStatisticsModel = workOrderStatisticsModel;
            this.shopVisitStatisticsModel = shopVisitStatisticsModel;
            this.deviceAuthStatisticsModel = deviceAuthStatisticsModel;
            this.isShowDeviceProduct = isShowDeviceProduct;
        }
    }

    private StatisticsDataWorkerFragment mContext;
    /**
     * Receives the native express ad view in onAdReceive, and onAdClose empties it again.
     */
    private FrameLayout mAdContainer;

    private TitleBar titleBar;
    private ManagerTopView topView;
    private TextView tv_work_manager;
    private LinearLayout ll_func_group;
    private ManagerStatisticsView statistics_shop_visit;
    private ManagerStatisticsView statistics_auth;
    private ManagerStatisticsView statistics_cloud_storage;
    private TextView tv_create_work_order;
    private LinearLayout my_function_layout;

    /**
     * Set only when the cloud storage request succeeds. It is never reset, so a later failed
     * request leaves the previous counts on screen, and before any success updateUI shows 0 for
     * all three counts.
     */
    private PNDZCloudStorageListStatisticDataModel cloudStorageListStatisticDataModel;

    /**
     * Null until the first zipped request succeeds. updateUI reads its fields without a null
     * check. It is safe to call only because both of its callers run after onSuccess has stored
     * this value.
     */
    private Model model;

    public StatisticsDataWorkerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PNDLogger.logCustomMessage("onCreate");
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_worker_manager;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        mAdContainer = (FrameLayout) findView(R.id.ad_container);
        topView = findView(R.id.view_top);
        tv_work_manager = findView(R.id.tv_work_manager);
        ll_func_group = findView(R.id.ll_func_group);
        // Hides the title bar's left view.
        titleBar.getLeftView().setVisibility(View.GONE);
        statistics_shop_visit = findView(R.id.statistics_shop_visit);
        statistics_auth = findView(R.id.statistics_auth);
        my_function_layout = findView(R.id.my_function_layout);
        tv_create_work_order = findView(R.id.tv_create_work_order);
        statistics_cloud_storage = findView(R.id.statistics_cloud_storage);
        // Pulling down reruns the whole statistics chain. completeRefresh2 in the callbacks ends
        // the refreshing state, passing true only when both the zipped request and the cloud
        // storage request succeed.
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestTerminalStatistics();
            }
        });

        // The work order area appears only when the rule manager enables work order management.
        // The create button is checked only inside that branch, so when management is off, the
        // button keeps its layout visibility but sits in a hidden parent.
        if (RuleManager.getInstance().is_enable_work_order_manager()) {
            my_function_layout.setVisibility(View.VISIBLE);
            if (RuleManager.getInstance().is_enable_create_work_order()) {
                tv_create_work_order.setVisibility(View.VISIBLE);
            } else {
                tv_create_work_order.setVisibility(View.GONE);
            }
        } else {
            my_function_layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void getExtraParams() {
        getArguments();
    }

    @Override
    protected void processLogic() {
        Log.i(TAG, "processLogicprocessLogic: ");
        // The ad check is asynchronous, so the placeholder text below is set while the ad decision
        // is still pending.
        loadAd();

        // Each card is given its title, icon and three labelled cells before any data arrives. The
        // leading two line breaks on each cell leave room for the number line that updateUI later
        // puts above the same label.
        statistics_shop_visit.mTitleView.setText("  智慧巡店");
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_shop_visit_icon);
        // setCompoundDrawables draws a drawable using its own bounds. Without this setBounds call
        // the icon would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        statistics_shop_visit.mTitleView.setCompoundDrawables(drawable, null, null, null);

        SimplifySpanBuild simplifySpanBuild_1 = new SimplifySpanBuild();
        simplifySpanBuild_1.append(new SpecialTextUnit("今日巡店").setTextSize(14).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_shop_visit.mTvStatistics_1.setText(String.format("\n\n%s", simplifySpanBuild_1.build()));

        SimplifySpanBuild simplifySpanBuild_2 = new SimplifySpanBuild();
        simplifySpanBuild_2.append(new SpecialTextUnit("本周巡店").setTextSize(14).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_shop_visit.mTvStatistics_2.setText(String.format("\n\n%s", simplifySpanBuild_2.build()));

        SimplifySpanBuild simplifySpanBuild_3 = new SimplifySpanBuild();
        simplifySpanBuild_3.append(new SpecialTextUnit("本月巡店").setTextSize(14).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_shop_visit.mTvStatistics_3.setText(String.format("\n\n%s", simplifySpanBuild_3.build()));

        statistics_shop_visit.mBtnChoose.setText("查看更多");
        // Clears any icons on the button so only its text shows.
        statistics_shop_visit.mBtnChoose.setCompoundDrawables(null, null, null, null);

        statistics_auth.mTitleView.setText("  授权数据");
        Drawable statistics_auth_drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_auth);
        statistics_auth_drawable.setBounds(0, 0, statistics_auth_drawable.getMinimumWidth(), statistics_auth_drawable.getMinimumHeight());
        statistics_auth.mTitleView.setCompoundDrawables(statistics_auth_drawable, null, null, null);

        SimplifySpanBuild simplifySpanBuild_4 = new SimplifySpanBuild();
        simplifySpanBuild_4.append(new SpecialTextUnit("未使用授权").setTextSize(12).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_auth.mTvStatistics_1.setText(String.format("\n\n%s", simplifySpanBuild_4.build()));

        SimplifySpanBuild simplifySpanBuild_5 = new SimplifySpanBuild();
        simplifySpanBuild_5.append(new SpecialTextUnit("使用中授权").setTextSize(12).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_auth.mTvStatistics_2.setText(String.format("\n\n%s", simplifySpanBuild_5.build()));

        SimplifySpanBuild simplifySpanBuild_6 = new SimplifySpanBuild();
        simplifySpanBuild_6.append(new SpecialTextUnit("即将到期授权").setTextSize(12).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_auth.mTvStatistics_3.setText(String.format("\n\n%s", simplifySpanBuild_6.build()));

        statistics_auth.mBtnChoose.setText("查看更多");
        statistics_auth.mBtnChoose.setCompoundDrawables(null, null, null, null);

        statistics_cloud_storage.mTitleView.setText("  云存储");
        // INVISIBLE rather than GONE keeps the button's space, so the cloud storage card lines up
        // with the other cards.
        statistics_cloud_storage.mBtnChoose.setVisibility(View.INVISIBLE);
        Drawable statistics_cloud_storage_drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.statistics_cloud_storage_icon);
        statistics_cloud_storage_drawable.setBounds(0, 0, statistics_cloud_storage_drawable.getMinimumWidth(), statistics_cloud_storage_drawable.getMinimumHeight());
        statistics_cloud_storage.mTitleView.setCompoundDrawables(statistics_cloud_storage_drawable, null, null, null);

        SimplifySpanBuild simplifySpanBuild_7 = new SimplifySpanBuild();
        // The first cell of each card uses the blue 0XFF1A6EF5 and the others use dark or grey
        // text. updateUI keeps the same pattern, with the first cell blue and the second and third
        // grey.
        simplifySpanBuild_7.append(new SpecialTextUnit("使用中").setTextSize(12).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));

        statistics_cloud_storage.mTvStatistics_1.setText(String.format("\n\n%s", simplifySpanBuild_7.build()));

        SimplifySpanBuild simplifySpanBuild_8 = new SimplifySpanBuild();
        simplifySpanBuild_8.append(new SpecialTextUnit("已过期").setTextSize(12).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_cloud_storage.mTvStatistics_2.setText(String.format("\n\n%s", simplifySpanBuild_8.build()));

        SimplifySpanBuild simplifySpanBuild_9 = new SimplifySpanBuild();
        simplifySpanBuild_9.append(new SpecialTextUnit("即将到期").setTextSize(12).setTextColor(0XFF060606).setTextStyle(Typeface.NORMAL));

        statistics_cloud_storage.mTvStatistics_3.setText(String.format("\n\n%s", simplifySpanBuild_9.build()));
        // Runs last so the placeholder cards are already in place when loading starts.
        requestTerminalStatistics();
    }

    @Override
    protected void setListener() {
        // The three cells pass types 1, 2 and 3 in cell order: in use, expired and expiring soon.
        // The list activity receives this value as the "Type" extra.
        statistics_cloud_storage.mTvStatistics_1.setOnClickListener(v -> goto_cloud_storage_list_viewcontroller(1));
        statistics_cloud_storage.mTvStatistics_2.setOnClickListener(v -> goto_cloud_storage_list_viewcontroller(2));
        statistics_cloud_storage.mTvStatistics_3.setOnClickListener(v -> goto_cloud_storage_list_viewcontroller(3));

        // Opens the create screen with its input marked as coming from CreateWorkOrder. Every
        // screen opened here reads its input object from the CustomConst.INPUT_DATA_KEY extra.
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
            // -1 is the same state value that requestTerminalStatistics sends to
            // getWorkOrderStatistics for the totals shown on the top view.
            input.state = -1;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);

            startActivity(intent);
        });

        // The button and all three shop visit cells open the same H5 page, "/stores/stores", with
        // the native title bar hidden and back navigation left to the web view. The four listeners
        // are identical copies, so any change to the target must be made in each of them.
        statistics_shop_visit.mBtnChoose.setOnClickListener(v -> {
            {
                Intent _intent = new Intent(getActivity(), H5WebViewActivity.class);
                H5WebViewActivity.Input input = new H5WebViewActivity.Input();
                input.path = "/stores/stores";
                input.hideTitleBar = true;
                input.webviewControlBack = true;
                _intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(_intent);
            }
        });

        statistics_shop_visit.mTvStatistics_1.setOnClickListener(v -> {
            {
                Intent _intent = new Intent(getActivity(), H5WebViewActivity.class);
                H5WebViewActivity.Input input = new H5WebViewActivity.Input();
                input.path = "/stores/stores";
                input.hideTitleBar = true;
                input.webviewControlBack = true;
                _intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(_intent);
            }
        });

        statistics_shop_visit.mTvStatistics_2.setOnClickListener(v -> {
            {
                Intent _intent = new Intent(getActivity(), H5WebViewActivity.class);
                H5WebViewActivity.Input input = new H5WebViewActivity.Input();
                input.path = "/stores/stores";
                input.hideTitleBar = true;
                input.webviewControlBack = true;
                _intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(_intent);
            }
        });

        statistics_shop_visit.mTvStatistics_3.setOnClickListener(v -> {
            {
                Intent _intent = new Intent(getActivity(), H5WebViewActivity.class);
                H5WebViewActivity.Input input = new H5WebViewActivity.Input();
                input.path = "/stores/stores";
                input.hideTitleBar = true;
                input.webviewControlBack = true;
                _intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(_intent);
            }
        });

        // The button and all three authorization cells open the same FlutterBoost page with empty
        // arguments and request code 1111. As with the shop visit card, these four listeners are
        // identical copies.
        statistics_auth.mBtnChoose.setOnClickListener(v -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });

        statistics_auth.mTvStatistics_1.setOnClickListener(v -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });

        statistics_auth.mTvStatistics_2.setOnClickListener(v -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });

        statistics_auth.mTvStatistics_3.setOnClickListener(v -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/deviceProductBrandStatisticsPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });
    }

    /**
     * Looks up the cloud storage service before each navigation instead of caching it. It fetches
     * the value-added service list, picks the first item whose server type name equals the cloud
     * storage label, and opens the list activity with that item's id, its upload flag and the
     * cell's type (1 to 3). No loading indicator is shown while the request is in flight.
     */
    private void goto_cloud_storage_list_viewcontroller(int type) {
        String header = App.getInstance().getAccessToken();

        NetworkClient.getInstance().create(ManagerRestService.class)
                .getManagerList(header, null, 1)
                .enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                        NetResponse<List<ValueAddServiceItem>> result = response.body();
                        // Retrofit gives a null body for non-2xx responses or an empty body. In
                        // that case the tap is silently dropped, with no toast.
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 200) {

                            List<ValueAddServiceItem> model = result.getData();
                            // Logs every returned item as name:id:upload before choosing one,
                            // which helps when the expected item is missing.
                            for (ValueAddServiceItem valueAddServiceItem : model) {
                                PNDLogger.logCustomMessage("getManagerList:" + valueAddServiceItem.getServerTypeName() + ":" + valueAddServiceItem.getId() + ":" + valueAddServiceItem.isUpload());
                            }

                            // Only the first matching item is used if several items share the
                            // cloud storage name.
                            ValueAddServiceItem valueAddServiceItem = model.stream().filter(m -> {
                                if ("云存储".equals(m.getServerTypeName())) {
                                    return true;
                                }
                                return false;
                            }).findFirst().orElse(null);

                            if (valueAddServiceItem != null) {
                                if (valueAddServiceItem.getServerTypeName().equals("云存储")) {
                                    Intent intent = new Intent(getContext(), PNDZCloudStorageListActivity.class);
                                    intent.putExtra("Server_id", valueAddServiceItem.getId());
                                    intent.putExtra("IsUpload", valueAddServiceItem.isUpload());
                                    intent.putExtra("Type", type);
                                    startActivity(intent);
                                }
                            } else {
                                // Shown when the list has no cloud storage item, for example when
                                // the service list comes back empty.
                                showToast("数据异常");
                            }
                        } else {
                            // The text shown here is the msg field of the body.
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                        // Called for network or conversion failures. The toast shows the
                        // throwable's own message.
                        dismissLoading();
                        showToast(t.getMessage());
                    }
                });
    }

    @Override
    public void refresh() {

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
     * Runs four requests through Single.zip, which emits only after all four succeed. If any
     * request errors, onError runs and the other results are dropped. The combiner checks the
     * codes and builds a Model. observeOn moves the result to the main thread, and a successful
     * result then triggers the cloud storage request before the UI is redrawn.
     */
    private void requestTerminalStatistics() {
        // A loading dialog is shown on every call, including pull-to-refresh. onSubscribe below
        // may show it again on the first load.
        showLoading("加载中...", true);
        String header = App.getInstance().getAccessToken();

        Single.zip(
                        NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getWorkOrderStatistics(header, -1),
                        NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class).getShopVisitStatistics(header),
                        NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getDeviceAuthStatistics(header),
                        NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getEnableDeviceAuth(header),
                        new Function4<NetResponse<List<WorkOrderStatisticsModel>>, NetResponse<ShopVisitStatisticsModel>, NetResponse<DeviceAuthStatisticsModel>, NetResponse<CheckDeviceProductModel>, Model>() {
                            @Override
                            public Model apply(NetResponse<List<WorkOrderStatisticsModel>> workOrderStatisticsResponse,
                                               NetResponse<ShopVisitStatisticsModel> shopVisitStatisticsResponse,
                                               NetResponse<DeviceAuthStatisticsModel> iNetResponse,
                                               NetResponse<CheckDeviceProductModel> checkDeviceProductNetResponse) throws Throwable {
                                // Every response must carry code 200, except the device
                                // authorization one, which may also be 201. For example, codes
                                // 200, 200, 201 and 200 pass, and the authorization card is hidden
                                // later because its model stays null.
                                if (workOrderStatisticsResponse.getCode() != 200
                                        || shopVisitStatisticsResponse.getCode() != 200
                                        || (iNetResponse.getCode() != 200 && iNetResponse.getCode() != 201)
                                        || checkDeviceProductNetResponse.getCode() != 200
                                ) {
                                    // Only the work order message, then the shop visit message, is
                                    // surfaced. For example, codes 500, 500, 200 and 200 show the
                                    // work order message, while a failure in only the
                                    // authorization or device product check shows the generic
                                    // "error" text.
                                    String message;
                                    if (workOrderStatisticsResponse.getCode() != 200) {
                                        message = workOrderStatisticsResponse.getMsg();
                                    } else {
                                        if (shopVisitStatisticsResponse.getCode() != 200) {
                                            message = shopVisitStatisticsResponse.getMsg();
                                        } else {
                                            message = "error";
                                        }
                                    }
                                    // Throwing inside the zip combiner turns the Single into an
                                    // error, so the failure reaches onError and its toast instead
                                    // of onSuccess.
                                    throw new Throwable(message);
                                }

                                // With code 201 this stays null, which updateUI treats as a reason
                                // to hide the authorization card.
                                DeviceAuthStatisticsModel deviceAuthStatisticsModel = null;
                                if (iNetResponse.getCode() == 200) {
                                    deviceAuthStatisticsModel = iNetResponse.getData();
                                }

                                // Only the first element of the work order statistics list is
                                // used. The device product check's status flag becomes
                                // isShowDeviceProduct.
                                return new Model(workOrderStatisticsResponse.getData().get(0),
                                        shopVisitStatisticsResponse.getData(),
                                        deviceAuthStatisticsModel,
                                        checkDeviceProductNetResponse.getData().isStatus()
                                );
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A null model means no earlier load has succeeded, so the loading dialog
                        // is shown here only on the first load and not on later refreshes.
                        if (model == null) {
                            showLoading("", true);
                        }
                    }

                    @Override
                    public void onSuccess(Model model) {
                        // The model is stored before the second request because both of that
                        // request's callbacks call updateUI, which reads this field.
                        StatisticsDataWorkerFragment.this.model = model;

                        // The cloud storage list is fetched only for its StatisticData. The
                        // returned record list is ignored.
                        PNDZCloudStorageRequest.get_cloudstorage_list(0, 1, 1, "", "", "",
                                new PNDZCloudStorageRequest.get_cloudstorage_list_Callback() {
                                    @Override
                                    public void onSuccess(ArrayList<PNDZCloudStorageListItemModel> RecordList, PNDZCloudStorageListStatisticDataModel StatisticData) {
                                        // The statistics are stored before updateUI so the three
                                        // cloud storage cells show the new counts. The refresh is
                                        // reported as successful only on this path.
                                        cloudStorageListStatisticDataModel = StatisticData;
                                        dismissLoading();
                                        completeRefresh2(false, true);
                                        updateUI();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        // A cloud storage failure still draws the zipped data. The
                                        // cloud storage cells keep the last successful counts, or
                                        // zeros if there were none, and the refresh is reported as
                                        // failed.
                                        updateUI();
                                        dismissLoading();
                                        completeRefresh2(false, false);
                                        showToast(e.getMessage());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The previous model and cards stay as they were. Only the loading dialog
                        // and refresh state are ended, and the error message is shown.
                        dismissLoading();
                        completeRefresh2(false, false);
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Draws every card from model and cloudStorageListStatisticDataModel. Each cell is built as
     * two spans: the number at size 22, then two line breaks and the label at size 12, in the same
     * color. For example, a today count of 5 becomes "5", a blank line, then the today label, all
     * in blue.
     */
    private void updateUI() {
        // 工单信息
        topView.tv_title.setText("工单总数");
        topView.tv_title_value.setText(String.format("%d", model.workOrderStatisticsModel.getWorkOrderSum()));
        topView.tv_subtitle2.setText(String.format("已处理工单数:  %d", model.workOrderStatisticsModel.getCompletedWorkOrder()));
        topView.tv_subtitle3.setText(String.format("未处理工单数:  %d", model.workOrderStatisticsModel.getUntreatedWorkOrder()));
        // INVISIBLE keeps the unused subtitle slots' space so the two visible subtitles stay in
        // place.
        topView.tv_subtitle1.setVisibility(View.INVISIBLE);
        topView.tv_subtitle4.setVisibility(View.INVISIBLE);

        // 1.第一个模块数据，巡店数据
        if (model.shopVisitStatisticsModel != null && model.shopVisitStatisticsModel.isShow()) {
            // The shop visit card is shown only when its statistics exist and their isShow flag is
            // set. Otherwise GONE removes the card and its space.
            statistics_shop_visit.setVisibility(View.VISIBLE);
            SimplifySpanBuild simplifySpanBuild_1 = new SimplifySpanBuild();
            simplifySpanBuild_1.append(new SpecialTextUnit(String.format("%d", model.shopVisitStatisticsModel.getToday())).setTextSize(22).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));
            simplifySpanBuild_1.append(new SpecialTextUnit("\n\n今日巡店").setTextSize(12).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));

            statistics_shop_visit.mTvStatistics_1.setText(simplifySpanBuild_1.build());

            SimplifySpanBuild simplifySpanBuild_2 = new SimplifySpanBuild();
            simplifySpanBuild_2.append(new SpecialTextUnit(String.format("%d", model.shopVisitStatisticsModel.getThisWeeek())).setTextSize(22).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));
            simplifySpanBuild_2.append(new SpecialTextUnit("\n\n本周巡店").setTextSize(12).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));

            statistics_shop_visit.mTvStatistics_2.setText(simplifySpanBuild_2.build());

            SimplifySpanBuild simplifySpanBuild_6 = new SimplifySpanBuild();
            simplifySpanBuild_6.append(new SpecialTextUnit(String.format("%d", model.shopVisitStatisticsModel.getThisMonth())).setTextSize(22).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));
            simplifySpanBuild_6.append(new SpecialTextUnit("\n\n本月巡店").setTextSize(12).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));

            statistics_shop_visit.mTvStatistics_3.setText(simplifySpanBuild_6.build());
        } else {
            statistics_shop_visit.setVisibility(View.GONE);
        }

        // The auth card is shown only when the device product check allows it and
        // deviceAuthStatisticsModel is non-null, because its getters are called directly.
        if (model.isShowDeviceProduct && model.deviceAuthStatisticsModel != null) {
            statistics_auth.setVisibility(View.VISIBLE);
            SimplifySpanBuild simplifySpanBuild_3 = new SimplifySpanBuild();
            simplifySpanBuild_3.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getNotUse())).setTextSize(22).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));
            simplifySpanBuild_3.append(new SpecialTextUnit("\n\n未使用授权").setTextSize(12).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));

            statistics_auth.mTvStatistics_1.setText(simplifySpanBuild_3.build());

            SimplifySpanBuild simplifySpanBuild_4 = new SimplifySpanBuild();
            simplifySpanBuild_4.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getUseing())).setTextSize(22).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));
            simplifySpanBuild_4.append(new SpecialTextUnit("\n\n使用中授权").setTextSize(12).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));

            statistics_auth.mTvStatistics_2.setText(simplifySpanBuild_4.build());

            SimplifySpanBuild simplifySpanBuild_5 = new SimplifySpanBuild();
            simplifySpanBuild_5.append(new SpecialTextUnit(String.format("%d", model.deviceAuthStatisticsModel.getExpireing())).setTextSize(22).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));
            simplifySpanBuild_5.append(new SpecialTextUnit("\n\n即将到期授权").setTextSize(12).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));

            statistics_auth.mTvStatistics_3.setText(simplifySpanBuild_5.build());
        } else {
            statistics_auth.setVisibility(View.GONE);
        }

        // All three counts default to 0 when no cloud storage statistics have arrived yet.
        int UseCount = 0;
        int ExpireCount = 0;
        int SoonCount = 0;
        if (cloudStorageListStatisticDataModel != null) {
            UseCount = cloudStorageListStatisticDataModel.UseCount;
            ExpireCount = cloudStorageListStatisticDataModel.ExpireCount;
            SoonCount = cloudStorageListStatisticDataModel.SoonCount;
        }

        // Unlike the other two cards, the cloud storage card is never hidden by updateUI. Its
        // cells are always rewritten.
        SimplifySpanBuild simplifySpanBuild_7 = new SimplifySpanBuild();
        simplifySpanBuild_7.append(new SpecialTextUnit(String.format("%d", UseCount)).setTextSize(22).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));
        simplifySpanBuild_7.append(new SpecialTextUnit("\n\n使用中").setTextSize(12).setTextColor(0XFF1A6EF5).setTextStyle(Typeface.NORMAL));

        statistics_cloud_storage.mTvStatistics_1.setText(simplifySpanBuild_7.build());

        SimplifySpanBuild simplifySpanBuild_8 = new SimplifySpanBuild();
        simplifySpanBuild_8.append(new SpecialTextUnit(String.format("%d", ExpireCount)).setTextSize(22).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));
        simplifySpanBuild_8.append(new SpecialTextUnit("\n\n已过期").setTextSize(12).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));

        statistics_cloud_storage.mTvStatistics_2.setText(simplifySpanBuild_8.build());

        SimplifySpanBuild simplifySpanBuild_9 = new SimplifySpanBuild();
        simplifySpanBuild_9.append(new SpecialTextUnit(String.format("%d", SoonCount)).setTextSize(22).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));
        simplifySpanBuild_9.append(new SpecialTextUnit("\n\n即将到期").setTextSize(12).setTextColor(0XFF7C8490).setTextStyle(Typeface.NORMAL));

        statistics_cloud_storage.mTvStatistics_3.setText(simplifySpanBuild_9.build());
    }

    /**
     * 加载厂商广告
     */
    private void loadAd() {
        // PNDZADManage decides whether an ad is needed and reports the decision through
        // showAdIfNeeded. Any ad loading is deferred until that callback runs.
        PNDZADManage.getInstance().judgeNeedShowAd(this::showAdIfNeeded);
    }

    /**
     * Builds and loads a single native ad only when needShow is true. The ad is sized to the
     * screen width in pixels and is placed into mAdContainer when it arrives.
     */
    private void showAdIfNeeded(boolean needShow) {
        Log.i(TAG, "loadAd: loadAd: loadAd: ");
        if (!needShow) {
            return;
        }
        // The ad is created with this fragment as its owner.
        ADJgNativeAd adJgNativeAd = new ADJgNativeAd(StatisticsDataWorkerFragment.this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width comes from widthPixels, so it is in physical pixels, not dp. The height is
        // passed as 0.
        ADJgExtraParams extraParams = new ADJgExtraParams.Builder()
                .adSize(new ADJgAdSize(screenWidth, 0))
                .build();
        adJgNativeAd.setLocalExtraParams(extraParams);

        adJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onRenderSuccess(ADJgNativeAdInfo adJgNativeAdInfo) {
            }

            @Override
            public void onRenderFailed(ADJgNativeAdInfo adJgNativeAdInfo, ADJgError adJgError) {
                PNDLogger.logCustomMessage("onRenderFailed:" + adJgError.getCode() + "; message:" + adJgError.getError());
            }

            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                PNDLogger.logCustomMessage("onAdReceive");
                // Only the first ad in the list is used, which matches the count of 1 requested in
                // loadAd below.
                ADJgNativeAdInfo adJgNativeAdInfo = list.get(0);
                // Only native express ads are handled. Any other kind of ad is received but never
                // displayed.
                if (adJgNativeAdInfo.isNativeExpress()) {
                    ADJgNativeExpressAdInfo adJgNativeExpressAdInfo = (ADJgNativeExpressAdInfo) adJgNativeAdInfo;
                    // Ad info the SDK reports as already released is skipped, so no view is taken
                    // from it.
                    if (!ADJgAdUtil.adInfoIsRelease(adJgNativeExpressAdInfo)) {
                        // The ad view is added to the container first, full width and wrapping its
                        // height, and then rendered into that same container.
                        View adView = adJgNativeExpressAdInfo.getNativeExpressAdView(mAdContainer);
                        ADJgViewUtil.addAdViewToAdContainer(mAdContainer, adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        adJgNativeExpressAdInfo.render(mAdContainer);
                    }

                }
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo adJgNativeAdInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo adJgNativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClick");
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo adJgNativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Removing all views leaves the container empty. A new ad appears only when the ad
                // check runs again.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onAdFailed(ADJgError adJgError) {
                PNDLogger.logCustomMessage("onAdFailed:" + adJgError.getCode() + "; message:" + adJgError.getError());
            }
        });
        // Requests one ad from the configured banner placement. The listener above must already be
        // set, because the results arrive through it.
        adJgNativeAd.loadAd(Configs.Key.JGSmallAdBanneID, 1);


        Log.i(TAG, "loadAd: ");
    }


    /**
     * 获取以dp为单位的屏幕宽度
     */
    private static float getScreenWidthDp(Context context) {
        // 获取屏幕密度
        float scale = context.getResources().getDisplayMetrics().density;
        // Guards against a zero or negative density, which would otherwise make the division below
        // infinite or negative.
        if (scale <= 0) {
            scale = 1.0f;
        }
        // 获取屏幕宽度(像素)
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The 0.5f is added to a float and no rounding follows. For example, 1080 pixels at
        // density 2.75 gives 392.727 plus 0.5, which is 393.227.
        float widthDp = width / scale + 0.5f;
        return widthDp;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
