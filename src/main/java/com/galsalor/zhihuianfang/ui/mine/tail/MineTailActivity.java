/*
 * Shows the user's distribution summary: avatar, name, invitation code and four commission totals.
 * All of it comes from one request into myDistributionModel. The summary is fetched when the views
 * are bound and again when DepositMoneyActivity returns RESULT_OK under request code 1000. The
 * other entries open the related screens, and the invitation code opens TailCodeActivity once the
 * summary has loaded.
 */
package com.galsalor.zhihuianfang.ui.mine.tail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.MyDistributionModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafUserService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineTailActivity extends BaseActivity {
    private ImageView iv_user_img;

    private TextView tv_user_name; //昵称

    private TextView tv_user_code; //邀请码

    private TextView tv_sumCommission; //累计总佣金

    private TextView tv_waitWithdrawal; //待提现

    private TextView tv_withdrawaling; //提现中

    private TextView tv_withdrawal; //累计提现

    /**
     * Null until the first successful load; the invitation-code click checks it before use.
     */
    private MyDistributionModel myDistributionModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_tail;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        iv_user_img = findView(R.id.iv_user_img);
        tv_user_name = findView(R.id.tv_user_name);
        tv_user_code = findView(R.id.tv_user_code);
        tv_sumCommission = findView(R.id.tv_sumCommission);
        tv_waitWithdrawal = findView(R.id.tv_waitWithdrawal);
        tv_withdrawaling = findView(R.id.tv_withdrawaling);
        tv_withdrawal = findView(R.id.tv_withdrawal);
        getMyDistribution();
    }

    @Override
    protected void processLogic() {

    }

    private void getMyDistribution(){
        Call<NetResponse<MyDistributionModel>> call  = NetworkClient.getXdafInstance().create(XdafUserService.class).mydistribution();
        call.enqueue(new Callback<NetResponse<MyDistributionModel>>() {
            @Override
            public void onResponse(Call<NetResponse<MyDistributionModel>> call, Response<NetResponse<MyDistributionModel>> response) {
                NetResponse<MyDistributionModel> response_body = response.body();
                // Only a 200 reply replaces the model and refreshes the views; anything else
                // leaves the screen as it was.
                if(response_body!=null&&response_body.getCode()==200){
                    myDistributionModel = response_body.getData();
                    // Glide is skipped once the activity is destroyed, because Glide rejects loads
                    // started for a destroyed activity. The placeholder and the error image are
                    // the same default avatar.
                    if(!isDestroyed()) Glide.with(MineTailActivity.this).load(myDistributionModel.getHeadImage()).placeholder(R.mipmap.icon_user_thumbimg).error(R.mipmap.icon_user_thumbimg).into(iv_user_img);
                    tv_user_name.setText(myDistributionModel.getName());
                    tv_user_code.setText("我的邀请码："+myDistributionModel.getInvitationCode());
                    // Each amount is shown with two decimals, so 3 is shown as "3.00".
                    tv_sumCommission.setText(String.format("%.2f",myDistributionModel.getSumCommission()));
                    tv_waitWithdrawal.setText(String.format("%.2f",myDistributionModel.getWaitWithdrawal()));
                    tv_withdrawaling.setText(String.format("%.2f",myDistributionModel.getWithdrawaling()));
                    tv_withdrawal.setText(String.format("%.2f",myDistributionModel.getWithdrawal()));
                }
            }

            @Override
            public void onFailure(Call<NetResponse<MyDistributionModel>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.tv_user_code).setOnClickListener(view -> {
            // data not loaded yet
            if(myDistributionModel==null){
                return;
            }
            // The code is passed as a decimal string, so 1234 becomes "1234", because
            // TailCodeActivity reads a String extra.
            startActivity(new Intent(MineTailActivity.this,TailCodeActivity.class).putExtra("code",""+myDistributionModel.getInvitationCode().intValue()));
        });
        findView(R.id.tv_deposit).setOnClickListener(view -> {
            // Started for a result so that a completed withdrawal refreshes the totals.
            startActivityForResult(new Intent(MineTailActivity.this,DepositMoneyActivity.class),1000);
        });
        findView(R.id.tv_mine_user).setOnClickListener(view -> {
            startActivity(new Intent(MineTailActivity.this,TailMineUserActivity.class));
        });
        findView(R.id.tv_mine_order).setOnClickListener(view -> {
            startActivity(new Intent(MineTailActivity.this,TailOrderActivity.class));
        });
        findView(R.id.tv_mine_money).setOnClickListener(view -> {
            startActivity(new Intent(MineTailActivity.this,TailMoneyActivity.class));
        });
        findView(R.id.tv_mine_deposit).setOnClickListener(view -> {
            startActivity(new Intent(MineTailActivity.this,TailDepositActivity.class));
        });
        findView(R.id.tv_mine_team).setOnClickListener(view -> {
            // This entry opens nothing and only shows a coming-soon toast.
            showToast("近期上线");
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the deposit screen's request code together with RESULT_OK.
        if(requestCode==1000&&resultCode==RESULT_OK){
            getMyDistribution();
        }
    }
}
