/*
 * Lets the user set a new account password from one field and sends it with the app's access token
 * through MineRestService.changePassword. An input filter blocks spaces while typing. Submit trims
 * the text and requires 6 to 20 characters before the request is sent. The server's message is
 * shown as a toast, and the screen stays open afterwards.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    private TitleBar titleBar;
    private AppCompatEditText edtPwd;
    private AppCompatImageView ivClear;
    private AppCompatButton btnSubmit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        edtPwd = findView(R.id.edtPwd);
        ivClear = findView(R.id.ivClear);
        btnSubmit = findView(R.id.btnSubmit);

        // Rejects a whole inserted chunk if it contains any space, so typing a space does nothing
        // and pasting "ab cd" inserts nothing at all; returning null keeps the text as entered.
        InputFilter noSpaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null && source.toString().contains(" ")) {
                    return ""; // 拒绝带有空格的输入
                }
                return null; // 接受其他输入
            }
        };

        // setFilters replaces any filters already on the field, so this space filter is the only
        // one left on it.
        edtPwd.setFilters(new InputFilter[]{noSpaceFilter});
    }

    @Override
    protected void getExtraParams() {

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

        ivClear.setOnClickListener(v -> edtPwd.setText(""));
        btnSubmit.setOnClickListener(v -> {
            String pwd = edtPwd.getText().toString().trim();
            String newPwd = pwd.trim();
            if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(newPwd)){
                showToast("请输入密码");
                return;
            }
            // The bounds are inclusive on the trimmed text: 5 characters are rejected, while 6 and
            // 20 are accepted.
            if(pwd.length() < 6 || pwd.length() > 20){
                showToast("密码位数在6-20之间");
                return;
            }
            changePassword(pwd);
        });
    }

    private void changePassword(String pwd) {
        showLoading("正在操作...",false);

        String accessToken = App.getInstance().getAccessToken();

        NetworkClient.getInstance().create(MineRestService.class).changePassword(accessToken,pwd).enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                dismissLoading();

                // Skips the toast when the user already left the screen before the reply arrived.
                if (ChangePasswordActivity.this.isFinishing()) {
                    return;
                }
                ResultCodeReponse resultCodeReponse = response.body();
                // A null body or a null message ends the callback silently, leaving the user with
                // no feedback beyond the dismissed loading dialog.
                if(resultCodeReponse == null) return;

                String msg = resultCodeReponse.getMsg();
                if(msg == null) return;

                showToast(msg);
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                dismissLoading();
                // Only transport failures reach this path; server-side rejections arrive in
                // onResponse with their own message.
                showToast("网络异常，密码修改失败");
            }
        });
    }
}
