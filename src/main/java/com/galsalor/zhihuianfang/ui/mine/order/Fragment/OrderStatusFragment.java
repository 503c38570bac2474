/*
 * Shows a paged list of terminal orders filtered by order status and optional terminal ids, and
 * lets the user open, pay for or cancel each order. Every load goes through loadData, which asks
 * PNDZOrderRequest for one page of 30 items: a top pull restarts at page 1, and any other pull
 * appends the next page. The pay button opens a bottom dialog offering WeChat or Alipay. Each
 * choice is routed by the order's Type and its first detail's OrderType to an insurance endpoint,
 * a device-purchase request or the general ManagerRestService endpoint. Alipay results return
 * through the Handler, keyed by ALIPAY_MSG_FLAG. WeChat results and a pay-success notification
 * arrive as EventBus events, and each success reloads page 1.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.PNDZMessageEvent;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.AliPayResultModel;
import com.galsalor.zhihuianfang.model.WechatPayResultModel;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Request.PNDApplicationCenterRequest;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.galsalor.zhihuianfang.ui.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.galsalor.zhihuianfang.ui.mine.order.Activity.PNDZOrderListOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.order.Adapter.PNDZOrderListAdapter;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListModel;
import com.galsalor.zhihuianfang.ui.mine.order.Request.PNDZOrderRequest;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderStatusFragment extends BaseFragment {

    /**
     * Status filter values passed unchanged to the order-list request; ALL (-1) is also the
     * fallback when no "dataType" argument was set.
     */
    public final static int ALL = -1;
    public final static int WAIT_PAY = 0;
    public final static int PAID = 1;
    public final static int REFUND = 2;

    /**
     * Filled from the "dataType" argument in getExtraParams and sent with every loadData call, so
     * one fragment instance always shows one status filter.
     */
    private int orderStatus = ALL;

    //是否处于查询状态
    private boolean isSeaching = false;

    private SwipyRefreshLayout refreshLayout;

    /**
     * Used both as the requested page size and as the threshold that decides whether another page
     * may exist.
     */
    private int page_size = 30;

    private PNDZOrderListAdapter orderAdapter;

    //订单列表
    private List<PNDZNewTerminalOrderListModel> modelList = new ArrayList<>();

    private RecyclerViewEmptySupport rlvAndEmView;

    /**
     * Stays null until setSearchTerminalIDs is called; it is handed as-is to every list request.
     */
    private List<Integer> searchTerminalIDs;

    /**
     * Collects only the RxJava subscriptions of the insurance payment requests, so onDestroy can
     * dispose them in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Delivered on the main thread by EventBus; only the exact
     * "pndz_notification_order_pay_success" message triggers a reload from page 1, and any other
     * message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PNDZMessageEvent messageEvent) {
        if ("pndz_notification_order_pay_success".equals(messageEvent.getMessage())) {
            loadData(false, orderStatus);
        }
    }

    /**
     * Replacing the filter immediately restarts the list at page 1, so results from the previous
     * filter are not mixed with the new ones.
     */
    public void setSearchTerminalIDs(List<Integer> terminalIDs) {
        this.searchTerminalIDs = terminalIDs;
        loadData(false, this.orderStatus);
    }

    public boolean isSeaching() {
        return isSeaching;
    }

    public void setSeaching(boolean seaching) {
        isSeaching = seaching;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_order_status_type;
    }

    /**
     * setListener and the load callbacks dereference orderAdapter, so the adapter has to be
     * created here before those run.
     */
    @Override
    protected void initUIComponent() {
        this.refreshLayout = (SwipyRefreshLayout) findView(R.id.swipe_refresh);
        this.rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);
        this.orderAdapter = new PNDZOrderListAdapter(getContext());
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Declares that adapter updates never change the RecyclerView's own size, which lets it
        // skip relayout of its parent when setModelList swaps the data.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * Receives the Alipay result that PayUtil.AlyPay posts back with ALIPAY_MSG_FLAG as msg.what;
     * msg.obj must then be an AliPayResult for the cast to succeed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored, so the handler cannot misread
            // unrelated messages as payment results.
            if (msg.what == ALIPAY_MSG_FLAG) {
                AliPayResult payResult = (AliPayResult) msg.obj;
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if ("9000".equals(resultStatus)) {
                    // Both a confirmed payment and one still being confirmed reload page 1, so the
                    // list shows whatever status the server reports instead of a locally assumed
                    // one.
                    loadData(false, orderStatus);

                } else if ("8000".equals(resultStatus)) {// 8000表示支付结果确认中
                    loadData(false, orderStatus);

                } else {
                    // Every other resultStatus, including null, ends here with only a failure
                    // toast and no reload.
                    showToast("支付失败");
                }
            }
        }
    };

    /**
     * EventBus throws when the same subscriber registers twice, hence the isRegistered guard; the
     * matching unregister is in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PNDLogger.logCustomMessage("OrderStatusFragment onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clearing first disposes any pending insurance payment subscription, so its onSuccess or
     * onError does not run against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        PNDLogger.logCustomMessage("OrderStatusFragment onDestroy");
        disposables.clear();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows the refresh indicator and loads page 1 with the status read from the arguments.
     */
    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);
        loadData(false, this.orderStatus);
    }

    /**
     * Writes the key that getExtraParams reads back into orderStatus. Fragment arguments must be
     * set before the fragment is added, so call this right after constructing it.
     */
    public void setDataType(int dataType){
        Bundle b = buildBundle();
        b.putInt("dataType", dataType);
        this.setArguments(b);
    }

    @Override
    protected void setListener() {
        // Every callback looks up its order by position in the adapter's current list, so the
        // position must still match that list when the click arrives.
        this.orderAdapter.setOnItemClickListener(new PNDZOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PNDZOrderListOrderDetailActivity.class);
                intent.putExtra("OrderNumber", orderAdapter.getModelList().get(position).OrderNumber);
                startActivity(intent);
            }

            @Override
            public void onPayClick(View view, int position) {
                // The dialog's views exist only once the layout set below is inflated, so all
                // click wiring happens inside bindView.
                BottomDialog dialog = BottomDialog.create(getActivity().getSupportFragmentManager());
                dialog.setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        AppCompatImageView cancelButton = v.findViewById(R.id.cancel_btn);
                        ViewGroup wxPayGroup = v.findViewById(R.id.wx_pay_group);
                        ViewGroup aliPayGroup = v.findViewById(R.id.ali_pay_group);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        wxPayGroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The model is read when the option is tapped, not when the dialog
                                // opens, so it reflects the adapter's list at that moment.
                                PNDZNewTerminalOrderListModel model = orderAdapter.getModelList().get(position);
                                createWechatPay(model);
                                dialog.dismiss();
                            }
                        });

                        aliPayGroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PNDZNewTerminalOrderListModel model = orderAdapter.getModelList().get(position);
                                createAliPay(model);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // Taps outside the dialog do not close it; it closes through the cancel button or
                // after a payment option starts its request.
                dialog.setLayoutRes(R.layout.dialog_bottom_pay);
                dialog.setDimAmount(0.3f);
                dialog.setCancelOutside(false);
                dialog.show();
            }

            @Override
            public void onDetailClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PNDZOrderListOrderDetailActivity.class);
                intent.putExtra("OrderNumber", orderAdapter.getModelList().get(position).OrderNumber);
                startActivity(intent);
            }

            @Override
            public void onCancelClick(View view, int position) {
                String OrderNumber = orderAdapter.getModelList().get(position).OrderNumber;
                cancel_order(OrderNumber);
            }
        });

        // TOP restarts from page 1; any other direction asks loadData for the next page.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadData(false, orderStatus);
                } else {
                    loadData(true, orderStatus);
                }
            }
        });
    }

    /**
     * Must match the what value checked in the handler; it is passed to PayUtil.AlyPay so the
     * result message can be recognised.
     */
    private static final int ALIPAY_MSG_FLAG = 0x11;

    /**
     * Rejects a missing order number before any request. It then picks one of three Alipay paths,
     * and each path ends by passing an Alipay order string to PayUtil.AlyPay.
     */
    private void createAliPay(PNDZNewTerminalOrderListModel model) {
        if (model.OrderNumber == null || model.OrderNumber.isEmpty()) {
            PNDUIUtils.showToast("订单号不能为空", this.getActivity());
            return;
        }

        //保险订单(Type 1)及米油设备订单特殊处理
        int orderKind = model.Type;
        // Only the first detail line is considered; with no details orderType stays 0, so a Type 3
        // order without details takes the general path.
        int orderType = 0;
        if (model.OrderDetail.size() > 0) {
            orderType = model.OrderDetail.get(0).OrderType;
        }

        // Example: Type 1 goes to the insurance request whatever its details are; Type 3 whose
        // first detail has OrderType 29 goes to the device purchase; Type 3 with OrderType 5, or
        // Type 2, uses ManagerRestService.payForAli.
        if (orderKind == 1) {
            //支付保单
            request_insurance_order_AliPay(model.OrderNumber);
        } else if (orderKind == 3 && (orderType == 29)) {
            //购买米油设备
            ZFBBuy_MY_Device(model.OrderNumber);
        } else {

            // Retrofit's enqueue runs the request off the main thread and on Android delivers the
            // callback on the main thread, so the UI calls inside it are allowed.
            String token = App.getInstance().getAccessToken();
            NetworkClient.getBaseInstance().create(ManagerRestService.class).payForAli(token, model.OrderNumber)
                    .enqueue(new Callback<NetResponse<AliPayInfo>>() {
                        @Override
                        public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                            dismissLoading();
                            // The body is null for non-2xx HTTP responses; in that case only the
                            // loading view is dismissed and no message is shown.
                            NetResponse<AliPayInfo> netRsp = response.body();
                            if (netRsp != null) {
                                if (netRsp.getCode() == 200) {
                                    final AliPayInfo aliInfo = netRsp.getData();
                                    // A code of 200 is the only success case; the getAliapy string
                                    // from the server is what the Alipay SDK call consumes.
                                    PayUtil.AlyPay(getActivity(), handler, ALIPAY_MSG_FLAG, aliInfo.getAliapy());
                                } else {
                                    showToast(netRsp.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                            // Network failure hides the loading view and shows a toast.
                            dismissLoading();
                            showToast("请求出错");
                        }
                    });
        }
    }

    /**
     * 支付宝支付购买米油机器
     */
    private void ZFBBuy_MY_Device(String orderNumber) {
        // The callback supplies the Alipay order string directly, and it is logged before being
        // handed to PayUtil.AlyPay with the same handler and flag as the other Alipay paths.
        PNDApplicationCenterRequest.create_MY_ZFBpay(orderNumber, new PNDApplicationCenterRequest.create_MY_ZFBpayCallback() {
            @Override
            public void onSuccess(String ZFBPayInfoStr) {
                dismissLoading();
                PNDLogger.logCustomMessage(ZFBPayInfoStr);
                PayUtil.AlyPay(getActivity(), handler, ALIPAY_MSG_FLAG, ZFBPayInfoStr);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoading();
                // A null exception still produces a generic toast, so every failure gives the user
                // feedback.
                if (exception != null) {
                    PNDLogger.logCustomMessage(exception.getMessage());
                    showToast(exception.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * 请求保险订单支付宝支付
     */
    private void request_insurance_order_AliPay(final String orderNumber) {
        // An RxJava Single whose results are observed on the main thread; its disposable goes into
        // disposables so onDestroy can cancel it.
        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class).payByAliPayForInsurance(token, orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<AliPayResultModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                        // The loading view appears only once the subscription starts, and
                        // onSuccess and onError both dismiss it.
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<AliPayResultModel> netRsp) {
                        dismissLoading();
                        if (netRsp.getCode() == 200) {
                            final AliPayResultModel aliInfo = netRsp.getData();
                            PayUtil.AlyPay(getActivity(), handler, ALIPAY_MSG_FLAG, aliInfo.getAliapy());
                        } else {
                            showToast(netRsp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * WeChat outcomes do not pass through the handler; they arrive as WxPayResult events on the
     * main thread, and only a success reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayResult event) {
        PNDLogger.logCustomMessage("收到微信回调");
        if (event.isSuccess) {
            showToast("支付成功");
            PNDLogger.logCustomMessage("支付成功");
            loadData(false, this.orderStatus);
        } else {
            showToast("支付失败");
        }
    }

    /**
     * Checks the order number and routes exactly like createAliPay, with the same Type and
     * first-detail OrderType rules, but each path ends in PayUtil.waPay.
     */
    private void createWechatPay(PNDZNewTerminalOrderListModel model) {
        if (model.OrderNumber == null || model.OrderNumber.isEmpty()) {
            PNDUIUtils.showToast("订单号不能为空", this.getActivity());
            return;
        }

        PNDLogger.logCustomMessage("createWechatPay: " + model.OrderNumber);

        //保险订单(Type 1)及米油设备订单特殊处理
        int orderKind = model.Type;
        int orderType = 0;
        if (model.OrderDetail.size() > 0) {
            orderType = model.OrderDetail.get(0).OrderType;
        }

        if (orderKind == 1) {
            //支付保单
            request_insurance_order_WxPay(model.OrderNumber);
        } else if (orderKind == 3 && (orderType == 29)) {
            //购买米油设备
            WXBuy_MY_Device(model.OrderNumber);
        } else {

            String token = App.getInstance().getAccessToken();
            // The general WeChat path checks PayUtil.isSupperPay only after the server responds
            // with code 200; if the check fails, the method returns without a toast.
            NetworkClient.getBaseInstance().create(ManagerRestService.class).payForWechat(token, model.OrderNumber)
                    .enqueue(new Callback<NetResponse<WxPayInfo>>() {
                        @Override
                        public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                            dismissLoading();
                            NetResponse<WxPayInfo> netRsp = response.body();
                            if (netRsp != null) {
                                if (netRsp.getCode() == 200) {
                                    if (!PayUtil.isSupperPay(getActivity())) {
                                        return;
                                    }
                                    WxPayInfo info = netRsp.getData();
                                    PayUtil.waPay(getActivity(), info);
                                } else {
                                    showToast(netRsp.getMsg());
                                    // Non-200 codes show the server message and log it, so a
                                    // failed prepayment can be traced.
                                    PNDLogger.logCustomMessage("支付失败：" + netRsp.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                            dismissLoading();
                            if (t != null) {
                                PNDLogger.logCustomMessage("支付失败：" + t.getMessage());
                            }
                            showToast("请求出错");
                        }
                    });
        }
    }

    /**
     * 微信支付购买米油机器
     */
    private void WXBuy_MY_Device(String orderNumber) {
        // The success callback supplies a ready WxPayInfo, which goes straight to PayUtil.waPay
        // without another support check.
        PNDApplicationCenterRequest.create_MY_Wxpay(orderNumber, new PNDApplicationCenterRequest.create_MY_WxpayCallback() {
            @Override
            public void onSuccess(WxPayInfo wxInfo) {
                dismissLoading();
                PayUtil.waPay(getActivity(), wxInfo);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoading();
                if (exception != null) {
                    PNDLogger.logCustomMessage(exception.getMessage());
                    showToast(exception.getMessage());
                } else {
                    showToast("请求出错");
                }
            }
        });
    }

    /**
     * 请求保险订单微信支付
     */
    private void request_insurance_order_WxPay(String orderNumber) {

        // Here the support check runs before the request, so no insurance prepayment is requested
        // when WeChat Pay is unavailable.
        if (!PayUtil.isSupperPay(getActivity())) {
            showToast("不支持微信支付");
            return;
        }

        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class).payByWechatPayForInsurance(token, orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<WechatPayResultModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<WechatPayResultModel> netRsp) {
                        dismissLoading();
                        if (netRsp.getCode() == 200) {
                            // The WechatPayResultModel from the response is passed directly to
                            // PayUtil.waPay.
                            PayUtil.waPay(getActivity(), netRsp.getData());
                        } else {
                            showToast(netRsp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Uses PNDUIUtils' loading view rather than the fragment's showLoading; a successful cancel
     * reloads page 1 so the cancelled order's new state is fetched.
     */
    private void cancel_order(String orderNumber) {
        PNDUIUtils.showLoading(getActivity());
        PNDZOrderRequest.cancel_app_terminal_neworder(orderNumber, new PNDZOrderRequest.cancel_app_terminal_neworderCallback() {
            @Override
            public void onSuccess() {
                PNDUIUtils.dismissLoading(getActivity());
                //取消订单成功后就刷新当前页面
                loadData(false, orderStatus);
            }

            @Override
            public void onFailure(Exception exception) {
                PNDUIUtils.dismissLoading(getActivity());
                if (exception != null) {
                    // The exception message is appended after the fixed text, so the user sees the
                    // server or network reason when there is one.
                    PNDUIUtils.showToast("取消订单失败，请稍后再试" + exception.getMessage(), getActivity());
                } else {
                    PNDUIUtils.showToast("取消订单失败，请稍后再试", getActivity());
                }
            }
        });
    }

    /**
     * Without arguments orderStatus keeps its initial ALL; with arguments but no "dataType" key it
     * also falls back to ALL.
     */
    @Override
    protected void getExtraParams() {
        Bundle b = this.getArguments();
        if (b != null) {
            this.orderStatus = b.getInt("dataType", ALL);
        }
    }

    /**
     * Here refresh == true means "load the next page", taken from the page counter that
     * addCurrentPage advances; false resets that counter and fetches page 1.
     */
    private void loadData(boolean refresh, int orderStatus) {
        int page;
        if (refresh) {
            page = addCurrentPage();
        } else {
            resetPageInfo();
            page = 1;
        }

        PNDUIUtils.showLoading(getActivity());
        PNDZOrderRequest.request_app_terminal_neworderlist(page, page_size, orderStatus, this.searchTerminalIDs, new PNDZOrderRequest.request_app_terminal_neworderlistCallback() {
            @Override
            public void onSuccess(List<PNDZNewTerminalOrderListModel> list) {
                PNDUIUtils.dismissLoading(getActivity());
                if (list != null) {
                    // page is assigned exactly once in each branch above, so the callback can
                    // capture it. Page 1 replaces the whole list, dropping earlier pages; later
                    // pages are appended.
                    if (page == 1) {
                        modelList = list;
                    } else {
                        modelList.addAll(list);
                    }
                    // With page_size 30: 30 items mean more pages may exist and
                    // completeRefresh(true) is called; 12 items mean this was the last page and it
                    // gets false.
                    if (list.size() >= page_size) {
                        //还没有到最后一页
                        completeRefresh(true);
                    } else {
                        completeRefresh(false);
                    }
                    // Called only when a list arrived; a null list ends the refresh without
                    // touching the items already shown.
                    orderAdapter.setModelList(modelList);
                } else {
                    completeRefresh(false);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                PNDUIUtils.dismissLoading(getActivity());
                // On a failed next-page load the counter is stepped back, so the next bottom pull
                // asks for the same page again instead of skipping it.
                completeRefresh();
                if (refresh) {
                    subCurrentPage();
                }
                PNDUIUtils.showToast("加载订单列表失败，请稍后再试", getActivity());
            }
        });

    }

}
