/*
 * Sends an SMS verification code to the phone number passed in the intent and checks the code the
 * user types before opening the password change screen. phoneNo, read in getExtraParams, feeds the
 * prompt text, the send request and the check request. A 201 reply to the send request starts a
 * 60-step countdown through MyHandler that keeps the send button disabled; the handler and the
 * request callback share codeCount and that button. A 200 reply to the check request opens
 * ChangePasswordActivity.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodeActivity extends BaseActivity {

    private TitleBar titleBar;
    private AppCompatTextView phoneText;
    private AppCompatEditText verificationCodeText;
    private AppCompatButton getCodeButton;
    private AppCompatButton nextButton;
    /**
     * Seconds left in the resend countdown; set to 60 when a code is sent and decremented by
     * MyHandler until it reaches 0.
     */
    private int codeCount = 0;
    /**
     * The handler holds the activity only weakly, so pending countdown messages don't keep it
     * alive.
     */
    private MyHandler mHandler = new MyHandler(this);
    private String phoneNo;

    // Counts down the resend button once per second
    private static class MyHandler extends Handler {
        private final WeakReference<VerificationCodeActivity> mActivity;

        public MyHandler(VerificationCodeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the activity is gone the chain stops, because no further message is posted.
            VerificationCodeActivity activity = mActivity.get();
            if (activity != null) {
                // The value is shown before it is decremented. Starting at 60, the button reads
                // 60S, 59S and so on down to 1S. The step that shows 1S drops the count to 0,
                // re-enables the button and restores its label, about 59 seconds after the first
                // message.
                activity.getCodeButton.setText(activity.codeCount + "S");
                activity.codeCount -= 1;
                if (activity.codeCount == 0) {
                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("获取验证码");
                } else {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    public static final String PHONE_NO = "phoneNo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        phoneText = (AppCompatTextView) findViewById(R.id.phone_text);
        verificationCodeText = (AppCompatEditText) findViewById(R.id.verification_code_text);
        getCodeButton = (AppCompatButton) findViewById(R.id.get_code_button);
        nextButton = (AppCompatButton) findViewById(R.id.next_button);

        // The prompt embeds phoneNo, which getExtraParams reads from the PHONE_NO extra.
        String str = "请输入" + phoneNo + "收到的短信验证码";
        phoneText.setText(str);
        setListener();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                VerificationCodeActivity.this.finish();
            }
        });

        getCodeButton.setOnClickListener(view -> getVerificationCode());
        nextButton.setOnClickListener(view -> checkVerificationCode());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // A missing extra leaves phoneNo null, and getVerificationCode then sends nothing.
        phoneNo = intent.getStringExtra(PHONE_NO);
    }

    private void checkVerificationCode() {
        String code = verificationCodeText.getText().toString();
        // Only an empty field is rejected here; the server judges everything else.
        if (code.isEmpty()) {
            showToast("验证码不能为空");
            return;
        }

        // The code is sent as typed, so leading zeros are kept: "0123" goes out as 0123.
        NetworkClient.getInstance().create(MineRestService.class).checkCode(phoneNo, code)
                .enqueue(new Callback<ResultCodeReponse>() {
                    @Override
                    public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                        ResultCodeReponse result = response.body();
                        if (result == null) {
                            return;
                        }
                        int code = result.getCode();
                        String msg = result.getMsg();
                        // Only 200 counts as a correct code; the next screen opens without extras
                        // and this one stays on the back stack.
                        if (code == 200) {
                            Intent intent = new Intent(VerificationCodeActivity.this, ChangePasswordActivity.class);
                            startActivity(intent);
                        } else {
                            // Other codes show the server message when there is one; a null body
                            // above shows nothing.
                            if (msg != null) {
                                showToast(msg);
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
        // Without a phone number no request is made and the button stays enabled.
        if (phoneNo == null) {
            return;
        }

        NetworkClient.getInstance().create(MineRestService.class).getVerificationCode(phoneNo)
                .enqueue(new Callback<ResultCodeReponse>() {
                    @Override
                    public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                        ResultCodeReponse result = response.body();
                        if (result == null) {
                            return;
                        }
                        // 201 means the code was sent. The first tick runs at once, and the button
                        // stays disabled until the count reaches 0, so no new request can be made
                        // meanwhile.
                        if (result.getCode() == 201) {
                            codeCount = 60;
                            mHandler.sendEmptyMessage(1);
                            getCodeButton.setEnabled(false);
                        }
                        // The server message is shown whatever the code, including after a
                        // successful send.
                        String msg = result.getMsg();
                        if (msg != null) {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                        // On a network failure the button stays enabled so the user can retry.
                        showToast("验证码发送失败，请检查网络");
                    }
                });
    }
}
