/*
 * Verifies an SMS code for the phone number passed in the launching Intent before moving on to
 * change the password. getExtraParams reads the number under PHONE_NO, and initUIComponent shows
 * it in the prompt and wires the buttons. The get-code button asks the server to send a code, and
 * the next button submits the typed code. A server code of 200 from the check opens
 * ChangePasswordActivity; other results show the server's message.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodeActivity extends BaseActivity {

    /**
     * Intent extra key for the phone number; callers must put the number under this key.
     */
    public static final String PHONE_NO = "phoneNo";

    private AppCompatImageView navigationBack;
    private AppCompatTextView phoneText;
    private AppCompatEditText verificationCodeText;
    private AppCompatButton  getCodeButton;
    private AppCompatButton nextButton;

    /**
     * Set only by getExtraParams; the prompt and both requests read it.
     */
    private String phoneNo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initUIComponent() {
        navigationBack = (AppCompatImageView) findViewById(R.id.navigation_back);
        phoneText = (AppCompatTextView) findViewById(R.id.phone_text);
        verificationCodeText = (AppCompatEditText) findViewById(R.id.verification_code_text);
        getCodeButton = (AppCompatButton) findViewById(R.id.get_code_button);
        nextButton = (AppCompatButton) findViewById(R.id.next_button);

        // String concatenation turns a null phoneNo into the text "null", so getExtraParams must
        // run before this for the prompt to show the number.
        String phoneHint = "请输入" + phoneNo + "收到的短信验证码";
        phoneText.setText(phoneHint);

        // Listeners are bound here directly. setOnClickListener replaces any earlier listener, so
        // another call to setListener rebinds the same actions instead of doubling them.
        setListener();
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {

        navigationBack.setOnClickListener(v -> {
           finish();
        });

        getCodeButton.setOnClickListener(v -> {
            getVerificationCode();
        });

        nextButton.setOnClickListener(v -> {
            checkVerificationCode();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        phoneNo = intent.getStringExtra(PHONE_NO);
    }

    private void checkVerificationCode() {
        String codeStr = verificationCodeText.getText().toString();
        // Only an empty field is rejected; whitespace is not trimmed and is sent as typed.
        if(codeStr.isEmpty()) {
            showToast("验证码不能为空");
            return;
        }
        // The code is sent as typed, so leading zeros are kept, e.g. "0123" is sent as 0123.
        Call<ResultCodeReponse> reponseCall = RetrofitUtil.getInstance().create(MineRestService.class)
                .checkCode(phoneNo, codeStr);
        reponseCall.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                ResultCodeReponse codeResponse = response.body();
                // Retrofit gives a null body for non-2xx statuses, in which case nothing is shown.
                if(codeResponse != null) {
                    int code = codeResponse.getCode();
                    String msg = codeResponse.getMsg();
                    // Only code 200 moves on. The new screen gets no extras, and this one stays on
                    // the back stack.
                    if(code == 200) {
                        Intent intent = new Intent(VerificationCodeActivity.this, ChangePasswordActivity.class);
                        startActivity(intent);
                    } else {
                        if(msg != null){
                            showToast(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                showToast("网络异常，请稍后重试");
            }
        });
    }

    private void getVerificationCode() {
        // Without a phone number the tap does nothing and shows no message.
        if(phoneNo == null){
            return;
        }
        Call<ResultCodeReponse> reponseCall = RetrofitUtil.getInstance().create(MineRestService.class)
                .getVerificationCode(phoneNo);
        reponseCall.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                ResultCodeReponse codeReponse = response.body();
                // The server's message is shown for any result code, success or not; a null body
                // or a null message shows nothing.
                if(codeReponse!= null){
                    String msg = codeReponse.getMsg();
                    if(msg != null){
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                showToast("验证码发送失败，请检查网络");
            }
        });
    }
}
