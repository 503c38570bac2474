/*
 * Lets the signed-in user close their account by phone verification. It masks the phone number
 * from the Input extra, asks the server to send a code to that number while a Handler-driven
 * countdown runs on the button, and after a confirmation dialog sends the phone, the entered code
 * and the access token to the close-account endpoint. The countdown state lives in codeCount:
 * requestGetVerifycode and stopCountdown write it, and MyHandler reads and decrements it on each
 * tick. A successful close clears the stored token and the auto-login flag and restarts at the
 * login screen in a fresh task.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SignInRestService;
import com.galsalor.zhihuianfang.SignInRestServiceV2;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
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

/**
 * 注销用户
 */
public class DeleteAccountActivity extends BaseActivity {

    private EditText et_verification_code;
    private TitleBar title_bar;
    private TextView tv_tip;
    /**
     * Set only by getExtraParams from the intent extra; its mobilePhone feeds the masked tip, the
     * code request and the close request.
     */
    private Input input;
    /**
     * Created together with the activity, so the handler is bound to the looper of the thread that
     * builds it, and queued ticks run on that thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    private QMUIRoundButton btn_confirm;
    private QMUIRoundButton btn_get_code;

    /**
     * Carries the phone number between activities as a serializable intent extra under
     * CustomConst.INPUT_DATA_KEY.
     */
    static class Input implements Serializable {
        public String mobilePhone;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        et_verification_code = findView(R.id.et_verification_code);
        btn_get_code = findView(R.id.bt_get_code);
        btn_confirm = findView(R.id.bt_confirm);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected void processLogic() {
        // Only a string exactly 11 characters long is masked; anything else leaves the tip text as
        // the layout defines it.
        if (input.mobilePhone == null || input.mobilePhone.length() != 11) {
            return;
        }
        // Keeps the first three and the last four characters, e.g. 12345678901 becomes
        // 123****8901.
        String tipStr = input.mobilePhone.substring(0, 3) + "****" + input.mobilePhone.substring(7, 11);
        tv_tip.setText(tipStr);
    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btn_get_code.setOnClickListener(l -> {
            requestGetVerifycode();
        });
        btn_confirm.setOnClickListener(l -> {
            // Checked here so the dialog never opens for an empty field; requestDeleteAccount
            // repeats the check before sending.
            if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
                showToast("请输入验证码");
                return;
            }
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("您确定要注销账号吗？")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // The close request is sent only from the confirm action, after the
                            // dialog is dismissed; the cancel action just closes the dialog.
                            requestDeleteAccount();
                        }
                    })
                    .create(R.style.DialogTheme2).show();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Leaves input null when the intent or the extra is absent.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void requestGetVerifycode() {
        // The countdown starts before the request is sent. A failure or a refusal stops it,
        // restores the button and shows a message.
        btn_get_code.setEnabled(false);
        // Starting at 60 gives 60 one-second ticks; the first tick is handled at once and shows
        // 60S.
        codeCount = 60;
        mHandler.sendEmptyMessage(1);
        NetworkClient.getBaseInstance()
                .rxCreate(SignInRestService.class)
                .sendVerifycode(input.mobilePhone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator appears when the request is subscribed, and each
                        // terminal callback below dismisses it.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> data) {
                        dismissLoading();
                        // 201 is the server's "code sent"; any other refusal ends the countdown.
                        if (data.getCode() != 200 && data.getCode() != 201) {
                            stopCountdown(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        dismissLoading();
                        stopCountdown("验证码发送失败");
                    }
                });
    }

    /** Stops the countdown, restores the button and shows the message. */
    private void stopCountdown(String message) {
        // Removing all messages with a null token drops the pending tick, so the handler cannot
        // relabel or re-enable the button after this.
        mHandler.removeCallbacksAndMessages(null);
        codeCount = 0;
        btn_get_code.setEnabled(true);
        btn_get_code.setText("获取验证码");
        showToast(message);
    }

    private void requestDeleteAccount() {
        String verifyCode = et_verification_code.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return;
        }
        String token = App.getInstance().getAccessToken();
        // Sends the stored access token along with the same phone number that received the code.
        NetworkClient.getInstance().rxCreate(SignInRestServiceV2.class).closeUser(token, input.mobilePhone, verifyCode).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> data) {
                        dismissLoading();
                        if (data.getCode() == 200) {
                            // Overwrites the saved token with an empty value and turns auto-login
                            // off, so the next launch does not sign in with the closed account.
                            SPHelper.savedAccessToken(App.getAppContext(), "");
                            SPHelper.saveAutoLogin(App.getInstance(), false);
                            Intent intent = new Intent(DeleteAccountActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK together with CLEAR_TASK finishes every activity in the
                            // task, so back navigation cannot return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            // Any code other than 200 keeps the user on this screen and shows the
                            // server message.
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        dismissLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Static and holding only a WeakReference, so a queued delayed message does not keep a
     * finished activity reachable; once the reference is cleared, a tick does nothing and the
     * countdown ends.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DeleteAccountActivity> mActivity;

        public MyHandler(DeleteAccountActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DeleteAccountActivity activity = mActivity.get();
            if (activity != null) {
                // Shows the value before decrementing it. With codeCount 60 the button reads 60S,
                // then 59S a second later, and so on down to 1S; after that the count reaches 0
                // and the button is restored, about 60 seconds in all.
                activity.btn_get_code.setText(activity.codeCount + "S");
                activity.codeCount--;
                if (activity.codeCount == 0) {
                    activity.btn_get_code.setEnabled(true);
                    activity.btn_get_code.setText("获取验证码");
                } else {
                    // Each tick queues the next one a second later; no further tick is queued once
                    // the count reaches zero.
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    /**
     * Shared countdown value; 0 means no countdown is running.
     */
    private int codeCount = 0;
}
