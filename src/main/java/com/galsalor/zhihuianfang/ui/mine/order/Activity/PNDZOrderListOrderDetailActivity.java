/*
 * Shows the detail of one order, identified by the "OrderNumber" intent extra, and lets the user
 * pay for it with WeChat or Alipay from a bottom dialog. onCreate checks the number, builds the
 * title bar and list, wires the listeners, starts the detail request and then registers with
 * EventBus. loadData stores the result in detailModel and hands it to the adapter. A payment
 * choice sends that model to one of three backend routes per channel, picked by the order's Type
 * and its first detail's OrderType. Alipay outcomes return through the handler under
 * ALIPAY_MSG_FLAG and WeChat outcomes through a WxPayResult event, and a successful outcome
 * reloads the detail.
 */
package com.galsalor.zhihuianfang.ui.mine.order.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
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
import com.galsalor.zhihuianfang.ui.mine.order.Adapter.PNDZOrderListDetailRecyclerAdapter;
import com.galsalor.zhihuianfang.ui.mine.order.Model.PNDZNewTerminalOrderListModel;
import com.galsalor.zhihuianfang.ui.mine.order.Request.PNDZOrderRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PNDZOrderListOrderDetailActivity extends AppCompatActivity {

    private RecyclerView recycler_view;
    private PNDZOrderListDetailRecyclerAdapter mAdapter;
    /**
     * Read once from the intent and reused by every loadData call, including the reloads after
     * payment; if it is null or empty the activity finishes before any view is built.
     */
    private String OrderNumber;
    /**
     * Latest detail returned by the server; null until the first loadData succeeds, and the object
     * the pay dialog hands to createWechatPay or createAliPay.
     */
    private PNDZNewTerminalOrderListModel detailModel;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent!=null) {
            OrderNumber = intent.getStringExtra("OrderNumber");
        }

        PNDLogger.logCustomMessage("订单号："+OrderNumber);
        // The check runs before initView, so on a missing number no layout is set, and the return
        // keeps initListener and loadData from touching views that were never looked up.
        if(OrderNumber==null||OrderNumber.isEmpty()){
            PNDLogger.logCustomMessage("订单号不能为空");
            PNDUIUtils.showToast("订单号不能为空",PNDZOrderListOrderDetailActivity.this);
            finish();
            return;
        }

        initView();

        initListener();

        loadData();

        // EventBus throws if the same subscriber registers twice, so the isRegistered guard makes
        // this call idempotent.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; the guard covers the early-finish path, where register
        // was never reached.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows a loading dialog and requests the detail for OrderNumber; on success the model is
     * stored and pushed to the adapter, which is how the list gets its content. Runs at startup
     * and again after a successful or pending payment.
     */
    private void loadData(){
        PNDUIUtils.showLoading(PNDZOrderListOrderDetailActivity.this,"",false,false);
        PNDZOrderRequest.request_app_terminal_neworderDetail(OrderNumber, new PNDZOrderRequest.request_app_terminal_neworderDetailCallback() {
            @Override
            public void onSuccess(PNDZNewTerminalOrderListModel model) {
                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                detailModel = model;
                mAdapter.setDetailModel(detailModel);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure detailModel and the adapter keep their previous values, so a failed
                // reload after payment leaves the earlier detail on screen.
                PNDLogger.logCustomMessage("加载订单详情失败："+e.getMessage());
                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                PNDUIUtils.showToast("加载订单详情失败，请稍后再试",PNDZOrderListOrderDetailActivity.this);
            }
        });
    }

    /**
     * Must run after initView, because mTitleBar and mAdapter are only assigned there.
     */
    private void initListener(){
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            // The right side of the title bar has no action.
            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        // The adapter reports the pay tap; a new BottomDialog is built on each tap.
        mAdapter.setOnItemClickListener(new PNDZOrderListDetailRecyclerAdapter.OnItemClickListener() {
            @Override
            public void on_pay_Click(View v) {
                BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());

                // Called when the dialog inflates dialog_bottom_pay, so the three click handlers
                // bind to that layout's views; each pay choice starts its request and then closes
                // the dialog at once, while the loading dialog covers the wait.
                BottomDialog.ViewListener listener = v1 -> {
                    AppCompatImageView cancel_btn = v1.findViewById(R.id.cancel_btn);
                    ViewGroup wx_pay_group = v1.findViewById(R.id.wx_pay_group);
                    ViewGroup ali_pay_group = v1.findViewById(R.id.ali_pay_group);
                    cancel_btn.setOnClickListener(v2 -> {
                        dialog.dismiss();
                    });
                    wx_pay_group.setOnClickListener(v3 -> {
                        // Uses whatever detailModel holds at tap time, that is, the result of the
                        // most recent successful loadData.
                        createWechatPay(detailModel);

                        dialog.dismiss();
                    });
                    ali_pay_group.setOnClickListener(v3 -> {
                        createAliPay(detailModel);

                        dialog.dismiss();
                    });
                };

                dialog.setViewListener(listener);

                dialog.setLayoutRes(R.layout.dialog_bottom_pay);

                dialog.setDimAmount(0.3f);

                // Taps outside do not close the sheet; the cancel button or a pay choice are the
                // ways out.
                dialog.setCancelOutside(false);

                dialog.show();

            }
        });
    }

    private void initView(){
        setContentView(R.layout.activity_pndzorder_list_order_detail);

        mTitleBar = findViewById(R.id.title_bar);

        recycler_view = findViewById(R.id.recycler_view);
        // Vertical list, not reversed, filled entirely by the adapter from detailModel.
        recycler_view.setLayoutManager(new LinearLayoutManager(PNDZOrderListOrderDetailActivity.this,RecyclerView.VERTICAL,false));
        mAdapter = new PNDZOrderListDetailRecyclerAdapter();
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Picks the Alipay route from the order's type. For example, Type 1 goes to the insurance
     * endpoint, Type 3 whose first detail has OrderType 29 goes to ZFBBuy_MY_Device, and Type 3
     * with OrderType 12, or Type 2, goes to ManagerRestService.payForAli.
     */
    private void createAliPay(PNDZNewTerminalOrderListModel order) {
        if (order.OrderNumber == null || order.OrderNumber.isEmpty()) {
            PNDUIUtils.showToast("订单号不能为空", PNDZOrderListOrderDetailActivity.this);
        } else {
            int orderType = order.Type;
            int subOrderType = 0;
            // Only the first detail entry decides subOrderType; with an empty OrderDetail it stays
            // 0, so a Type 3 order then takes the general route.
            if(order.OrderDetail.size()>0) {
                subOrderType = order.OrderDetail.get(0).OrderType;
            }
            if (orderType == 1) {
                request_insurance_order_AliPay(order.OrderNumber);
            } else if(orderType == 3&&subOrderType==29){
                ZFBBuy_MY_Device(order.OrderNumber);
            }else{
                // The access token travels with the order number; the alipay string in the reply
                // goes to PayUtil.AlyPay along with handler and ALIPAY_MSG_FLAG, so the SDK
                // outcome is posted back to handleMessage.
                String info = App.getInstance().getAccessToken();
                PNDUIUtils.showLoading(PNDZOrderListOrderDetailActivity.this);
                NetworkClient.getBaseInstance().create(ManagerRestService.class)
                        .payForAli(info, order.OrderNumber).enqueue(new Callback<NetResponse<AliPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                        PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                        final NetResponse<AliPayInfo> netResponse = response.body();
                        // Retrofit leaves body() null for non-2xx HTTP replies; in that case this
                        // branch only dismisses the loading dialog.
                        if (netResponse != null) {
                            // Success is the code 200 inside the response envelope, not the HTTP
                            // status; any other code shows the server's message to the user.
                            if (netResponse.getCode() == 200) {
                                AliPayInfo data = netResponse.getData();
                                PayUtil.AlyPay(PNDZOrderListOrderDetailActivity.this, handler, ALIPAY_MSG_FLAG, data.getAliapy());
                            } else {
                                PNDLogger.logCustomMessage("支付失败："+netResponse.getMsg());
                                PNDUIUtils.showToast(netResponse.getMsg(), PNDZOrderListOrderDetailActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                        PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                        PNDLogger.logCustomMessage("支付失败："+t.getMessage());
                        if (t != null) {
                            PNDUIUtils.showToast(t.getMessage(), PNDZOrderListOrderDetailActivity.this);
                        } else {
                            PNDUIUtils.showToast("请求出错", PNDZOrderListOrderDetailActivity.this);
                        }
                    }
                });
            }
        }
    }

    //设备订单支付宝支付
    private void ZFBBuy_MY_Device(String OrderNumber){

        // The device-order request yields the Alipay order string directly as results, which goes
        // to AlyPay unchanged, whereas the general route unwraps it from AliPayInfo.
        PNDUIUtils.showLoading(this);

        PNDApplicationCenterRequest.create_MY_ZFBpay(OrderNumber, new PNDApplicationCenterRequest.create_MY_ZFBpayCallback() {
            @Override
            public void onSuccess(String results) {

                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                PNDLogger.logCustomMessage(results);
                PayUtil.AlyPay(PNDZOrderListOrderDetailActivity.this, handler, ALIPAY_MSG_FLAG, results);

            }

            @Override
            public void onFailure(Exception e) {

                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);

                if (e != null) {
                    PNDLogger.logCustomMessage(e.getMessage());
                    PNDUIUtils.showToast(e.getMessage(), PNDZOrderListOrderDetailActivity.this);
                } else {
                    PNDUIUtils.showToast("请求出错", PNDZOrderListOrderDetailActivity.this);
                }
            }
        });
    }
    /* 保险订单支付宝支付接口 */
    private void request_insurance_order_AliPay(String orderNumber) {
        // The Single is observed on the main thread so the callbacks can update the UI;
        // onSubscribe fires when subscribe is called and shows the loading dialog, and both
        // outcomes dismiss it.
        String info = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class).payByAliPayForInsurance(info,orderNumber)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<AliPayResultModel>>() {

            @Override
            public void onSubscribe(Disposable d) {
                PNDUIUtils.showLoading(PNDZOrderListOrderDetailActivity.this);
            }

            @Override
            public void onSuccess(NetResponse<AliPayResultModel> netResponse) {
                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                // Same envelope rule as the general route: code 200 unwraps the alipay string, and
                // anything else toasts and logs the server message.
                if (netResponse.getCode() == 200) {
                    AliPayResultModel data = netResponse.getData();
                    PayUtil.AlyPay(PNDZOrderListOrderDetailActivity.this, handler, ALIPAY_MSG_FLAG, data.getAliapy());
                } else {
                    PNDUIUtils.showToast(netResponse.getMsg(), PNDZOrderListOrderDetailActivity.this);
                    PNDLogger.logCustomMessage("支付失败："+netResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                PNDLogger.logCustomMessage("支付失败："+e.getMessage());
                if (e != null) {
                    PNDUIUtils.showToast(e.getMessage(), PNDZOrderListOrderDetailActivity.this);
                } else {
                    PNDUIUtils.showToast("请求出错", PNDZOrderListOrderDetailActivity.this);
                }
            }

        });
    }

    /**
     * Delivered on the main thread, and only while this activity is registered (between onCreate
     * and onDestroy). A successful WeChat result reloads the detail; a failure only toasts. Unlike
     * the Alipay handler, this path posts no PNDZMessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxPayResult event) {
        PNDLogger.logCustomMessage("收到微信回调");
        if(event.isSuccess){
            PNDUIUtils.showToast("支付成功",PNDZOrderListOrderDetailActivity.this);
            PNDLogger.logCustomMessage("支付成功");
            loadData();
        }else{
            PNDUIUtils.showToast("支付失败",PNDZOrderListOrderDetailActivity.this);
        }
    }

    /**
     * Uses the same routing as createAliPay (Type 1 to insurance, Type 3 with first OrderType 29
     * to the device route, everything else to payForWechat). The WeChat client check happens in
     * different places per route: after the reply on the general route, before the request on the
     * insurance route, and not in WXBuy_MY_Device.
     */
    private void createWechatPay(PNDZNewTerminalOrderListModel item) {
        if (item.OrderNumber == null || item.OrderNumber.isEmpty()) {
            PNDUIUtils.showToast("订单号不能为空", PNDZOrderListOrderDetailActivity.this);
        } else {
            int orderType = item.Type;
            int subOrderType = 0;
            // An empty OrderDetail leaves subOrderType at 0, so only a non-empty list can select
            // the device route.
            if(item.OrderDetail.size()>0) {
                subOrderType = item.OrderDetail.get(0).OrderType;
            }
            if (orderType == 1) {
                request_insurance_order_WxPay(item.OrderNumber);
            } else if(orderType == 3&&subOrderType==29){
                WXBuy_MY_Device(item.OrderNumber);
            }else{
                String info = App.getInstance().getAccessToken();
                PNDUIUtils.showLoading(PNDZOrderListOrderDetailActivity.this);
                NetworkClient.getBaseInstance().create(ManagerRestService.class)
                        .payForWechat(info, item.OrderNumber).enqueue(new Callback<NetResponse<WxPayInfo>>() {
                    @Override
                    public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                        PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                        final NetResponse<WxPayInfo> netResponse = response.body();
                        if (netResponse != null) {
                            if (netResponse.getCode() == 200) {
                                // Launching WeChat depends on PayUtil.isSupperPay; if it returns
                                // false, this branch ends without launching WeChat or showing a
                                // message.
                                if (PayUtil.isSupperPay(PNDZOrderListOrderDetailActivity.this)) {
                                    WxPayInfo data = netResponse.getData();
                                    PayUtil.waPay(PNDZOrderListOrderDetailActivity.this, data);
                                }
                            } else {
                                PNDUIUtils.showToast(netResponse.getMsg(), PNDZOrderListOrderDetailActivity.this);
                                PNDLogger.logCustomMessage("支付失败："+netResponse.getMsg());
                            }
                        } else {
                            PNDUIUtils.showToast("支付失败", PNDZOrderListOrderDetailActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                        PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                        PNDLogger.logCustomMessage("支付失败："+t.getMessage());
                        if (t != null) {
                            PNDUIUtils.showToast(t.getMessage(), PNDZOrderListOrderDetailActivity.this);
                        } else {
                            PNDUIUtils.showToast("请求出错", PNDZOrderListOrderDetailActivity.this);
                        }
                    }
                });
            }
        }
    }

    //设备订单微信支付
    private void WXBuy_MY_Device(String OrderNumber){

        // The device-order request returns a ready WxPayInfo, so no envelope code is checked
        // before waPay.
        PNDUIUtils.showLoading(this);

        PNDApplicationCenterRequest.create_MY_Wxpay(OrderNumber, new PNDApplicationCenterRequest.create_MY_WxpayCallback() {
            @Override
            public void onSuccess(WxPayInfo results) {
                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                PayUtil.waPay(PNDZOrderListOrderDetailActivity.this, results);
            }

            @Override
            public void onFailure(Exception e) {
                PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                if (e != null) {
                    PNDLogger.logCustomMessage(e.getMessage());
                    PNDUIUtils.showToast(e.getMessage(), PNDZOrderListOrderDetailActivity.this);
                } else {
                    PNDUIUtils.showToast("请求出错", PNDZOrderListOrderDetailActivity.this);
                }
            }
        });
    }

    private void request_insurance_order_WxPay(String orderNumber) {
        // The client check runs before any network call, so no insurance payment request is sent
        // when it fails.
        if (!PayUtil.isSupperPay(PNDZOrderListOrderDetailActivity.this)) {
            PNDUIUtils.showToast("请先安装最新微信客户端", PNDZOrderListOrderDetailActivity.this);
            return;
        }

        String info = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class).payByWechatPayForInsurance(info,orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<WechatPayResultModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        PNDUIUtils.showLoading(PNDZOrderListOrderDetailActivity.this);
                    }

                    @Override
                    public void onSuccess(NetResponse<WechatPayResultModel> netResponse) {
                        PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                        if (netResponse.getCode() == 200) {
                            // On code 200 the payload is passed to waPay as it is; the outcome
                            // later arrives as a WxPayResult event in onMessageEvent.
                            PayUtil.waPay(PNDZOrderListOrderDetailActivity.this, netResponse.getData());
                        } else {
                            PNDUIUtils.showToast(netResponse.getMsg(), PNDZOrderListOrderDetailActivity.this);
                            PNDLogger.logCustomMessage("支付失败："+netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PNDUIUtils.dismissLoading(PNDZOrderListOrderDetailActivity.this);
                        if (e != null) {
                            PNDLogger.logCustomMessage("支付失败："+e.getMessage());
                            PNDUIUtils.showToast(e.getMessage(), PNDZOrderListOrderDetailActivity.this);
                        } else {
                            PNDUIUtils.showToast("请求出错", PNDZOrderListOrderDetailActivity.this);
                        }
                    }

                });
    }

    /**
     * The what value passed to every PayUtil.AlyPay call and the only case handleMessage acts on;
     * a change here and at those calls must stay in step.
     */
    private static final int ALIPAY_MSG_FLAG = 17;

    /**
     * Created during activity construction on the main thread with the no-argument constructor, so
     * it binds to that thread's looper and handleMessage can touch the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PNDLogger.logCustomMessage("收到支付回调消息："+msg.what);
            switch (msg.what) {
                case ALIPAY_MSG_FLAG:
                    // The cast relies on the sender placing an AliPayResult in obj for this flag.
                    AliPayResult alipayResult = (AliPayResult) msg.obj;
                    String resultStatus = alipayResult.getResultStatus();
                    // "9000" and "8000" are handled alike: the detail is reloaded and a
                    // PNDZMessageEvent is broadcast. They differ only in the log line, and 8000 is
                    // logged as awaiting confirmation. Any other status only toasts a failure,
                    // with no reload.
                    if ("9000".equals(resultStatus)) {//支付成功
                        loadData();
                        // Reaches other PNDZMessageEvent subscribers; this activity only
                        // subscribes to WxPayResult, so it does not receive its own post.
                        EventBus.getDefault().post(new PNDZMessageEvent("pndz_notification_order_pay_success"));
                        PNDLogger.logCustomMessage("支付成功");
                    } else if ("8000".equals(resultStatus)) {
                        loadData();
                        EventBus.getDefault().post(new PNDZMessageEvent("pndz_notification_order_pay_success"));
                        PNDLogger.logCustomMessage("支付状态待确认");
                    } else {
                        PNDUIUtils.showToast("支付失败", PNDZOrderListOrderDetailActivity.this);
                    }
                    break;
                // Messages with any other what value are logged above and otherwise ignored.
                default:
                    break;
            }
        }
    };

}
