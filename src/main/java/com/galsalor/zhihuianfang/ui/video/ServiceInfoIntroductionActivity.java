/*
 * Presents one service's name and price. When the user taps pay, it hands the service, together
 * with the monitor item it was opened for, on to OrderActivity. Both objects arrive as
 * Serializable extras and are passed on unchanged under the same keys. processLogic() reads
 * serviceInfo, so the opening intent must carry SERVICE_INFO.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import android.widget.Button;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ServiceInfo;
import com.galsalor.zhihuianfang.ui.order.OrderActivity;

public class ServiceInfoIntroductionActivity extends BaseActivity {

    private AppCompatImageView navigationBack;
    private Button payNowButton;
    private TextView priceTextView;
    private TextView serviceNameTextView;
    private ServiceInfo serviceInfo;
    private MonitorItem monitorItem;

    /**
     * These keys are used both to read this screen's intent and to build OrderActivity's, so the
     * two screens must agree on them.
     */
    public static final String MONITOR_ITEM = "monitor_item";
    public static final String SERVICE_INFO = "service_info";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_info;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void initUIComponent() {
        serviceNameTextView = findView(R.id.service_name_text_view);
        priceTextView = findView(R.id.service_price_text_view);
        payNowButton = findView(R.id.pay_now_button);
        navigationBack = findView(R.id.navigation_back);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        serviceNameTextView.setText(serviceInfo.getServiceName());
        // Formats as ￥price/term; e.g. price 99 and term year give ￥99/year.
        priceTextView.setText(String.format("￥%s/%s", serviceInfo.getServicePrice(), serviceInfo.getServiceTerm()));
    }

    @Override
    protected void setListener() {
        navigationBack.setOnClickListener(v -> finish());
        payNowButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra(SERVICE_INFO, serviceInfo);
            intent.putExtra(MONITOR_ITEM, monitorItem);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the field null, and the cast throws ClassCastException if the
            // extra holds another type.
            serviceInfo = (ServiceInfo) intent.getSerializableExtra(SERVICE_INFO);
            monitorItem = (MonitorItem) intent.getSerializableExtra(MONITOR_ITEM);
        }
    }
}
