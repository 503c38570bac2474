/*
 * Takes a device ID, either typed in or filled in from a QR scan, and looks it up on the server. A
 * device that is found is passed to AddDeviceByScanActivity. The scan icon starts
 * ScanQRCodeActivity under TO_SCAN_CODE, and onActivityResult copies the returned code into the
 * input box without submitting it. The underlined "others" link fetches the list of device brands
 * and types and opens AddDeviceActivity with the first entry. Both lookups send the app's access
 * token and receive their results on the main thread through RxJava Singles.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.DeviceBandAndTypeModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.ScanCodeDeviceInfoModel;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.AddDeviceActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.ScanQRCodeActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class AddDevice2ManualInputActivity extends BaseActivity {

    /**
     * Request code used to start the scanner, and matched again in onActivityResult.
     */
    private static final int TO_SCAN_CODE=1;

    private TitleBar mTitleBar;
    private EditText et_input_text;
    private Button btn_next;
    private TextView tv_add_others;
    private ImageView iv_scan;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled, so cancelling the scanner leaves the typed text as it
        // was.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case TO_SCAN_CODE:
                    String code = (String) data.getStringExtra(CustomConst.POP_DATA_KEY);
                    // A missing code is ignored, which keeps the current input.
                    if(code!=null){
                        et_input_text.setText(code);
                    }
                    break;
            }
        }
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device2_manual_input;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        et_input_text = findView(R.id.et_input_text);
        btn_next = findView(R.id.btn_next);
        tv_add_others = findView(R.id.tv_add_others);
        iv_scan = findView(R.id.iv_scan);
    }

    @Override
    protected void processLogic() {
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tv_add_others.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btn_next.setOnClickListener(view -> {
            String input_text = et_input_text.getText().toString();
            // Only an empty string is rejected. The text is not trimmed, so input made only of
            // spaces is still sent to the server.
            if(!input_text.isEmpty()){
                requestDeviceInfo(input_text);
            }else{
                showToast("请输入设备ID");
            }
        });
        tv_add_others.setOnClickListener(view -> {
            requestDeviceTypeList();
        });
        iv_scan.setOnClickListener(view -> {
            // The scanned code comes back through onActivityResult with request code TO_SCAN_CODE.
            startActivityForResult(new Intent(AddDevice2ManualInputActivity.this,ScanQRCodeActivity.class),TO_SCAN_CODE);
        });
    }

    /**
     * 扫描查询设备信息
     * @param input_text
     */
    private void requestDeviceInfo(String input_text) {
        // The token is read fresh on each lookup and passed as a plain argument next to the ID.
        String AccessToken = App.getInstance().getAccessToken();
        //封装请求参数(用默认的方式)
        Single<NetResponse<ScanCodeDeviceInfoModel>> single = NetworkClient.getBaseInstance().rxCreate(XdafDeviceService.class).scanCodeDeviceInfo(AccessToken, input_text);
        // observeOn moves the callbacks onto the main thread so they can show toasts and start
        // activities.
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<ScanCodeDeviceInfoModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(NetResponse<ScanCodeDeviceInfoModel> response) {
                // A server code other than 200 means the lookup failed, and the server's message
                // is shown to the user.
                if (response.getCode() == 200) { // 扫码查询成功
                    //成功之后的参数信息继续传递给下一个界面
                    Intent intent = new Intent(AddDevice2ManualInputActivity.this, AddDeviceByScanActivity.class);
                    // The device info is wrapped in the target screen's Input object and passed
                    // under INPUT_DATA_KEY.
                    AddDeviceByScanActivity.Input dataInput = new AddDeviceByScanActivity.Input();
                    dataInput.deviceInfoModel = response.getData();
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, dataInput);
                    // This screen is not finished, so pressing back returns here with the ID still
                    // in the box.
                    startActivity(intent);
                } else {
                    showToast(response.getMsg());
                }
            }
            @Override
            public void onError(Throwable e) {
                showToast("请求数据失败");
            }
        });
    }

    /**
     * 第三方设备信息请求
     */
    private void requestDeviceTypeList(){
        String AccessToken = App.getInstance().getAccessToken();
        //封装请求参数(用默认的方式)
        Single<NetResponse<List<DeviceBandAndTypeModel>>> single = NetworkClient.getBaseInstance().rxCreate(XdafDeviceService.class).deviceType(AccessToken);
        single.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<DeviceBandAndTypeModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading indicator appears as soon as the subscription starts. Both onSuccess
                // and onError dismiss it, so it closes whatever the outcome.
                showLoading("", true);
            }
            @Override
            public void onSuccess(NetResponse<List<DeviceBandAndTypeModel>> deviceBandAndTypeModelNetResponse) {
                //关闭加载中
                dismissLoading();
                if (deviceBandAndTypeModelNetResponse.getCode() == 200) {
                    // Only the first brand/type entry is used. An empty list means no third-party
                    // device has been set up, so the user is told where to configure one.
                    if(deviceBandAndTypeModelNetResponse.getData().size()>0){
                        Intent intent = new Intent(AddDevice2ManualInputActivity.this, AddDeviceActivity.class);
                        AddDeviceActivity.Input dataInput = new AddDeviceActivity.Input();
                        dataInput.deviceBrandModel = deviceBandAndTypeModelNetResponse.getData().get(0);
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, dataInput);
                        startActivity(intent);
                    }else{
                        showToast("第三方设备添加，请在客户端的接入管理设置。");
                    }
                } else {
                    showToast(deviceBandAndTypeModelNetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                //关闭加载中
                dismissLoading();
                showToast("网络异常");
            }
        });
    }

}
