/*
 * Shows a terminal's human-guard service detail: expiry date, guarded days, alarm count, error and
 * fault counts, and the selected guard mode. loadData fetches the detail, and updateUI renders it
 * and looks up the selected mode by ID in the detail's mode list. When no mode in the list
 * matches, updateUI opens a dialog that leads to the mode selection screen and enables the mode
 * row. The selection screen returns a mode ID through onActivityResult, which writes it into
 * serviceDetail and redraws without reloading. The renew button is blocked with a toast when the
 * service item is not uploaded; otherwise it opens service selection for this one terminal.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.HumanGuardDetail;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceSelectActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HumanGuardDetailActivity extends BaseActivity {
    AppCompatImageView ivBack;
    AppCompatTextView tvTileName;
    AppCompatImageView ivServiceIcon;
    AppCompatTextView tvServiceName;
    AppCompatTextView tvExpireTime;
    AppCompatTextView tvGuardDay;
    AppCompatTextView tvGuardDayUnit;
    AppCompatTextView tvGuardDayBottom;
    AppCompatTextView tvAlertCount;
    AppCompatTextView tvAlertCountUnit;
    AppCompatTextView tvAlertCountBottom;
    AppCompatTextView tvAlertErrorCount;
    AppCompatTextView tvAlertErrorCountUnit;
    AppCompatTextView tvAlertErrorCountBottom;

    AppCompatTextView tvGuardMode;
    AppCompatImageView ivGuardModeAccess;
    ViewGroup guardModeGroup;
    ViewGroup guardTimeGroup;
    AppCompatTextView tvGuardTime;
    AppCompatTextView tvGuardTimeMode;
    private Button btnPostponent;

    /**
     * Read from the intent extra under INPUT_DATA_KEY. All later methods dereference it.
     */
    private Input input;
    /**
     * Set only when both the response body and its data are non-null. onActivityResult later
     * changes its trusteeship ID in place.
     */
    private HumanGuardDetail serviceDetail;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_human_guard_detail;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTileName = findView(R.id.tvTitle);
        ivServiceIcon = findView(R.id.service_icon);
        tvServiceName = findView(R.id.tvService_name);
        tvExpireTime = findView(R.id.tvExpire_time);
        tvGuardDay = findView(R.id.guard_day);
        tvGuardDayUnit = findView(R.id.guard_day_unit);
        tvGuardDayBottom = findView(R.id.guard_day_bottom);

        tvAlertCount = findView(R.id.alert_count);
        tvAlertCountUnit = findView(R.id.alert_count_unit);
        tvAlertCountBottom = findView(R.id.alert_count_bottom);

        tvAlertErrorCount = findView(R.id.alert_error_count);
        tvAlertErrorCountUnit = findView(R.id.alert_error_count_unit);
        tvAlertErrorCountBottom = findView(R.id.alert_error_count_bottom);

        tvGuardMode = findView(R.id.guard_mode);
        ivGuardModeAccess = findView(R.id.guard_mode_access_icon);
        guardModeGroup = findView(R.id.guard_mode_group);

        guardTimeGroup = findView(R.id.guard_time_group);
        tvGuardTime = findView(R.id.guard_time);
        tvGuardTimeMode = findView(R.id.guard_time_mode);

        btnPostponent = findView(R.id.btn_postponent);
    }

    @Override
    protected void processLogic() {
        loadData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());

        // The mode row is only enabled while no mode is selected (see updateUI). It reads the mode
        // list from the loaded detail, so it does nothing until loadData has filled serviceDetail.
        guardModeGroup.setOnClickListener(view1 -> {
            if (serviceDetail == null) {
                return;
            }
            Intent intent = new Intent(HumanGuardDetailActivity.this, SelectHumanGuardModeActivity.class);
            SelectHumanGuardModeActivity.Input input = new SelectHumanGuardModeActivity.Input();
            input.trusteeshipList = serviceDetail.getTrusteeshipList();
            // The outer field is qualified because the local variable named input shadows it.
            input.terminalID = HumanGuardDetailActivity.this.input.terminalID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });


        btnPostponent.setOnClickListener(view -> {
            // A service item that is not uploaded stops here with a toast, and no screen is
            // opened.
            if (!input.serviceItem.isUpload()) {
                showToast("该服务已下架,请联系服务商上架!");
                return;
            }
            MonitorItem monitorItem = new MonitorItem();
            monitorItem.setId(input.terminalID);
            List<Integer> terminalIds = new ArrayList();
            terminalIds.add(input.terminalID);

            Intent serviceIntent = new Intent(HumanGuardDetailActivity.this, ServiceSelectActivity.class);
            serviceIntent.putExtra("valueAddServiceItem", input.serviceItem);
            serviceIntent.putExtra("monitorItem", monitorItem);
            // The cast selects the Serializable overload of putExtra.
            serviceIntent.putExtra("list", (Serializable) terminalIds);
            serviceIntent.putExtra("type", 0);
            startActivity(serviceIntent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. Both paths that start the
        // selection screen use the same request code.
        if (resultCode == CustomConst.ActivityPopCode) {
            Integer trusteeshipID = (Integer) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
            // The chosen ID is stored on the in-memory detail only. updateUI then finds the
            // matching mode, disables the row and shows the time window.
            serviceDetail.setTrusteeshipID(trusteeshipID);
            updateUI();
        }
    }

    private void loadData() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().create(ManagerRestService.class).getHumanGuardDetail(accessToken, input.serviceItem.getServerType(), input.terminalID).enqueue(new Callback<NetResponse<HumanGuardDetail>>() {
            @Override
            public void onResponse(Call<NetResponse<HumanGuardDetail>> call, Response<NetResponse<HumanGuardDetail>> response) {
                dismissLoading();
                NetResponse<HumanGuardDetail> data = response.body();
                // A null body or null data leaves the screen unchanged and shows no toast; only
                // onFailure shows one.
                if (null != data && null != data.getData()) {
                    serviceDetail = data.getData();
                    updateUI();
                }
            }

            @Override
            public void onFailure(Call<NetResponse<HumanGuardDetail>> call, Throwable t) {
                dismissLoading();
                showToast("加载失败,请稍后重试");
            }
        });
    }

    private void updateUI() {
        tvTileName.setText(input.terminalName);
        tvServiceName.setText(input.serviceItem.getServerTypeName());
        String expireTimeStr = serviceDetail.getExpireTime();
        // Only the text before the first space is kept, and a value with no space shows just the
        // label.
        String[] timeParts = expireTimeStr.split(" ");
        if (timeParts.length > 1) {
            expireTimeStr = "到期时间:" + timeParts[0];
        } else {
            expireTimeStr = "到期时间:";
        }
        tvExpireTime.setText(expireTimeStr);
        expireTimeStr = "" + serviceDetail.getDays();
        tvGuardDay.setText(expireTimeStr);

        String remainCountStr = "" + serviceDetail.getAlarmCount();
        tvAlertCount.setText(remainCountStr);
        // Shows the error-alarm count and the fault count joined by a slash; for example, 2 and 5
        // show as "2/5".
        remainCountStr = serviceDetail.getErrorAlarmCount() + "/" + serviceDetail.getFaultCount();
        tvAlertErrorCount.setText(remainCountStr);

        //查询值守模式
        HumanGuardDetail.TrusteeshipModel serviceModel = null;
        // A linear search where the first mode whose ID matches the selected ID wins. An empty
        // list leaves serviceModel null.
        for (HumanGuardDetail.TrusteeshipModel trusteeship : serviceDetail.getTrusteeshipList()) {
            if (trusteeship.getID() == serviceDetail.getTrusteeshipID()) {
                serviceModel = trusteeship;
                break;
            }
        }
        // With no match, the dialog appears on every updateUI call, which includes every
        // successful load.
        if (serviceModel == null) {
            //弹出值守模式选择
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(HumanGuardDetailActivity.this)
                    .setTitle("温馨提示")
                    .setMessage("为了更好的提供服务，人工值守还需要选择值守模式")
                    .setSkinManager(QMUISkinManager.defaultInstance(HumanGuardDetailActivity.this))
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();

                            // Confirming opens the same selection screen with the same input as a
                            // tap on the mode row, so the result comes back through the same
                            // onActivityResult path.
                            Intent intent = new Intent(HumanGuardDetailActivity.this, SelectHumanGuardModeActivity.class);
                            SelectHumanGuardModeActivity.Input inputData = new SelectHumanGuardModeActivity.Input();
                            inputData.trusteeshipList = serviceDetail.getTrusteeshipList();
                            inputData.terminalID = input.terminalID;
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, inputData);
                            startActivityForResult(intent, CustomConst.ActivityPushCode);
                        }
                    });
            builder.create(R.style.DialogTheme2).show();
            tvGuardMode.setText("请选择值守模式");
            ivGuardModeAccess.setVisibility(View.VISIBLE);
            guardModeGroup.setEnabled(true);
            guardTimeGroup.setVisibility(View.GONE);
        } else {
            tvGuardMode.setText(serviceModel.getTrusteeshipName());
            ivGuardModeAccess.setVisibility(View.GONE);
            guardModeGroup.setEnabled(false);
            guardTimeGroup.setVisibility(View.VISIBLE);
            // The guard hours are fixed here, not taken from the server. A mode name containing
            // the night-guard label gets 18:00-09:00, and any other name gets 00:00-23:59.
            if (serviceModel.getTrusteeshipName().contains("夜间值守")) {
                tvGuardTime.setText("18:00-09:00");
                tvGuardTimeMode.setText("夜间值守");
            } else {
                tvGuardTime.setText("00:00-23:59");
                tvGuardTimeMode.setText("24小时值守");
            }
        }

    }

    /**
     * Public so other screens can build it and pass it under INPUT_DATA_KEY. The whole object,
     * including serviceItem, is serialized into the intent.
     */
    public static class Input implements Serializable {
        public int terminalID;
        public String terminalName;
        public ValueAddServiceItem serviceItem; //单项服务详情节点
    }
}
