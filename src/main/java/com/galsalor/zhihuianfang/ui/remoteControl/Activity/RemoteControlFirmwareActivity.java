/*
 * Fetches identification and version details for one device and shows them read-only in five text
 * views. The device ID comes from the serialized Input extra. processLogic starts
 * requestDeviceInfo, whose main-thread callback stores the result in deviceInfo and calls updateUI
 * to fill the views. The subscription is kept in deviceInfoDisposable so that onDestroy can cancel
 * a request still in flight.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.widget.TextView;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.RemoteDeviceInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;

/**
 * 参数设置 - 固件信息
 */
public class RemoteControlFirmwareActivity extends BaseActivity {
    /**
     * Sent as the third argument of the deviceinfo request.
     */
    static int AndroidSource = 4;
    private TextView tv_imei;

    private TextView tv_iccid;

    private TextView tv_dev_id;

    private TextView tv_hardware_version;

    private TextView tv_software_version;

    private Input input;

    private RemoteDeviceInfo deviceInfo;

    /**
     * Set in onSubscribe so onDestroy can dispose it; null until the request has been subscribed.
     */
    private Disposable deviceInfoDisposable;

    public static class Input implements Serializable {
        public int deviceID;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_firmware_info;
    }

    @Override
    protected void initUIComponent() {
        tv_imei = findViewById(R.id.tv_imei);

        tv_iccid = findViewById(R.id.tv_iccid);

        tv_dev_id = findViewById(R.id.tv_dev_id);

        tv_hardware_version = findViewById(R.id.tv_hardware_version);

        tv_software_version = findViewById(R.id.tv_software_version);
    }

    @Override
    protected void processLogic() {

        requestDeviceInfo();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        if (deviceInfoDisposable != null) {
            // Disposing keeps a late response from updating the views or the loading dialog of a
            // destroyed activity.
            deviceInfoDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null if the intent carries no extra under CustomConst.INPUT_DATA_KEY.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    //根据设备ID获取设备信息
    void requestDeviceInfo(){
        String accessToken = App.getInstance().getAccessToken();
        // Reads input.deviceID directly, so input must already be set when this runs.
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .deviceinfo(accessToken,input.deviceID,AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<RemoteDeviceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deviceInfoDisposable = d;
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<RemoteDeviceInfo> response) {
                        dismissLoading();
                        // Only code 200 fills the views; any other code shows the server's message
                        // and leaves deviceInfo unchanged.
                        if (response.getCode() == 200) {
                            deviceInfo = response.getData();
                            //填充设备信息
                            updateUI();
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Copies the fetched fields straight into the views; e.g. getSIM fills the ICCID view. Runs
     * only after deviceInfo was set by a successful response.
     */
    void updateUI() {
        tv_imei.setText(deviceInfo.getIMEI());
        tv_iccid.setText(deviceInfo.getSIM());
        tv_dev_id.setText(deviceInfo.getDeviceNumber());
        tv_hardware_version.setText(deviceInfo.getHardwareVersion());
        tv_software_version.setText(deviceInfo.getSoftwareVersion());

    }
}
