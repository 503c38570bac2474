/*
 * Shows an order's amount and number taken from intent extras, lets the user choose between the
 * AliPay and Wx payment rows, and on Pay asks the server for payment parameters for the order id.
 * On the AliPay path the returned string goes to PayUtil.AlyPay, and the result comes back as a
 * message to the handler. On the Wx path the result arrives as a WxPayResult event on the main
 * thread. The AliPay path and the Wx event both end in paySuccess, which sets RESULT_OK and then
 * either closes after a second or opens OrderDetailActivity. payType is the shared state: the row
 * clicks write it and the Pay button reads it.
 */
package com.galsalor.zhihuianfang.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AliPayResult;
import com.galsalor.zhihuianfang.model.WxOrderInfoResponse;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.AliPayResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @describe 订单支付
 */
public class PayActivity extends BaseActivity {

    private static final String TAG = "PayActivity";

    /**
     * 支付宝支付
     */
    private static final String ALI_PAY = "ali_pay";

    /**
     * 微信支付
     */
    private static final String WX_PAY = "wx_pay";

    /**
     * Intent extra keys read by getExtraParams. The number and amount are shown as given.
     */
    public static final String ORDER_NUMBER = "order_number";

    public static final String SERVICE_NAME = "service_name";

    public static final String ORDER_AMOUNT = "order_amount";

    /**
     * Must hold a decimal integer string, because both parameter requests and paySuccess parse it
     * with Integer.parseInt.
     */
    public static final String ORDER_ID = "order_ID";

    /**
     * 是否是订单详情页面进入的支付页面
     */
    public static final String FROM_ORDER_DETAIL = "from_order_detail";

    private AppCompatImageView ivBack;
    private AppCompatTextView tvRemainTime;
    private AppCompatTextView tvOrderAmount;
    private AppCompatTextView tvOrderNum;
    /**
     * The two rows act as a radio pair through their selected state, which setPayType and the
     * click listeners keep opposite.
     */
    private View rlAliPay;
    private View rlWxPaly;
    private AppCompatButton btnPay;

    /**
     * 订单编号
     */
    private String orderNumber;

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * 订单金额
     */
    private String orderAmount;
    private String orderId;
    /**
     * Starts equal to ALI_PAY, so the AliPay row is preselected. The Pay button and setPayType
     * treat any value other than ALI_PAY as Wx.
     */
    private String payType = "ali_pay";

    /**
     * Receives the AliPay result that PayUtil.AlyPay sends with what set to ALIPAY_MSG_FLAG, and
     * also runs the finish posted by paySuccess. It is built during construction, so its messages
     * run on the main thread.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == ALIPAY_MSG_FLAG){
                AliPayResult aliPayResult = (AliPayResult) msg.obj;
                String resultStatus = aliPayResult.getResultStatus();
                // Per this check, only "9000" and the "8000" pending state lead to paySuccess;
                // every other status shows the failure toast.
                if(TextUtils.equals("9000",resultStatus)){
                    paySuccess();
                }else{
                    // 判断 resultStatus 为非 "9000" 则代表可能支付失败
                    // "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if(TextUtils.equals("8000",resultStatus)){
                        paySuccess();
                    }else{
                        showToast("支付失败");
                    }
                }
            }
        }
    };
    /**
     * Passed to PayUtil.AlyPay and matched in handleMessage; messages with any other what value
     * are ignored.
     */
    private static final int ALIPAY_MSG_FLAG = 0x11;
    private boolean fromOrderDetail;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvRemainTime = findView(R.id.tvRemainTime);
        tvOrderAmount = findView(R.id.tvOrderAmount);
        tvOrderNum = findView(R.id.tvOrderNum);
        rlAliPay = findView(R.id.rlAliPay);
        rlWxPaly = findView(R.id.rlWxPay);
        btnPay = findView(R.id.btnPay);
    }

    @Override
    protected void processLogic() {
        // Brings the row selection in line with payType before filling in the order text.
        setPayType(payType);
        setOrderInfo();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());

        rlAliPay.setOnClickListener(view -> {
            view.setSelected(true);
            rlWxPaly.setSelected(false);
            payType = ALI_PAY;
            setPayType(ALI_PAY);
        });

        rlWxPaly.setOnClickListener(view -> {
            // When PayUtil.isSupperPay returns false the tap does nothing, so the selection and
            // payType stay on AliPay.
            if(!PayUtil.isSupperPay(this)){
                return;
            }
            view.setSelected(true);
            rlAliPay.setSelected(false);
            payType = WX_PAY;
            setPayType(WX_PAY);
        });

        btnPay.setOnClickListener(view -> {
            // Calls the request for the row currently recorded in payType; any value other than
            // ALI_PAY goes to Wx.
            if(ALI_PAY.equals(payType)) {
                getAliPayParam(orderId);
            }else{
                //微信支付
                getWxPayParam(orderId);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // Without an intent every string field stays null and fromOrderDetail stays false.
        if (intent != null) {
            orderNumber = intent.getStringExtra(ORDER_NUMBER);
            serviceName = intent.getStringExtra(SERVICE_NAME);
            orderAmount = intent.getStringExtra(ORDER_AMOUNT);
            orderId = intent.getStringExtra(ORDER_ID);
            fromOrderDetail = intent.getBooleanExtra(FROM_ORDER_DETAIL,false);
        }
    }

    /**
     * The parameter shadows the field, so this changes only the view state; callers set the field
     * themselves.
     */
    private void setPayType(String payType){
        if(ALI_PAY.equals(payType)) {
            rlAliPay.setSelected(true);
            rlWxPaly.setSelected(false);
        }else{
            rlAliPay.setSelected(false);
            rlWxPaly.setSelected(true);
        }
    }
    private void setOrderInfo(){
        tvOrderAmount.setText(orderAmount);
        tvOrderNum.setText(String.format("订单编号：%s",orderNumber));
    }

    private void getAliPayParam(String orderId){
        showLoading("获取支付参数",false);

        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(MainRestService.class)
                .getAliPayStr(
                        token,
                        Integer.parseInt(orderId))
                .enqueue(new Callback<AliPayResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AliPayResponse> call, @NonNull Response<AliPayResponse> response) {
                        // If the screen is closing when the reply arrives, no UI work is done.
                        if(isFinishing()) return;
                        dismissLoading();

                        AliPayResponse aliPayResponse = response.body();
                        // A null body, which Retrofit gives for a non-2xx HTTP status, ends here
                        // with the loading dismissed and no message.
                        if(aliPayResponse != null){
                            if(aliPayResponse.getCode() == 200){
                                // Only code 200 with a non-null pay string starts the payment
                                // call; its outcome arrives later through the handler.
                                String aliPayStr = aliPayResponse.getPayToken().getAliapy();
                                if(aliPayStr != null){
                                    PayUtil.AlyPay(PayActivity.this,
                                            handler,
                                            ALIPAY_MSG_FLAG,
                                            aliPayStr);
                                }
                            }else{
                                showToast("获取支付宝支付参数失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AliPayResponse> call, @NonNull Throwable t) {
                        if(isFinishing()) return;
                        dismissLoading();
                        showToast("请求出错");
                    }
                });
    }

    private void getWxPayParam(String orderId){
        showLoading("获取支付参数",false);
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance()
                .create(MainRestService.class)
                .getWXParams(token,Integer.parseInt(orderId))
                .enqueue(new Callback<WxOrderInfoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<WxOrderInfoResponse> call, @NonNull Response<WxOrderInfoResponse> response) {
                        if(isFinishing()) return;
                        dismissLoading();

                        WxOrderInfoResponse wxOrderInfoResponse = response.body();
                        if(wxOrderInfoResponse != null){
                            wxOrderInfoResponse.getData();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<WxOrderInfoResponse> call, @NonNull Throwable t) {
                        if(isFinishing()) return;
                        dismissLoading();
                        showToast("请求出错");
                    }
                });
    }

    /**
     * EventBus delivers the Wx payment result on the main thread. Success goes to paySuccess
     * unless the screen is closing, and failure shows the cause text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayResult wxPayResult) {
        if(wxPayResult.isSuccess){
            if (isFinishing()) {
                return;
            }
            paySuccess();
        }else{
            showToast(wxPayResult.cause);
        }
    }


    /**
     * Shared end of both payment paths. RESULT_OK is set before finishing so that the screen that
     * launched this one receives it.
     */
    private void paySuccess(){
        setResult(Activity.RESULT_OK);
        showToast("支付成功");
        if(fromOrderDetail){
            // The 1000 ms delay lets the success toast show before returning to the order detail
            // screen. It is skipped if the screen is already closing.
            new Handler().postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }
                finish();
            }, 1000);
        }else {
            Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
            // With SINGLE_TOP, an OrderDetailActivity already on top of the stack is reused
            // instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A null orderId is sent as 0; otherwise the string is parsed, for example "42"
            // becomes 42.
            intent.putExtra("ORDERID", orderId!=null ? Integer.parseInt(orderId) : 0);
            startActivity(intent);
            // Posted after the toast, which a finishing screen would drop. OrderActivity then
            // gets RESULT_OK and closes too, so Back does not lead to the paid order again.
            handler.post(this::finish);
        }
    }

}
