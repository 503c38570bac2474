/*
 * First step of password recovery. The user types an account name, the server is asked for the
 * phone bound to it, and on success ForgetPasswordActivity is started with the user name and
 * phone. setListener ties the title bar's back button to finish and the next button to
 * requestMobilePhone. processLogic and getExtraParams do nothing because this screen takes no
 * input extras.
 */
package com.galsalor.zhihuianfang.ui.Login.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SignInRestService;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.UserNamePhoneModel;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public class ForgetPasswordEnterAccountActivity extends BaseActivity {
    TitleBar titleBar;
    EditText ed_account;
    QMUIRoundButton btn_next;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password_enter_account;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        ed_account = (EditText) findView(R.id.ed_account);
        btn_next = (QMUIRoundButton) findView(R.id.btn_next);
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
        btn_next.setOnClickListener(v -> requestMobilePhone());
    }

    @Override
    protected void getExtraParams() {

    }

    private void requestMobilePhone() {
        // The text is used as typed, not trimmed, so only a truly empty field is caught here and
        // whitespace reaches the server.
        String admin = ed_account.getText().toString();
        if (TextUtils.isEmpty(admin)) {
            showToast("请输入账号");
            return;
        }

        NetworkClient.getBaseInstance().rxCreate(SignInRestService.class)
                .getMobilePhoneWithUserName(admin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<UserNamePhoneModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator shows on subscribe, and each outcome dismisses it
                        // first.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<UserNamePhoneModel> userPhoneNumModelNetResponse) {
                        dismissLoading();
                        // Only code 200 proceeds; any other code shows the server's message and
                        // stays on this screen.
                        if (userPhoneNumModelNetResponse.getCode() == 200) {
                            Intent intent = new Intent(ForgetPasswordEnterAccountActivity.this, ForgetPasswordActivity.class);
                            // Input is package-private in ForgetPasswordActivity and is reachable
                            // here because both activities share a package. Its Serializable form
                            // carries the pair across the intent.
                            ForgetPasswordActivity.Input input = new ForgetPasswordActivity.Input();
                            UserNamePhoneModel userPhoneNumModel = userPhoneNumModelNetResponse.getData();
                            input.mobilePhone = userPhoneNumModel.getPhone();
                            // The server's user name is passed on, not the typed text, so the next
                            // screen uses the name as the server returned it.
                            input.userName = userPhoneNumModel.getUserName();


                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            // This activity is not finished, so going back from the next screen
                            // returns here.
                            startActivity(intent);
                        } else {
                            showToast(userPhoneNumModelNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // A transport error shows the throwable's own message.
                        showToast(e.getMessage());
                    }
                });
    }
}
