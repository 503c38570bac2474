/*
 * Second step of password recovery. It takes the user name and phone passed in as a Serializable
 * Input, shows the phone masked, sends a verification code and submits a new password with it.
 * getExtraParams reads the Input, processLogic masks the number, and setListener wires the code
 * and confirm buttons to the two requests. Requesting a code starts a 60-step countdown driven by
 * MyHandler, which shares codeCount and the button with the activity; stopCountdown and onDestroy
 * cut the countdown short by clearing the handler's queue. A successful password change shows a
 * dialog whose action opens LoginActivity.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SignInRestService;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * ForgetPasswordEnterAccountActivity fills this and passes it as an intent extra, so it must
     * stay Serializable.
     */
    static class Input  implements Serializable {
        public String userName; //用户名
        public String mobilePhone; // 手机号
    }

    private Input input;


    private TitleBar title_bar;

    private EditText et_verification_code;
    private EditText et_new_pwd;
    private QMUIRoundButton btn_get_code;
    private QMUIRoundButton btn_confirm;

    private TextView tv_tip;


    /**
     * The handler is created while the activity is being constructed, so the no-argument Handler
     * constructor binds it to the main thread's looper, which lets handleMessage update views.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Seconds left on the countdown; 0 means no countdown is running.
     */
    private int codeCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initUIComponent() {
        title_bar = (TitleBar) findView(R.id.title_bar);
        et_verification_code = (EditText) findView(R.id.et_verification_code);
        et_new_pwd = (EditText) findView(R.id.et_new_pwd);
        btn_get_code = (QMUIRoundButton) findView(R.id.bt_get_code);
        btn_confirm = (QMUIRoundButton) findView(R.id.bt_confirm);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void processLogic() {
        // Only an 11-digit number is masked, keeping the first three and last four digits:
        // 12345678901 becomes 123****8901. Any other length leaves tv_tip as the layout set it.
        if (input.mobilePhone != null && input.mobilePhone.length() == 11) {
            String s1 = input.mobilePhone.substring(0, 3);
            String s2 = input.mobilePhone.substring(7, 11);
          String  s = s1 +"****" + s2;
            tv_tip.setText(s);
        }
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btn_get_code.setOnClickListener(v -> requestGetVerifycode());
        btn_confirm.setOnClickListener(v -> requestModifyPassWord());
    }

    @Override
    protected void getExtraParams() {
        Intent intent  = getIntent();
        if (intent != null) {
            // Expects the Input that the account screen placed under CustomConst.INPUT_DATA_KEY.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    ///region 倒计时

    private static class MyHandler extends Handler {

        /**
         * The weak reference means a queued message does not keep a finished activity reachable;
         * once the reference is cleared, a tick does nothing.
         */
        private final WeakReference<ForgetPasswordActivity> mActivity;

        public MyHandler(ForgetPasswordActivity activity) {
            mActivity = new WeakReference<ForgetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ForgetPasswordActivity activity = mActivity.get();
            if (activity != null) {
                // Each tick shows the current value and then decrements it. From 60 the button
                // reads 60S, 59S and so on. On the tick that shows 1S the count reaches 0 and the
                // button is re-enabled at once, about 59 seconds after the click, because the
                // first tick is immediate.
                activity.btn_get_code.setText(activity.codeCount + "S");
                activity.codeCount -= 1;
                if (activity.codeCount == 0) {
                    activity.btn_get_code.setEnabled(true);
                    activity.btn_get_code.setText("获取验证码");
                } else {
                    // Each tick schedules the next one a second later; nothing else keeps the
                    // countdown going.
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler !=null){
            // Clearing all pending messages stops the countdown, so no tick runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    ///endregion

    ///region 网络请求

    private void requestGetVerifycode() {
        // The countdown starts before the request. A failure or a refusal closes the loading
        // indicator, stops the countdown, restores the button and shows a message.
        btn_get_code.setEnabled(false);
        // The count is reset to 60 on each request. The button is disabled first, so a second tap
        // cannot start a second chain of ticks.
        codeCount = 60;
        mHandler.sendEmptyMessage(1);
        NetworkClient.getBaseInstance()
                .rxCreate(SignInRestService.class)
                .sendVerifycode(input.mobilePhone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription in the base class's disposables collection,
                        // then shows the loading indicator.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> listRespNetResponse) {
                        dismissLoading();
                        // 201 is the server's "code sent"; any other refusal ends the countdown.
                        if (listRespNetResponse.getCode() != 200 && listRespNetResponse.getCode() != 201) {
                            stopCountdown(listRespNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        stopCountdown("验证码发送失败");
                    }
                });
    }

    /** Stops the countdown, restores the button and shows the message. */
    private void stopCountdown(String message) {
        // Removing queued ticks first keeps a pending message from overwriting the restored text.
        mHandler.removeCallbacksAndMessages(null);
        codeCount = 0;
        btn_get_code.setEnabled(true);
        btn_get_code.setText("获取验证码");
        showToast(message);
    }


    private void requestModifyPassWord() {
        // Both fields are trimmed, so whitespace-only input is rejected as empty. The code is
        // checked before the password.
        String verificationCode = et_verification_code.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            showToast("验证码不能为空");
            return;
        }

        String newPassword = et_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword) ) {
            showToast("密码不能为空");
            return;
        }

        // Passes the user name, new password, code and phone, in that order.
        NetworkClient.getBaseInstance()
                .rxCreate(SignInRestService.class)
                .modifyPassWord(input.userName,newPassword,verificationCode,input.mobilePhone)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> listRespNetResponse) {
                        dismissLoading();
                        // Only code 200 counts as success here, unlike the code request, which
                        // also accepts 201. Any other code shows the server's message.
                        if(listRespNetResponse.getCode()==200){
                            // Touching outside does not close the dialog. Its one action closes it
                            // and starts LoginActivity without finishing this screen.
                            QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(ForgetPasswordActivity.this)
                                    .setTitle("提示")
                                    .setMessage("密码修改成功")
                                    .setSkinManager(QMUISkinManager.defaultInstance(ForgetPasswordActivity.this))
                                    .setCanceledOnTouchOutside(false)
                                    .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            messageDialogBuilder.create(R.style.DialogTheme2).show();

                        }else {
                            showToast(listRespNetResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Transport errors show a fixed message rather than the throwable's text.
                        showToast("密码修改失败");
                    }
                });
    }
///endregion
}
