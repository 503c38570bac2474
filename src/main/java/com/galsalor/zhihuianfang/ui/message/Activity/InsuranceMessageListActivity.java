/*
 * Shows a paged, pull-to-refresh list of messages fetched from InsuranceService and, when a row is
 * tapped, opens a screen chosen by the message's type and id. Pulling down calls loadNewData,
 * which resets page to 1, and pulling up calls loadMoreData, which raises it; both go through
 * requestInsuranceMessageList, which replaces the adapter data for page 1 and appends it for later
 * pages. The page field is the only paging state, and it is stepped back after a failed later page
 * so the same page is requested again. processLogic creates the adapter and starts the first load,
 * and setListener registers on that adapter, so setListener needs processLogic to have run first.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.InsuranceMessageListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDeviceDataTrafficActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageInfoActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceDetailActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceListActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceManagerActivity;
import com.galsalor.zhihuianfang.ui.share.ShareManagerActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderListActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

// 保险、工单、分享等消息列表
public class InsuranceMessageListActivity extends BaseActivity {

    private TitleBar titleBar;

    private RecyclerView recyclerView;
    /**
     * Holds every row loaded so far; the click handler reads the tapped model from its data by
     * position.
     */
    private Adapter mAdapter = null;
    /**
     * One-based number of the last requested page; the request always asks for 20 rows per page.
     */
    private int page;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_message_list;
    }

    @Override
    protected void initUIComponent() {
        this.titleBar = this.findViewById(R.id.title_bar);
        this.recyclerView = this.findViewById(R.id.recyclerView);
        // refreshLayout is an inherited field, given a classic header and footer here before its
        // listeners are attached.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));//设置刷新头
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));//设置加载尾

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pulling down starts over from the first page.
                loadNewData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pulling up requests the page after the last one.
                loadMoreData();
            }
        });
    }

    @Override
    protected void processLogic() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A 1dp divider, converted to pixels for the screen density, separates the rows.
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 1), Color.parseColor("#f3f3f3"));
        recyclerView.addItemDecoration(divider);

        mAdapter = new Adapter();

        recyclerView.setAdapter(mAdapter);

        // The first page is requested as soon as the list and adapter are in place.
        loadNewData();
    }

    @Override
    protected void setListener() {
        this.titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        this.mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                InsuranceMessageListModel model = (InsuranceMessageListModel) adapter.getData().get(position);
                // Routing by message type: 1 and 3 choose between a list and a detail screen
                // depending on whether the message has an id, 4 and 5 both open the share manager
                // but with different selectPageTitle values, and 7 and 8 pass the id under the
                // extra key "item_id". Any other type opens nothing.
                if (model.getMessageType() == 1) {
                    if (model.getId() == null || model.getId().isEmpty()) {
                        // With no id, terminalId decides the screen: 0 opens
                        // InsuranceManagerActivity, and any other value opens
                        // InsuranceListActivity limited to that terminal.
                        if (model.getTerminalId() == 0) {
                            Intent intent = new Intent(InsuranceMessageListActivity.this, InsuranceManagerActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(InsuranceMessageListActivity.this, InsuranceListActivity.class);
                            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
                            input.isFromTerminal = true;
                            input.terminalID = model.getTerminalId();
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
                        }
                    } else {
                        // A message with an id opens the insurance detail screen, using the id as
                        // the order id.
                        Intent intent = new Intent(InsuranceMessageListActivity.this, InsuranceDetailActivity.class);
                        InsuranceDetailActivity.Input input = new InsuranceDetailActivity.Input();
                        input.orderId = model.getId();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    }
                } else if (model.getMessageType() == 3) {
                    // A work-order message without an id opens the work order list with state -1;
                    // with an id it opens that work order's detail, using the id as the work
                    // number.
                    if (model.getId() == null || model.getId().isEmpty()) {
                        Intent intent = new Intent(InsuranceMessageListActivity.this, WorkOrderListActivity.class);
                        WorkOrderListActivity.Input input = new WorkOrderListActivity.Input();
                        input.state = -1;
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(InsuranceMessageListActivity.this, WorkOrderDetailActivity.class);
                        WorkOrderDetailActivity.Input input = new WorkOrderDetailActivity.Input();
                        input.workNumber = model.getId();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    }
                } else if (model.getMessageType() == 5) {
                    Intent intent = new Intent(InsuranceMessageListActivity.this, ShareManagerActivity.class);
                    ShareManagerActivity.Input input = new ShareManagerActivity.Input();
                    input.selectPageTitle = "接收终端";
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                } else if (model.getMessageType() == 4) {
                    Intent intent = new Intent(InsuranceMessageListActivity.this, ShareManagerActivity.class);
                    ShareManagerActivity.Input input = new ShareManagerActivity.Input();
                    input.selectPageTitle = "接收分组";
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                } else if (model.getMessageType() == 7) {
                    //云存储

                    Intent intent  = new Intent(InsuranceMessageListActivity.this, PNDZCloudStorageInfoActivity.class);
                    intent.putExtra("item_id",model.getId());
                    startActivity(intent);

                } else if (model.getMessageType() == 8) {
                    //设备流量信息

                    Intent intent  = new Intent(InsuranceMessageListActivity.this, PNDDeviceDataTrafficActivity.class);
                    intent.putExtra("item_id",model.getId());
                    PNDLogger.logCustomMessage("点击了消息:::"+model.getId());
                    startActivity(intent);

                }
                // This runs for every tap, after any navigation, including types that open no
                // screen.
                PNDLogger.logCustomMessage("点击了消息"+model.getMessageType()+":::"+model.getTitle());
            }
        });
    }

    @Override
    protected void getExtraParams() {
        getIntent();
    }

    /**
     * Row adapter that writes each model's title, creation time and content into the row layout's
     * three text views.
     */
    class Adapter extends BaseQuickAdapter<InsuranceMessageListModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_insurance_message_list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, InsuranceMessageListModel model) {
            baseViewHolder.setText(R.id.tv_title, model.getTitle());
            baseViewHolder.setText(R.id.tv_time, model.getCreateTime());
            baseViewHolder.setText(R.id.tv_content, model.getContent());
        }
    }


    /**
     * Resetting to page 1 makes the response replace the list instead of adding to it.
     */
    private void loadNewData() {
        page = 1;
        requestInsuranceMessageList();
    }

    private void loadMoreData() {

        // The page is raised before the request; the failure handlers lower it again, for example
        // a failed page 3 sets page back to 2, so the next pull-up asks for 3 again.
        page++;
        requestInsuranceMessageList();
    }

    private void requestInsuranceMessageList() {

        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().
                rxCreate(InsuranceService.class).getInsuranceMessageList(token, page, 20).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<InsuranceMessageListModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes into the inherited disposables, and the loading
                        // indicator appears on subscription.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<InsuranceMessageListModel>> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            List<InsuranceMessageListModel> list = response.getData();
                            if (list != null) {
                                // Page 1 replaces the adapter contents, so a refresh drops old
                                // rows; later pages are added to the end.
                                if (page == 1) {
                                    mAdapter.setNewInstance(response.getData());
                                } else {
                                    mAdapter.addData(response.getData());
                                }
                                // The first flag passed to completeRefresh2 is false only for a
                                // short or missing page: 20 rows give true, 7 rows give false, and
                                // null data also gives false.
                                if (list.size() < 20) {     // 不足一页，没有更多数据
                                    completeRefresh2(false, true);
                                } else {
                                    completeRefresh2(true, true);
                                }
                            } else {
                                completeRefresh2(false, true);
                            }

                        } else {
                            // On failure the first flag stays true and the second is false, unlike
                            // either success branch.
                            completeRefresh2(true, false);
                            // Only pages above 1 are stepped back, so page never drops below 1,
                            // and a failed refresh stays on page 1.
                            if (page > 1) {
                                page--;
                            }
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Network or parsing errors get the same handling as a non-200 code: the
                        // refresh state is closed as failed, the page is stepped back, and the
                        // message is shown.
                        completeRefresh2(true, false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }
}
