/*
 * Lets the user choose between first-time network setup and changing the WiFi of the device in
 * input.deviceID, then opens the matching flow. The two text views act as a two-way choice: each
 * click selects one, recolours both and rewrites the explanation in tv_tip. The confirm button
 * checks only the first view's selected state to decide which screen to start, and passes
 * fromAddDevice as false either way. This screen does not finish on confirm, so going back returns
 * here.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.Serializable;

public class XMChooseFirstConfigOrChangeWifiActivity extends BaseActivity {



    private TextView tv_first_config;
    private TextView tv_change_config;
    private QMUIRoundButton bt_confirm;
    private TitleBar titleBar;
    private TextView tv_tip;

    private Input input;

    public static class Input implements Serializable {
        public String deviceID;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_choose_firstconfig_or_change_wifi;
    }

    @Override
    protected void initUIComponent() {
        tv_first_config = findView(R.id.tv_first_config);
        tv_change_config = findView(R.id.tv_change_config);
        bt_confirm = findView(R.id.bt_confirm);
        titleBar = findView(R.id.title_bar);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected void processLogic() {
        // First-time setup is preselected; only the selected flag is set here, so the text colours
        // and tip stay as the layout gives them until a click.
        tv_first_config.setSelected(true);
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // The chosen text turns blue (#FF196EF5) and the other grey (#FF666666); the tip says this
        // mode is for a first setup or after a factory reset.
        tv_first_config.setOnClickListener(v->{
            tv_first_config.setSelected(true);
            tv_change_config.setSelected(false);
            tv_first_config.setTextColor(Color.parseColor("#FF196EF5"));
            tv_change_config.setTextColor(Color.parseColor("#FF666666"));
            tv_tip.setText("模式说明：\n\n        设备首次进行配网或设备恢复出厂时，选择该配网模式进行配网。");
        });
        // The tip says this mode is for when the WiFi password changes or the device moves to
        // another network.
        tv_change_config.setOnClickListener(v->{
            tv_change_config.setSelected(true);
            tv_first_config.setSelected(false);
            tv_change_config.setTextColor(Color.parseColor("#FF196EF5"));
            tv_first_config.setTextColor(Color.parseColor("#FF666666"));
            tv_tip.setText("模式说明： \n\n        设备连接的WiFi更改密码时，或设备更换网络时，选择该模式进行配网。");
        });
        bt_confirm.setOnClickListener(v->{
            // Anything other than first-time setup counts as a WiFi change, so the SSID screen
            // opens with isChangeWifi set to true.
            if(tv_first_config.isSelected()){
                Intent intent = new Intent(XMChooseFirstConfigOrChangeWifiActivity.this, XMSetDeviceWifiTipActivity.class);
                XMSetDeviceWifiTipActivity.Input mInput = new XMSetDeviceWifiTipActivity.Input();
                // Confirm reads input here and below, so the launch extra must be present or this
                // click fails.
                mInput.deviceID = input.deviceID;
                mInput.fromAddDevice = false;
                intent.putExtra(CustomConst.INPUT_DATA_KEY,mInput);
                startActivity(intent);
            }else{
                Intent intent = new Intent(XMChooseFirstConfigOrChangeWifiActivity.this, XMConfigWifiSSIDActivity.class);
                XMConfigWifiSSIDActivity.Input mInput = new XMConfigWifiSSIDActivity.Input();
                mInput.deviceID = input.deviceID;
                mInput.isChangeWifi = true;
                mInput.fromAddDevice = false;
                intent.putExtra(CustomConst.INPUT_DATA_KEY,mInput);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }
}
