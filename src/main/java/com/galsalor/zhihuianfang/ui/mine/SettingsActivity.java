/*
 * Shows the alarm notification settings screen: toggles for arm, disarm and alarm sounds and for
 * do-not-disturb, a save button, and a row that opens a time-range picker. Views are looked up in
 * initUIComponent and wired in setListener, so the lookup has to run first. Only the back button
 * and the time row get listeners here, and choosing a range just shows it as a toast.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.graphics.Color;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CheckActionView;
import com.galsalor.zhihuianfang.ui.widget.TimePicker;

public class SettingsActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    /**
     * Held as a plain View rather than a CheckActionView, since only its clicks are used.
     */
    private View viewNoDisturbingTime;
    /** 布防提示音 */
    private CheckActionView cavDeploySound;
    /** 撤防提示音 */
    private CheckActionView cavUndeploySound;
    /** 报警提示音 */
    private CheckActionView cavAlarmSound;
    /** 免打扰 */
    private CheckActionView cavNoDisturbing;
    /** 保存设置 */
    private Button btnSave;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        viewNoDisturbingTime = findView(R.id.cav_no_disturbing_time);
        cavDeploySound = (CheckActionView) findView(R.id.cav_deploy_sound);
        cavUndeploySound = (CheckActionView) findView(R.id.cav_undeploy_sound);
        cavAlarmSound = (CheckActionView) findView(R.id.cav_alarm_sound);
        cavNoDisturbing = (CheckActionView) findView(R.id.cav_no_disturbing);
        btnSave = (Button) findView(R.id.btn_save) ;
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewNoDisturbingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap and shown as a fragment under the tag 免打拢时段.
                TimePicker timePicker = new TimePicker();
                timePicker.setCallback(new TimePicker.CallbackAdapter() {
                    @Override
                    public void onOKClick(int originHour, int originMinute, int destinationHour, int destinationMinute) {
                        // %d does not zero-pad, so a range from 22:00 to 7:05 shows as "22:0 -
                        // 7:5".
                        String msg = String.format("%d:%d - %d:%d", originHour, originMinute, destinationHour, destinationMinute);
                        showToast(msg);
                    }
                });
                timePicker.show(getSupportFragmentManager(), "免打拢时段");
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
