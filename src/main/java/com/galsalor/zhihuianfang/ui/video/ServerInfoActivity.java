/*
 * Shows the details of one purchased service order, fetched by the order id passed in the intent.
 * processLogic() sends the request with the stored access token. The callback then copies each
 * field of the returned record into its text view. A missing record shows the server's message or
 * a generic failure toast. The callback stops once the activity is finishing, so a late reply does
 * not touch a closing screen.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.model.resp.ServerInfoResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerInfoActivity extends BaseActivity {

    private AppCompatTextView tvBegTime;
    private AppCompatTextView tvEndTime;
    private AppCompatTextView tvOerderNum;
    private int orderNo;
    private AppCompatTextView tvPayAccount;
    private AppCompatTextView tvPayId;
    private AppCompatTextView tvPayTime;
    private AppCompatTextView tvPayType;
    private AppCompatTextView tvPrice;
    private AppCompatTextView tvServerName;
    private AppCompatTextView tvStoreName;
    private AppCompatTextView tvServiceContent;
    private AppCompatImageView ivBack;
    private int storeID;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_server_info;

    }

    @Override
    protected void initUIComponent() {
        ivBack =  findView(R.id.ivBack);
        tvServerName = findView(R.id.tv_server_name);
        tvStoreName =  findView(R.id.tv_store_name);
        tvBegTime =  findView(R.id.tv_beg_time);
        tvEndTime = findView(R.id.tv_end_time);
        tvOerderNum = findView(R.id.tv_order_num);
        tvPayType = findView(R.id.tv_pay_type);
        tvPayId = findViewById(R.id.tv_pay_id);
        tvPayTime = findView(R.id.tv_pay_time);
        tvPrice = findView(R.id.tv_price);
        tvPayAccount = findView(R.id.tv_pay_account);
        tvServiceContent = findView(R.id.tv_phone1);

    }


    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        showLoading("数据加载中", true);
        String token = App.getInstance().getAccessToken();
        // orderNo comes from the intent's orderId extra, with 0 when the extra is absent.
        Call<ServerInfoResp> serverInfoRespCall = RetrofitUtil.getInstance().create(MainRestService.class).getCurrentServiceInfo(token,orderNo);
        serverInfoRespCall.enqueue(new Callback<ServerInfoResp>() {
            @Override
            public void onResponse(Call<ServerInfoResp> call, Response<ServerInfoResp> response) {
                // The indicator is dismissed before the finishing check, so it is cleared even
                // when the rest of the callback is skipped.
                dismissLoading();
                if (isFinishing()){
                    return;
                }
                ServerInfoResp serverInfoResp = response.body();
                if (serverInfoResp != null){
                    ServerInfoResp.ServiceInfo serviceInfo = serverInfoResp.getData();
                    int code = serverInfoResp.getCode();
                    String  msg = serverInfoResp.getMsg();
                    // Every field is set without a null check; a null string from the record
                    // leaves that view showing empty text.
                    if (serviceInfo != null){
                        tvServerName.setText(serviceInfo.getServicename());
                        tvStoreName.setText(serviceInfo.getTerminalname());
                        tvBegTime.setText(serviceInfo.getServicestartdate());
                        tvEndTime.setText(serviceInfo.getServiceenddate());
                        tvOerderNum.setText(serviceInfo.getOrdernumber());
                        tvPayType.setText(serviceInfo.getOrdersource());
                        tvPayId.setText(serviceInfo.getTradenumber());
                        tvPayTime.setText(serviceInfo.getPaytime());
                        tvPrice.setText(serviceInfo.getOrderprice());
                        tvPayAccount.setText(serviceInfo.getBuyername());
                        tvServiceContent.setText(serviceInfo.getServiceContent());

                    } else {
                        // When the record is missing, the server's msg is preferred, so a rejected
                        // request shows its reason.
                        showToast(msg != null ? msg : "数据加载失败");
                    }
                } else {
                    showToast("数据加载失败");
                }
            }

            @Override
            public void onFailure(Call<ServerInfoResp> call, Throwable t) {
                dismissLoading();
                showToast("数据加载失败");

            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());

    }

    @Override
    protected void getExtraParams() {
        storeID = getIntent().getIntExtra("storeId",0);
        orderNo = getIntent().getIntExtra("orderId",0);
    }
}
