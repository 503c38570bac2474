/*
 * Shows a terminal's basic service details (expiry date, protected days, remaining and total days)
 * and routes the renew button to one of two screens. getExtraParams reads the Input passed in the
 * intent; processLogic and loadData depend on it being set first. loadData fetches the detail; its
 * callback stores serviceDetail, may reveal the bottom bar, then calls updateUI. The button reads
 * the same serviceDetail to choose between the time-and-money input screen and the service
 * selection screen. A broadcast receiver, registered once from onResume and removed in onDestroy,
 * calls loadData again when a renewal-success broadcast arrives.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.BasicServiceDetail;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.Terminal.Activity.PNDZInputTimeAndMoneyActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicServiceDetailActivity extends BaseActivity {
    AppCompatImageView ivBack;
    AppCompatTextView tvTileName;
    AppCompatImageView ivServiceIcon;
    AppCompatTextView tvServiceName;
    AppCompatTextView tvExpireTime;
    AppCompatTextView tvGuardDay;
    AppCompatTextView tvRemainCount;
    AppCompatTextView tvSumCount;
    private Button btnPostponent;
    private RelativeLayout rl_bottom;

    /**
     * Filled only from the intent extra under INPUT_DATA_KEY; it stays null if the extra is
     * missing, and processLogic, loadData and updateUI all dereference it.
     */
    private Input input;
    /**
     * Null until the first response with a body; the renew button checks for null before reading
     * it.
     */
    private BasicServiceDetail serviceDetail;


    /**
     * onResume runs each time the screen returns to the foreground, so this flag keeps the
     * receiver registered at most once until onDestroy clears it.
     */
    private boolean isRegisterReceiver = false;

    @Override
    protected void onResume() {
        super.onResume();
        PNDLogger.logCustomMessage("TerminalInfoActivity.onResume");
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            PNDLogger.logCustomMessage("TerminalInfoActivity.onResume");
            // This action must match the one compared in onReceive, or a renewal broadcast will
            // not trigger a reload.
            IntentFilter filter = new IntentFilter("pndz_set_terminal_basicservicerenew_success_notificationname");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so the flag is checked first.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            PNDLogger.logCustomMessage("TerminalInfoActivity.onDestroy");
            unregisterReceiver(receiver);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PNDLogger.logCustomMessage("TerminalInfoActivity.onReceive");
            if ("pndz_set_terminal_basicservicerenew_success_notificationname".equals(intent.getAction())) {
                // Reloading picks up the new expiry after a renewal made on another screen.
                loadData();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_basic_service_detail;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTileName = findView(R.id.tvTitle);
        ivServiceIcon = findView(R.id.service_icon);
        tvServiceName = findView(R.id.tvService_name);
        tvExpireTime = findView(R.id.tvExpire_time);
        tvGuardDay = findView(R.id.guard_day);
        tvRemainCount = findView(R.id.remain_count);
        tvSumCount = findView(R.id.sum_count);
        btnPostponent = findView(R.id.btn_postponent);
        rl_bottom = findView(R.id.rl_bottom);
    }

    @Override
    protected void processLogic() {
        PNDLogger.logCustomMessage("isupload:" + input.serviceItem.isUpload());
        // The bar hidden here can be shown again by loadData: with isUpload false and expirePower
        // 1, the bar ends up visible.
        if (!input.serviceItem.isUpload()) {
            rl_bottom.setVisibility(View.GONE);
        }
        loadData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());

        btnPostponent.setOnClickListener(view -> {
            // expirePower 1 opens the time-and-money screen with the current expiry string. Any
            // other value, or no loaded detail yet, opens the service selection screen.
            if (serviceDetail != null && serviceDetail.getExpirePower() == 1) {
                Intent intent = new Intent(BasicServiceDetailActivity.this, PNDZInputTimeAndMoneyActivity.class);
                intent.putExtra("TerminalId", input.terminalID);
                intent.putExtra("currentDateString", serviceDetail.getExpireTime());
                startActivity(intent);

            } else {
                MonitorItem monitorItem = new MonitorItem();
                monitorItem.setId(input.terminalID);
                List<Integer> terminalIds = new ArrayList();
                terminalIds.add(input.terminalID);

                Intent serviceIntent = new Intent(BasicServiceDetailActivity.this, ServiceSelectActivity.class);
                serviceIntent.putExtra("valueAddServiceItem", input.serviceItem);
                serviceIntent.putExtra("monitorItem", monitorItem);
                // The cast selects the Serializable overload of putExtra; ArrayList is
                // Serializable.
                serviceIntent.putExtra("list", (Serializable) terminalIds);
                serviceIntent.putExtra("type", 0);
                startActivity(serviceIntent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (BasicServiceDetailActivity.Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    private void loadData() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(ManagerRestService.class).getBasicServiceDetail(accessToken, input.serviceItem.getServerType(), input.terminalID).enqueue(new Callback<NetResponse<BasicServiceDetail>>() {
            @Override
            public void onResponse(Call<NetResponse<BasicServiceDetail>> call, Response<NetResponse<BasicServiceDetail>> response) {
                dismissLoading();
                NetResponse<BasicServiceDetail> data = response.body();
                // If the body is null, such as on an unsuccessful HTTP status, the screen keeps
                // its previous state.
                if (null != data) {
                    serviceDetail = data.getData();
                    // This only ever shows the bar; hiding is done only in processLogic.
                    if (serviceDetail != null && serviceDetail.getExpirePower() == 1) {
                        rl_bottom.setVisibility(View.VISIBLE);
                    }
                    updateUI();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<BasicServiceDetail>> call, Throwable t) {
                dismissLoading();
            }
        });
    }

    private void updateUI() {
        tvTileName.setText(input.terminalName);
        tvServiceName.setText(input.serviceItem.getServerTypeName());
        String expireTimeStr = serviceDetail.getExpireTime();
        // Only the part before the first space is kept. A value with a date and a time separated
        // by a space shows the date alone, while a value with no space shows just the label.
        String[] timeParts = expireTimeStr.split(" ");
        if (timeParts.length > 1) {
            expireTimeStr = "到期时间:" + timeParts[0];
        } else {
            expireTimeStr = "到期时间:";
        }
        tvExpireTime.setText(expireTimeStr);
        // The same variable is reused for the protected-day count.
        expireTimeStr = "" + serviceDetail.getProtectDay();
        tvGuardDay.setText(expireTimeStr);

        String remainCountStr = "" + serviceDetail.getSurplusDay();
        tvRemainCount.setText(remainCountStr);
        String sumCount = "" + serviceDetail.getProtectDaySum();
        tvSumCount.setText(sumCount);
    }


    /**
     * Serialized whole into the intent extra, so serviceItem must be Serializable as well.
     */
    static class Input implements Serializable {
        int terminalID;
        String terminalName;
        public ValueAddServiceItem serviceItem;
    }
}
