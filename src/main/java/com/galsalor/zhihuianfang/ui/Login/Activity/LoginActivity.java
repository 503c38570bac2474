/*
 * Runs the sign-in screen. It restores remembered credentials and the privacy checkbox, and holds
 * a first launch behind a bottom-sheet agreement dialog. On a login tap it validates input, waits
 * up to five one-second retries for the push registration id, then sends a signed request through
 * Retrofit. A successful response with a token saves role, user type, register time, preview
 * timeout, remembered credentials and the auto-login flag, then opens the main screen; every
 * non-null response also toasts the server message. The static entry point does the reverse: it
 * tears down push and the token and restarts this screen in a fresh task.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;
import cn.jpush.android.api.JPushInterface;

import com.idlefish.flutterboost.FlutterBoost;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SignInRestServiceV2;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.MD5;
import com.galsalor.zhihuianfang.common.util.SharedPreferenceUtil;
import com.galsalor.zhihuianfang.model.req.LoginReq;
import com.galsalor.zhihuianfang.model.resp.SignInResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.base.widget.OnMultiClickListener;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.WebViewActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Date;

import me.shaohui.bottomdialog.BottomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickableSpanListener so that the clickable policy titles in the agreement dialog
 * call back into onClick at the end of this class.
 */
public class LoginActivity extends BaseActivity implements OnClickableSpanListener {

    private EditText edtPhone,edtPassword;
    private ImageButton ivbSeePassword;
    private Button btnLogin;
    private TextView tvForgetPassword,tvRegister;
    private View viewRemember;
    private Button agreementBtn,privacyBtn;
    private CheckBox ckPrivacy;
    private ImageView ivQQlogin,ivWxLogin;
    //记住密码标识，默认未选中
    private boolean rememberMe = false;
    //未获取到registrationid时已重试登录的次数
    private int regIdRetries = 0;

    /**
     * Logs the user out and shows this screen from any context. Before the activity starts it
     * removes the push alias, stops push, sends a token-clear event to Flutter, empties the stored
     * access token and turns auto-login off. NEW_TASK lets a non-activity context start the
     * screen, and CLEAR_TASK drops every activity already in the task, so back cannot return to
     * signed-in screens.
     */
    public static void gologinActivity(Context context) {

        // The current time, truncated to int, is passed as the sequence number of this push call.
        JPushInterface.deleteAlias(context, (int) System.currentTimeMillis());
        JPushInterface.stopPush(context);
        PNDLogger.logCustomMessage("gologinActivity");
        //退出登录，清除flutter token
        FlutterBoost.instance().sendEventToFlutter("cleanTokenEvent",null);
        com.galsalor.zhihuianfang.Tool.SPHelper.savedAccessToken(App.getAppContext(), "");
        SPHelper.saveAutoLogin(App.getInstance(), false);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PNDLogger.logCustomMessage("onDestroy");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of this screen, not only the first, and marks first use as over.
        com.galsalor.zhihuianfang.Tool.SPHelper.setFirstUse(LoginActivity.this, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * Binds the views, then shows the agreement sheet while the "agreement" key in the "login"
     * preference file is not true. Its default is false, so a fresh install always sees the sheet.
     */
    @Override
    protected void initUIComponent() {
        edtPhone = findView(R.id.login_phone_edit);
        edtPassword = findView(R.id.login_pass_edit);
        ivbSeePassword = findView(R.id.login_ivSeePassword);
        btnLogin = findView(R.id.login_btnLogin);
        tvForgetPassword = findView(R.id.tv_forget_pwd);
        tvRegister = findView(R.id.tv_register);
        viewRemember = findView(R.id.ll_remember);

        agreementBtn = findViewById(R.id.agreement_btn);
        privacyBtn = findViewById(R.id.privacy_btn);
        ckPrivacy = findViewById(R.id.ck_privacy);
        ivQQlogin = findViewById(R.id.ivQQLogin);
        ivWxLogin = findViewById(R.id.ivWxLogin);

        // The cast expects a Boolean, which is the type the sheet's confirm button stores under
        // this key.
        boolean isAgreement =  (Boolean) SharedPreferenceUtil.getPreference(this,"login","agreement",false);
        if (!isAgreement) {
            showBottomAgreeView();
        }
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Restores two choices saved earlier. The remember-password choice is written after a
     * successful login, and the privacy checkbox state on each login-button tap.
     */
    @Override
    protected void processLogic() {
        statusBarLightMode(this);

        //设置记住密码
        rememberMe = SPHelper.isRememberMe(App.getInstance());
        viewRemember.setSelected(rememberMe);

        //是否同意了协议
        boolean isRemember = SPHelper.isRememberPrivacy(App.getInstance());
        ckPrivacy.setChecked(isRemember);

        //记住密码时填入保存的账号和密码
        if (rememberMe) {
            // With remember on, the saved account and password are prefilled, so the user only has
            // to tap login.
            edtPhone.setText(SPHelper.getUserName(App.getInstance()));
            edtPassword.setText(SPHelper.getPassword(App.getInstance()));

            btnLogin.setFocusable(true);
        } else {
            // Blanks both fields explicitly when remember is off, so no stale text shows.
            edtPhone.setText("");
            edtPassword.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears any loading dialog still showing when the screen comes back to the foreground,
        // for example after it was left in the middle of a request.
        dismissLoading();
    }

    @Override
    protected void setListener() {

        // Toggles password visibility. The button's selected state is the only record of whether
        // the text is currently shown.
        ivbSeePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivbSeePassword.isSelected()) {
                    ivbSeePassword.setSelected(true);
                    // 显示
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivbSeePassword.setSelected(false);
                    // 隐藏
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Requests a redraw so the newly set transformation method takes effect on screen.
                edtPassword.postInvalidate();

                // 切换后将EditText光标置于末尾
                CharSequence charSequence = edtPassword.getText();
                // Only a Spannable can carry a selection, so the check avoids a failed cast on
                // other CharSequence types. It moves the cursor back to the end of the text after
                // the switch.
                if (charSequence instanceof Spannable) {
                    Selection.setSelection((Spannable) charSequence, charSequence.length());
                }
            }
        });

        // Saves the checkbox state before checking it. An unchecked box on a rejected tap is
        // therefore also remembered for the next visit.
        btnLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //保存用户协议
                SPHelper.saveRememberPrivacy(App.getInstance(), ckPrivacy.isChecked());

                if (!ckPrivacy.isChecked()) {
                    showToast("请阅读并同意相关协议");
                    return;
                }
                // Passing true makes login show the loading dialog. The delayed retries call
                // login(false), so no second dialog is opened.
                login(true);
            }
        });

        // 忘记密码
        tvForgetPassword.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, ForgetPasswordEnterAccountActivity.class));
        });

        // 注册
        tvRegister.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, RegisterTerminalerActivity.class));
        });

        // Flips only the in-memory flag and the view's state. The flag is saved by saveRememberMe
        // after a successful login, so a change is lost if the user leaves without logging in.
        viewRemember.setOnClickListener(v -> {
            rememberMe = !rememberMe;
            viewRemember.setSelected(rememberMe);
        });

        // Opens the user agreement in the PDF reader. onClick at the end of this class builds the
        // same title, URL and target for the span, so both places must be changed together.
        agreementBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, PdfReaderActivity.class);
            PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "用户协议";
            input.url = "https://docs.app-host.example/UserAgreement.pdf";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // Opens the privacy policy in the web view. The same title and URL are repeated in onClick
        // for the dialog spans.
        privacyBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            WebViewActivity.Input input = new WebViewActivity.Input();
            input.title = "隐私政策";
            input.url = "http://policy.app-host.example";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        ivQQlogin.setOnClickListener(v -> {
        });

        ivWxLogin.setOnClickListener(v -> {
            // The WeChat icon only shows a long toast; no login takes place.
            showLongToast("近期上线");
        });
    }

    /**
     * Validates the trimmed account and password and disables the login button. It then either
     * schedules a retry while the push registration id is missing, or sends the signed request.
     * The resend flag only decides whether the loading dialog is shown.
     */
    private void login(boolean resend) {
        String account = edtPhone.getText().toString().trim();
        String pwd = edtPassword.getText().toString().trim();

        // The empty-field checks return before the button is disabled, so the button stays usable
        // after a validation toast.
        if (TextUtils.isEmpty(account)) {
            showToast("要输入帐号哦");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("要输入密码哦");
            return;
        }
        if (resend) {
            showLoading("正在登录...", true);
        }

        LoginReq req = new LoginReq();
        req.setLoginName(account);
        req.setPassword(pwd);

        // The button is re-enabled only in the Retrofit callbacks. During the registration-id
        // retries it stays disabled, which blocks a second tap from starting a parallel chain.
        btnLogin.setEnabled(false);

        String regId = App.getInstance().getRegId();
        // Uses post-increment with short-circuit evaluation, so the counter moves only while the
        // id is empty. With an empty id the check sees 0, 1, 2, 3 and 4 and retries each time; it
        // then sees 5, fails, and falls through to log in without the id, about five seconds after
        // the tap. The counter is never reset, so later taps on the same screen instance skip the
        // wait.
        if (TextUtils.isEmpty(regId) && regIdRetries++ < 5) {
            //再试试获取一下registrationid，5次仍未获取到就不带它登录
            PNDLogger.logCustomMessage("登录失败，1");
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper one second later. The isDestroyed check stops a retry from
            // touching views or sending a request once the activity is gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //尝试再登录一次，万一在这时候有获取到registrationid了呢？
                    if (!isDestroyed()) {
                        login(false);
                    }
                }
            }, 1000);
            return;
        }

        // Milliseconds since the Unix epoch as a decimal string. It is sent with the request and
        // also mixed into the signature.
        String epoch = String.valueOf(new Date().getTime());
        // The signature is the MD5 of login name + MD5(password) + epoch. Only the login name, the
        // signature and the epoch go into the request from here, not the password itself.
        String sign = MD5.getMD5(req.getLoginName() + MD5.getMD5(req.getPassword()) + epoch);

        // This is an empty string if the package lookup fails.
        String appVersionName = getAppVersionName(this);
        PNDLogger.logCustomMessage("appversion=" + appVersionName);
        // Sends the request asynchronously. The callbacks run later on the main thread and can
        // arrive after the user has left this screen.
        NetworkClient.getBaseInstance().create(SignInRestServiceV2.class)
                .login(req.getLoginName(), sign, 2,  epoch, appVersionName, regId)
                .enqueue(new Callback<SignInResponse>() {
                    @Override
                    public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
                        // Dismissing the dialog and re-enabling the button come first, so every
                        // outcome, including a null body, leaves the screen usable again.
                        dismissLoadingPost();
                        PNDLogger.logCustomMessage("登录2");
                        btnLogin.setEnabled(true);

                        SignInResponse result = response.body();
                        // Retrofit gives a null body for non-2xx responses. That case returns here
                        // with only a log line and no toast.
                        if (result == null) {
                            PNDLogger.logCustomMessage("登录失败，2");
                            return;
                        }

                        // Only code 200 with non-null data moves on to saving. Any other code
                        // skips straight to the toast below.
                        if (result.getCode() == 200) {
                            final SignInResponse.DataEntity data = result.getData();
                            if (data != null) {
                                final String accessToken = data.getToken();
                                // Logs only whether a token exists, masking its value.
                                PNDLogger.logCustomMessage("accessToken=" + (accessToken != null ? "***" : "null"));
                                SPHelper.getInstance().saveRoleID(data.getRoleId());
                                PNDLogger.logCustomMessage("roleid=" + data.getRoleId());
                                SPHelper.getInstance().saveUserType(data.getUserType());
                                PNDLogger.logCustomMessage("userType=" + data.getUserType());

                                PNDLogger.logCustomMessage("PreviewTimeout:" + data.PreviewTimeout);
                                PNDLogger.logCustomMessage("Time:" + data.getTime());

                                //实名认证注册时间 --- 注册时间存本地
                                if (!TextUtils.isEmpty(data.getTime())) {
                                    com.galsalor.zhihuianfang.Tool.SPHelper.saveKeyValue(App.getInstance(), "register_time", data.getTime());
                                }

                                //获取默认播放时间配置
                                int autoPlayTime = data.PreviewTimeout * 60;
                                if (autoPlayTime <= 0) {
                                    //默认自动5分钟
                                    autoPlayTime = 5 * 60;
                                }
                                com.galsalor.zhihuianfang.Tool.SPHelper.saveKeyValue(App.getInstance(), "PreviewTimeout_key", autoPlayTime + "");

                                // Credentials, the remember flag and auto-login are written only
                                // when a token came back. A 200 without a token changes none of
                                // them, although role, user type, register time and timeout above
                                // are already saved.
                                if (accessToken != null) {
                                    // An unchecked remember overwrites any saved account and
                                    // password with empty strings instead of leaving them in
                                    // place.
                                    if (rememberMe) {
                                        SPHelper.saveUserName(App.getInstance(), account);
                                        SPHelper.savePassword(App.getInstance(), pwd);
                                    } else {
                                        SPHelper.saveUserName(App.getInstance(),"");
                                        SPHelper.savePassword(App.getInstance(),"");
                                    }

                                    SPHelper.saveRememberMe(App.getInstance(), rememberMe);
                                    //保存自动登录标识
                                    SPHelper.saveAutoLogin(App.getInstance(), true);
                                    //清除不再打开升级提示
                                    SPHelper.getInstance().saveAutoUpgradeNoremind("");

                                    // The token is set on the app instance before loadAdVipInfo
                                    // and showHome run.
                                    App.getInstance().setAccessToken(accessToken);
                                    //登录成功获取信息
                                    PNDZADManage.getInstance().loadAdVipInfo();
                                    //进入首页
                                    LoginActivity.this.showHome();
                                }
                            }
                        }

                        //显示服务端返回的提示
                        LoginActivity.this.showToast(result.getMsg());
                    }

                    @Override
                    public void onFailure(Call<SignInResponse> call, Throwable t) {
                        PNDLogger.logCustomMessage("登录3");
                        dismissLoadingPost();
                        btnLogin.setEnabled(true);
                        LoginActivity.this.showToast("登录失败，请检查网络");
                    }
                });
    }

    /**
     * Reads versionName from this app's own package info and falls back to the empty string when
     * the lookup throws.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Resumes the push service that gologinActivity stopped, opens the main screen, and finishes
     * this one so back does not return to login.
     */
    private void showHome() {
        JPushInterface.resumePush(this);
        Intent intent = new Intent(this, PNDZMainActivity.class);
        startActivity(intent);
        finish();
    }

    //协议弹框
    private void showBottomAgreeView() {
        BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setViewListener(v -> {

            QMUIRoundButton cancelQMUIButton = v.findViewById(R.id.btn_cancel);
            QMUIRoundButton confirmQMUIButton = v.findViewById(R.id.btn_confirm);
            TextView tvContent = v.findViewById(R.id.tv_content);
            // Declining closes the login screen. The agreement flag stays false, so the sheet
            // comes back on the next creation.
            cancelQMUIButton.setOnClickListener(view -> finish());
            confirmQMUIButton.setOnClickListener(view -> {
                SharedPreferenceUtil.savePreference(LoginActivity.this,"login","agreement",true);
                PNDLogger.logCustomMessage("用户同意了协议");
                App.getInstance().initAppSDK();
                dialog.dismiss();

            });


            // Plain units share one dark colour, while the clickable titles use a second colour
            // and a SpecialClickableUnit bound to tvContent. The title strings must match the
            // texts compared in onClick exactly, or a tap on them does nothing.
            SimplifySpanBuild spanBuild = new SimplifySpanBuild();
            spanBuild.append(new SpecialTextUnit("在使用我们产品前，请您仔细阅读")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("《隐私政策》")
                    .setClickableUnit(new SpecialClickableUnit(tvContent, this))
                    .setTextColor(0xff005cff)
                    .setTextSize(16)
                    .setTextStyle(Typeface.BOLD)


            ).append(new SpecialTextUnit("和")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("《服务协议》")
                    .setClickableUnit(new SpecialClickableUnit(tvContent, this))
                    .setTextColor(0xff005cff)
                    .setTextSize(16)
                    .setTextStyle(Typeface.BOLD)
            ).append(new SpecialTextUnit("的所有条款。")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)
            ).append(new SpecialTextUnit("\n我们将通过")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)
            ).append(new SpecialTextUnit("《隐私政策》")
                    .setClickableUnit(new SpecialClickableUnit(tvContent, this))
                    .setTextColor(0xff005cff)
                    .setTextSize(16)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("和")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("《服务协议》")
                    .setClickableUnit(new SpecialClickableUnit(tvContent, this))
                    .setTextColor(0xff005cff)
                    .setTextSize(16)
                    .setTextStyle(Typeface.BOLD)
            ).append(new SpecialTextUnit("向您说明：\n")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("\n1.为了向你提供数据，分享等服务，我们会根据您的授权内容，收集和使用对应的必要个人信息。\n" +
                    "\n2.为了向你提供更好的服务，我们可能会调用您的重要设备授权。授权包括获取您的位置信息，设备信息，相机，存储等权限。\n" +
                    "您有权决定将这些功能随时开启或关闭，如果您关闭，将无法享用对应的功能服务。具体权限获取情况请详见《隐私政策》。\n" +
                    "\n3.您可以上述信息进行访问、更正、删除以及注销账号，我们也将提供准们的个人信息保护方式。\n" +
                    "\n4.未经您的授权同意，我们不会将您的个人信息共享给第三方或用于您未授权的其他用途。")
                    .setTextSize(14)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.NORMAL)

            ).append(new SpecialTextUnit("\n\n阅读")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)
            ).append(new SpecialTextUnit("《隐私政策》")
                    .setClickableUnit(new SpecialClickableUnit(tvContent, this))
                    .setTextColor(0xff005cff)
                    .setTextSize(16)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("和")
                    .setTextSize(16)
                    .setTextColor(0xff3d3d3d)
                    .setTextStyle(Typeface.BOLD)

            ).append(new SpecialTextUnit("《服务协议》")
                    .setClickableUnit(new SpecialClickableUnit(tvContent, this))
                    .setTextColor(0xff005cff)
                    .setTextSize(16)
                    .setTextStyle(Typeface.BOLD)
            );
            tvContent.setText(spanBuild.build());

        });
        dialog.setLayoutRes(R.layout.dialog_bottom_login_agree);
        dialog.setDimAmount(0.3f);
        // Taps outside the sheet cannot close it, so the user has to choose cancel or confirm.
        dialog.setCancelOutside(false);

        dialog.show();

    }

    /**
     * Routes span taps by their exact text. Each title appears twice in the sheet and both copies
     * open the same screen. Any other text is ignored.
     */
    @Override
    public void onClick(TextView view, CustomClickableSpan customClickableSpan) {
        if (customClickableSpan.getClickText().equals("《服务协议》")) {
            Intent intent = new Intent(this, PdfReaderActivity.class);
            PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "用户协议";
            input.url = "https://docs.app-host.example/UserAgreement.pdf";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (customClickableSpan.getClickText().equals("《隐私政策》")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            WebViewActivity.Input input = new WebViewActivity.Input();
            input.title = "隐私政策";
            input.url = "http://policy.app-host.example";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        }
    }


}
