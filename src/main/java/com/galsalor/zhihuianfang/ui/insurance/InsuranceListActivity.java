/*
 * Shows a paged list of insurance orders, fetched either by a list status code or by terminal,
 * depending on the Input passed in the launching Intent. getExtraParams fills input, which
 * initUIComponent and every request read, so it has to run before them; processLogic builds the
 * adapter that setListener and the request callbacks use. Pull-to-refresh goes through loadNewData
 * and load-more through loadMoreData, and both end in requestInsuranceList. That method replaces
 * or appends adapter data, toggles the empty view and tells the refresh layout whether more pages
 * remain. Tapping a row opens InsuranceDetailActivity for that order.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.galsalor.zhihuianfang.model.InsuranceListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class InsuranceListActivity extends BaseActivity {
    /**
     * Binds each InsuranceListModel into an adapter_insurance_list row: four labelled text fields
     * plus a status icon chosen from several model fields.
     */
    class Adapter extends BaseQuickAdapter<InsuranceListModel, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_insurance_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, InsuranceListModel item) {
            // A null value still prints the label, with an empty value after it, so the row layout
            // never loses its caption.
            if (item.getTerminalName() != null) {
                holder.setText(R.id.tv_terminal_name, String.format("终端名称：%s", item.getTerminalName()));
            } else {
                holder.setText(R.id.tv_terminal_name, String.format("终端名称：%s", ""));
            }

            if (item.getCompanyValue() != null) {
                holder.setText(R.id.tv_company_name, String.format("保险公司：%s", item.getCompanyValue()));
            } else {
                holder.setText(R.id.tv_company_name, String.format("保险公司：%s", ""));
            }

            // A start time is shown as "-" when it is null or its text contains "1990", so both
            // cases look the same to the user.
            if (item.getStartTime() != null && !item.getStartTime().contains("1990")) {
                holder.setText(R.id.tv_start_time, String.format("起保时间：%s", item.getStartTime()));
            } else {
                holder.setText(R.id.tv_start_time, String.format("起保时间：%s", "-"));
            }

            // Same rule as the start time: null or containing "1990" shows "-".
            if (item.getEndTime() != null && !item.getEndTime().contains("1990")) {
                holder.setText(R.id.tv_end_time, String.format("止保时间：%s", item.getEndTime()));
            } else {
                holder.setText(R.id.tv_end_time, String.format("止保时间：%s", "-"));
            }

            //状态 status -1-未提交 32-待审核 33-审核中 35-待变更 36-审核失败 38-变更失败 39-已审核 40-已生效 42-已变更 48-已逾期 49-即将到期
            int status = item.getStatus();
            //支付状态
            int payStatus = item.getPayStatus();
            //保险类型，0 新增，其他为变更
            int orderType = item.getOrderType();
            //是否退款 1-已退款
            int isRefund = item.getIsRefund();

            // The icon depends mainly on status; payStatus, isRefund and orderType only refine
            // statuses 36, 38 and -1. Combinations not listed below, such as status 38 with
            // payStatus 0 or status -1 with payStatus 4, set no image and leave the ImageView as
            // it was.
            ImageView ivStatus = (ImageView) holder.getView(R.id.iv_status);
            // Status 36 has two icons: one for payStatus 2 and one for every other payStatus.
            if (status == 36) {
                if (payStatus == 2) {
                    ivStatus.setImageResource(R.mipmap.shen_he_shi_bai_tui_kuan_zhong);
                } else {
                    ivStatus.setImageResource(R.mipmap.shen_he_shi_bai);
                }
            } else if (status == 38) {
                // isRefund 1 is checked before payStatus. Otherwise payStatus 1, 2, 3 and 5 all
                // map to bian_geng_shi_bai, and payStatus 4 reuses the refunded icon.
                if (isRefund == 1) {
                    ivStatus.setImageResource(R.mipmap.bian_geng_shi_bai_yi_tui_kuan);
                } else {
                    if (payStatus == 1 || payStatus == 3) {
                        ivStatus.setImageResource(R.mipmap.bian_geng_shi_bai);
                    } else {
                        if (payStatus == 2) {
                            ivStatus.setImageResource(R.mipmap.bian_geng_shi_bai);
                        } else if (payStatus == 4) {
                            ivStatus.setImageResource(R.mipmap.bian_geng_shi_bai_yi_tui_kuan);
                        } else if (payStatus == 5) {
                            ivStatus.setImageResource(R.mipmap.bian_geng_shi_bai);
                        }
                    }
                }
            } else if (status == 35) {
                ivStatus.setImageResource(R.mipmap.dai_bian_geng);
            } else if (status == 32) {
                ivStatus.setImageResource(R.mipmap.dai_shen_he);
            } else if (status == 33) {
                    ivStatus.setImageResource(R.mipmap.shen_he_zhong);
            } else if (status == -1) {
                // Unsubmitted orders split on orderType (0 versus any other value). Within each
                // branch, payStatus 1 or 3 picks one icon and payStatus 2 picks another.
                if (orderType == 0) {
                    if (payStatus == 1 || payStatus == 3) {
                        ivStatus.setImageResource(R.mipmap.wei_ti_jiao);
                    } else {
                        if (payStatus == 2) {
                            ivStatus.setImageResource(R.mipmap.wei_ti_jiao_tui_kuan_zhong);
                        }
                    }
                } else {
                    if (payStatus == 1 || payStatus == 3) {
                        ivStatus.setImageResource(R.mipmap.wei_ti_jiao_bian_geng);
                    } else {
                        if (payStatus == 2) {
                            ivStatus.setImageResource(R.mipmap.wei_ti_jiao_bian_geng_tui_kuan_zhong);
                        }
                    }
                }
            } else if (status == 49) {
                ivStatus.setImageResource(R.mipmap.ji_jiang_dao_qi);
            } else if (status == 42) {
                ivStatus.setImageResource(R.mipmap.yi_bian_geng);
            } else if (status == 39) {
                ivStatus.setImageResource(R.mipmap.yi_shen_he);
            } else if (status == 40) {
                ivStatus.setImageResource(R.mipmap.yi_sheng_xiao);
            } else if (status == 48) {
                ivStatus.setImageResource(R.mipmap.yi_yu_qi);
            }

        }
    }

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private Adapter mAdapter = null;
    private LinearLayout empty_linearlayout;

    /**
     * Request parameters read from the Intent extra; stays null when the extra is missing.
     */
    private Input input;
    /**
     * Set only after a first-page response: true when that page came back with no items.
     */
    private boolean is_empty = false;
    /**
     * 1-based page index sent with each request. It is advanced before a load-more and stepped
     * back when that request fails.
     */
    private int page;

    @Override
    protected int getLayoutResId() {
        PNDLogger.logCustomMessage("initUIComponent");
        return R.layout.activity_insurance_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);

        empty_linearlayout = (LinearLayout) findViewById(R.id.empty_linearlayout);
        empty_linearlayout.setVisibility(View.GONE);

        Log.i("activity_insurance_list", "initUIComponent: " + input.status);
        //终端投保记录不设标题
        if (input != null && !input.isFromTerminal){
            // These codes (-1 and 1 to 5) are list filter codes sent to getInsuranceListByStatus,
            // not the per-order status codes used by the adapter. Any other value keeps the
            // layout's default title.
            switch (input.status) {
                case -1:
                    titleBar.setTitle("未提交保险列表");
                    break;
                case 1:
                    titleBar.setTitle("审核中保险列表");
                    break;
                case 2:
                    titleBar.setTitle("待修改保险列表");
                    break;
                case 3:
                    titleBar.setTitle("已生效保险列表");
                    break;
                case 4:
                    titleBar.setTitle("即将逾期保险列表");
                    break;
                case 5:
                    titleBar.setTitle("已逾期保险列表");
                    break;
            }
        }

        // refreshLayout is inherited. Both gestures share requestInsuranceList and differ only in
        // how they set page first.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadNewData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

    }

    public static class Input implements Serializable {
        public int status;
        public boolean isFromTerminal;
        public int terminalID;
    }
    
    @Override
    protected void processLogic() {
        // A 10dp divider drawn in #F3F3F3 between rows.
        RecycleViewDivider itemDecoration = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(this, 10), Color.parseColor("#F3F3F3"));
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before loadNewData, because onSuccess writes into mAdapter.
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        loadNewData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                InsuranceListActivity.this.finish();
            }
        });

        // Needs mAdapter, which is created in processLogic.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast holds because this adapter only holds InsuranceListModel items.
                InsuranceListModel model = (InsuranceListModel) adapter.getData().get(position);
                Intent intent = new Intent(InsuranceListActivity.this, InsuranceDetailActivity.class);
                // Only the order id and order number are passed on; the detail screen works from
                // these two values.
                InsuranceDetailActivity.Input input = new InsuranceDetailActivity.Input();
                input.orderId = model.getOrderId();
                input.orderNumber = model.getOrderNumber();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast expects this activity's own Input type under INPUT_DATA_KEY.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void loadNewData() {
        // Resetting to 1 makes the response replace the adapter data instead of appending to it.
        page = 1;

        requestInsuranceList();
    }

    private void loadMoreData() {
        // Advanced before the request so the request asks for the next page; onSuccess and onError
        // step it back if the load fails.
        page ++;

        requestInsuranceList();
    }

    private void requestInsuranceList() {
        String token = App.getInstance().getAccessToken();

        // Page size is fixed at 20 here, and onSuccess compares against the same 20 to detect the
        // last page. isFromTerminal picks the terminal endpoint with terminalID; otherwise the
        // status endpoint is used with input.status.
        Single<NetResponse<List<InsuranceListModel>>> observable =
                (input.isFromTerminal ?
                        NetworkClient.getInstance().rxCreate(InsuranceService.class).getInsuranceListByTerminal(token, page, 20, input.terminalID)
                        : NetworkClient.getInstance().rxCreate(InsuranceService.class).getInsuranceListByStatus(token, page, 20, input.status));
        // Results are observed on the main thread because the callbacks update the adapter, views
        // and toasts.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<InsuranceListModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the inherited disposables collection, and a
                        // loading indicator shows until success or error.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<InsuranceListModel>> listNetResponse) {
                        dismissLoading();

                        // Only code 200 counts as success; any other code is handled like a
                        // failure, with the server message shown as a toast.
                        if (listNetResponse.getCode() == 200) {
                            List<InsuranceListModel> insuranceList = listNetResponse.getData();
                            if (insuranceList != null) {
                                // Page 1 replaces the list and page 2 or later appends to it. Only
                                // a first page decides whether the empty view shows.
                                if (page == 1) {
                                    mAdapter.setNewInstance(listNetResponse.getData());

                                    // An empty first page hides the whole refresh layout and shows
                                    // empty_linearlayout instead; a non-empty one reverses that.
                                    if (insuranceList.size() == 0) {
                                        is_empty = true;
                                        empty_linearlayout.setVisibility(View.VISIBLE);
                                        refreshLayout.getLayout().setVisibility(View.GONE);
                                    } else {
                                        is_empty = false;
                                        empty_linearlayout.setVisibility(View.GONE);
                                        refreshLayout.getLayout().setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    mAdapter.addData(listNetResponse.getData());
                                }

                                // As used here, completeRefresh2's first argument says whether
                                // another page may exist and its second says whether the load
                                // succeeded. A page shorter than 20 ends paging: with 45 records,
                                // pages 1 and 2 return 20 each, and page 3 returns 5, which stops
                                // further load-more.
                                if (insuranceList.size() < 20) {
                                    // 已经全部加载完毕
                                    completeRefresh2(false, true);
                                } else {
                                    completeRefresh2(true, true);
                                }
                            } else {
                                // 已经全部加载完毕
                                completeRefresh2(false, true);
                            }
                        } else {
                            // A failed load leaves more pages possible and steps page back. For
                            // example, if page 3 fails, page returns to 2, so the next load-more
                            // asks for page 3 again. Page 1 is never decremented.
                            completeRefresh2(true, false);
                            if (page > 1) {
                                page--;
                            }
                            showToast(listNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport or parsing error is handled like a non-200 code: loading is
                        // dismissed, page is rolled back and the exception message is shown.
                        dismissLoading();
                        completeRefresh2(true, false);
                        if (page > 1) {
                            page--;
                        }
                        showToast(e.getMessage());
                    }
                });
    }
}
