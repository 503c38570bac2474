/*
 * Shows the details of one order, fetched from the server each time the screen resumes, using the
 * integer order id passed in the ORDER_ID extra. A successful response (body present and code 200)
 * goes to dealData, which fills the views and keeps the order in currentDetail. The pay button is
 * shown only for order state 0, and tapping it opens PayActivity with the id, number, service name
 * and price of that stored order. Loading relies on orderId already having been read from the
 * intent by getExtraParams.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.model.OrderDetail;
import com.galsalor.zhihuianfang.model.resp.OrderDetailResp;
import com.galsalor.zhihuianfang.model.resp.OrderDetailResponse;
import com.galsalor.zhihuianfang.ui.order.PayActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity {

    public static final String TAG = "OrderDetailActivity";

    /**
     * Values for the DATA_TYPE extra, which getExtraParams reads into dataType.
     */
    public static final String DATA_TYPE_WAIT_PAY = "data_type_wait_pay"; // 待支付
    public static final String DATA_TYPE_CANCEL_PAY = "data_type_cancel_pay"; // 取消支付
    public static final String DATA_TYPE_PAID = "data_type_paid"; // 已支付
    public static final String DATA_TYPE_PAID_COMPACT = "data_type_paid_compact"; // 已支付

    /**
     * Intent extra key for the integer order id; OrderStatusFragment sets it when it opens this
     * screen.
     */
    public static final String ORDER_ID = "ORDERID";

    public static final String DATA_TYPE =  "data_type";

    private AppCompatTextView tvStoreName;
    private AppCompatTextView tvServiceName;
    private AppCompatTextView tvOrderStatus;
    private AppCompatTextView tvOrderNum;
    private AppCompatTextView tvPayType;
    private AppCompatTextView tvPayNum;
    private AppCompatTextView tvCreateTime;
    private AppCompatTextView tvPayTime;
    private AppCompatTextView tvCloseTime;
    private AppCompatTextView tvServiceType;
    private AppCompatTextView tvServiceDesc;
    private AppCompatTextView tvServiceMoney;
    private AppCompatTextView tvServiceTime;

    private AppCompatButton btPay;

    private AppCompatImageView ivBack;

    private View flServiceNameLayout;
    private LinearLayout llCloseTime;

    private int orderId;
    private String dataType;
    private OrderDetailResp detailResp;
    private OrderDetail currentDetail;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        flServiceNameLayout = findView(R.id.service_image_view);
        tvStoreName = (AppCompatTextView) findView(R.id.tvStoreName);
        tvOrderStatus = (AppCompatTextView) findView(R.id.tvOrderStatus);
        tvServiceName = (AppCompatTextView) findView(R.id.tvServiceName);
        tvServiceType = (AppCompatTextView) findView(R.id.tvServiceType);
        tvServiceMoney = (AppCompatTextView) findView(R.id.tvServiceMoney);
        tvServiceDesc = (AppCompatTextView) findView(R.id.tvServiceDesc);
        tvServiceTime = (AppCompatTextView) findView(R.id.tvServiceTime);
        tvOrderNum = (AppCompatTextView) findView(R.id.tvOrderNum);
        tvPayType = (AppCompatTextView) findView(R.id.tvPayType);
        tvPayNum = (AppCompatTextView) findView(R.id.tvPayNum);
        tvCreateTime = (AppCompatTextView) findView(R.id.tvCreateTime);
        tvPayTime = (AppCompatTextView) findView(R.id.tvPayTime);
        tvCloseTime = (AppCompatTextView) findView(R.id.tvCloseTime);
        llCloseTime= (LinearLayout) findView(R.id.llCloseTime);

        btPay = (AppCompatButton) findView(R.id.btPay);
    }

    @Override
    protected int getStatusBarColor() {
        // White status bar, paired with the light-mode styling applied in processLogic.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, not once at creation, means that returning from PayActivity
        // shows the order's new state.
        super.onResume();
        loadData();
    }

    private void loadData() {
        showLoading("数据加载中...", true);
        String token = App.getInstance().getAccessToken();
        // The id is copied into a final local before being sent as the request's order number.
        final int orderNo = orderId;
        Call<OrderDetailResponse> orderDetailResponseCall = SettingRetrofitInstance.getRetrofitInstance()
                .create(MainRestService.class)
                .getOrderDetail(token, orderNo);

        orderDetailResponseCall.enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                dismissLoading();
                OrderDetailResponse orderDetailResponse = response.body();
                // A missing body or any code other than 200 leaves the views as they are; only the
                // loading dialog is dismissed, here and on failure.
                if (orderDetailResponse != null && orderDetailResponse.getCode() == 200) {
                    OrderDetail orderDetail = orderDetailResponse.getOrderDetail();
                    dealData(orderDetail);
                }
            }

            @Override
            public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Fills every view from one order and stores it as currentDetail, which the pay button reads
     * later.
     */
    private void dealData(OrderDetail data) {
        currentDetail = data;
        tvStoreName.setText(data.getTerminalname());

        int orderState = data.getOrderstate();
        // State 0 is awaiting payment and is the only state that shows the pay button; 1 is a
        // completed trade; any other value, such as 2, is shown as closed.
        if (orderState == 0) {
            tvOrderStatus.setText("待支付");
            btPay.setVisibility(View.VISIBLE);
        } else if (1 == orderState){
            tvOrderStatus.setText("交易成功");
            btPay.setVisibility(View.GONE);
        } else{
            tvOrderStatus.setText("交易关闭");
            btPay.setVisibility(View.GONE);
        }

        String serviceName = data.getServicename();
        tvServiceName.setText(serviceName);
        if (!TextUtils.isEmpty(serviceName)) {
            // The two checks are independent, so a name containing both keywords gets the second
            // icon, because the later call replaces the background.
            if (serviceName.contains("综合")) {
                tvServiceType.setBackgroundResource(R.mipmap.android_xd_option_icon);
            }
            if (serviceName.contains("基础")) {
                tvServiceType.setBackgroundResource(R.mipmap.android_xd_standard_icon);
            }
        }
        tvServiceDesc.setText(data.getServiceintroduce());

        // The price is shown as yearly, e.g. an order price of 99 gives "￥99/年".
        String price = "￥"+data.getOrderprice()+"/年";
        tvServiceMoney.setText(price);

        String serviceStartDate = data.getServicestartdate();
        // The service period is written only when a start date exists; the end date is appended as
        // returned, giving "服务时间：<start> 至 <end>".
        if (!TextUtils.isEmpty(serviceStartDate)) {
            String serviceTime = "服务时间："+serviceStartDate+" 至 "+data.getServiceenddate();
            tvServiceTime.setText(serviceTime);
        }

        tvOrderNum.setText(data.getOrdernumber());

        // Payment fields are filled for every state except 2; an empty field leaves whatever text
        // the view already had.
        if (orderState != 2) {
            if (!TextUtils.isEmpty(data.getPayway())){
                tvPayType.setText(data.getPayway());
            }

            if (!TextUtils.isEmpty(data.getTradenumber())) {
                tvPayNum.setText(data.getTradenumber());
            }

            if (!TextUtils.isEmpty(data.getPaytime())) {
                tvPayTime.setText(data.getPaytime());
            }

            tvCloseTime.setVisibility(View.VISIBLE);
        }

        // The creation time is set for every state, but only when it is non-empty.
        if (!TextUtils.isEmpty(data.getCreattime())) {
            tvCreateTime.setText(data.getCreattime());
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());

        btPay.setOnClickListener(view -> {
            // Before the first successful load currentDetail is null, so a tap does nothing.
            if (currentDetail == null) return;
            Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
            intent.putExtra("from_order_detail", true);
            // The int order id and the price are sent as strings in the extras that PayActivity
            // receives.
            intent.putExtra("order_ID", String.valueOf(orderId));
            intent.putExtra("order_number", currentDetail.getOrdernumber());
            intent.putExtra("service_name", currentDetail.getServicename());
            intent.putExtra("order_amount", String.valueOf(currentDetail.getOrderprice()));
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the id falls back to 0, and that value is still used for the
            // request.
            orderId = intent.getIntExtra(ORDER_ID, 0);
            dataType = intent.getStringExtra(DATA_TYPE);
        }
    }
}
