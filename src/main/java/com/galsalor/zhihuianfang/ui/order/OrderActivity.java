/*
 * Order screen. It reads a ServiceInfo and a MonitorItem from the launching Intent and shows the
 * service's name, description, price and image. On Pay it either creates an order through the
 * Retrofit createOrder call or reuses one already created. A successful order response is kept in
 * createOrderResp and, through saved instance state, survives activity recreation, so the same
 * order is paid rather than a new one made. Payment runs in PayActivity, started for result, and a
 * RESULT_OK return finishes this screen.
 */
package com.galsalor.zhihuianfang.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ServiceInfo;
import com.galsalor.zhihuianfang.model.resp.OrderResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下单界面
 */
public class OrderActivity extends BaseActivity {
    /**
     * Public extra keys that callers use to pass the two Serializable inputs; getExtraParams reads
     * them back.
     */
    public static final String SERVICE_INFO = "service_info";
    public static final String MONITOR_ITEM = "monitor_item";
    private static final String CREATE_ORDER_RESP = "create_order_resp";
    /**
     * Request code that ties startActivityForResult in showPay to the check in onActivityResult.
     */
    private static final int PAY_REQ_CODE = 1;

    private ServiceInfo serviceInfo;
    private MonitorItem monitorItem;
    private OrderResponse createOrderResp;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvStoreName;
    private AppCompatTextView tvServiceName;
    private AppCompatTextView tvServiceDesc;
    private AppCompatTextView tvServicePrice;
    private AppCompatTextView tvAmount;
    private AppCompatButton btnPay;
    private ImageView serviceImageView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        tvStoreName = (AppCompatTextView) findView(R.id.tvStoreName);
        tvServiceName = (AppCompatTextView) findView(R.id.tvServiceName);
        tvServiceDesc = (AppCompatTextView) findView(R.id.tvServiceDesc);
        tvServicePrice = (AppCompatTextView) findView(R.id.tvServicePrice);
        serviceImageView = (ImageView) findView(R.id.service_image_view);
        tvAmount = (AppCompatTextView) findView(R.id.tvAmount);
        btnPay = (AppCompatButton) findView(R.id.btnPay);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        setServiceInfo();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());

        btnPay.setOnClickListener(v -> {
            // Both inputs come only from Intent extras, so a launch without either one stops here
            // with a toast before any network call.
            if (monitorItem == null || serviceInfo == null) {
                showToast("必要的支付信息缺失");
                return;
            }

            // An order already created here, or restored from saved state, goes straight to
            // payment, with no second createOrder request.
            if (createOrderResp != null && createOrderResp.getData() != null) {
                showPay(createOrderResp, serviceInfo);
            } else {
                createOrder(monitorItem, serviceInfo);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            serviceInfo = (ServiceInfo) intent.getSerializableExtra(SERVICE_INFO);
            monitorItem = (MonitorItem) intent.getSerializableExtra(MONITOR_ITEM);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is null when no order has been created yet. Restoring it then yields null again, so
        // Pay creates a fresh order.
        outState.putSerializable(CREATE_ORDER_RESP, createOrderResp);
    }

    @Override
    protected void handleSavedInstanceState(@Nullable Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            createOrderResp = (OrderResponse) savedInstanceState.getSerializable(CREATE_ORDER_RESP);
        }
    }

    private void setServiceInfo() {
        // Each block runs only if its extra was read; a missing value leaves the layout's default
        // text in place.
        if (monitorItem != null) {
            tvStoreName.setText(monitorItem.getName());
        }

        if (serviceInfo != null) {
            tvServiceName.setText(serviceInfo.getServiceName());
            tvServiceDesc.setText(serviceInfo.getServiceContent());
            // Price and term are joined after a currency sign, so price 99 and term 年 give ￥99/年;
            // the amount line shows the price alone.
            tvServicePrice.setText(String.format("\uffe5%s/%s", serviceInfo.getServicePrice(), serviceInfo.getServiceTerm()));
            tvAmount.setText(String.valueOf(serviceInfo.getServicePrice()));

            // The large image is picked by a substring of the service name. The first match wins,
            // and a name containing neither substring keeps the layout's image.
            if (this.serviceInfo.getServiceName().contains("基础")) {
                this.serviceImageView.setImageResource(R.mipmap.android_xd_large_standard_icon);
            }else if (this.serviceInfo.getServiceName().contains("综合")){
                this.serviceImageView.setImageResource(R.mipmap.android_xd_large_option_icon);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unsuccessful payment leaves this screen open with createOrderResp kept,
        // so tapping Pay again reopens payment for the same order.
        if (requestCode == PAY_REQ_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void createOrder(MonitorItem monitorItem, ServiceInfo serviceInfo) {
        String accessToken = App.getInstance().getAccessToken();
        // parseInt throws NumberFormatException for a non-numeric service type, and the exception
        // leaves the click handler before any request is sent.
        int serviceType = Integer.parseInt(serviceInfo.getServiceType());
        MainRestService service = NetworkClient.getInstance()
                .create(MainRestService.class);
        Call<OrderResponse> call = service.createOrder(
                accessToken,
                String.valueOf(monitorItem.getId()),
                serviceType,
                monitorItem.getName(),
                serviceInfo.getServicePrice(),
                serviceInfo.getServiceName(),
                serviceInfo.getServiceContent(),
                serviceInfo.getServiceID()
        );
        call.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                // All UI work is skipped when the activity is already closing.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                OrderResponse body = response.body();
                // Only a non-null body with code 200 is stored and forwarded. Any other response,
                // or a failure, just dismisses loading and leaves createOrderResp unchanged, so
                // the next tap calls createOrder again.
                if (body != null && body.getCode() == 200) {
                    createOrderResp = body;
                    showPay(body, serviceInfo);
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
            }
        });
    }

    /**
     * getData() is read without a null check, so callers must pass a response that has data. The
     * order id and number come from the response; the amount and service name come from the
     * ServiceInfo.
     */
    private void showPay(OrderResponse resp, ServiceInfo info) {
        Intent payIntent = new Intent(OrderActivity.this, PayActivity.class);
        payIntent.putExtra("order_ID", resp.getData().getOrderid());
        payIntent.putExtra("order_number", resp.getData().getOrdernumber());
        payIntent.putExtra("order_amount", info.getServicePrice());
        payIntent.putExtra("service_name", info.getServiceName());
        startActivityForResult(payIntent, PAY_REQ_CODE);
    }

}
