/*
 * Reads and changes the flash mode of one device's warning light. onCreate fills an ordered table
 * of mode codes 0–4 with their labels, then loads the device's current code and shows its label on
 * btn_1. Choosing from the bottom picker stores the new code in current_status. Save sends
 * current_status for deviceID and closes the screen on success.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.Terminal.Request.PNDTerminalRequest;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PNDZWaringLightSetActivity extends BaseActivity {

    private TitleBar titleBar;
    private Button btn_save;
    private Button btn_1;
    /**
     * Insertion order matters, because picker row i is mapped back to the i-th key. The keys are
     * the codes exchanged with the server.
     */
    private LinkedHashMap<Integer, String> setInfoPopMap;
    private int deviceID = 0;
    /**
     * The code that save will send. It is 0 until the load succeeds or the user picks, so a failed
     * load followed by save sends 0.
     */
    private int current_status = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pndzwaring_light_set;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        btn_save = findView(R.id.btn_save);
        btn_1 = findView(R.id.btn_1);
    }

    @Override
    protected void getExtraParams() {
        // deviceID defaults to 0 when the extra is absent, and that value is what both requests
        // use.
        deviceID = getIntent().getIntExtra("deviceID",0);
        PNDLogger.logCustomMessage("deviceID:"+deviceID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The table must be filled before loadData, because its success callback looks labels up
        // in it.
        setInfoPopMap = new LinkedHashMap<>();
        setInfoPopMap.put(0,"闪烁间隔1秒");
        setInfoPopMap.put(1,"闪烁间隔1.5秒");
        setInfoPopMap.put(2,"闪烁间隔2.0秒");
        setInfoPopMap.put(3,"闪烁间隔3.0秒");
        setInfoPopMap.put(4,"禁用功能");
        loadData();
    }

    private void loadData() {
        showLoading();
        PNDTerminalRequest.getRemote_warninglight(deviceID, new PNDTerminalRequest.getRemote_warninglightCallback() {
            @Override
            public void onSuccess(int opid) {
                dismissLoadingPost();
                current_status = opid;
                // A returned code with no entry in the table yields a null label.
                btn_1.setText(setInfoPopMap.get(current_status));
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoadingPost();
                if(e!=null){
                    PNDLogger.logCustomMessage(e.getMessage());
                    showToast(e.getMessage());
                }else {
                    showToast("请求出错");
                }
            }
        });
    }
    @Override
    protected void processLogic() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btn_1.setOnClickListener( view -> {
            showBottomOptionView((Button)view);
        });
        btn_save.setOnClickListener( view -> {
            showLoading();
            // Only a successful save closes the screen. On failure the user stays here with the
            // current choice and can retry.
            PNDTerminalRequest.setRemote_warninglight(deviceID, current_status, new PNDTerminalRequest.setRemote_warninglightCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingPost();
                    showToast("设置成功");
                    finish();
                }

                @Override
                public void onFailure(Exception e) {
                    dismissLoadingPost();
                    if(e!=null){
                        PNDLogger.logCustomMessage(e.getMessage());
                        showToast(e.getMessage());
                    }else {
                        showToast("请求出错");
                    }
                }
            });


        });
    }

    @Override
    protected void setListener() {

    }

    private void showBottomOptionView(Button btn) {
        // The values come out in insertion order, so list index i matches the i-th key.
        List<String> openInfoList = new ArrayList<>(setInfoPopMap.values());
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                Integer pgmID = (Integer) setInfoPopMap.keySet().stream().skip(options1).findFirst().orElse(null);

                PNDLogger.logCustomMessage("pgmID:"+pgmID);
                current_status = pgmID;
                btn.setText(setInfoPopMap.get(pgmID));
            }
        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(0xFF535353)//取消按钮文字颜色
                .setSubmitColor(0xFF535353)//确定按钮文字颜色
                .build();

        pvOptions.setPicker(openInfoList);
        pvOptions.show();
    }
}
