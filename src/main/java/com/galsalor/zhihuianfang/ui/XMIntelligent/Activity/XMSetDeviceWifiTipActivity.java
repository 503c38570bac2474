/*
 * Instruction screen shown before Wi-Fi setup. The next button opens XMConfigWifiSSIDActivity and
 * passes it the device ID and the fromAddDevice flag, with isChangeWifi set to false. Back returns
 * to the main screen during the add-device flow and otherwise just closes this screen.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.widget.Button;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;

import java.io.Serializable;

public class XMSetDeviceWifiTipActivity extends BaseActivity {

    /**
     * Read from the intent extra in getExtraParams; the listeners read it without a null check.
     */
    public static class Input implements Serializable{
        public String deviceID;
        public boolean fromAddDevice;
    }

    Button btn_next;

    /**
     * 页面需要的参数
     */
    private Input input;
    
    private TitleBar mTitleBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_set_device_wifi_tip;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findViewById(R.id.title_bar);
        btn_next = findView(R.id.btn_next);
    }

    @Override
    protected void processLogic() {
        
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // During the add-device flow, navigateUpTo returns to the main screen instead of
                // only the previous activity.
                if(input.fromAddDevice){
                    Intent intent = new Intent(XMSetDeviceWifiTipActivity.this,PNDZMainActivity.class);
                    navigateUpTo(intent);
                }else{
                    finish();
                }

            }
        });

        btn_next.setOnClickListener(view -> {
            Intent intent = new Intent(this, XMConfigWifiSSIDActivity.class);
            // The forwarded Input reuses this screen's device ID and flag; isChangeWifi false
            // marks an initial setup.
            XMConfigWifiSSIDActivity.Input input = new XMConfigWifiSSIDActivity.Input();
            input.deviceID = this.input.deviceID;
            input.isChangeWifi = false;
            input.fromAddDevice = this.input.fromAddDevice;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            this.input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }
}
