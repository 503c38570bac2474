/*
 * Shows a service's name and its price per term, then sends that service and the monitor item it
 * came with on to the order screen when the user taps pay. The base activity hooks supply the
 * layout, look up the views, fill them and attach listeners. processLogic reads serviceInfo, so
 * getExtraParams must have set it first.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ServiceInfo;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.order.OrderActivity;

public class ServiceInfoIntroductionActivity extends BaseActivity {
    /**
     * The same keys are used to read extras here and to pass them to OrderActivity, so both
     * screens share these extra names.
     */
    public static final String SERVICE_INFO = "service_info";
    public static final String MONITOR_ITEM = "monitor_item";

    private TextView serviceNameTextView;
    private TextView priceTextView;
    private Button payNowButton;

    private AppCompatImageView navigationBack;

    private ServiceInfo serviceInfo;

    private MonitorItem monitorItem;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_info;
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
        serviceNameTextView.setText(serviceInfo.getServiceName());
        // For example, a price of 99 and a term of month gives "￥99/month".
        priceTextView.setText(String.format("￥%s/%s",serviceInfo.getServicePrice(),serviceInfo.getServiceTerm()));
    }

    @Override
    protected void setListener() {
        navigationBack.setOnClickListener(view->{
            finish();
        });

        payNowButton.setOnClickListener(view->{
            Intent intent = new Intent(ServiceInfoIntroductionActivity.this,OrderActivity.class);
            intent.putExtra(ServiceInfoIntroductionActivity.SERVICE_INFO,serviceInfo);
            intent.putExtra(ServiceInfoIntroductionActivity.MONITOR_ITEM,monitorItem);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent!=null){
            // Each cast expects the sender to have put a ServiceInfo or MonitorItem under that
            // key; a missing extra leaves the field null.
            serviceInfo = (ServiceInfo) intent.getSerializableExtra(ServiceInfoIntroductionActivity.SERVICE_INFO);
            monitorItem = (MonitorItem) intent.getSerializableExtra(ServiceInfoIntroductionActivity.MONITOR_ITEM);
        }
    }
}
