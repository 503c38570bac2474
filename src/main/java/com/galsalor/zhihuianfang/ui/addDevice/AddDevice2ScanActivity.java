/*
 * A camera QR-scanning screen for adding a device. initCameraScan limits decoding to QR codes
 * inside a central area. onScanResultCallback sends the decoded text to the device service, which
 * looks up the device. A known device opens AddDeviceByScanActivity, and any other response shows
 * the server message in a dialog. Image analysis is turned on in onStart and off in onStop and
 * while a lookup is pending. Buttons offer manual entry, adding another kind of device through the
 * device-type list, or leaving.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.PNDZLoadingDialogHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.DeviceBandAndTypeModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.ScanCodeDeviceInfoModel;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.mine.device.activity.AddDeviceActivity;
import com.galsalor.zhihuianfang.ui.widget.CaptureActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

/**
 * 扫码添加设备
 */
public class AddDevice2ScanActivity extends CaptureActivity {

    /**
     * These views are found in setupUI. setupUI has to run before setupListener, which attaches
     * click handlers to them.
     */
    TextView tvTitle;
    ImageView backView;
    ProgressBar progress_bar;
    TextView tvManualAdd;
    TextView tvCancel;
    TextView add_other_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PNDLogger.logCustomMessage("onCreate");

        setupUI();
        setupListener();

    }

    private void setupListener() {
        tvManualAdd.setOnClickListener(v -> {
            Intent intent = new Intent(AddDevice2ScanActivity.this, AddDevice2ManualInputActivity.class);
            startActivity(intent);
        });

        // Adding a device of another kind first fetches the device-type list, and its result
        // chooses the next screen.
        add_other_device.setOnClickListener(v -> {
            requestDeviceTypeList();
        });

        tvCancel.setOnClickListener(v->{
            finish();
        });

        backView.setOnClickListener(v->{
            finish();
        });
    }

    private void setupUI() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("扫码添加设备");
        progress_bar = findViewById(R.id.progress_bar);
        backView = findViewById(R.id.ivLeft);

        tvManualAdd = findViewById(R.id.manualAdd);
        tvCancel = findViewById(R.id.tv_cancel);
        add_other_device = findViewById(R.id.add_other_device);

        // The three buttons share the same styling: a semi-transparent grey (#AARRGGBB with alpha
        // 0x88), rounded with 18, and white text.
        PNDUIUtils.setRoundedBorder(tvManualAdd, 18, Color.parseColor("#88aaaaaa"), 0, Color.parseColor("#88aaaaaa"));
        tvManualAdd.setTextColor(Color.parseColor("#FFFFFF"));

        PNDUIUtils.setRoundedBorder(add_other_device, 18, Color.parseColor("#88aaaaaa"), 0, Color.parseColor("#88aaaaaa"));
        add_other_device.setTextColor(Color.parseColor("#FFFFFF"));

        PNDUIUtils.setRoundedBorder(tvCancel, 18, Color.parseColor("#88aaaaaa"), 0, Color.parseColor("#88aaaaaa"));
        tvCancel.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analysis resumes every time the screen becomes visible again, including after a
        // successful lookup opened the next screen and the user came back.
        getCameraScan().setAnalyzeImage(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frames are not analyzed while the screen is hidden.
        getCameraScan().setAnalyzeImage(false);
    }

    /**
     * A loading dialog is shown and then closed on both success and error. With code 200, only the
     * first entry of a non-empty list is passed on as deviceBrandModel. An empty list shows a
     * message saying that third-party devices must be added in the client's access settings. Any
     * other code shows the server message.
     */
    private void requestDeviceTypeList(){
        PNDZLoadingDialogHelper helper = new PNDZLoadingDialogHelper(this);
        helper.showLoading("", true,false);

        String token = App.getInstance().getAccessToken();
        NetworkClient.getBaseInstance().rxCreate(XdafDeviceService.class)
                .deviceType(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<DeviceBandAndTypeModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<List<DeviceBandAndTypeModel>> listNetResponse) {
                        helper.dismissLoading();
                        if(listNetResponse.getCode() == 200){
                            if(listNetResponse.getData().size() > 0){
                                Intent it = new Intent(AddDevice2ScanActivity.this,AddDeviceActivity.class);
                                AddDeviceActivity.Input input =new AddDeviceActivity.Input();
                                input.deviceBrandModel = listNetResponse.getData().get(0);
                                it.putExtra(CustomConst.INPUT_DATA_KEY,input);
                                startActivity(it);
                            }else{
                                Toast.makeText(AddDevice2ScanActivity.this, "第三方设备添加，请在客户端的接入管理设置。", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(AddDevice2ScanActivity.this, listNetResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        helper.dismissLoading();
                        Toast.makeText(AddDevice2ScanActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_scan_style2;
    }

    @Override
    public void initCameraScan() {
        super.initCameraScan();
        // Only QR hints are used. Full-area scanning is off, so decoding is limited to a centered
        // rectangle sized by the 0.8 ratio with no vertical or horizontal offset.
        DecodeConfig config = new DecodeConfig();
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        // A successful decode vibrates the device, and auto zoom is enabled, before the configured
        // analyzer is installed.
        getCameraScan().setVibrate(true)
                .setNeedAutoZoom(true)
                .setAnalyzer(new MultiFormatAnalyzer(config));

    }

    /**
     * Analysis is switched off before the lookup, so one code does not start several requests. It
     * is switched back on when the user acknowledges the error dialog, when the request fails, or
     * by onStart after the screen is left and reopened.
     */
    @Override
    public boolean onScanResultCallback(@NonNull Result result) {
        //关闭扫描

        getCameraScan().setAnalyzeImage(false);
        // Surrounding whitespace is removed before the text is sent as the device code.
        requestDeviceInfo(result.getText().trim());

        return true;
    }

    /**
     * No loading dialog is shown during the lookup. When the lookup succeeds, analysis stays off
     * until onStart runs on return to this screen.
     */
    private void requestDeviceInfo(String deviceCode){
        String token = App.getInstance().getAccessToken();

        NetworkClient.getBaseInstance().rxCreate(XdafDeviceService.class)
                .scanCodeDeviceInfo(token,deviceCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<ScanCodeDeviceInfoModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(NetResponse<ScanCodeDeviceInfoModel> scanCodeDeviceInfoModelNetResponse) {
                        if(scanCodeDeviceInfoModelNetResponse.getCode() == 200){
                            Intent it = new Intent(AddDevice2ScanActivity.this, AddDeviceByScanActivity.class);
                            AddDeviceByScanActivity.Input input = new AddDeviceByScanActivity.Input();
                            input.deviceInfoModel = scanCodeDeviceInfoModelNetResponse.getData();
                            it.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(it);
                        }else {
                            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(AddDevice2ScanActivity.this);
                            // The dialog cannot be dismissed by touching outside it. The
                            // acknowledge button closes it and re-enables analysis.
                            builder
                                    .setTitle("提示")
                                    .setMessage(scanCodeDeviceInfoModelNetResponse.getMsg())
                                    .setSkinManager(QMUISkinManager.defaultInstance(AddDevice2ScanActivity.this))
                                    .setCanceledOnTouchOutside(false)
                                    .addAction("我已知晓", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            getCameraScan().setAnalyzeImage(true);
                                        }
                                    }).create(R.style.DialogTheme2).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Decoding resumes after a failed request so that the scan can be retried.
                        Toast.makeText(AddDevice2ScanActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                        getCameraScan().setAnalyzeImage(true);
                    }
                });
    }

}
