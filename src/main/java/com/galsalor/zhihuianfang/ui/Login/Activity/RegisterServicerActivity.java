/*
 * Lets a user register a distributor account by collecting phone, password, SMS code and company
 * name, checking them, and sending them through SignInRestService.registDistributor. Requesting a
 * code disables the code button and starts a one-second countdown. MyHandler drives that countdown
 * with messages that read and decrement the shared codeCount field; a failed code request, or
 * onDestroy, removes those pending messages. The agreement and privacy buttons open a PDF reader
 * and a web view, each given a title and URL in an Input extra. A 200 registration reply opens a
 * dialog whose only action goes to LoginActivity.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SignInRestService;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.WebViewActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomToggleButton;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;

public class RegisterServicerActivity extends BaseActivity {
    /**
     * Created during field initialisation, so the handler binds to the Looper of the thread
     * building the activity, the main thread, and its ticks update btGetCode there.
     */
    private MyHandler mHandler = new MyHandler(this);
    private TitleBar titleBar;
    private EditText etCompanyName;
    private EditText etPassword;
    private EditText etCode;
    private Button btGetCode;
    private EditText etPhone;
    /**
     * Seconds left in the code countdown; set to 60 by requestGetVerifycode and decremented by
     * MyHandler, which stops re-posting once it reaches 0.
     */
    private int codeCount = 0;

    private CustomToggleButton ctbgAgree;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register_servicer;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        // setListener dereferences titleBar, so it relies on these lookups having run first.
        titleBar = findView(R.id.title_bar);
        etCompanyName = findViewById(R.id.register_company_name_edit);
        btGetCode = findViewById(R.id.bt_get_code);
        etPhone = findViewById(R.id.register_phone_edit);
        etPassword = findViewById(R.id.et_register_password);
        etCode = findViewById(R.id.et_register_code);
        ctbgAgree = findViewById(R.id.ctbg_agree);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        findViewById(R.id.bt_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGetVerifycode();
            }
        });

        // The Input object carries the title and URL to the viewer under
        // CustomConst.INPUT_DATA_KEY; the agreement opens in PdfReaderActivity and the privacy
        // policy in WebViewActivity.
        findViewById(R.id.agreement_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterServicerActivity.this, PdfReaderActivity.class);
                PdfReaderActivity.Input input = new PdfReaderActivity.Input();
                input.title = "用户协议";
                input.url = "https://resources.example/UserAgreement.pdf";
                intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
                startActivity(intent);
            }
        });

        findViewById(R.id.privacy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterServicerActivity.this, WebViewActivity.class);
                WebViewActivity.Input input = new WebViewActivity.Input();
                input.title = "隐私政策";
                input.url = "http://privacy.example";
                intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
                startActivity(intent);
            }
        });

        findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regist();
            }
        });
    }

    /**
     * Only the length is checked, on the raw, untrimmed text, which must be exactly 11 characters;
     * a number with a trailing space is refused here even though regist trims its input.
     */
    private void requestGetVerifycode() {
        String phone = etPhone.getText().toString();
        if (phone == null || phone.length() != 11) {
            showToast("请输入合法的手机号");
            return;
        }
        // Disabling the button and starting the countdown before the request goes out stops a
        // second request while one is pending; the first tick is delivered at once.
        btGetCode.setEnabled(false);
        //60s计时
        this.codeCount = 60;
        mHandler.sendEmptyMessage(1);
        // The reply is observed on the main thread so the callbacks may touch views and show
        // toasts.
        NetworkClient.getBaseInstance().rxCreate(SignInRestService.class).sendVerifycode(phone)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                showLoading("",true);
            }

            // Any code other than 200 or 201 (the code sent), or a transport failure, shows a
            // message and ends the countdown so a new code can be requested at once.
            @Override
            public void onSuccess(@NonNull NetResponse<String> stringBaseResponse) {
                dismissLoading();
                if (stringBaseResponse.getCode() != 200 && stringBaseResponse.getCode() != 201) {
                    showToast(stringBaseResponse.getMsg());
                    resetCodeButton();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                showToast("请检查网络");
                resetCodeButton();
            }
        });

    }

    /**
     * Removing every pending message ends the tick chain, so MyHandler no longer relabels the
     * button; codeCount is left as it is, and the next request sets it to 60 again before the
     * first tick.
     */
    private void resetCodeButton() {
        mHandler.removeCallbacksAndMessages(null);
        btGetCode.setEnabled(true);
        btGetCode.setText("获取验证码");
    }

    /**
     * Fields are checked in the order phone, password, code, company name, then the agreement
     * toggle; the first failure shows its toast and nothing is sent. Each value is trimmed, so
     * whitespace-only input counts as empty, and the phone length is not checked here.
     */
    private void regist() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return;
        }
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        String companyName = etCompanyName.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            showToast("公司名称不能为空");
            return;
        }
        if(!ctbgAgree.isChecked()){
            showToast("需同意用户协议和隐私协议");
            return;
        }
        NetworkClient.getBaseInstance().rxCreate(SignInRestService.class).registDistributor(phone,password,code,companyName)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                showLoading("",true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<String> resp) {
                dismissLoading();
                // Only 200 counts as success here; any other code, 201 included, shows the server
                // message as a toast.
                if(resp.getCode()==200){
                    showSuccessDialog();
                }else{
                    showToast(resp.getMsg());
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                showToast("请检查网络");
            }
        });
    }

    private void showSuccessDialog(){
        // Touching outside cannot close the dialog, so the only way on is the action, which
        // dismisses it and starts LoginActivity; this activity does not call finish() here.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(RegisterServicerActivity.this)
                .setTitle("恭喜您已成功注册了智慧安防账号")
                .setMessage("登陆账号可进行扫码添加设备")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setCanceledOnTouchOutside(false)
                .addAction("我已知晓",new QMUIDialogAction.ActionListener(){

                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        Intent intent = new Intent(RegisterServicerActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                });
        builder.create(R.style.DialogTheme2).show();
    }
    @Override
    protected void onDestroy() {
        // Pending countdown ticks are dropped so none of them runs against this activity's button
        // after it is destroyed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holding the activity only weakly keeps a queued tick from holding a finished activity alive;
     * a tick that finds it collected does nothing and posts no follow-up.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RegisterServicerActivity> mActivity;

        public MyHandler(RegisterServicerActivity activity) {
            mActivity = new WeakReference<RegisterServicerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the count, then decrements it. Starting from 60, ticks show 60S, 59S
            // and so on down to 2S, one second apart. The tick that shows 1S drops the count to 0
            // and at once restores the enabled button and its label, about 59 seconds after the
            // first tick.
            RegisterServicerActivity activity = mActivity.get();
            if (activity != null) {
                activity.btGetCode.setText(activity.codeCount + "S");
                activity.codeCount--;
                if (activity.codeCount == 0) {
                    activity.btGetCode.setEnabled(true);
                    activity.btGetCode.setText("获取验证码");
                } else {
                    //每1000毫秒发送一次消息
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
}
