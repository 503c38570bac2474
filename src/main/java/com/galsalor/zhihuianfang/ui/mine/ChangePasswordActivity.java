/*
 * Lets a logged-in user set a new password from a single field. On submit, setListener validates
 * the trimmed input, and when it passes, changePassword sends it with the access token and shows
 * the server's message. A failed call shows a network-error toast instead. The screen does not
 * close by itself after either outcome.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.graphics.Color;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码
 **/
public class ChangePasswordActivity extends BaseActivity {
    private AppCompatImageView ivBack;
    private AppCompatEditText edtPwd;
    private AppCompatImageView ivClear;
    private AppCompatButton btnSubmit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        edtPwd = (AppCompatEditText) findView(R.id.edtPwd);
        ivClear = (AppCompatImageView) findView(R.id.ivClear);
        btnSubmit = (AppCompatButton) findView(R.id.btnSubmit);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(ChangePasswordActivity.this);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v-> finish());
        ivClear.setOnClickListener(v-> edtPwd.setText(""));
        btnSubmit.setOnClickListener(v-> {
            // The input is trimmed before the checks, so surrounding spaces neither count toward
            // the length nor get sent.
            String pwd = edtPwd.getText().toString().trim();
            String verifyPwd = pwd.trim();
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verifyPwd)) {
                showToast("请输入密码");
                return;
            } else if (pwd.length() < 6 || pwd.length() > 20) {
                showToast("密码位数在6-20之间");
                return;
            }

            changePassword(pwd);
        });
    }

    @Override
    protected void getExtraParams() {

    }

    //修改密码接口
    private void changePassword(String password) {
        showLoading("正在操作...", false);
        // The token is read at submit time and sent together with the new password.
        String token = App.getInstance().getAccessToken();
        Call<ResultCodeReponse> call = RetrofitUtil.getInstance().create(MineRestService.class)
                .changePassword(token, password);
        call.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                dismissLoading();
                // Dismissing before this check closes the dialog even when the activity is
                // leaving, in which case the toast is skipped.
                if (isFinishing()) {
                    return;
                }

                ResultCodeReponse codeResponse = response.body();
                // The server's message is shown as it is, whatever the result code; a null body or
                // null message shows nothing and leaves the form unchanged.
                if (codeResponse != null) {
                    String msg = codeResponse.getMsg();
                    if (msg != null) {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                // On failure the loading dialog is hidden and the failure shown, so the user can
                // submit again.
                dismissLoading();
                if (!isFinishing()) {
                    showToast("网络异常，密码修改失败");
                }
            }
        });
    }
}
