/*
 * Signs the user in with an account name and password. The login button calls login, which checks
 * the fields, hashes the password together with a timestamp and sends it through Retrofit. On a
 * 200 reply carrying a token, it saves or clears the stored credentials according to the
 * rememberMe flag, turns on auto login, hands the token to App and opens MainActivity. rememberMe
 * is loaded from SPHelper in processLogic and flipped by the remember view. Each resume also
 * closes any loading dialog and asks for storage permissions.
 */
package com.galsalor.zhihuianfang.ui.entrance;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SignInRestServiceV2;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.base.DeniedPermissions;
import com.galsalor.zhihuianfang.base.Permissions;
import com.galsalor.zhihuianfang.base.widget.OnMultiClickListener;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.common.util.MD5;
import com.galsalor.zhihuianfang.model.ThirdAccount;
import com.galsalor.zhihuianfang.model.req.LoginReq;
import com.galsalor.zhihuianfang.model.resp.LoginResp;
import com.galsalor.zhihuianfang.model.resp.SignInResponse;
import com.galsalor.zhihuianfang.ui.main.MainActivity;
import com.galsalor.zhihuianfang.Tool.SPHelper;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditText edtPhone, edtPassword;
    private Button btnLogin;
    private ImageButton ivbSeePassword;
    private TextView tvForgetPassword;
    private View viewRemember;
    private ImageView ivQQlogin, ivWxLogin;

    /**
     * Mirrors the remember view's selected state; the login callback reads it to decide whether
     * the typed credentials are saved.
     */
    private boolean rememberMe = false;
    private Call<LoginResp> loginCall, thirdLoginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the first-use flag in SPHelper whenever this screen is created.
        SPHelper.setFirstUse(this, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        edtPhone = (EditText) findView(R.id.login_phone_edit);
        edtPassword = (EditText) findView(R.id.login_pass_edit);
        ivbSeePassword = (ImageButton) findView(R.id.login_ivSeePassword);
        btnLogin = (Button) findView(R.id.login_btnLogin);
        tvForgetPassword = (TextView) findView(R.id.tv_forget_pwd);
        viewRemember = findView(R.id.ll_remember);
        ivQQlogin = (ImageView) findViewById(R.id.ivQQLogin);
        ivWxLogin = (ImageView) findViewById(R.id.ivWxLogin);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);//亮色
        // Reads the saved remember flag and, when set, pre-fills both fields with the stored name
        // and password.
        rememberMe = SPHelper.isRememberMe(App.getInstance());
        viewRemember.setSelected(rememberMe);
        if (rememberMe) {
            edtPhone.setText(SPHelper.getUserName(App.getInstance()));
            edtPassword.setText(SPHelper.getPassword(App.getInstance()));
            btnLogin.setFocusable(true);
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog still showing when the screen comes back to the front.
        dismissLoading();
        // Asks for storage access on every resume; the denied callback asks again, so the prompt
        // keeps returning while access is denied.
        reqPermission();
    }

    @Override
    protected void setListener() {
        // Toggles between plain and masked password text, using the button's selected state as the
        // visibility flag.
        ivbSeePassword.setOnClickListener((view) -> {
            if (!ivbSeePassword.isSelected()) {
                ivbSeePassword.setSelected(true);
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivbSeePassword.setSelected(false);
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            edtPassword.postInvalidate();
            // Changing the transformation method can reset the cursor, so it is put back at the
            // end of the text.
            CharSequence charSequence = edtPassword.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
        });

        btnLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                login();
            }
        });
        tvForgetPassword.setOnClickListener((view) -> {
            showToast("待开发");
            return;
        });

        // Only flips the in-memory flag; SPHelper stores it after the next successful login.
        viewRemember.setOnClickListener((view) -> {
            rememberMe = !rememberMe;
            viewRemember.setSelected(rememberMe);
        });

        ivQQlogin.setOnClickListener((view) -> {
        });

        ivWxLogin.setOnClickListener((view) ->

        {
            showLongToast("待开发");
            return;
        });
    }

    private void login() {
        // Both fields are trimmed, so a value made only of spaces counts as empty.
        String userName = edtPhone.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            showToast("要输入帐号哦");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("要输入密码哦");
            return;
        }

        showLoading("正在登录...", true);//显示加载效果

        LoginReq req = new LoginReq();
        req.setLoginName(userName);
        req.setPassword(password);

        // regId comes from App and deviceId is the Android ID from Settings.Secure; both are sent
        // with the login call.
        String regId = App.getInstance().getRegId();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The cipher text is MD5(loginName + MD5(password) + timestamp in milliseconds). For name
        // a at timestamp 1000 it is MD5("a" + MD5(password) + "1000"). The same timestamp string
        // is sent as its own argument, and the raw password is not among the call's arguments.
        Date date = new Date();
        String timeStamp = String.valueOf(date.getTime());
        String cipherText = MD5.getMD5(req.getLoginName() + MD5.getMD5(req.getPassword()) + timeStamp);//拼串
        Call<SignInResponse> call = SettingRetrofitInstance.getRetrofitInstance().create(SignInRestServiceV2.class).
                login(req.getLoginName(), cipherText, deviceId, 2, timeStamp, regId);
        call.enqueue(new Callback<SignInResponse>() {
            @Override
            public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
                // Dismissed before any check, so the dialog closes on every reply, including error
                // bodies.
                dismissLoading();
                SignInResponse signInResponse = response.body();
                // Retrofit gives a null body for non-2xx HTTP replies, and those end here with no
                // toast.
                if (signInResponse == null) return;

                // Success needs code 200, a data block and a non-null token; any other reply falls
                // through to the server message toast.
                if (signInResponse.getCode() == 200) {
                    SignInResponse.DataEntity dataEntity = signInResponse.getData();
                    if (dataEntity != null) {
                        String accessToken = dataEntity.getToken();
                        if (accessToken != null) {

                            // With remember off, the stored name and password are overwritten with
                            // blanks so older saved values are not pre-filled next time.
                            if (rememberMe) {
                                SPHelper.saveUserName(App.getInstance(), userName);
                                SPHelper.savePassword(App.getInstance(), password);
                            } else {
                                SPHelper.saveUserName(App.getInstance(), "");
                                SPHelper.savePassword(App.getInstance(), "");
                            }
                            SPHelper.saveRememberMe(App.getInstance(), rememberMe);//记住密码
                            SPHelper.saveAutoLogin(App.getInstance(), true);//自动登录

                            App.getInstance().setAccessToken(accessToken);

                            // showHome finishes this activity, but the server message toast below
                            // still runs after it.
                            showHome();
                        }
                    }
                }
                // Runs for successful and rejected logins alike.
                showToast(signInResponse.getMsg());//提示服务端返回的消息
            }

            @Override
            public void onFailure(Call<SignInResponse> call, Throwable t) {
                // Network and conversion failures arrive here instead of in onResponse.
                dismissLoading();
                showToast("登录失败，请检查网络");
            }
        });
    }

    private void showHome() {
        // finish removes the login screen from the back stack, so going back from MainActivity
        // does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void threeLogin(ThirdAccount account) {
        showLoading("正在登录...", true);//显示加载效果

    }

    private void reqPermission() {
        Permissions[] permission = new Permissions[]{
                new Permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间"),
                new Permissions(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间"),
        };
        checkPermission(permission, new OnPermissionCheckedListener() {
            @Override
            public void grantAll() {
            }

            @Override
            public void denied(List<DeniedPermissions> deniedPermissions) {
                // Asks again right away after a denial, and onResume asks once more each time the
                // screen returns.
                setCheckAgain();
                reqPermission();
            }

            @Override
            public void lostRequired(List<Permissions> requiredPermissions) {
            }
        });
    }
}
