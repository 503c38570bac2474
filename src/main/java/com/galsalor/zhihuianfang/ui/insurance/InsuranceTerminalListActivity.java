/*
 * Lists the user's terminals in pages of 50 with pull-to-refresh and load-more, and on a tap asks
 * the server for that terminal's trusteeship status to decide where to go next. The page field is
 * shared by loadNewData, loadMoreData and the response callbacks: refreshing restarts at page 1
 * and replaces the list, loading more advances it and appends, and a failed request steps it back.
 * A tapped row's terminal id and name feed requestCheckTerminalTrusteeshipStatus, whose status
 * opens the insurance expense form, the manual-guard detail screen, or a choice dialog leading to
 * the expense form or the service selection screen. setListener attaches the item listener to
 * mAdapter, which processLogic creates, so processLogic must run first.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.TrusteeshipStatusModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.manager.HumanGuardDetailActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 显示所有终端 选择要订阅保险方案的终端
 */
public class InsuranceTerminalListActivity extends BaseActivity {
    private Input input;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private Adapter mAdapter = null;
    /**
     * Current page number, starting at 1; read by requestTerminalList both when building the
     * request and when its response decides whether to replace or append.
     */
    private int page;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_terminal_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findView(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadNewData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreData();
            }
        });
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mgr);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        loadNewData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                InsuranceTerminalListActivity.this.finish();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The row object is read back from the adapter's data at the clicked position and
                // cast to TerminalModel, the adapter's item type.
                TerminalModel model = (TerminalModel)adapter.getData().get(position);
                requestCheckTerminalTrusteeshipStatus(model.getTerminalId(), model.getTerminalName());
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    public static class Input implements Serializable {
        public String deviceID;
        public int channelID;
    }

    /**
     * Binds each TerminalModel to one row of item_insurance_terminal_list, showing only its name.
     */
    class Adapter extends BaseQuickAdapter<TerminalModel, BaseViewHolder> {
        public Adapter() {
            super(R.layout.item_insurance_terminal_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, TerminalModel model) {
            helper.setText(R.id.tvTermanal_name, model.getTerminalName());
        }
    }

    private void loadNewData() {
        // Resetting to 1 makes the response handler replace the whole list instead of appending.
        page = 1;
        requestTerminalList();
    }

    private void loadMoreData() {
        // Advances before requesting; the failure paths undo this, so a failed load-more of page 3
        // leaves page at 2 and the next pull-up asks for page 3 again.
        page += 1;
        requestTerminalList();
    }

    private void requestTerminalList() {
        HashMap<String, Object> params = new HashMap<>();
        // Asks for page number Page with a fixed page size of 50, the same 50 the response handler
        // compares against.
        params.put("Page", page);
        params.put("Count", 50);

        NetworkClient.getXdafInstance().create(XdafTerminalService.class).mylist(params).enqueue(new Callback<NetResponse<List<TerminalModel>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<TerminalModel>>> call, Response<NetResponse<List<TerminalModel>>> response) {
                dismissLoading();
                NetResponse<List<TerminalModel>> body = response.body();
                if (body != null && body.getCode() == 200) {
                    List<TerminalModel> items = body.getData();
                    // Page 1 replaces the adapter contents, so a refresh drops rows from earlier
                    // pages; later pages are appended.
                    if (page == 1) {
                        mAdapter.setNewData(items);
                    } else {
                        mAdapter.addData(items);
                    }

                    // A short page marks the end: 37 items passes false as completeRefresh2's
                    // first argument, while exactly 50 items, or a null list, passes true so
                    // another load-more can follow.
                    if (items != null && items.size() < 50) {
                        completeRefresh2(false,true);
                    } else {
                        completeRefresh2(true,true);
                    }
                } else {
                    // A non-200 code shows the server's message when a body exists, then reports
                    // completion with false as the second argument, the same as a network failure.
                    if (body != null) {
                        showToast(body.getMsg());
                    }
                    completeRefresh2(true,false);
                    // Only pages above 1 are rolled back, so page never drops below 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<TerminalModel>>> call, Throwable t) {
                dismissLoading();
                completeRefresh2(true,false);
                if (page > 1) {
                    page--;
                }
                t.printStackTrace();
            }
        });
    }

    private void requestCheckTerminalTrusteeshipStatus(int terminalID, String terminalName) {
        // Sends the app's current access token with the terminal id; results are observed on the
        // Android main thread so the callbacks can show toasts and start activities.
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class)
                .checkTerminalTrusteeshipStatus(
                token,
                terminalID
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<TrusteeshipStatusModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading indicator covers the request from subscription until onSuccess or
                // onError dismisses it.
                showLoading("", true);
            }

            @Override
            public void onSuccess(NetResponse<TrusteeshipStatusModel> response) {
                dismissLoading();
                if (response.getCode() == 200) {
                    // status 0:未托管 1:已托管，可买保险 2:已托管，有增值服务，其他增值服务不能购买
                    if (response.getData().getStatus() == 1) {
                        //进入保单信息填写
                        InsuranceInfoParam.getInstance().clean();
                        // Preceded by clean() on the shared InsuranceInfoParam instance; the
                        // expense form opens as newInsurance for the tapped terminal id.
                        Intent i = new Intent(InsuranceTerminalListActivity.this, InsuranceExpensesInputActivity.class);
                        InsuranceExpensesInputActivity.Input input = new InsuranceExpensesInputActivity.Input();
                        input.fromType = InsuranceFromType.newInsurance;
                        input.terminalID = terminalID;
                        i.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(i);
                    } else if (response.getData().getStatus() == 2) {
                        Intent i = new Intent(InsuranceTerminalListActivity.this, HumanGuardDetailActivity.class);
                        HumanGuardDetailActivity.Input input = new HumanGuardDetailActivity.Input();
                        input.terminalName = terminalName;
                        input.terminalID = terminalID;
                        // The service item for the detail screen is assembled from the response's
                        // server type and id, with a fixed type name and the upload flag set to
                        // true.
                        ValueAddServiceItem serviceItem = new ValueAddServiceItem();
                        serviceItem.setServerType(response.getData().getServerType());
                        serviceItem.setId(response.getData().getServerId());
                        serviceItem.setServerTypeName("人工值守");
                        serviceItem.setUpload(true);
                        input.serviceItem = serviceItem;
                        i.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(i);
                    } else if (response.getData().getStatus() == 0) {
                        // Status 0 offers a choice dialog; any other status value opens nothing,
                        // leaving only the dismissed loading indicator.
                        DialogAlertTip3Choose dialog = new DialogAlertTip3Choose(InsuranceTerminalListActivity.this);
                        dialog.listener = new DialogAlertTip3Choose.IDialogAlertTip3Choose() {
                            @Override
                            public void onConfirm(DialogAlertTip3Choose selectDialog, int btnPos) {
                                selectDialog.dismiss();
                                if (btnPos == 1) {  //人工值守
                                    // Manual guard proceeds only when the response's isUpload is
                                    // 1; otherwise the user is told the service is unavailable.
                                    if (response.getData().getIsUpload() == 1) {
                                        Intent i = new Intent(InsuranceTerminalListActivity.this, ServiceSelectActivity.class);
                                        ValueAddServiceItem valueAddServiceItem = new ValueAddServiceItem();
                                        valueAddServiceItem.setId(response.getData().getServerId());
                                        valueAddServiceItem.setServerType(response.getData().getServerType());
                                        i.putExtra("valueAddServiceItem", valueAddServiceItem);
                                        List<Integer> list = new ArrayList<>();
                                        list.add(terminalID);
                                        // The cast picks the Serializable overload of putExtra,
                                        // since the List interface is not Serializable; the list
                                        // holds just the tapped terminal id.
                                        i.putExtra("list", (Serializable)list);
                                        i.putExtra("type", 0);
                                        startActivity(i);
                                    } else {
                                        showToast("人工值守服务已下架，请联系服务商上架!");
                                    }
                                } else if (btnPos == 2) {   //买保险
                                    // Button 2 repeats the status-1 path; any button position
                                    // other than 1 or 2 only dismisses the dialog.
                                    InsuranceInfoParam.getInstance().clean();
                                    Intent i = new Intent(InsuranceTerminalListActivity.this, InsuranceExpensesInputActivity.class);
                                    InsuranceExpensesInputActivity.Input input = new InsuranceExpensesInputActivity.Input();
                                    input.fromType = InsuranceFromType.newInsurance;
                                    input.terminalID = terminalID;
                                    i.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                    startActivity(i);
                                }
                            }
                        };
                        // Shown through XPopup with a dimmed background, dragging off and a corner
                        // radius of 10, and destroyed on dismiss, so each tap builds a fresh
                        // dialog.
                        new XPopup.Builder(InsuranceTerminalListActivity.this)
                                .hasShadowBg(true)
                                .enableDrag(false)
                                .borderRadius(10f)
                                .isDestroyOnDismiss(true)
                                .asCustom(dialog)
                                .show();
                    }
                } else {
                    // A non-200 code shows the server message and opens nothing.
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // Transport or parsing failures surface as the exception message in a toast.
                showToast(e.getMessage());
            }
        });
    }
}
