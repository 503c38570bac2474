/*
 * Shows a camera's storage card usage and lets the user format the card or choose what the device
 * does when the card fills. processLogic builds a two-way map of overwrite modes, then starts two
 * presenters keyed by the device ID from the launching intent. One presenter fetches storage
 * figures, which are drawn in onUpdateView, and formats the card. The other fetches the
 * "General.General" config, which onReceiveDataResult stores in Model. Picking a mode in the
 * bottom sheet edits that stored config and saves it as JSON, and onSendDataResult rolls the field
 * and label back if the save fails. processLogic reads input.deviceID, so getExtraParams must have
 * set input before it runs.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.HashBiMap;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lib.sdk.bean.GeneralInfoBean;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSetupStorageContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSetupStoragePresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.waterwave.WaterWaveProgress;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zyyoona7.wheel.WheelView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 摄像头-存储详情
 */

public class XMStorageSettingActivity extends BaseActivity implements
        DevSetupStorageContract.IDevSetupStorageView,
        DevSimpleConfigContract.IDevSimpleConfigView {

    private TitleBar titleBar;
    private ScrollView view_main;
    private LinearLayout view_empty;
    WaterWaveProgress waterWaveProgress ;
    TextView tv_percent_surplus;
    TextView tv_percent_userd;
    TextView tv_total_capacity;
    TextView tv_video_capacity;
    TextView tv_photo_capacity;
    TextView tv_surplus_capacity;
    TextView tv_overwrite;
    QMUIRoundButton bt_format;

    /**
     * Presenter for storage figures and formatting; onUpdateView reads its public storage field
     * directly, not the callback's string.
     */
    DevSetupStoragePresenter xmManager ;
    /**
     * Filled from the launching intent in getExtraParams; it stays null when there is no intent,
     * and processLogic would then fail on input.deviceID.
     */
    Input input;

    /**
     * Holds the last fetched general config and the overwrite value from before the latest change,
     * so a failed save can be undone.
     */
    Model model = new Model();

    /**
     * Maps device config values to display labels, and its inverse view turns a selected label
     * back into a config value; HashBiMap rejects duplicate values, so every label must be unique.
     */
    HashBiMap<String,String> overwriteMap ;

    /**
     * Created on the first tap and reused for every later tap.
     */
    BottomSheetDialog bottomSheetDialog;
    DevSimpleConfigPresenter xmSimpleConfig ;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_storage_setting;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        view_main = findView(R.id.view_main);
        view_empty = findView(R.id.view_empty);
        waterWaveProgress = findView(R.id.waterWaveProgress);
        tv_percent_surplus = findView(R.id.tv_percent_surplus);
        tv_percent_userd = findView(R.id.tv_percent_userd);
        tv_total_capacity = findView(R.id.tv_total_capacity);
        tv_video_capacity = findView(R.id.tv_video_capacity);
        tv_photo_capacity = findView(R.id.tv_photo_capacity);
        tv_surplus_capacity = findView(R.id.tv_surplus_capacity);
        tv_overwrite = findView(R.id.tv_overwrite);
        bt_format = findView(R.id.bt_format);

        // The wave starts at 0 with its number hidden; onUpdateView later sets it to the used
        // percentage.
        waterWaveProgress.setProgress(0);
        waterWaveProgress.setShowProgress(false);
        waterWaveProgress.animateWave();
    }

    @Override
    protected void processLogic() {
        // Filled before either presenter starts, so the labels exist when the config callback
        // looks them up.
        overwriteMap = HashBiMap.create();
        overwriteMap.put("OverWrite","覆盖早期");
        overwriteMap.put("StopRecord","停止录像");

        xmManager = new DevSetupStoragePresenter(this);
        xmManager.setDevId(input.deviceID);
        // The same -1 channel is also passed to getConfig and saveConfig below.
        xmManager.setChnId(-1);
        xmManager.getStorageInfo();

        xmSimpleConfig = new DevSimpleConfigPresenter(this);
        xmSimpleConfig.setDevId(input.deviceID);
        // The result arrives in onReceiveDataResult, which fills model.generalInfo.
        xmSimpleConfig.getConfig("General.General",-1);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        bt_format.setOnClickListener(v->{
            // The loading indicator stays until onFormatResult dismisses it.
            showLoading("",true);
            xmManager.formatStorage();
        });

        tv_overwrite.setOnClickListener((v)->{
            chooseSDCardFull();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent!=null){
            // A cast failure throws ClassCastException if the extra is another Serializable type.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Builds the dialog only once, with wheel items in overwriteMap's iteration order; later calls
     * only reshow it, so the wheel keeps its last position.
     */
    private void chooseSDCardFull(){
        if (bottomSheetDialog == null){
            bottomSheetDialog = new BottomSheetDialog(this);
            View channelView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelView = channelView.findViewById(R.id.wheelview);
            bottomSheetDialog.setContentView(channelView);
            bottomSheetDialog.show();
            BottomSheetBehavior<View> from = BottomSheetBehavior.from((View) bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            // Dragging the sheet down does not hide it; the cancel and confirm buttons dismiss it.
            from.setHideable(false);
            wheelView.setData(new ArrayList<>(overwriteMap.values()));
            wheelView.setTextSize(22,true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            channelView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                bottomSheetDialog.dismiss();
            });
            channelView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                String selectedItemData = (String) wheelView.getSelectedItemData();
                // Inverse lookup: the label "停止录像" gives "StopRecord"; a label that is not in the
                // map gives null.
                String key = overwriteMap.inverse().get(selectedItemData);
                // Refuses to save until a config has been received; the dialog stays open in that
                // case.
                if (model.generalInfo==null || key==null){
                    PNDLogger.logCustomMessage("chooseSDCardFull: generalInfo="+model.generalInfo+", key="+key);
                    showToast("配置获取失败，请稍后重试");
                    return;
                }
                // The old value is saved first so onSendDataResult can restore it.
                model.previousOverWrite = model.generalInfo.OverWrite;
                model.generalInfo.OverWrite = key;
                // The whole config object is sent back, with only OverWrite changed.
                String s = new Gson().toJson(model.generalInfo);
                xmSimpleConfig.saveConfig("General.General",-1,s);
                showLoading("", true);
                // The label changes before the save result arrives and is reverted if
                // onSendDataResult reports failure.
                tv_overwrite.setText(selectedItemData);
                if(bottomSheetDialog!= null){ bottomSheetDialog.dismiss(); }
            });
        }else bottomSheetDialog.show();
    }

    /**
     * Runs after each getStorageInfo, both at start and after a successful format; the string
     * argument is only logged.
     */
    @Override
    public void onUpdateView(String s) {
        PNDLogger.logCustomMessage("onUpdateView: result=" + s);
        
        if (xmManager == null || xmManager.storage == null) {
            PNDLogger.logCustomMessage("onUpdateView: xmManager or storage is null");
            showEmptyView();
            return;
        }
        
        // 检查存储空间是否有效
        float totalStorage, freeStorage, videoTotalStorage, imgTotalStorage;
        
        try {
            totalStorage = xmManager.storage.totalStorage;
            freeStorage = xmManager.storage.freeStorage;
            videoTotalStorage = xmManager.storage.videoTotalStorage;
            imgTotalStorage = xmManager.storage.imgTotalStorage;
        } catch (NullPointerException e) {
            PNDLogger.logCustomMessage("onUpdateView: NPE when accessing storage properties: " + e.getMessage());
            showEmptyView();
            return;
        }
        
        // A card that reports no capacity is shown as empty; this check also keeps the percentage
        // below from dividing by zero.
        if (totalStorage <= 0) {
            PNDLogger.logCustomMessage("onUpdateView: totalStorage is 0 or negative");
            showEmptyView();
            return;
        }
        
        // 显示主界面，隐藏空界面
        try {
            view_main.setVisibility(View.VISIBLE);
            view_empty.setVisibility(View.GONE);
            
            // Values print with one decimal and an M suffix; String.format uses the default
            // locale, so the decimal separator may be a comma.
            String formattedTotalStorage = String.format("%.1fM", totalStorage);
            String formattedVideoTotalStorage = String.format("%.1fM", videoTotalStorage);
            String formattedImgTotalStorage = String.format("%.1fM", imgTotalStorage);
            String formattedFreeStorage = String.format("%.1fM", freeStorage);

            tv_total_capacity.setText(formattedTotalStorage);
            tv_video_capacity.setText(formattedVideoTotalStorage);
            tv_photo_capacity.setText(formattedImgTotalStorage);
            tv_surplus_capacity.setText(formattedFreeStorage);

            // Example: free 300 and total 1200 give 300*100/1200 = 25, so the labels read 25% free
            // and 75% used, and the wave is set to 75.
            float surplusPercent = Math.round(freeStorage * 100 / totalStorage);
            tv_percent_surplus.setText(String.format("剩余空间: %.0f%%", surplusPercent));
            tv_percent_userd.setText(String.format("已使用空间: %.0f%%", 100f - surplusPercent));

            waterWaveProgress.setProgress(Math.round(100f - surplusPercent));
            PNDLogger.logCustomMessage("onUpdateView: UI updated successfully");
        } catch (Exception e) {
            PNDLogger.logCustomMessage("onUpdateView: UI update error: " + e.getMessage());
            showEmptyView();
        }
    }
    
    /**
     * 显示空界面的辅助方法，安全处理可能的NPE
     */
    private void showEmptyView() {
        // The null checks let this run even before initUIComponent has bound the views.
        if (view_main != null) {
            view_main.setVisibility(View.GONE);
        }
        if (view_empty != null) {
            view_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFormatResult(boolean isSuccess) {
        dismissLoading();
        if (isSuccess) {
            showToast("格式化成功");
            // Fetches fresh figures after the card is wiped; onUpdateView redraws them.
            xmManager.getStorageInfo();
        }else showToast("格式化失败");
    }

    @Override
    public void onSendDataResult(int result, String s) {
        PNDLogger.logCustomMessage("onSendDataResult="+result);
        dismissLoading();
        // Only 1 counts as success; every other value is handled as failure.
        if (result == 1) {
            showToast("设置成功");
        }else {
            // Restores both the config field and the label, using the forward map to get the old
            // value's label; with nothing recorded, only the toast appears.
            if (model.generalInfo != null && model.previousOverWrite != null) {
                model.generalInfo.OverWrite = model.previousOverWrite;
                tv_overwrite.setText(overwriteMap.get(model.previousOverWrite));
            }
            showToast("设置失败");
        }
    }

    @Override
    public void onReceiveDataResult(String state, String result, int seq) {
        PNDLogger.logCustomMessage("onReceiveDataResult: "+result);
        // Only this exact state string leads to parsing; any other state is logged.
        if ("获取成功".equals(state)) {
            try {
                // 验证JSON格式
                if (result != null && result.trim().startsWith("{") && result.trim().endsWith("}")) {
                    GeneralInfoBean generalInfoBean = new Gson().fromJson(result, new TypeToken<GeneralInfoBean>() {
                    }.getType());
                    // The config is kept only when OverWrite is present; otherwise
                    // model.generalInfo keeps its earlier value, and confirm keeps refusing if it
                    // was never set.
                    if (generalInfoBean != null && generalInfoBean.OverWrite != null) {
                        model.generalInfo = generalInfoBean;
                        if (overwriteMap != null) {
                            tv_overwrite.setText(overwriteMap.get(generalInfoBean.OverWrite));
                        }
                    } else {
                        PNDLogger.logCustomMessage("onReceiveDataResult: OverWrite is null after parse");
                    }
                } else {
                    PNDLogger.logCustomMessage("onReceiveDataResult: Result is not valid JSON: " + result);
                }
            } catch (JsonSyntaxException e) {
                PNDLogger.logCustomMessage("onReceiveDataResult: JSON parse failed: " + e.getMessage() + ", result: " + result);
            }
        } else {
            PNDLogger.logCustomMessage("onReceiveDataResult: Failed with error: " + result);
        }
    }

    /**
     * Only logs the result; no view changes.
     */
    @Override
    public void onDevSimpleResult(String s) {
        PNDLogger.logCustomMessage("onDevSimpleResult: "+s);
    }

    /**
     * Per-screen state shared by the config fetch, the confirm handler and the save callback.
     */
    static class Model{
        GeneralInfoBean generalInfo;
        String previousOverWrite;
    }

    /**
     * Passed in through the intent extra under CustomConst.INPUT_DATA_KEY; channelID is not read
     * in this class.
     */
    public static class Input implements Serializable {
        public int channelID;
        public String deviceID;
    }
}
