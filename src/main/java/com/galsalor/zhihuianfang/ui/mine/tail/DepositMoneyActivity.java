/*
 * Shows the user's withdrawable balance and whether Alipay withdrawal info is verified, both
 * loaded from the withdrawal detail endpoint into detailResp, and submits a withdrawal amount.
 * Tapping the verification label opens DepositApproveActivity in edit mode with the current detail
 * when verified, otherwise in add mode. When that screen returns RESULT_OK the detail is fetched
 * again. A withdrawal is only sent once detailResp reports certification, and a 200 reply finishes
 * this screen with RESULT_OK.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.MyWithdrawalDetailResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafWithdrawalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositMoneyActivity extends BaseActivity {
    private TextView tv_user_price; //可提现余额

    private TextView tv_zhifubao; //支付宝提现信息

    private EditText et_money;

    /**
     * Null until the first detail request succeeds; the label click and depositMonry both treat
     * null as unverified.
     */
    private MyWithdrawalDetailResp detailResp;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deposit_money;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        tv_user_price = findView(R.id.tv_user_price);
        tv_zhifubao = findView(R.id.tv_zhifubao);
        et_money = findView(R.id.et_money);
        // Loads the detail as soon as the views are bound so the balance and verification label
        // get filled.
        getWithdrawalDetail();
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        findView(R.id.tv_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the detail with mode 1 lets the approve screen prefill its fields.
                // Unverified or not-yet-loaded data opens an empty form in add mode.
                if(detailResp!=null&&detailResp.getCertification())
                    startActivityForResult(new Intent(DepositMoneyActivity.this, DepositApproveActivity.class).putExtra("mode",1).putExtra("model",detailResp),1000);
                else
                    startActivityForResult(new Intent(DepositMoneyActivity.this, DepositApproveActivity.class).putExtra("mode",0),1000);
            }
        });
        findView(R.id.bt_confirm).setOnClickListener(view -> {
            depositMonry();
        });
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used for the approve screen, and only a successful submit there
        // triggers a reload.
        if(requestCode==1000&&resultCode==RESULT_OK){
            getWithdrawalDetail();
        }
    }

    private void depositMonry(){
        // Requires verified withdrawal info, and a detail that has not loaded counts as
        // unverified.
        if(detailResp==null||!detailResp.getCertification()){
            showToast("提现信息未验证");
            return;
        }
        if(TextUtils.isEmpty(et_money.getText().toString().trim())){
            showToast("请输入金额");
            return;
        }
        showLoading("",true);
        HashMap<String, Object> param_map = new HashMap<>();
        // The amount is sent as the trimmed text without any format check here, so the server
        // decides whether it is valid.
        param_map.put("Money", et_money.getText().toString().trim());
        NetworkClient.getXdafInstance().create(XdafWithdrawalService.class).add(param_map).enqueue(new Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> response_body = response.body();
                // A null body, as from a non-2xx reply, only clears the loading indicator and
                // shows no message.
                if(response_body==null){
                    return;
                }
                showToast(response_body.getMsg());
                if(response_body.getCode()==200){
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                showToast("请检查网络");
            }
        });
    }

    private void getWithdrawalDetail(){
        showLoading("",true);
        Call<NetResponse<MyWithdrawalDetailResp>> call = NetworkClient.getXdafInstance().create(XdafWithdrawalService.class).detail();
        call.enqueue(new Callback<NetResponse<MyWithdrawalDetailResp>>() {
            @Override
            public void onResponse(Call<NetResponse<MyWithdrawalDetailResp>> call, Response<NetResponse<MyWithdrawalDetailResp>> response) {
                dismissLoading();
                NetResponse<MyWithdrawalDetailResp> response_body = response.body();
                // Only a 200 reply updates detailResp and the views; other replies and failures
                // keep whatever was loaded before.
                if(response_body!=null&&response_body.getCode()==200){
                    detailResp=response_body.getData();
                    if(detailResp.getCertification()){
                        tv_zhifubao.setText("支付宝已验证");
                        tv_zhifubao.setTextColor(Color.parseColor("#027F24"));
                    }else{
                        tv_zhifubao.setText("提现信息未验证");
                        tv_zhifubao.setTextColor(Color.parseColor("#CFCFCF"));
                    }
                    // The balance is shown with two decimals followed by the yuan sign, so 12.5 is
                    // shown as "12.50元".
                    tv_user_price.setText(String.format("%.2f",detailResp.getUserPrice())+"元");
                }
            }

            @Override
            public void onFailure(Call<NetResponse<MyWithdrawalDetailResp>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
            }
        });
    }
}
