/*
 * Lets the user view and change the first PGM output mode of a device and save it. loadData
 * fetches a PGMInfoModel over RxJava with the app access token, and on a 200 code updateUI labels
 * the button from it. The button opens a picker whose rows come from pgmInfoPopMap, and a pick
 * writes the matching key into the model in memory only. The save button sends every PGM field of
 * that model back with setPGMinfo. The picker and the save button do nothing until a load has
 * succeeded.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.PGMInfoModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

//  电源控制
public class PNDXMPowerControlActivity extends BaseActivity {

    private String TAG = "PNDXMPowerControlActivity";
    // 定义一个android的常量
    static int AndroidSource = 4;

    // 输入参数
    public static class Input implements Serializable {
        /**
         * Read from the intent extra under CustomConst.INPUT_DATA_KEY in getExtraParams.
         */
        public int deviceID; //设备ID
    }

    // 输入参数
    private PNDXMPowerControlActivity.Input input;

    private TitleBar titleBar;
    // 开关的数据
    private Button btn1;
    private Button btnSave;

    //PGM信息存储
    private LinkedHashMap<Integer, String> pgmInfoMap;
    //PGM 信息存储
    private LinkedHashMap<Integer, String> pgmInfoPopMap;
    private PGMInfoModel pgmInfoModel;

    @Override
    protected int getLayoutResId() {
        // The base activity takes its layout from this id.
        return R.layout.activity_pndxmpower_control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        btn1 = findView(R.id.btn_1);
        btnSave = findView(R.id.btn_save);
        // Dereferences input, so getExtraParams must already have filled it.
        Log.i(TAG, "initUIComponent: " + input.deviceID);
    }

    @Override
    protected void processLogic() {
        // 初始化电源开关
        pgmInfoMap = new LinkedHashMap<>();
        pgmInfoMap.put(0, "关闭");
        pgmInfoMap.put(1, "开启");
        pgmInfoMap.put(4, "报警联动");

        pgmInfoPopMap = new LinkedHashMap<>();
        pgmInfoPopMap.put(0, "关闭");
        pgmInfoPopMap.put(1, "开启");
        pgmInfoPopMap.put(4, "报警联动");
        // 拉取数据
        loadData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // 设置按钮点击事件
        btn1.setOnClickListener(view -> showBottomOptionView((Button)view));
        // 保存功能
        btnSave.setOnClickListener(view -> requestSetPgm());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (PNDXMPowerControlActivity.Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    private void loadData() {
        // Without input there is no device id, so nothing is fetched and pgmInfoModel stays null.
        if (input == null) {
            return;
        }

        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getPGMinfo(accessToken, input.deviceID, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<PGMInfoModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<PGMInfoModel> netResponse) {
                        dismissLoading();

                        // Only code 200 fills the model; any other code shows the server message,
                        // and the screen stays unusable.
                        if (netResponse.getCode() == 200) {
                            pgmInfoModel = netResponse.getData();
                            updateUI();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();

                        showToast(e.getMessage());
                    }
                });
    }

    // ================ 执行保存操作
    void requestSetPgm() {
        // 数据尚未加载成功时无法保存
        if (pgmInfoModel == null) {
            return;
        }

        String accessToken = App.getInstance().getAccessToken();
        // The whole model is sent back: the PGMOne value may have been changed by the picker,
        // while the other PGM one and PGM two fields echo the loaded values.
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .setPGMinfo(accessToken, input.deviceID,
                        pgmInfoModel.getPGMOne(), pgmInfoModel.getPGMOneValue(), pgmInfoModel.getPGMOneName(),
                        pgmInfoModel.getPGMTwo(), pgmInfoModel.getPGMTwoValue(), pgmInfoModel.getPGMTwoName(), AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> netResponse) {
                        dismissLoading();

                        if (netResponse.getCode() == 200) {
                            showToast("保存成功");
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();

                        showToast(e.getMessage());
                    }
                });
    }

    void updateUI() {
        // A mode value outside 0, 1 and 4 finds no label in the map.
        btn1.setText(pgmInfoMap.get(pgmInfoModel.getPGMOne()));
    }

    // 显示底部选项框
    private void showBottomOptionView(Button btn) {
        // 数据尚未加载成功时不显示选项
        if (pgmInfoModel == null) {
            return;
        }

        // 初始化
        // 拿到电源控制的数据
        ArrayList<String> items = new ArrayList<>(pgmInfoPopMap.values());

        //电源选项选择
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {

                // Converts the picker index to a mode value: option1 = 2 skips 0 and 1 and yields
                // 4.
                Integer pgmInfoKey = pgmInfoPopMap.keySet().stream()
                        .skip(option1)
                        .findFirst()
                        .orElse(null);

                // Changes only the in-memory model; nothing reaches the device until the save
                // button is pressed.
                pgmInfoModel.setPGMOne(pgmInfoKey);

                btn.setText(pgmInfoMap.get(pgmInfoKey));

            }
        }).setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        pvOptions.setPicker(items);
        pvOptions.show();
        // Preselects the row of the current value: PGMOne 4 sits at index 2 of the key list.
        pvOptions.setSelectOptions(new ArrayList<>(pgmInfoPopMap.keySet()).indexOf(pgmInfoModel.getPGMOne()));
    }
}
