/*
 * Shows one insurance order loaded from the server by the order number in the launching intent,
 * and lets the user pay an unpaid order by WeChat or Alipay or close it. getExtraParams stores the
 * intent's Input, processLogic starts requestInsuranceOrderDetail, and a response with code 200
 * replaces model.orderDetailModel and then runs updateUI. Closing the order, the Alipay result
 * arriving through handler and a WxPayResult event each request the detail again, so the screen is
 * rebuilt from server state. The pay dialog, the agreement links and the refund-history link all
 * read model.orderDetailModel.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AliPayResultModel;
import com.galsalor.zhihuianfang.model.InsuranceOrderDetailModel;
import com.galsalor.zhihuianfang.model.WechatPayResultModel;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.insurance.Request.PNDZInsuranceOrderRequest;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the two agreement links built in showBottomPayView;
 * onClick tells them apart by their text.
 */
public class InsuranceOrderDetailActivity extends BaseActivity implements OnClickableSpanListener {

    private TitleBar titleBar;

    /**
     * Holds the last detail that loaded with code 200. The field stays null until the first such
     * load, and a failed or non-200 refresh keeps the previous detail.
     */
    private Model model = new Model();
    /**
     * Set only by getExtraParams. It is null when the activity has no intent or the extra is
     * missing, and the request methods and updateUI use it without a null check.
     */
    private Input input;

    private AppCompatTextView tvTerminalName;
    private AppCompatTextView tv_refund;
    private AppCompatTextView tv_see_detail;

    private AppCompatTextView tvOrderStatus;
    private AppCompatTextView tvServiceMoney;

    private AppCompatTextView tv_company_name;
    private AppCompatTextView tv_insurance_indusrty;
    private AppCompatTextView tv_insurance_type;
    private AppCompatTextView tv_insurance_quota;

    private AppCompatTextView tvOrderNum;
    private AppCompatTextView tvCreateTime;
    private AppCompatTextView tvPayType;
    private AppCompatTextView tvPayTime;
    private AppCompatTextView tvPayNum;
    /**
     * Refund summary row. updateUI hides it when the order's refund list is null or empty.
     */
    private RelativeLayout ll_refund;

    /**
     * The payment-time, payment-number and payment-type rows are hidden while the order is unpaid
     * (status 0) and shown for statuses 1 to 5.
     */
    private LinearLayout ll_payTime_group;
    private LinearLayout ll_payNum_group;
    private LinearLayout ll_payType_group;
    /**
     * The pay and close buttons are shown only for status 0 with a payType other than 4, so they
     * can only be clicked once a detail has loaded.
     */
    private AppCompatButton btPay;
    private AppCompatButton btnCancel;

    //处理支付宝结果
    private static final int ALIPAY_MSG_FLAG = 17;

    /**
     * Serializable so it can travel as an intent extra under CustomConst.INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        /**
         * Checked only when the loaded status is 1. It then makes updateUI open a dialog that
         * leads to the policy-information input screen.
         */
        public boolean isInputInsurance;    //自动导航到录入保险信息页面
        /**
         * The value changePrice selects the single-action dialog; any other value, null included,
         * selects the two-action dialog.
         */
        public InsuranceFromType fromType;  //填写保单来源
        /**
         * Passed through unchanged to InsuranceInfoInputActivity.
         */
        public int terminalID;   // 终端机id  填写保单使用
        /**
         * Passed on as orginOrderId and as the first argument of the upload request. The detail
         * request uses orderNumber instead.
         */
        public String orderId;
        /**
         * The key sent with both the detail request and the close-order request.
         */
        public String orderNumber;

    }

    /**
     * Wrapper around the loaded detail, so the rest of the activity reads one shared reference.
     */
    static class Model {
        public InsuranceOrderDetailModel orderDetailModel;
    }

    //微信支付回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayResult wxPayResult) {
        //支付成功 刷新详情
        requestInsuranceOrderDetail();
    }

    /**
     * Layout inflated for this screen. It must contain every id looked up in initUIComponent.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_order_detail;
    }

    /**
     * Binds the view fields. updateUI writes to all of them, so this must run before any detail
     * response arrives.
     */
    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);

        tvTerminalName = findView(R.id.tvTerminalName);
        tv_refund = findView(R.id.tv_refund);
        tv_see_detail = findView(R.id.tv_see_detail);

        tvOrderStatus = findView(R.id.tvOrderStatus);
        tvServiceMoney = findView(R.id.tvServiceMoney);

        tv_company_name = findView(R.id.tv_company_name);
        tv_insurance_indusrty = findView(R.id.tv_insurance_indusrty);
        tv_insurance_type = findView(R.id.tv_insurance_type);
        tv_insurance_quota = findView(R.id.tv_insurance_quota);


        tvOrderNum = findView(R.id.tvOrderNum);
        tvCreateTime = findView(R.id.tvCreateTime);
        tvPayType = findView(R.id.tvPayType);
        tvPayTime = findView(R.id.tvPayTime);
        tvPayNum = findView(R.id.tvPayNum);

        ll_payTime_group = findView(R.id.ll_payTime_group);
        ll_payNum_group = findView(R.id.ll_payNum_group);
        ll_payType_group = findView(R.id.ll_payType_group);
        btPay = findView(R.id.btPay);
        btnCancel = findView(R.id.btnCancel);
        ll_refund = findView(R.id.ll_refund);
    }

    /**
     * The only place that starts the first load. Later loads come from cancel, payment callbacks
     * and the WeChat event.
     */
    @Override
    protected void processLogic() {
        requestInsuranceOrderDetail();
    }

    /**
     * Wires the back action, the refund-history link and the pay and close buttons.
     */
    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Passes the whole current detail object to the refund-history screen. It is null if no
        // detail has loaded yet.
        tv_see_detail.setOnClickListener(view -> {
            Intent intent = new Intent(InsuranceOrderDetailActivity.this, InsuranceRefundHistoryListActivity.class);
            InsuranceRefundHistoryListActivity.Input input = new InsuranceRefundHistoryListActivity.Input();
            input.orderDetailModel = model.orderDetailModel;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        btPay.setOnClickListener(view -> {
            showBottomPayView();
        });

        // Sends the close request at once, with no confirmation step. On success the detail is
        // fetched again so status and buttons update.
        btnCancel.setOnClickListener(view -> {
            //关闭订单
            requestCancelOrder();
        });

    }

    /**
     * Reads the Input extra. The cast yields null when the extra is absent, and a different
     * Serializable type would throw ClassCastException.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    /**
     * Builds the payment bottom sheet. The view listener fills it in after the layout set below is
     * inflated, and it reads model.orderDetailModel, which the pay button's visibility ensures is
     * loaded.
     */
    private void showBottomPayView() {
        BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(view -> {
            AppCompatImageView cancelBtn = (AppCompatImageView) view.findViewById(R.id.cancel_btn);
            ViewGroup wxPayGroup = (ViewGroup) view.findViewById(R.id.wx_pay_group);
            ViewGroup aliPayGroup = (ViewGroup) view.findViewById(R.id.ali_pay_group);

            TextView tvNeedMoney = (TextView) view.findViewById(R.id.tv_need_money);

            // The agreement tick keeps its state in the view's selected flag. Both payment rows
            // read that flag before doing anything.
            ImageView ivSelectedAgree = (ImageView) view.findViewById(R.id.iv_selected_agree);
            // Without the tick this row only shows a toast and the sheet stays open. With it, the
            // WeChat request starts and the sheet closes while the request runs on.
            wxPayGroup.setOnClickListener(payView -> {
                if (!ivSelectedAgree.isSelected()) {
                    showToast("请同意《保险服务条款》,《注意事项》");
                    return;
                }

                //微信支付
                requestCreateOrderAndWxPay();

                dialog.dismiss();
            });
            // Same gate as the WeChat row, but it starts the Alipay request.
            aliPayGroup.setOnClickListener(payView -> {
                if (!ivSelectedAgree.isSelected()) {
                    showToast("请同意《保险服务条款》,《注意事项》");
                    return;
                }

                //支付宝支付
                requestCreateOrderAndAliPay();

                dialog.dismiss();
            });
            cancelBtn.setOnClickListener(btView -> dialog.dismiss());
            // Amount due, with two decimals, for example an order price of 99.5 is shown as 99.50.
            tvNeedMoney.setText(String.format("%.2f", model.orderDetailModel.getOrderPrice()));

            // Each tap flips the selected flag, so two taps return it to its earlier state.
            ivSelectedAgree.setOnClickListener(agreeView -> {
                boolean isSelected = agreeView.isSelected();
                agreeView.setSelected(!isSelected);
            });
            TextView etvAgreement = view.findViewById(R.id.etv_agreement);
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
            // Builds the agreement sentence. The two bracketed titles are clickable units that
            // report to this activity's onClick, and onClick matches them by these exact strings.
            simplifySpanBuild
                    .append(new SpecialTextUnit("我已阅读并同意").setTextSize(11).setTextColor(0xFF999999).setTextStyle(0))
                    .append(new SpecialTextUnit("《保险服务条款》").setClickableUnit(new SpecialClickableUnit(etvAgreement, InsuranceOrderDetailActivity.this))
                            .setTextColor(0xFF316DDF).setTextSize(12).setTextStyle(0))
                    .append(new SpecialTextUnit("，").setTextSize(11).setTextColor(0xFF999999).setTextStyle(0))
                    .append(new SpecialTextUnit("《注意事项》").setClickableUnit(new SpecialClickableUnit(etvAgreement, InsuranceOrderDetailActivity.this))
                            .setTextColor(0xFF316DDF).setTextSize(12).setTextStyle(0));
            etvAgreement.setText(simplifySpanBuild.build());
        });
        // setCancelOutside(false) keeps the sheet open on outside taps, so it closes only through
        // the close icon or a payment choice that passes the tick check.
        dialog.setLayoutRes(R.layout.dialog_bottom_insurance_pay)
                .setDimAmount(0.3f)
                .setCancelOutside(false)
                .show();
    }

    /**
     * Fetches the detail for input.orderNumber and shows a loading indicator while the request
     * runs. Code 200 stores the data and redraws the screen. Any other code shows the server
     * message, and a transport error shows the exception message; in both cases the current screen
     * stays as it was.
     */
    private void requestInsuranceOrderDetail() {
        String access_token = App.getInstance().getAccessToken();
        // Uses NetworkClient.getInstance(), while the two payment requests use getBaseInstance().
        NetworkClient.getInstance().rxCreate(InsuranceService.class)
                .getInsuranceOrderDetail(access_token, input.orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsuranceOrderDetailModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<InsuranceOrderDetailModel> insuranceOrderDetailModelNetResponse) {
                        dismissLoading();
                        // Only code 200 counts as success. Every other code, even with data
                        // present, ends in a toast.
                        if (insuranceOrderDetailModelNetResponse.getCode() == 200) {
                            model.orderDetailModel = insuranceOrderDetailModelNetResponse.getData();

                            updateUI();

                        } else {
                            showToast(insuranceOrderDetailModelNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    //关闭订单
    private void requestCancelOrder() {
        // Closes the order named by input.orderNumber. Code 200 triggers a fresh detail load; any
        // other code or an error only shows a toast.
        String access_token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(InsuranceService.class)
                .cancelOrder(access_token, input.orderNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> stringNetResponse) {
                        dismissLoading();

                        if (stringNetResponse.getCode() == 200) {

                            //成功，重新获取保单详情
                            requestInsuranceOrderDetail();
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    //支付宝支付
    private void requestCreateOrderAndAliPay() {
        // Asks the server for Alipay payment data for the loaded order's number. On code 200 the
        // result is passed to PayUtil.AlyPay, and the outcome comes back through handler.
        String access_token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class)
                .payByAliPayForInsurance(access_token, model.orderDetailModel.getOrderNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<AliPayResultModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    // On code 200, getData().getAliapy() goes straight to PayUtil together with
                    // handler and ALIPAY_MSG_FLAG, and the outcome comes back through handler.
                    @Override
                    public void onSuccess(@NonNull NetResponse<AliPayResultModel> aliPayResultModelNetResponse) {
                        // Only the failure paths dismiss the loading indicator here. On success
                        // the next dismissLoading comes from the detail refresh that handler
                        // starts.
                        if (aliPayResultModelNetResponse.getCode() != 200) {
                            dismissLoading();
                            showToast(aliPayResultModelNetResponse.getMsg());
                            return;
                        }

                        //跳转支付宝进行支付
                        PayUtil.AlyPay(InsuranceOrderDetailActivity.this, handler, ALIPAY_MSG_FLAG,
                                aliPayResultModelNetResponse.getData().getAliapy());

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    //创建订单并且微信支付
    private void requestCreateOrderAndWxPay() {
        // Checks WeChat support on the device before any request is sent; if it is unsupported,
        // only a toast is shown.
        if (!PayUtil.isSupperPay(InsuranceOrderDetailActivity.this)) {
            showToast("不支持微信支付");
            return;
        }

        String access_token = App.getInstance().getAccessToken();

        // Requests WeChat payment parameters for the loaded order's number and hands them to
        // PayUtil.waPay.
        NetworkClient.getBaseInstance().rxCreate(InsuranceService.class)
                .payByWechatPayForInsurance(access_token, model.orderDetailModel.getOrderNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<WechatPayResultModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<WechatPayResultModel> wechatPayResultModelNetResponse) {
                        // As in the Alipay path, dismissLoading runs here only on failure. After a
                        // successful hand-off the indicator is cleared by the detail load that a
                        // later WxPayResult event starts.
                        if (wechatPayResultModelNetResponse.getCode() != 200) {
                            dismissLoading();
                            showToast(wechatPayResultModelNetResponse.getMsg());
                            return;
                        }
                        // 吊起微信支付
                        PayUtil.waPay(InsuranceOrderDetailActivity.this, wechatPayResultModelNetResponse.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Receives the Alipay outcome posted under ALIPAY_MSG_FLAG. It ignores msg.what and the
     * message contents, so any message, success or not, only reloads the detail. The no-argument
     * Handler binds to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //获取订单详情
            requestInsuranceOrderDetail();
        }
    };

    /**
     * Redraws the screen from model.orderDetailModel. It also runs after every refresh, so any
     * dialog it opens appears again on each reload that meets its condition.
     */
    private void updateUI() {
        tvTerminalName.setText(model.orderDetailModel.getTerminalName());
        // The row appears when at least one refund entry exists. The amount shown is the order
        // price, not a figure taken from the refund list.
        if (model.orderDetailModel.getRefundList() == null
                || model.orderDetailModel.getRefundList().size() <= 0) {
            ll_refund.setVisibility(View.GONE);
        } else {
            tv_refund.setText(String.format("退款: ¥%.2f", model.orderDetailModel.getOrderPrice()));
            ll_refund.setVisibility(View.VISIBLE);
        }

        // Service fee with a currency sign, for example 120.0 is shown as ¥120.00.
        tvServiceMoney.setText(String.format("¥%.2f", model.orderDetailModel.getOrderPrice()));
        int orderStatus = model.orderDetailModel.getOrderStatus();
        String company = model.orderDetailModel.getCompanyValue();
        String industry = model.orderDetailModel.getIndustryIdValue();
        String quota = model.orderDetailModel.getTypeValue();
        int payType =  model.orderDetailModel.getPayType();

        // Status 0, labelled unpaid, hides the payment rows and decides whether the action buttons
        // appear.
        if (orderStatus == 0) {

            tvOrderStatus.setText("待支付");

            ll_payTime_group.setVisibility(View.GONE);
            ll_payNum_group.setVisibility(View.GONE);
            ll_payType_group.setVisibility(View.GONE);

            // With payType 4 neither pay nor close is offered, even though the order is unpaid.
            if (payType == 4) {
                btPay.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            } else {
                btPay.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
            }

            // A null company, industry or type text becomes an empty string, so the label shows
            // with nothing after the colon.
            tv_company_name.setText(String.format("保险公司: %s", company == null ? "" : company));
            tv_insurance_indusrty.setText(String.format("保险行业: %s", industry == null ? "" : industry));
            tv_insurance_type.setText(String.format("保险类型: %s", quota == null ? "" : quota));
            // The unpaid branch prints the insured amount with no unit, for example 50.0 becomes
            // "保额: 50.00".
            tv_insurance_quota.setText(String.format("保额: %.2f", model.orderDetailModel.getPolicyPrice()));

            tvOrderNum.setText(model.orderDetailModel.getOrderNumber());
            tvCreateTime.setText(model.orderDetailModel.getCreateTime());
        } else if (orderStatus >= 1 && orderStatus <= 5) {
            ll_payTime_group.setVisibility(View.VISIBLE);
            ll_payNum_group.setVisibility(View.VISIBLE);
            ll_payType_group.setVisibility(View.VISIBLE);

            btPay.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);

            // The raw map is keyed by boxed Integers, and get(orderStatus) boxes the int the same
            // way, so 3 finds "退款中".
            Map orderStatusDict = new HashMap<Integer, String>();
            orderStatusDict.put(1, "已支付");
            orderStatusDict.put(2, "交易关闭");
            orderStatusDict.put(3, "退款中");
            orderStatusDict.put(4, "退款驳回");
            orderStatusDict.put(5, "已退款");

            String status = (String) orderStatusDict.get(orderStatus);
            // Every status from 1 to 5 has an entry, so this lookup is non-null inside this
            // branch.
            if (status != null) {
                tvOrderStatus.setText(status);
            }

            tv_company_name.setText(String.format("保险公司: %s", company == null ? "" : company));
            tv_insurance_indusrty.setText(String.format("保险行业: %s", industry == null ? "" : industry));
            tv_insurance_type.setText(String.format("保险类型: %s", quota == null ? "" : quota));
            // This branch adds the 万元 suffix, for example 50.0 becomes "保额: 50.00万元".
            tv_insurance_quota.setText(String.format("保额: %.2f万元", model.orderDetailModel.getPolicyPrice()));


            tvOrderNum.setText(model.orderDetailModel.getOrderNumber());
            tvCreateTime.setText(model.orderDetailModel.getCreateTime());
            tvPayType.setText(model.orderDetailModel.getPayTypeValue());
            tvPayTime.setText(model.orderDetailModel.getPayTime());
            tvPayNum.setText(model.orderDetailModel.getPayNumber());

        }

        //提示:“保单信息不完整，是现在去补全保单信息.(补全信息后，保险才能开始审核.)“
        if (orderStatus == 1 && input.isInputInsurance) {

            // For a price-change source the dialog offers only the path to the input screen, with
            // no option to defer.
            if (input.fromType == InsuranceFromType.changePrice) {
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("温馨提示")
                        .setMessage("变更保额需要确认保单信息才能提交。")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("保单信息", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Closes the dialog before opening the input screen, which gets
                                // the loaded order's id as orderId and the id from Input as
                                // orginOrderId.
                                dialog.dismiss();

                                Intent intent = new Intent(InsuranceOrderDetailActivity.this, InsuranceInfoInputActivity.class);
                                InsuranceInfoInputActivity.Input input1 = new InsuranceInfoInputActivity.Input();
                                input1.orderId = model.orderDetailModel.getOrderId();
                                input1.orginOrderId = input.orderId;
                                input1.fromType = input.fromType;
                                input1.terminalID = input.terminalID;
                                intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
                                startActivity(intent);
                            }
                        })
                        .create(R.style.DialogTheme2).show();

            } else {
                // For any other source the user can defer, which saves the id pairing on the
                // server, or go to the input screen now.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("温馨提示")
                        .setMessage("保单信息不完整，是现在去补全保单信息.(补全信息后，保险才能开始审核.)")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("稍后填写", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The dialog stays open while the upload runs and is dismissed in
                                // either callback.
                                showLoading();

                                //保存保单id
                                PNDZInsuranceOrderRequest.upload_InsuranceOrder_id(input.orderId, model.orderDetailModel.getOrderId(), new PNDZInsuranceOrderRequest.upload_InsuranceOrder_id_Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // On success the user is told the information was saved
                                        // and can be completed later.
                                        dismissLoading();
                                        showToast("保单信息已保存，稍后可以继续填写。");
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        // On failure the dialog also closes and the exception
                                        // message is shown, so the user can't retry from this
                                        // dialog.
                                        dismissLoading();
                                        dialog.dismiss();
                                        showToast(e.getMessage());
                                    }
                                });
                            }
                        })
                        .addAction("立即填写", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Same hand-off as the price-change dialog: the loaded order's id
                                // becomes orderId and Input's id becomes orginOrderId.
                                dialog.dismiss();

                                Intent intent = new Intent(InsuranceOrderDetailActivity.this, InsuranceInfoInputActivity.class);
                                InsuranceInfoInputActivity.Input input1 = new InsuranceInfoInputActivity.Input();
                                input1.orderId = model.orderDetailModel.getOrderId();
                                input1.orginOrderId = input.orderId;
                                input1.fromType = input.fromType;
                                input1.terminalID = input.terminalID;
                                intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
                                startActivity(intent);
                            }
                        })
                        .create(R.style.DialogTheme2).show();
            }
        }


    }

    /**
     * Handles taps on the two agreement links in the pay sheet by comparing the tapped text with
     * the literal titles. A title changed in only one place makes the tap do nothing.
     */
    @Override
    public void onClick(TextView textView, CustomClickableSpan clickableSpan) {
        String clickText = clickableSpan.getClickText();
        if (clickText.equals("《保险服务条款》")) {
            Intent intent = new Intent(InsuranceOrderDetailActivity.this, InsuranceAttentionActivity.class);
            InsuranceAttentionActivity.Input input = new InsuranceAttentionActivity.Input();
            // Opens the attention screen in Agreement mode for the loaded order's company,
            // industry and type ids.
            input.attentionType = InsuranceAttentionActivity.AttentionType.Agreement;
            input.companyID = model.orderDetailModel.getCompanyId();
            input.industryId = model.orderDetailModel.getIndustryId();
            input.typeId = model.orderDetailModel.getTypeId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (clickText.equals("《注意事项》")) {
            Intent intent = new Intent(InsuranceOrderDetailActivity.this, InsuranceAttentionActivity.class);
            InsuranceAttentionActivity.Input input = new InsuranceAttentionActivity.Input();
            // Opens the same screen in Attention mode with the same three ids.
            input.attentionType = InsuranceAttentionActivity.AttentionType.Attention;

            input.companyID = model.orderDetailModel.getCompanyId();
            input.industryId = model.orderDetailModel.getIndustryId();
            input.typeId = model.orderDetailModel.getTypeId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        }
    }
}
