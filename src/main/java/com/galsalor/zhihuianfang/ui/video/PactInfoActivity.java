/*
 * Shows the contract and insurance details of one store, fetched by store id when the screen
 * opens. processLogic() relies on getExtraParams() having set storeID and on initUIComponent()
 * having bound the views. The asynchronous callback writes into those views. Fields that come back
 * null, empty or zero keep whatever the layout already shows.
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
import com.galsalor.zhihuianfang.model.resp.StoreCompactInfoResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PactInfoActivity extends BaseActivity {

    private AppCompatTextView tvPactCompany;
    private AppCompatTextView tvPactContent;
    private AppCompatTextView tvPactId;
    private int orderId;
    private AppCompatTextView tvPactName;
    private AppCompatTextView tvPactPrice;
    private AppCompatTextView tvPactTime;
    private AppCompatTextView tvPactType;
    private AppCompatImageView ivBack;
    private int storeID;
    private AppCompatTextView mIdentityNumber;
    private AppCompatTextView mIdentityType;
    private AppCompatTextView mremark;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pact_info;
    }

    @Override
    protected void initUIComponent() {
        ivBack =  findView(R.id.ivBack);
        tvPactCompany = findView(R.id.tv_pact_company);
        tvPactContent = findView(R.id.tv_pact_content);
        tvPactId =  findView(R.id.tv_pact_id);
        tvPactName =  findView(R.id.tv_pact_name);
        tvPactPrice =  findView(R.id.tv_pact_price);
        tvPactTime =  findView(R.id.tv_pact_time);
        tvPactType = findView(R.id.tv_pact_type);
        mIdentityNumber = findView(R.id.identity_number);
        mIdentityType = findView(R.id.identity_type);
        mremark = findView(R.id.remark_text);

    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        // The loading indicator is dismissed as the first step of both callbacks, so it goes away
        // whatever the outcome.
        showLoading("数据加载中", true);
        String token = App.getInstance().getAccessToken();
        // The store id comes from the intent's storeId extra; a missing extra sends -1.
        Call<StoreCompactInfoResp> serverInfoRespCall = RetrofitUtil.getInstance().create(MainRestService.class).currentContractInfo(token,storeID);
        serverInfoRespCall.enqueue(new Callback<StoreCompactInfoResp>() {
            @Override
            public void onResponse(Call<StoreCompactInfoResp> call, Response<StoreCompactInfoResp> response) {
                dismissLoading();
                // A null body, as Retrofit gives for a non-success HTTP status, leaves the screen
                // unchanged and shows no message.
                StoreCompactInfoResp storeCompactInfoResp = response.body();
                if (storeCompactInfoResp != null){
                    StoreCompactInfoResp.DataEntity  dataEntity = storeCompactInfoResp.getData();
                    if (dataEntity != null) {

                        if (dataEntity.getInsurecompany() != null) {
                            tvPactCompany.setText(dataEntity.getInsurecompany());
                        }
                        if (dataEntity.getInsurecontent() != null) {
                            tvPactContent.setText(dataEntity.getInsurecontent());
                        }
                        if (dataEntity.getInsurenumber() != null){
                            tvPactId.setText(dataEntity.getInsurenumber());
                        }
                        if (dataEntity.getInsured() !=  null){
                            tvPactName.setText(dataEntity.getInsured());
                        }
                        // A zero amount is treated as absent; any other value is shown through
                        // String.valueOf, e.g. 1200.5 becomes "1200.5".
                        if (dataEntity.getInsureamount() != 0.0){
                            tvPactPrice.setText(String.valueOf(dataEntity.getInsureamount()));
                        }
                        if (dataEntity.getServicstartdate() != null){
                            // Only the start date is checked. The text is joined as start + "至" +
                            // end; a missing end date leaves the end empty.
                            tvPactTime.setText(dataEntity.getServicstartdate()+ "至" + (dataEntity.getServicenddate() != null ? dataEntity.getServicenddate() : ""));
                        }
                        // Type, identity number and remark also skip empty strings, while company,
                        // content, number and insured only skip null. An identity type other than
                        // 1 or 2 likewise leaves the layout's text in place.
                        if (dataEntity.getInsuretype() != null && !dataEntity.getInsuretype().isEmpty()) {
                            tvPactType.setText(dataEntity.getInsuretype());
                        }

                        // 身份类型 1 身份证 2机构信用代码 ==> 需要转换
                        if (dataEntity.getIdentityType() == 1) {
                            mIdentityType.setText("身份证");
                        } else if (dataEntity.getIdentityType() == 2) {
                            mIdentityType.setText("机构信用代码");
                        }

                        if (dataEntity.getIdentityNumber() != null && !dataEntity.getIdentityNumber().isEmpty()) {
                            mIdentityNumber.setText(dataEntity.getIdentityNumber());
                        }

                        if (dataEntity.getRemark() != null && !dataEntity.getRemark().isEmpty()) {
                            mremark.setText(dataEntity.getRemark());
                        }

                    } else {
                        // Only a body with no data entity gets this message; a null body shows
                        // nothing.
                        showLongToast("没有数据");
                    }
                }

            }

            @Override
            public void onFailure(Call<StoreCompactInfoResp> call, Throwable t) {
                dismissLoading();
                // Network errors and responses Retrofit cannot convert end here with a toast.
                showLongToast("数据加载失败");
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
        orderId = getIntent().getIntExtra("orderId",-1);
        storeID = getIntent().getIntExtra("storeId", -1);
    }
}
