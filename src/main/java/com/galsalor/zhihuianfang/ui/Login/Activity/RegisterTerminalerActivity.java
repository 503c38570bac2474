/*
 * Registers either an ordinary user or a distributor, chosen from a bottom sheet that sets
 * isNormalUser and updates the role label. That flag decides two things: whether the invite-code
 * row is faded in or faded out and cleared, and whether regist calls registerUser with the invite
 * code or registDistributor without it. Requesting an SMS code disables the code button and starts
 * a one-second countdown, driven by MyHandler messages that read and decrement the shared
 * codeCount. A failed code request, or onDestroy, removes those messages. A 200 registration reply
 * opens a dialog whose action goes to LoginActivity.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;

public class RegisterTerminalerActivity extends BaseActivity {
    /**
     * Length in milliseconds of both the fade-in and the fade-out of the invite-code row.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Built during field initialisation, so it binds to the Looper of the thread creating the
     * activity, the main thread, where the countdown ticks then update btGetCode.
     */
    private MyHandler mHandler = new MyHandler(this);
    private TitleBar titleBar;

    private View rlRoleSelect;
    private TextView tvRoleText;
    /**
     * Row holding the invite-code input; faded in for the ordinary-user role and faded out for the
     * distributor role.
     */
    private LinearLayout rlInvite;

    private EditText etCompanyName;
    private EditText etPassword;
    private EditText etCode;
    private EditText etInviteCode; 
    private Button btGetCode;
    private EditText etPhone;
    private CustomToggleButton ctbgAgree;
    /**
     * Seconds left in the countdown, shared with MyHandler, which decrements it each tick;
     * resetCodeButton sets it back to 0.
     */
    private int codeCount = 0;
    /**
     * Decides both whether the invite row is shown and which registration endpoint regist calls.
     */
    private boolean isNormalUser = true; // 默认为普通用户

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register_terminaler;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        // setListener dereferences titleBar and rlRoleSelect, so it relies on these lookups having
        // run first.
        titleBar = findView(R.id.title_bar);
        rlRoleSelect = findViewById(R.id.rl_role_select);
        tvRoleText = findViewById(R.id.tv_role_text);
        rlInvite = findViewById(R.id.rl_invite);
        btGetCode = findViewById(R.id.bt_get_code);
        etCompanyName = findViewById(R.id.register_company_name_edit);
        etPhone = findViewById(R.id.register_phone_edit);
        etPassword = findViewById(R.id.et_register_password);
        etCode = findViewById(R.id.et_register_code);
        etInviteCode = findViewById(R.id.register_invite_edit); 
        ctbgAgree = findViewById(R.id.ctbg_agree);

    }

    @Override
    protected void processLogic() {
        // 初始化默认值 - 普通用户
        tvRoleText.setText("普通用户");
        tvRoleText.setTextColor(0xFF212121); // #212121
        // Label and flag are reset to the ordinary-user role, but updateInviteCodeVisibility is
        // not called, so the invite row keeps the visibility it was inflated with until a role is
        // picked.
        isNormalUser = true;
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // 角色选择点击事件
        rlRoleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoleBottomSheet();
            }
        });

        findViewById(R.id.bt_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGetVerifycode();
            }
        });

        // Title and URL travel to the viewer in an Input object under CustomConst.INPUT_DATA_KEY;
        // the agreement goes to PdfReaderActivity and the privacy policy to WebViewActivity.
        findViewById(R.id.agreement_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterTerminalerActivity.this, PdfReaderActivity.class);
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
                Intent intent = new Intent(RegisterTerminalerActivity.this, WebViewActivity.class);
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
     * 根据角色更新邀请码输入框可见性
     */
    private void updateInviteCodeVisibility() {
        // The visibility checks stop a repeated pick of the same role from replaying the
        // animation. Picking the ordinary-user role while the row is already VISIBLE does nothing.
        // The invite text is cleared only when the row actually goes from shown to hidden.
        if (isNormalUser) {
            // 普通用户: 显示邀请码输入框
            if (rlInvite.getVisibility() != View.VISIBLE) {
                fadeInView(rlInvite);
            }
        } else {
            // 分销商用户: 隐藏邀请码输入框
            if (rlInvite.getVisibility() == View.VISIBLE) {
                fadeOutView(rlInvite);
                // 清空邀请码内容
                etInviteCode.setText("");
            }
        }
    }

    /**
     * 显示角色选择底部弹窗
     */
    private void showRoleBottomSheet() {
        // Each item is added with a single string that serves as both its text and the tag the
        // click listener compares. A tag matching neither role leaves the flag unchanged but still
        // calls updateInviteCodeVisibility.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // The flag is set before updateInviteCodeVisibility runs because that method
                    // reads isNormalUser to pick fade-in or fade-out.
                    dialog.dismiss();
                    if ("普通用户".equals(tag)) {
                        tvRoleText.setText("普通用户");
                        tvRoleText.setTextColor(0xFF212121);
                        isNormalUser = true; // 标记为普通用户
                    } else if ("分销商用户".equals(tag)) {
                        tvRoleText.setText("分销商用户");
                        tvRoleText.setTextColor(0xFF212121);
                        isNormalUser = false; // 标记为分销商用户
                    }
                    // 更新邀请码输入框可见性
                    updateInviteCodeVisibility();
                });
        builder.addItem("普通用户");
        builder.addItem("分销商用户");
        builder.build().show();
    }

    /**
     * 淡入视图动画
     */
    private void fadeInView(View view) {
        // The view is made visible at alpha 0 first so it appears from transparent;
        // setListener(null) clears any listener left on this view's animator.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setDuration(ANIM_DURATION)
                .setListener(null);
    }

    /**
     * 淡出视图动画
     */
    private void fadeOutView(View view) {
        // Visibility stays VISIBLE while alpha runs to 0 and becomes GONE only in the end action,
        // so the row keeps its space in the layout until the fade finishes.
        view.animate()
                .alpha(0f)
                .setDuration(ANIM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Only the raw, untrimmed text length is checked, and it must be exactly 11 characters; a
     * number with a trailing space is refused here even though regist trims its input.
     */
    private void requestGetVerifycode() {
        String phone = etPhone.getText().toString();
        if (phone == null || phone.length() != 11) {
            showToast("请输入合法的手机号");
            return;
        }
        // Disabling the button and starting the countdown before the request goes out blocks a
        // second request while one is pending; the first tick is delivered at once.
        btGetCode.setEnabled(false);
        //60s计时
        this.codeCount = 60;
        mHandler.sendEmptyMessage(1);
        // The reply is observed on the main thread so the callbacks may update views and show
        // toasts.
        NetworkClient.getBaseInstance().rxCreate(SignInRestService.class).sendVerifycode(phone)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                showLoading("",true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<String> stringBaseResponse) {
                dismissLoading();
                // 201 is the server's "code sent".
                if (stringBaseResponse.getCode() != 200 && stringBaseResponse.getCode() != 201) {
                    // Any other code stops the countdown so a new code can be requested at once,
                    // then shows the server's message.
                    resetCodeButton();
                    showToast(stringBaseResponse.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                // A transport failure likewise ends the countdown before the network toast.
                resetCodeButton();
                showToast("请检查网络");
            }
        });

    }

    /**
     * Removing the pending tick messages ends the chain. codeCount is zeroed and the button
     * restored here directly, since MyHandler only does that itself when its count reaches 0.
     */
    private void resetCodeButton() {
        mHandler.removeMessages(1);
        codeCount = 0;
        btGetCode.setEnabled(true);
        btGetCode.setText("获取验证码");
    }

    /**
     * Checks run in the order company name, phone, password, code, then the agreement toggle; the
     * first failure toasts and returns without a request. Trimming makes whitespace-only input
     * count as empty, and the phone length is not checked here.
     */
    private void regist() {
        String companyName = etCompanyName.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            showToast("请输入昵称、店铺或公司名称");
            return;
        }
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
        if (!ctbgAgree.isChecked()) {
            showToast("需同意用户协议和隐私协议");
            return;
        }

        // Both endpoints return the same reply type, so one observer below handles either role.
        // The ordinary-user path sends the trimmed invite code even when it is empty.
        Single<NetResponse<String>> registSingle;
        if (isNormalUser) {
            // 普通用户: 使用带邀请码的注册方法
            String inviteCode = etInviteCode.getText().toString().trim();
            // 邀请码不是必填项
            registSingle = NetworkClient.getBaseInstance().rxCreate(SignInRestService.class)
                    .registerUser(phone, password, code, inviteCode, companyName);
        } else {
            // 分销商用户: 使用分销商注册方法
            registSingle = NetworkClient.getBaseInstance().rxCreate(SignInRestService.class)
                    .registDistributor(phone, password, code, companyName);
        }

        registSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> resp) {
                        dismissLoading();
                        // Only 200 is success; any other code, 201 included, is shown as the
                        // server message in a toast.
                        if (resp.getCode() == 200) {
                            showSuccessDialog();
                        } else {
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
        // Outside touches cannot cancel the dialog; its only action dismisses it and starts
        // LoginActivity, and this activity does not call finish() here.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(RegisterTerminalerActivity.this)
                .setTitle("恭喜您已成功注册了智慧安防账号")
                .setMessage("请联系您的服务商添加设备")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setCanceledOnTouchOutside(false)
                .addAction("我已知晓",new QMUIDialogAction.ActionListener(){

                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        Intent intent = new Intent(RegisterTerminalerActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                });
        builder.create(R.style.DialogTheme2).show();
    }
    @Override
    protected void onDestroy() {
        // Pending ticks are removed so none of them touches this activity's button after it is
        // destroyed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The weak reference lets a queued tick run without keeping a destroyed activity alive; if the
     * activity has been collected, the tick does nothing and posts no follow-up.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RegisterTerminalerActivity> mActivity;

        public MyHandler(RegisterTerminalerActivity activity) {
            mActivity = new WeakReference<RegisterTerminalerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterTerminalerActivity activity = mActivity.get();
            if (activity != null) {
                // Each tick shows the count, then decrements it. Starting from 60, the ticks
                // display 60S down to 2S, one second apart. The tick that displays 1S takes the
                // count to 0 and immediately restores the label and the enabled state, about 59
                // seconds after the first tick.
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
