/*
 * Collects a payee name, Alipay account, phone number and SMS verification code, and submits them
 * as withdrawal authentication info. The "mode" intent extra picks the endpoint: add when it is 0,
 * edit otherwise. In edit mode the form is prefilled from a serialized MyWithdrawalDetailResp
 * passed under "model". The get-code button requests an SMS and starts a 60-step countdown driven
 * by MyHandler, which reads and decrements codeCount on the activity it holds weakly, and
 * onDestroy clears pending handler messages. On a 200 reply the activity finishes with RESULT_OK
 * so the caller can reload.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.MyWithdrawalDetailResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafUserService;
import com.galsalor.zhihuianfang.networkservice.XdafWithdrawalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositApproveActivity extends BaseActivity {
    private Button btGetCode;
    /**
     * Created with the activity, so its messages are handled on the thread that built the
     * activity. The same instance drives the countdown and is cleared in onDestroy.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Seconds left on the get-code countdown; set to 60 when a code is requested and counted down
     * to 0 by MyHandler.
     */
    private int codeCount = 0;
    private CheckedTextView cktv_agree;
    private EditText etPhone;
    private EditText et_code;
    private EditText et_alipay_account;
    private EditText et_user_name;
    private int mode = 0; //0 新增模式  1编辑模式
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_deposit_approve;
    }

    @Override
    protected void getExtraParams() {
        // Defaults to 0 (add) when the caller passes no "mode" extra; initUIComponent relies on
        // this value already being set.
        mode = getIntent().getIntExtra("mode",0);
    }

    @Override
    protected void initUIComponent() {
        cktv_agree = findView(R.id.cktv_agree);
        btGetCode = findView(R.id.bt_get_code);
        etPhone = findView(R.id.et_phone);
        et_code = findView(R.id.et_code);
        et_alipay_account = findView(R.id.et_alipay_account);
        et_user_name = findView(R.id.et_user_name);
        if(mode==1){
            // The caller is expected to pass the detail object alongside mode 1. The agree box is
            // ticked here, but the code field is left empty, so a new code is still required
            // before submitting.
            MyWithdrawalDetailResp detailResp = (MyWithdrawalDetailResp) getIntent().getSerializableExtra("model");
            cktv_agree.setChecked(true);
            et_user_name.setText(detailResp.getWithdrawName());
            et_alipay_account.setText(detailResp.getAlipayAccount());
            etPhone.setText(detailResp.getPhone());
        }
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
        findView(R.id.bt_get_code).setOnClickListener(view -> {
            getVerifycode();
        });
        cktv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckedTextView does not toggle on click by itself, so the checked state is
                // flipped here.
                cktv_agree.setChecked(!cktv_agree.isChecked());
            }
        });
        findView(R.id.bt_confirm).setOnClickListener(view -> {
            approveInfo();
        });
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    private void approveInfo(){
        // Fields are checked in a fixed order and only the first empty one is reported; every
        // value is trimmed before checking and before sending.
        if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
            showToast("手机号不能为空");
            return;
        }
        if(TextUtils.isEmpty(et_code.getText().toString().trim())){
            showToast("验证码不能为空");
            return;
        }
        if(TextUtils.isEmpty(et_alipay_account.getText().toString().trim())){
            showToast("支付宝账号不能为空");
            return;
        }
        if(TextUtils.isEmpty(et_user_name.getText().toString().trim())){
            showToast("姓名不能为空");
            return;
        }
        showLoading("加载中...",true);
        // The keys are the server's field names, and the same map shape goes to both the add and
        // the edit call.
        HashMap<String, Object> param_map = new HashMap<>();
        param_map.put("Payee", et_user_name.getText().toString().trim());
        param_map.put("AlipayNumber", et_alipay_account.getText().toString().trim());
        param_map.put("Phone", etPhone.getText().toString().trim());
        param_map.put("Code", et_code.getText().toString().trim());
        Call<NetResponse<Object>> call;
        // Only mode 0 adds new info; any other value edits the existing info.
        if(mode==0)
             call  = NetworkClient.getXdafInstance().create(XdafWithdrawalService.class).addAuthInfo(param_map);
        else
             call  = NetworkClient.getXdafInstance().create(XdafWithdrawalService.class).editAuthInfo(param_map);
        call.enqueue(new Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> response_body = response.body();
                // Retrofit gives a null body for non-2xx HTTP replies, so those are reported the
                // same way as a network failure.
                if(response_body == null){
                    showToast("请检查网络");
                    return;
                }
                // The server's message is shown whatever the code, and only 200 closes the screen
                // with RESULT_OK.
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

    private void getVerifycode(){
        if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
            showToast("手机号不能为空");
            return;
        }
        // The button is disabled and the countdown started before the SMS request is sent, so the
        // countdown runs regardless of the reply.
        btGetCode.setEnabled(false);
        codeCount = 60;
        mHandler.sendEmptyMessage(1);
        HashMap<String, Object> param_map = new HashMap<>();
        param_map.put("Phone",etPhone.getText().toString());
        NetworkClient.getXdafInstance().create(XdafUserService.class).sendsms(param_map).enqueue(new Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                NetResponse<Object> response_body = response.body();
                if(response_body == null){
                    showToast("请检查网络");
                    return;
                }
                if(response_body.getCode()==200){
                    showToast("验证码发送成功");
                }else{
                    showToast(response_body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                showToast("请检查网络");
            }
        });
    }

    /**
     * Holds the activity only weakly so delayed messages do not keep a finished activity alive;
     * every message, whatever its what value, triggers one tick.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DepositApproveActivity> mActivity;

        public MyHandler(DepositApproveActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DepositApproveActivity activity = mActivity.get();
            if (activity != null) {
                // Each tick shows the current count and then decrements it. Starting from 60 the
                // button shows 60S, 59S, and so on down to 1S at one-second spacing; after 1S the
                // count reaches 0, so the button is re-enabled and its label restored instead of
                // another tick being scheduled.
                activity.btGetCode.setText(activity.codeCount + "S");
                activity.codeCount--;
                if (activity.codeCount == 0) {
                    activity.btGetCode.setEnabled(true);
                    activity.btGetCode.setText("获取验证码");
                } else {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops every pending message so no tick touches the views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
