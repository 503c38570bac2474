/*
 * Fetches a device's model, type and software version from the server and shows them, along with a
 * masked serial number. When processLogic runs, requestXMDeviceInfo is called with the app access
 * token and the serialNumber from the launch Input. A code 200 response is stored in Model and
 * written into the list items. The eye icon toggles the serial field between the real device
 * number and a mask. It only works once a successful response has filled Model.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.XMDeviceInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle2Item;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;

public class XMDeviceInfoActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private ListViewStyle2Item item_device_model;
    private ListViewStyle2Item item_device_type;
    private ListViewStyle2Item item_device_version;
    private TextView tv_serial_number;
    private ImageView iv_eye;

    /**
     * deviceInfoModel stays null until a code 200 response arrives, and the eye listener uses that
     * null to ignore taps.
     */
    private Model model = new Model();
    private Input input;


    public static class Input implements Serializable {
        public String serialNumber;
    }

    private static class Model{
        XMDeviceInfoModel deviceInfoModel;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_device_info;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(R.id.title_bar);
        item_device_model = findViewById(R.id.item_device_model);
        item_device_type = findViewById(R.id.item_device_type);
        item_device_version = findViewById(R.id.item_device_version);
        tv_serial_number = findViewById(R.id.tv_serial_number);
        iv_eye = findViewById(R.id.iv_eye);
    }

    @Override
    protected void processLogic() {
        requestXMDeviceInfo();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        iv_eye.setOnClickListener(view -> {

            // Before a successful response, a tap returns early without toggling the view's
            // selected state.
            if (model.deviceInfoModel == null){
                return;
            }
            // The view's selected flag is the only record of whether the real number is shown:
            // selected shows the number, unselected shows the mask.
            view.setSelected(!view.isSelected());
            if (view.isSelected()){
                tv_serial_number.setText(model.deviceInfoModel.getDeviceNumber());
            }else{
                // The mask is always six asterisks, whatever the length of the real number.
                tv_serial_number.setText("******");
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null){
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    // code=200则成功
    private void requestXMDeviceInfo(){
        // The request sends the serialNumber from Input. Results are observed on the Android main
        // thread, so the callbacks below can update views directly.
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance()
                .rxCreate(XdafDeviceSettingService.class)
                .getXMDeviceInfo(accessToken,input.serialNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<XMDeviceInfoModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator starts at subscription. It is dismissed by both
                        // onSuccess and onError, so it is closed whatever the outcome.
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<XMDeviceInfoModel> response) {
                        dismissLoading();
                        if (response.getCode() == 200){
                            model.deviceInfoModel = response.getData();
                            // Freshly loaded data always starts with the serial number masked.
                            tv_serial_number.setText("******");
                            item_device_model.getEditText().setText(model.deviceInfoModel.getDeviceModel());
                            item_device_type.getEditText().setText(model.deviceInfoModel.getDeviceType());
                            item_device_version.getEditText().setText(model.deviceInfoModel.getSoftwareVersion());
                        }else{
                            // A non-200 code shows the server's message and leaves deviceInfoModel
                            // unchanged, so the eye icon stays inactive.
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Network or conversion failures show the throwable's message as a toast.
                        showToast(e.getMessage());
                    }
                });
    }


}
