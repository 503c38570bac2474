/*
 * Lets the user pick one of a device's available data-traffic packages and apply it to the device.
 * Intent extras supply the device id, the card's IccId and a package type, which drive a
 * statistics request for the filter menu and the paged package list request. Pull-to-refresh,
 * load-more and the filter menu all set page_index (and possibly currentMealId) before calling
 * loadData, which merges pages into modelArray and hands it to the adapter. The use button takes
 * the first selected package, queries card meal info for the IccId, asks for confirmation when
 * that query fails with code 500, then applies the package by device id and meal id. On success
 * the screen closes and a local broadcast announces the change.
 */
package com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Adapter.PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.AppUserCarEnableListStatisticModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Model.PNDZCardEnableListModel;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.utils.DialogUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备流量购买套餐选择界面
 */
public class PNDDeviceDataTrafficBuyPackageSelectActivity extends BaseActivity {


    private TitleBar mTitleBar;
    private TextView useTextview;
    private RecyclerView recycler_view;
    private TextView packageLabel;

    private PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView userDesTextview;


    /**
     * Stays 0 only when there is no intent; onCreate otherwise overwrites it, with -1 when the
     * extra is missing.
     */
    private int deviceid = 0;
    /**
     * getStringExtra returns null when the extra is absent, so this can become null after
     * onCreate.
     */
    private String IccId = "";
    /**
     * One-based page number: onRefresh and a filter choice reset it to 1, onLoadMore increments it
     * before requesting, and a failed request rolls the increment back.
     */
    private int page_index = 1;
    /**
     * Also the end-of-list test: a page with fewer rows than this marks the list as fully loaded.
     */
    private int page_size = 20;
    /**
     * Empty string means no filter; it comes from the "全部套餐" option, while other popup options put
     * their statistic's mealId here.
     */
    private String currentMealId = "";
    /**
     * Sent with both the package list request and the statistics request, so both describe the
     * same package type.
     */
    private int myMealType = 0; // 我的套餐类型

    // 数据源
    private List<PNDZCardEnableListModel> modelArray;

    // 统计数据
    private List<FilterOption> filterOptions;
    /**
     * Kept so a second tap on the title bar's right view dismisses the open popup instead of
     * stacking another one.
     */
    private BasePopupView filterPopupView;

    /**
     * One filter menu entry: title and count are shown in the popup, and mealId becomes
     * currentMealId when the entry is picked.
     */
    private static class FilterOption {
        String title;
        int count;
        String mealId;

        FilterOption(String title, int count, String mealId) {
            this.title = title;
            this.count = count;
            this.mealId = mealId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the two requests below because both send myMealType, and deviceid
        // and IccId are needed later when a package is used.
        Intent intent = getIntent();
        if (intent != null) {
            deviceid = intent.getIntExtra("deviceid", -1);
            IccId = intent.getStringExtra("IccId");
            myMealType = intent.getIntExtra("myMealType", 0);
        }

        // 加载统计数据
        loadStatisticData();

        // 加载数据
        loadData();


    }

    /**
     * Requests one page using the current page_index, page_size, currentMealId and myMealType;
     * callers set page_index first, and the callbacks use refreshLayout and adapter, so the views
     * must already be bound when a response arrives.
     */
    private void loadData() {
        // 显示加载框
        showLoading();

        // 调用API获取可使用的套餐列表
        com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest.get_CardMeal_enablelist(page_index, page_size, currentMealId, myMealType,
                new com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest.get_CardMeal_enablelistCallback() {
                    @Override
                    public void onSuccess(List<PNDZCardEnableListModel> array) {
                        // 隐藏加载框
                        dismissLoadingPost();

                        // 处理成功回调
                        if (page_index == 1 || modelArray == null) {
                            // Page 1 (a refresh or a new filter) replaces the list with a copy of
                            // the response, discarding rows and selections from the previous
                            // query.
                            modelArray = new ArrayList<>(array);
                        } else {
                            // Later pages are appended, so positions of already loaded rows stay
                            // unchanged.
                            modelArray.addAll(array);
                        }

                        // Called on every success so a pull-to-refresh spinner stops regardless of
                        // which gesture started the request.
                        refreshLayout.finishRefresh();
                        // Example: with page_size 20, a page of 13 rows shows the no-more-data
                        // footer; a full page of 20 leaves load-more enabled, and the next page
                        // may come back empty.
                        if (array != null && array.size() < page_size) {
                            // 没有更多数据了
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // 更新适配器数据
                        adapter.setModelArray(modelArray);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // 隐藏加载框
                        dismissLoadingPost();

                        // Both indicators are stopped with a failure flag, since either gesture
                        // may have started the request.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Undoes onLoadMore's increment: if loading page 3 fails, page_index
                        // returns to 2 so the next pull retries page 3; page 1 is never
                        // decremented.
                        if (page_index > 1) {
                            page_index -= 1;
                        }

                        // 处理失败回调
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
    protected int getLayoutResId() {
        // Layout that must contain every view id looked up in initUIComponent.
        return R.layout.activity_pnddevice_data_traffic_buy_package_select;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        // setListener dereferences mTitleBar, refreshLayout, userDesTextview, useTextview and
        // adapter, so each must be looked up or created here before it runs.
        mTitleBar = findViewById(R.id.title_bar);
        useTextview = findViewById(R.id.useTextview);
        // Gives the use button a blue background with corner radius 8.
        PNDUIUtils.setRoundedCorners(useTextview, 8, Color.parseColor("#007AFF"));
        // 设置RecyclerView布局管理器和适配器
        recycler_view = findViewById(R.id.recycler_view);
        // Vertical, non-reversed list, one package per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);

        adapter = new PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter(this);
        recycler_view.setAdapter(adapter);

        packageLabel = findViewById(R.id.packageLabel);
        userDesTextview = findViewById(R.id.userDesTextview);
        refreshLayout = findViewById(R.id.refreshLayout);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // 设置刷新头部
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        // 设置加载更多底部
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        // 设置上拉加载更多和下拉刷新监听器
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshFooter) {
                // A pull-down always restarts from page 1, keeping the current filter.
                page_index = 1;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshFooter) {
                // Advanced before the request; loadData's failure branch steps it back.
                page_index += 1;
                loadData();
            }
        });

        // 设置重要使用说明点击事件
        userDesTextview.setOnClickListener(v -> {
            // Notice text shown in the alert screen; each "·" line is a separate point.
            String message = "·使用套餐后立即生效,生效后不可退回。\n·若购买服务与实际服务生效服务不一致请及时反馈客服。\n·我司拥有最终解释权。";

            Intent intent = PNDDataTrafficMustReadAlertActivity.createIntent(PNDDeviceDataTrafficBuyPackageSelectActivity.this, "使用须知", message);
            // One-shot receiver: it only unregisters itself, so acknowledging the notice triggers
            // nothing else on this screen.
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            };
            // Attaches an "我知道了" button to the alert intent together with an action name and the
            // receiver above before the alert is started.
            PNDAlertActivity.addButton(PNDDeviceDataTrafficBuyPackageSelectActivity.this, intent, "我知道了", "pnd_must_use_read_notification", broadcastReceiver);
            startActivity(intent);
        });

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // Back closes the screen without applying anything.
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // 显示筛选菜单
                showFilterMenu();
            }
        });

        // 设置适配器点击监听器
        adapter.setmOnItemClickListener(new PNDDeviceDataTrafficBuyPackageSelectRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemSelectButtonClick(View view, int position) {
                // 重新计算已选套餐包数量
                int selectedCount = 0;
                // Recounts over every loaded row instead of tracking changes, so it reflects
                // whatever selection flags are set on the shared models; e.g. 2 flagged rows out
                // of 25 show "已选套餐包：2个".
                for (int i = 0; i < modelArray.size(); i++) {
                    PNDZCardEnableListModel item = modelArray.get(i);
                    if (item.isIsselect()) {
                        selectedCount++;
                    }
                }
                // Only the label changes; the use button still applies just one package, the first
                // selected.
                packageLabel.setText(String.format("已选套餐包：%d个", selectedCount));
            }
        });

        // 设置使用按钮点击事件
        useTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAndUsePackage();
            }
        });

    }

    /**
     * 选择并使用套餐包
     */
    private void selectAndUsePackage() {
        // 找到选中的套餐
        PNDZCardEnableListModel selectedModel = null;
        // modelArray is null until the first list request succeeds, which leads to the "please
        // select" toast below.
        if (modelArray != null) {
            for (PNDZCardEnableListModel model : modelArray) {
                if (model.isIsselect()) {
                    // Stops at the first selected row in list order, so with several rows flagged
                    // only the earliest one is applied.
                    selectedModel = model;
                    break;
                }
            }
        }

        if (selectedModel == null) {
            showToast("请选择需要使用的套餐");
            return;
        }

        // 显示加载框
        showLoading();
        // Effectively final copy so the anonymous callback and the dialog lambda can capture it.
        PNDZCardEnableListModel finalSelectedModel = selectedModel;
        // The card meal info query acts as a pre-check: on success its result is ignored and the
        // package is applied immediately.
        PNDZDeviceDataTrafficRequest.cardMealInfo(IccId, new PNDZDeviceDataTrafficRequest.cardMealInfoCallback() {
            @Override
            public void onSuccess(PNDNetWrokTool.PNDNetModel result) {
                dismissLoadingPost();
                useSelectedPackage(finalSelectedModel);
            }

            @Override
            public void onFailure(Exception error, int errorCode) {
                dismissLoadingPost();

                // Code 500 is treated as a warning rather than a hard failure: its message (empty
                // if error is null) is shown in a confirmation dialog, and confirming applies the
                // package anyway; any other code just shows a toast.
                if (errorCode == 500) {
                    String errorMessage = "";
                    if (error != null) {
                        errorMessage = error.getMessage();
                        PNDLogger.logCustomMessage(errorMessage);
                    }

                    DialogUtils.showDeleteConfirmDialog(
                            PNDDeviceDataTrafficBuyPackageSelectActivity.this,
                            0.8,
                            "温馨提示",
                            errorMessage,
                            "#4275FF",
                            "确认使用",
                            () -> useSelectedPackage(finalSelectedModel),
                            null
                    );
                } else {
                    // Falls back to this text only when error is null.
                    handleRequestFailure(error, "获取套餐信息失败");
                }
            }
        });
    }

    /**
     * 使用套餐
     */
    private void useSelectedPackage(PNDZCardEnableListModel selectedModel) {
        // 显示加载框
        showLoading();

        // 调用使用套餐接口，使用套餐的MealId和设备ID
        PNDZDeviceDataTrafficRequest.cardMeal_UseMeal_DeviceId(deviceid, selectedModel.getMealId(),
                new PNDZDeviceDataTrafficRequest.cardMeal_UseMeal_DeviceIdCallback() {
                    @Override
                    public void onSuccess() {
                        // 隐藏加载框
                        dismissLoadingPost();
                        // 关闭当前Activity
                        finish();
                        // 发送使用套餐包成功的通知
                        sendUsePackageSuccessBroadcast();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // 处理失败回调
                        handleRequestFailure(error, "使用套餐失败");
                    }
                });
    }

    /**
     * 通用的请求失败处理方法
     */
    private void handleRequestFailure(Exception error, String defaultMessage) {
        // Dismissed first so the toast is not hidden behind the loading dialog.
        dismissLoadingPost();

        if (error != null) {
            String message = error.getMessage();
            PNDLogger.logCustomMessage(message);
            showToast(message);
        } else {
            showToast(defaultMessage);
        }
    }

    /**
     * 发送使用套餐包成功的通知
     */
    private void sendUsePackageSuccessBroadcast() {
        // Listeners must register for exactly this action string to learn that a package was
        // applied.
        Intent intent = new Intent("pndz_use_meal_package_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 加载统计数据
     */
    private void loadStatisticData() {
        // Built at startup so the filter menu usually opens without waiting; showFilterMenu
        // repeats the same construction if this list is missing or empty.
        com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest.get_AppUserCard_EnableListStatistic(myMealType,
                new com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest.get_AppUserCard_EnableListStatisticCallback() {
                    @Override
                    public void onSuccess(List<AppUserCarEnableListStatisticModel> statisticArray) {
                        // 构建过滤选项列表：全部套餐 + 各个类型
                        filterOptions = new ArrayList<>();

                        // 计算全部数量
                        int totalCount = 0;
                        // The "全部套餐" count is the sum of all type counts; e.g. types with 3 and 5
                        // packages give 8.
                        for (AppUserCarEnableListStatisticModel statistic : statisticArray) {
                            totalCount += statistic.getCount();
                        }

                        // 添加"全部套餐"选项
                        filterOptions.add(new FilterOption("全部套餐", totalCount, ""));

                        // 添加统计数据中的各个类型选项
                        for (AppUserCarEnableListStatisticModel statistic : statisticArray) {
                            // Missing names and meal ids become "未知类型" and "", so choosing such an
                            // entry behaves like the unfiltered option.
                            String name = statistic.getMealName() != null ? statistic.getMealName() : "未知类型";
                            filterOptions.add(new FilterOption(
                                    name,
                                    statistic.getCount(),
                                    statistic.getMealId() != null ? statistic.getMealId() : ""
                            ));
                        }

                        // The logged size includes the leading "全部套餐" entry.
                        PNDLogger.logCustomMessage("统计数据加载完成: " + filterOptions.size() + " 个选项");
                    }

                    @Override
                    public void onFailure(Exception error) {
                        PNDLogger.logCustomMessage("加载统计数据失败: " + (error != null ? error.getMessage() : ""));
                        // 使用默认选项
                        filterOptions = new ArrayList<>();
                        filterOptions.add(new FilterOption("全部套餐", 0, ""));
                    }
                });
    }

    /**
     * 显示筛选菜单
     */
    private void showFilterMenu() {
        // 如果还没有加载统计数据，先加载
        if (filterOptions == null || filterOptions.isEmpty()) {
            // Reached when the startup statistics request has not yet succeeded or failed; this
            // request shows a loading dialog and opens the popup once it finishes.
            showLoading();

            com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest.get_AppUserCard_EnableListStatistic(myMealType,
                    new com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDZDeviceDataTrafficRequest.get_AppUserCard_EnableListStatisticCallback() {
                        @Override
                        public void onSuccess(List<AppUserCarEnableListStatisticModel> statisticArray) {
                            dismissLoadingPost();

                            // 构建过滤选项列表
                            filterOptions = new ArrayList<>();

                            // 计算全部数量
                            int totalCount = 0;
                            for (AppUserCarEnableListStatisticModel statistic : statisticArray) {
                                totalCount += statistic.getCount();
                            }

                            // Index 0 is always the unfiltered option, followed by one entry per
                            // statistic in response order.
                            filterOptions.add(new FilterOption("全部套餐", totalCount, ""));

                            for (AppUserCarEnableListStatisticModel statistic : statisticArray) {
                                String name = statistic.getMealName() != null ? statistic.getMealName() : "未知类型";
                                filterOptions.add(new FilterOption(
                                        name,
                                        statistic.getCount(),
                                        statistic.getMealId() != null ? statistic.getMealId() : ""
                                ));
                            }

                            // 显示菜单
                            displayFilterPopup();
                        }

                        @Override
                        public void onFailure(Exception error) {
                            dismissLoadingPost();
                            showToast("加载统计数据失败");
                        }
                    });
        } else {
            // 直接显示菜单
            displayFilterPopup();
        }
    }

    /**
     * 显示筛选弹窗
     */
    private void displayFilterPopup() {
        // Guards against an empty list, which would produce a popup with nothing to pick.
        if (filterOptions == null || filterOptions.isEmpty()) {
            return;
        }


        // 如果已经显示，隐藏
        if (filterPopupView != null && filterPopupView.isShow()) {
            // Tapping the right view while the popup is open acts as a toggle that closes it.
            filterPopupView.dismiss();
            return;
        }

        // 转换数据格式
        List<com.galsalor.zhihuianfang.ui.ApplicationCenter.view.TitleSubtitlePopupView.FilterOption> popupOptions = new ArrayList<>();
        // Order is preserved, so popup position i matches filterOptions[i]; the mealId stays here
        // and is looked up by position on selection.
        for (FilterOption option : filterOptions) {
            popupOptions.add(new com.galsalor.zhihuianfang.ui.ApplicationCenter.view.TitleSubtitlePopupView.FilterOption(option.title, option.count));
        }

        // 创建并显示弹窗
        filterPopupView = new XPopup.Builder(this)
                .hasShadowBg(false)
                .isClickThrough(true)
                .atView(mTitleBar.getRightView()) // 附着在标题栏的右侧视图上
                .asCustom(new com.galsalor.zhihuianfang.ui.ApplicationCenter.view.TitleSubtitlePopupView(this, popupOptions, (position, option) -> {
                    // 点击了某个选项
                    if (position < filterOptions.size()) {
                        // The bounds check protects against a position outside the list that was
                        // current when the popup was built.
                        FilterOption selectedOption = filterOptions.get(position);
                        // Picking "全部套餐" sets "" and so clears any previous filter.
                        currentMealId = selectedOption.mealId;

                        PNDLogger.logCustomMessage("选择了过滤条件: " + selectedOption.title + ", 数量: " + selectedOption.count + ", MealId: " + currentMealId);

                        // 刷新数据
                        page_index = 1;
                        // Restarting at page 1 makes loadData replace the list instead of
                        // appending rows from another filter.
                        loadData();
                    }
                }));

        // Each opening builds a new popup anchored under the title bar's right view, with no
        // dimmed background.
        filterPopupView.show();
    }
}
