/*
 * Shows the details of one device and lets the user start its upgrade. onCreate reads the device
 * model passed in the launching intent as "device_model", fills the labels, and requests the
 * upgrade package detail, which fills the new-version labels when it returns. The upgrade button
 * needs both that detail and the device number. On success it sends a local
 * "pnd_device_upgrade_success_notification" broadcast carrying the device number, then opens an
 * alert whose button closes this screen. If the intent carries no model, the labels stay empty and
 * no detail is requested.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.base.widget.LoadingDialog;
import com.galsalor.zhihuianfang.ui.mine.upgrade.Request.PNDDeviceUpgradeRequest;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeDetailModel;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeListDeviceModel;

public class PNDDeviceUpgradeDetailActivity extends BaseActivity {

    /**
     * Null until the detail request succeeds; upgradeDevice refuses to run while it is null.
     */
    public PNDZDeviceUpgradeDetailModel detailModel;
    /**
     * The device passed in the launching intent, set once in onCreate.
     */
    public PNDZDeviceUpgradeListDeviceModel model;
    private Handler handler = new Handler(Looper.myLooper());
    private TitleBar mTitleBar;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pnddevice_upgrade_detail;
    }
    protected LoadingDialog loadingDialog;
    /**
     * These base hooks are left empty; all setup for this screen is done in onCreate.
     */
    @Override
    protected void getExtraParams() {

    }
    @Override
    protected void initUIComponent() {

    }
    @Override
    protected void setListener() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        Button upgradeButton = (Button)findViewById(R.id.button_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDevice();
            }
        });
        // A missing extra yields null, which skips filling the views and the detail request.
        model = (PNDZDeviceUpgradeListDeviceModel)getIntent().getSerializableExtra("device_model");
        if (model != null) {
            ((TextView)findViewById(R.id.textview_device_id)).setText(model.getDeviceNo());
            ((TextView)findViewById(R.id.textview_device_snid)).setText(model.getSnid());
            ((TextView)findViewById(R.id.device_upgrade_list_item_device_name)).setText(model.getTerminalName());
            ((TextView)findViewById(R.id.textview_device_model)).setText(model.getDeviceModel());
            ((TextView)findViewById(R.id.textview_device_type)).setText(model.getDeviceTypeName());
            TextView versionTextView = (TextView)findViewById(R.id.textview_device_version);
            // The hardware part is shown only when that version is non-empty: hardware "1.0" with
            // software "2.3" gives "硬件:V1.0/软件:V2.3", and with no hardware version the text is
            // only "/软件:V2.3". A null software version becomes an empty string, which leaves just
            // the prefix.
            if (model.getHardwareVersion() != null && !model.getHardwareVersion().isEmpty()) {
                String hardwareVersionString = "";
                if (model.getHardwareVersion() != null) {
                    hardwareVersionString = model.getHardwareVersion();
                }
                String softwareVersionString = "";
                if (model.getSoftwareVersion() != null) {
                    softwareVersionString = model.getSoftwareVersion();
                }
                String version = "硬件:V" + hardwareVersionString + "/软件:V" + softwareVersionString;
                versionTextView.setText(version);
            } else {
                String softwareVersionString = "";
                if (model.getSoftwareVersion() != null) {
                    softwareVersionString = model.getSoftwareVersion();
                }
                String version = "/软件:V" + softwareVersionString;
                versionTextView.setText(version);
            }

            // The server is keyed by getDeviceNumber, not by the getDeviceNo value shown in the id
            // label.
            getDetailModel(model.getDeviceNumber());
        }
    }
    private void getDetailModel(String deviceNumber) {
        // Checked here so the request never goes out with a null DeviceNumber.
        if (deviceNumber == null) {
            CommonUtil.showToast(this, "设备信息出错");
            return;
        }
        PNDDeviceUpgradeRequest.requestUpgradeDeviceDetailInfo(deviceNumber, new PNDDeviceUpgradeRequest.PNDZDeviceUpgradeDetailModelCallback() {
            @Override
            public void onSuccess(PNDZDeviceUpgradeDetailModel model) {
                // Stored so upgradeDevice can read the package id later; a tap before this point
                // gets the error toast.
                detailModel = model;
                updateDetailModelInfo();
            }

            @Override
            public void onFailure(Exception exception) {
                CommonUtil.showToast(PNDDeviceUpgradeDetailActivity.this, exception.getLocalizedMessage());
            }
        });
    }
    private void updateDetailModelInfo() {
        ((TextView)findViewById(R.id.textview_device_new_version)).setText(detailModel.getPackageName());
        ((TextView)findViewById(R.id.textview_device_new_version_detail)).setText(detailModel.getPackageDetail());
    }

    private void upgradeDevice() {
        // detailModel is set only by the detail request, which runs only when model was non-null,
        // so model is non-null below.
        if (detailModel == null || detailModel.getPackageId() == null) {
            CommonUtil.showToast(this, "设备信息出错");
            return;
        }

        String deviceNumber = model.getDeviceNumber();
        if (deviceNumber == null) {
            CommonUtil.showToast(this, "设备信息出错");
            return;
        }
        // The loading dialog is dismissed on both outcomes before any other feedback is shown.
        showLoading();
        PNDDeviceUpgradeRequest.upgradeDevice(deviceNumber, detailModel.getPackageId(), new PNDDeviceUpgradeRequest.PNDZDeviceUpgradeCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                // A LocalBroadcastManager broadcast stays inside the app process and lets other
                // screens react to the started upgrade, keyed by the device number.
                Intent notificationIntent = new Intent("pnd_device_upgrade_success_notification");
                notificationIntent.putExtra("deviceNumber", deviceNumber);
                LocalBroadcastManager.getInstance(PNDDeviceUpgradeDetailActivity.this).sendBroadcast(notificationIntent);

                Intent alertIntent = PNDAlertActivity.createIntent(PNDDeviceUpgradeDetailActivity.this, "设备升级", "设备已开始升级，您可以去智慧安防平台设备升级--升级记录中查看升级情况");
                // The receiver for the alert's button unregisters itself on its first delivery and
                // then finishes this screen.
                PNDAlertActivity.addButton(PNDDeviceUpgradeDetailActivity.this, alertIntent, "好的", "pnd_device_upgrade_button_notification", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        PNDDeviceUpgradeDetailActivity.this.finish();
                    }
                });
                startActivity(alertIntent);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoading();
                CommonUtil.showToast(PNDDeviceUpgradeDetailActivity.this, exception.getLocalizedMessage());
            }
        });
    }
    @Override
    protected void processLogic() {

    }
}
