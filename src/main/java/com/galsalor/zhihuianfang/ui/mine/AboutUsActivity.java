/*
 * Shows the about screen: the installed app version plus company details fetched over the network.
 * initUIComponent binds the views, setListener wires the back button and the terms link, and
 * processLogic writes the version line and starts the request, so the views must be bound before
 * processLogic runs. A successful reply is stored in companyInfo, and refreshView copies its
 * fields into the views from the Retrofit callback on the main thread.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MineRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CompanyInfo;
import com.galsalor.zhihuianfang.model.resp.CompanyInfoResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关于我们
 **/
public class AboutUsActivity extends BaseActivity {
    private AppCompatImageView ivBack;
    private AppCompatTextView tvVersion;
    private AppCompatTextView appNameTextView;
    private AppCompatTextView tvHotLine; //热线
    private AppCompatTextView tvCompany;    //公司名称
    private AppCompatImageView companyIcon; //公司图标
    private AppCompatTextView tvProvision;  //条款与协议
    /**
     * Stays null until the request returns a body that carries company info; refreshView reads
     * only this field.
     */
    private CompanyInfo companyInfo; //公司信息

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        tvVersion = (AppCompatTextView) findView(R.id.tvVersion);
        appNameTextView = (AppCompatTextView) findView(R.id.app_name_text);
        tvHotLine = (AppCompatTextView) findView(R.id.tvHotLine);
        tvCompany = (AppCompatTextView) findView(R.id.tvCompany);
        companyIcon = (AppCompatImageView) findView(R.id.company_image);
        tvProvision = (AppCompatTextView) findView(R.id.tvProvision);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        // For example, a version name of 1.2.0 is shown as 版本：V1.2.0.
        tvVersion.setText(String.format("版本：V%s", CommonUtil.getSelfVersionName(this)));
        getSystemInfo();
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        tvProvision.setOnClickListener(v -> {
            Intent intent = new Intent(AboutUsActivity.this,UserAgreementActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {

    }

    //获取公司信息
    private void getSystemInfo() {
        // The token is read when the request is made, so it belongs to whoever is logged in at
        // that moment.
        String token = App.getInstance().getAccessToken();
        Call<CompanyInfoResp> call = SettingRetrofitInstance.getRetrofitInstance()
                .create(MineRestService.class).getAboutInfo(token);
        call.enqueue(new Callback<CompanyInfoResp>() {
            @Override
            public void onResponse(Call<CompanyInfoResp> call, Response<CompanyInfoResp> response) {
                // A null body, which Retrofit gives for non-2xx replies, or a body without company
                // info leaves every view at its layout default.
                CompanyInfoResp companyInfoResp = response.body();
                if (companyInfoResp != null) {
                    companyInfo = companyInfoResp.getCompanyInfo();
                    if (companyInfo != null) {
                        refreshView();
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyInfoResp> call, Throwable t) {

            }
        });
    }

    private void refreshView() {
        if (companyInfo != null) {
            String systemName = companyInfo.getSystemname();
            String companyName = companyInfo.getCompanyname();
            String appIconUrl = companyInfo.getApplogo();
            String phoneNumber = companyInfo.getHelpphone(); //热线电话
            // Names are checked only for null, so an empty string replaces the layout text with
            // nothing, while the icon and hotline below also skip empty values.
            if (systemName != null) {
                appNameTextView.setText(systemName);
            }
            if (companyName != null) {
                tvCompany.setText(companyName);
            }
            // Glide loads a non-empty logo URL into companyIcon, tied to this activity's
            // lifecycle; otherwise the bundled mipmap logo is shown.
            if (appIconUrl != null && !appIconUrl.isEmpty()) {
                //优先使用网络图标
                Glide.with(AboutUsActivity.this).load(appIconUrl).into(companyIcon);
            } else {
                //使用默认
                companyIcon.setImageResource(R.mipmap.xd_ios_mine_logo);
            }
            // For example, helpphone 12345 is shown as 客服热线: 12345; a null or empty value keeps
            // the layout text.
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                tvHotLine.setText("客服热线: " + phoneNumber);
            }
        }
    }
}
