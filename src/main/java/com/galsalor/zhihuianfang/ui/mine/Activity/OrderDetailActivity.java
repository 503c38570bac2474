/*
 * Shows one order fetched from the server by its id and lets the user pay for it when it is still
 * open. Every resume calls loadData, which stores the response in orderDetail and passes it to
 * dealData. dealData picks which rows and buttons are visible from the order state and fills in
 * the text. The pay button opens a bottom sheet whose two choices call createWechatPay or
 * createAliPay; both read the order number from orderDetail, so they depend on a finished load.
 * The Alipay outcome comes back through handler, which reloads the order on two status strings so
 * the page shows the server's new state.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.AliPayInfo;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.OrderDetail;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.WxPayInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.manager.SmsTelDetailActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;
import java.util.stream.Collectors;

import me.shaohui.bottomdialog.BottomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {
    public static final String TAG = "OrderDetailActivity";
    //从意图传过来的数据标识
    public static final String ORDER_ID = "ORDERID";
    public static final String DATA_TYPE = "data_type";
    public static final String DATA_TYPE_PAID = "data_type_paid"; //已缴费的
    public static final String DATA_TYPE_WAIT_PAY = "data_type_wait_pay"; //待缴费的
    public static final String DATA_TYPE_PAID_COMPACT = "data_type_paid_compact";//已缴费滚动的
    public static final String DATA_TYPE_CANCEL_PAY = "data_type_cancel_pay";
    public static final String SERVICE_ICON = "service_icon";

    private View flServiceNameLayout;

    /**
     * Message.what value passed to PayUtil.AlyPay along with handler. handleMessage only acts on
     * messages with this value and casts their obj to AliPayResult.
     */
    private static final int ALIPAY_MSG_FLAG = 0x11;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvStoreName;
    private AppCompatTextView tvOrderStatus; //订单状态
    private AppCompatTextView tvServiceName; //服务名称
    private ImageView ivServiceIcon;
    private AppCompatTextView tvServiceMoney; //服务缴费金额
    private AppCompatTextView tvServiceDesc; //服务描述
    private AppCompatTextView tvServiceTime; //服务时间
    private AppCompatTextView tvOrderNum; //显示订单编号
    private AppCompatTextView tvPayType; //支付方式
    private AppCompatTextView tvPayNum; //交易号
    private AppCompatTextView tvCreateTime; //创建时间
    private AppCompatTextView tvPayTime; //缴费时间
    private ViewGroup payTypeGroup, payTimeGroup, payNumGroup; //隐藏布局
    private AppCompatButton btPay;
    private LinearLayout llCloseTime;
    private String orderId;
    private String dataType;
    private String serviceIcon;
    private OrderDetail orderDetail;
    /**
     * Set the first time dealData shows the reminder dialog and never cleared, so it lasts for
     * this Activity instance across resumes and reloads.
     */
    private boolean reminderShown;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        flServiceNameLayout = findView(R.id.service_image_view);
        tvStoreName = findView(R.id.tvStoreName);
        tvOrderStatus = findView(R.id.tvOrderStatus);
        tvServiceName = findView(R.id.tvServiceName);
        ivServiceIcon = findView(R.id.tv_service_icon);
        tvServiceMoney = findView(R.id.tvServiceMoney);
        tvServiceDesc = findView(R.id.tvServiceDesc);
        tvServiceTime = findView(R.id.tvServiceTime);
        tvOrderNum = findView(R.id.tvOrderNum);
        tvPayType = findView(R.id.tvPayType);
        tvPayNum = findView(R.id.tvPayNum);
        tvCreateTime = findView(R.id.tvCreateTime);
        tvPayTime = findView(R.id.tvPayTime);
        payTypeGroup = findView(R.id.tv_payType_group);
        payTimeGroup = findView(R.id.tv_payTime_group);
        payNumGroup = findView(R.id.tv_payNum_group);
        btPay = findView(R.id.btPay);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // If CommonUtil.isExistActivity reports a ServiceSelectActivity, navigateUpTo returns to
        // it and drops the activities stacked above it. Otherwise back only closes this page.
        ivBack.setOnClickListener(v -> {
            if (CommonUtil.isExistActivity(ServiceSelectActivity.class)) {
                Intent intent = new Intent(OrderDetailActivity.this,
                        ServiceSelectActivity.class);
                navigateUpTo(intent);
            } else {
                finish();
            }
        });
        btPay.setOnClickListener(view -> {
            final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
            // The view listener runs once the sheet's layout is inflated, so the three click
            // handlers attach to views inside dialog_bottom_pay.
            dialog.setViewListener(v -> {
                AppCompatImageView cancel = v.findViewById(R.id.cancel_btn);
                ViewGroup wxPayGroup = v.findViewById(R.id.wx_pay_group);
                ViewGroup aliPayGroup = v.findViewById(R.id.ali_pay_group);
                cancel.setOnClickListener(view1 -> {
                    dialog.dismiss();
                });
                wxPayGroup.setOnClickListener(view1 -> {
                    // The request is only enqueued here and the sheet closes at once. The payment
                    // result is handled later in the request callback, not by the sheet.
                    createWechatPay();
                    dialog.dismiss();
                });

                aliPayGroup.setOnClickListener(view1 -> {
                    createAliPay();
                    dialog.dismiss();
                });
            });
            // setCancelOutside(false) stops a tap on the dimmed area from closing the sheet, so it
            // closes only through cancel or one of the payment choices.
            dialog.setLayoutRes(R.layout.dialog_bottom_pay)
                    .setDimAmount(0.3f)
                    .setCancelOutside(false)
                    .show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the order state when the user comes back from another
        // screen, such as the payment flow or SmsTelDetailActivity.
        loadData();
    }

    /**
     * On code 200 the data goes into orderDetail before dealData runs, so the pay methods and
     * dealData's paid branch read the same object. Other codes show the server message. A null
     * body or a network failure only hides the loading indicator, and the page keeps its earlier
     * content.
     */
    private void loadData() {
        showLoading("数据加载中...", true);
        String userToken = App.getInstance().getAccessToken();
        // Integer.valueOf throws NumberFormatException if orderId is null or not an integer, for
        // example "12a". The exception happens before the request is enqueued.
        Integer idx = Integer.valueOf(orderId);
        Call<NetResponse<OrderDetail>> call = NetworkClient.getInstance().create(ManagerRestService.class)
                .getOrderDetail(userToken, idx);
        call.enqueue(new Callback<NetResponse<OrderDetail>>() {
            @Override
            public void onResponse(Call<NetResponse<OrderDetail>> call, Response<NetResponse<OrderDetail>> response) {
                dismissLoading();
                NetResponse<OrderDetail> netResponse = response.body();
                if (netResponse != null) {
                    if (netResponse.getCode() == 200) {
                        orderDetail = netResponse.getData();
                        dealData(orderDetail);
                    } else {
                        showToast(netResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<OrderDetail>> call, Throwable t) {
                dismissLoading();
            }
        });
    }


    /**
     * 创建微信支付
     */
    private void createWechatPay() {
        String userToken = App.getInstance().getAccessToken();
        PNDLogger.logCustomMessage("ordernumber:" + orderDetail.getOrdernumber());
        Call<NetResponse<WxPayInfo>> call = NetworkClient.getBaseInstance().create(ManagerRestService.class)
                .payForWechat(userToken, orderDetail.getOrdernumber());
        call.enqueue(new Callback<NetResponse<WxPayInfo>>() {
            @Override
            public void onResponse(Call<NetResponse<WxPayInfo>> call, Response<NetResponse<WxPayInfo>> response) {
                dismissLoading();
                NetResponse<WxPayInfo> netResponse = response.body();
                if (netResponse != null) {
                    if (netResponse.getCode() == 200) {
                        WxPayInfo payInfo = netResponse.getData();
                        if (!PayUtil.isSupperPay(OrderDetailActivity.this)) {
                            return;
                        }
                        PayUtil.waPay(OrderDetailActivity.this, payInfo);
                    } else {
                        showToast(netResponse.getMsg());
                    }
                } else {
                    showToast("支付失败");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<WxPayInfo>> call, Throwable t) {
                dismissLoading();
                showToast("请求出错");
            }
        });
    }

    /**
     * 创建支付宝支付
     */
    private void createAliPay() {
        String userToken = App.getInstance().getAccessToken();
        Call<NetResponse<AliPayInfo>> call = NetworkClient.getBaseInstance().create(ManagerRestService.class)
                .payForAli(userToken, orderDetail.getOrdernumber());
        call.enqueue(new Callback<NetResponse<AliPayInfo>>() {
            @Override
            public void onResponse(Call<NetResponse<AliPayInfo>> call, Response<NetResponse<AliPayInfo>> response) {
                dismissLoading();
                NetResponse<AliPayInfo> netResponse = response.body();
                if (netResponse != null) {
                    if (netResponse.getCode() == 200) {
                        AliPayInfo payInfo = netResponse.getData();
                        PayUtil.AlyPay(OrderDetailActivity.this, handler, ALIPAY_MSG_FLAG, payInfo.getAliapy());
                    } else {
                        showToast(netResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<AliPayInfo>> call, Throwable t) {
                dismissLoading();
                showToast("请求出错");
            }
        });
    }

    // 异步回调
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_MSG_FLAG:
                    AliPayResult payResult = (AliPayResult) msg.obj;
                    final String resultInfo = payResult.getResultStatus();
                    // Both "9000" and "8000" trigger a reload, so the page shows whatever state
                    // the server now reports. Any other status, including null, shows a failure
                    // toast and leaves the page as it is.
                    if ("9000".equals(resultInfo)) {
                        loadData();
                    } else if ("8000".equals(resultInfo)) {
                        loadData();
                    } else {
                        showToast("支付失败");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns orderstate into a string and splits it three ways: "0" shows 待支付, "1" shows 交易成功, and
     * any other value shows 交易关闭. In the "0" case, payType 3 hides the pay button and shows the
     * pay-type row instead; any other payType shows the button. The time and trade-number rows are
     * visible only in the "1" case.
     */
    private void dealData(OrderDetail detail) {
        tvStoreName.setText(detail.getTerminalname());
        String status = detail.getOrderstate()+"";
        if ("0".equals(status)) {
            tvOrderStatus.setText("待支付");
            payTimeGroup.setVisibility(View.GONE);
            payNumGroup.setVisibility(View.GONE);
            if (detail.getPayType() == 3) {
                btPay.setVisibility(View.GONE);
                payTypeGroup.setVisibility(View.VISIBLE);
            } else {
                payTypeGroup.setVisibility(View.GONE);
                btPay.setVisibility(View.VISIBLE);
            }
        } else if ("1".equals(status)) {
            tvOrderStatus.setText("交易成功");
            btPay.setVisibility(View.GONE);
            payTypeGroup.setVisibility(View.VISIBLE);
            payTimeGroup.setVisibility(View.VISIBLE);
            payNumGroup.setVisibility(View.VISIBLE);
            // Reads the field orderDetail instead of the detail parameter; loadData passes the
            // same object, so both give the same values. The reminder needs exactly one content
            // entry and one terminal entry, because those single elements supply the dialog's
            // data.
            if (orderDetail.getServerType() == 2) {
                List<OrderDetail.Content> contentList = orderDetail.getContentList();
                List<OrderDetail.TerminalInfoModel> terminalInfoList = orderDetail.getTerminalInfoList();
                if (contentList != null && contentList.size() == 1 && terminalInfoList != null && terminalInfoList.size() == 1) {
                    OrderDetail.Content serviceContent = contentList.get(0);
                    OrderDetail.TerminalInfoModel terminalInfoModel = terminalInfoList.get(0);
                    //是否是电话和短信服务
                    if ((serviceContent.getServerTypeNumber() == 1 || serviceContent.getServerTypeNumber() == 2) && !reminderShown) {
                        // Although dealData runs after every resume, this dialog is shown at most
                        // once for this page.
                        reminderShown = true;
                        // The second action builds a ValueAddServiceItem from the content's type
                        // id, number and name. It then opens SmsTelDetailActivity for that one
                        // terminal with needBackHome set. The first action only closes the dialog.
                        new QMUIDialog.MessageDialogBuilder(this)
                                .setTitle("温馨提示")
                                .setMessage("购买服务成功，是否调整提醒设置？")
                                .setSkinManager(QMUISkinManager.defaultInstance(this))
                                .addAction("稍后设置", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction("立即设置", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        ValueAddServiceItem valueAddServiceItem = new ValueAddServiceItem();
                                        valueAddServiceItem.setId(serviceContent.getServerTypeId());
                                        valueAddServiceItem.setServerType(serviceContent.getServerTypeNumber());
                                        valueAddServiceItem.setServerTypeName(serviceContent.getServerTypeName());
                                        SmsTelDetailActivity.Input input = new SmsTelDetailActivity.Input();
                                        input.terminalName = terminalInfoModel.getTerminalName();
                                        input.terminalID = terminalInfoModel.getTerminalId();
                                        input.serviceItem = valueAddServiceItem;
                                        input.needBackHome = true;
                                        Intent intent = new Intent(OrderDetailActivity.this, SmsTelDetailActivity.class);
                                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                        startActivity(intent);
                                    }
                                })
                                .create(R.style.DialogTheme2).show();
                    }
                }
            }
        } else {
            tvOrderStatus.setText("交易关闭");
            btPay.setVisibility(View.GONE);
            payTypeGroup.setVisibility(View.GONE);
            payTimeGroup.setVisibility(View.GONE);
            payNumGroup.setVisibility(View.GONE);
        }
        // The rows from here on are filled for every order state.
        String servicename = detail.getServicename();
        tvServiceName.setText(servicename);
        // The icon URL comes from the SERVICE_ICON intent extra, not from the order data, so it
        // stays the same across reloads.
        Glide.with(this).load(serviceIcon).into(ivServiceIcon);
        // A validity of 30, for example, displays as "有效期: 30天".
        tvServiceTime.setText("有效期: "+detail.getValidityTime()+"天");
        // A null getContentList() gives empty text. Identical
        // "name：quantity" lines are collapsed by distinct(), e.g. two entries "短信：10" give one
        // line.
        String contents = detail.getContentList() == null ? "" : TextUtils.join("\n", detail.getContentList().stream().map(content -> content.getServerTypeName()+"："+ content.getQuantity()).distinct().collect(Collectors.toList()));
        tvServiceDesc.setText(contents);

        // An orderprice of 19.9 becomes "￥19.9"; the digits follow the value's default string
        // conversion, with no rounding here.
        String money = "￥"+detail.getOrderprice();
        tvServiceMoney.setText(money);
        tvOrderNum.setText(detail.getOrdernumber());
        // For any state other than "2", each payment row gets new text only when its value is
        // non-empty. An empty value leaves whatever text the view already had. In state "2" these
        // three views are not touched.
        if(!"2".equals(status)) {//2已取消的订单不显示
            if (!TextUtils.isEmpty(detail.getPayway())) {
                tvPayType.setText(detail.getPayway());
            }
            if (!TextUtils.isEmpty(detail.getTradenumber())) {
                tvPayNum.setText(detail.getTradenumber());
            }
            if (!TextUtils.isEmpty(detail.getPaytime())) {
                tvPayTime.setText(detail.getPaytime());
            }
        }
        // Creation time is filled for every state, including "2", but again only when the value is
        // non-empty.
        if (!TextUtils.isEmpty(detail.getCreattime())) {
            tvCreateTime.setText(detail.getCreattime());
        }
    }

    @Override
    protected void getExtraParams() {

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra(ORDER_ID);
            dataType = intent.getStringExtra(DATA_TYPE);
            serviceIcon = intent.getStringExtra(SERVICE_ICON);
        }
    }
}
