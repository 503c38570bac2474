/*
 * Shows the about screen: the installed version, the system and company names, the logo, a
 * hotline, links to the user agreement and privacy policy, and an update button. The overridden
 * hooks split the work. initUIComponent finds the views and rounds the update button, processLogic
 * hides that button and starts two requests, and setListener attaches the click handlers. The
 * company-info request, enqueued through Retrofit, stores a CompanyInfo and calls refreshView to
 * fill in text and the logo. The version request, an RxJava Single, stores newAppVersionModel and
 * makes the update button visible only when the server reports a newer version than the one
 * installed.
 */
package com.galsalor.zhihuianfang.ui.mine.aboutus.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CompanyInfo;
import com.galsalor.zhihuianfang.model.NewAppVersionModel;
import com.galsalor.zhihuianfang.model.resp.CompanyInfoResp;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.WebViewActivity;
import com.galsalor.zhihuianfang.ui.mine.Activity.PdfReaderActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsActivity extends BaseActivity {

    /**
     * Set only in getSystemInfo's response callback and read by refreshView. It stays null if that
     * request fails or returns no body.
     */
    private CompanyInfo companyInfo;
    /**
     * Filled by requestNewVersion on a 200 response. The update button's click handler reads it
     * without a null check and relies on the button becoming visible only after a non-null model
     * has arrived.
     */
    private NewAppVersionModel newAppVersionModel;
    private TitleBar title_bar;
private AppCompatImageView companyIcon;
    private AppCompatTextView tvVersion;
    private AppCompatTextView appNameTextView;
    private AppCompatTextView tvHotLine;
    private AppCompatTextView tvCompany;
    private AppCompatTextView tvProvision;
    private AppCompatTextView tvPrivacy;
    private Button item_check_new_version;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initUIComponent() {
        title_bar = findView(R.id.title_bar);
        tvVersion = findView(R.id.tvVersion);
        appNameTextView = findView(R.id.app_name_text);
        tvHotLine = findView(R.id.tvHotLine);
        tvCompany = findView(R.id.tvCompany);
        companyIcon = findView(R.id.company_image);
        tvProvision = findView(R.id.tvProvision);
        tvPrivacy = findView(R.id.tvPrivacy);
        item_check_new_version = findView(R.id.item_check_new_version);

        // 获取原始 Drawable
        Drawable originalDrawable = item_check_new_version.getBackground();
        // 确保它是 ColorDrawable 类型
        if (originalDrawable instanceof ColorDrawable) {
            // Only a plain color background gives a color to reuse for the rounded shape. A
            // background of any other type is left as it is.
            int bgcolor = ((ColorDrawable) originalDrawable).getColor();
            float cornerRadius = 20F;
            PNDUIUtils.setRoundedCorners(item_check_new_version , cornerRadius , bgcolor);
        }
    }

    @Override
    protected void processLogic() {
        // The button stays hidden until requestNewVersion confirms that a newer version exists. An
        // up-to-date app, or a failed version check, never shows it.
        item_check_new_version.setVisibility(View.GONE);
        // Shows the installed version name with a V prefix; for example, version name 2.3.1 is
        // shown as 版本：V2.3.1.
        tvVersion.setText(String.format("版本：V%s", CommonUtil.getSelfVersionName(AboutUsActivity.this)));
        getSystemInfo();
        requestNewVersion();
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void setListener() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Both agreement links open fixed addresses. The user agreement opens in the PDF reader
        // and the privacy policy in the web view, each passed as an Input object under
        // CustomConst.INPUT_DATA_KEY.
        tvProvision.setOnClickListener(view -> {
            Intent intent = new Intent(AboutUsActivity.this, PdfReaderActivity.class);
            PdfReaderActivity.Input input = new PdfReaderActivity.Input();
            input.title = "用户协议";
            input.url = "https://resources.vendor.example/UserAgreement.pdf";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        tvPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
            WebViewActivity.Input input = new WebViewActivity.Input();
            input.title = "隐私政策";
            input.url = "http://privacy.vendor.example";
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });

        // Compares the versions again at the moment of the tap, using the same argument order as
        // requestNewVersion (server first, local second). It opens the upgrade screen only when
        // the check passes and hands over the whole model through the intent extra.
        item_check_new_version.setOnClickListener(view -> {
            String localString = CommonUtil.getVersionName();
            if (CommonUtil.isUpdateForVersionName(newAppVersionModel.getVersion(), localString)) {
                Intent intent = new Intent(AboutUsActivity.this, NewVersionUpgradeActivity.class);
                NewVersionUpgradeActivity.Input input = new NewVersionUpgradeActivity.Input();
                input.model = newAppVersionModel;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
    }

    private void getSystemInfo() {
        String accessToken = App.getInstance().getAccessToken();
        //通过注解实现访问接口
        NetworkClient.getInstance().create(MineRestService.class).getAboutInfo(accessToken).enqueue(new Callback<CompanyInfoResp>() {
            @Override
            public void onResponse(Call<CompanyInfoResp> call,
                                   Response<CompanyInfoResp> response) {
                // Retrofit gives a null body for non-2xx responses. Those responses, like
                // transport failures in the empty onFailure, leave the views showing whatever the
                // layout defines.
                CompanyInfoResp resp = response.body();
                if (resp != null) {
                    companyInfo = resp.getCompanyInfo();
                    if (companyInfo != null) {
                        refreshView();
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyInfoResp> call,
                                  Throwable t) {
            }
        });
    }

    private void refreshView() {
        // Each field is applied only when present, so a missing name or hotline keeps the text
        // already in the view instead of blanking it.
        if (companyInfo != null) {
            String systemname = companyInfo.getSystemname();//系统名称
            String companynaame = companyInfo.getCompanyname();//公司名称
            String logoUrl = companyInfo.getApplogo();//图标地址
            String hotline = companyInfo.getHelpphone();
            if (systemname != null) {
                appNameTextView.setText(systemname);
            }
            PNDLogger.logCustomMessage("companynaame:" + companynaame);

            if (companynaame != null) {
                tvCompany.setText(companynaame);
            }

            // A null or empty logo URL falls back to the bundled mipmap logo. Otherwise Glide
            // loads the URL, with the request tied to this activity's lifecycle.
            if (logoUrl != null && !logoUrl.isEmpty()) {
                Glide.with(this).load(logoUrl).into(companyIcon);
            } else {
                companyIcon.setImageResource(R.mipmap.xd_ios_mine_logo);
            }

            if (hotline != null && !hotline.isEmpty()) {
                tvHotLine.setText("客服热线: " + hotline);
            }
        }
    }

    private void requestNewVersion() {

        String accessToken = App.getInstance().getAccessToken();
        // Results are delivered on the main thread because both callbacks touch views and the
        // loading dialog.
        NetworkClient.getBaseInstance()
                .rxCreate(ManagerRestService.class)
                .getAppNewVersion(accessToken, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<NewAppVersionModel>>() {
                               @Override
                               public void onSubscribe(
                                       @NonNull Disposable d) {
                                   // The loading dialog is shown with an empty message and
                                   // cancelable set to true. Both onSuccess and onError dismiss
                                   // it.
                                   String progressMsg = "";
                                   boolean cancelable = true;
                                   showLoading(progressMsg, cancelable);
                               }

                               @Override
                               public void onSuccess(
                                       @NonNull NetResponse<NewAppVersionModel> resp) {
                                   dismissLoading();
                                   // Only code 200 is handled, and the button appears only if the
                                   // data is also non-null and newer. Any other code is dropped
                                   // silently, unlike onError, which shows a toast.
                                   if (resp.getCode() == 200) {
                                       String locaString = CommonUtil.getVersionName();
                                        newAppVersionModel = resp.getData();
                                       if (newAppVersionModel != null && CommonUtil.isUpdateForVersionName(newAppVersionModel.getVersion(), locaString)) {
                                           item_check_new_version.setVisibility(View.VISIBLE);//显示更新版本
                                       }
                                   }
                               }

                               @Override
                               public void onError(@NonNull Throwable exception) {
                                   dismissLoading();
                                   // The toast shows the raw exception message, which Throwable
                                   // allows to be null.
                                   showToast(exception.getMessage());
                               }
                           }
                );
    }
}
