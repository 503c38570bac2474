/*
 * Runs the human-detection alert settings screen for one device channel. The launch Input gives
 * the device, channel and credentials, and IntelligentVigilancePresenter holds the settings.
 * processLogic reads input, so getExtraParams must have filled it first. Each resume asks the
 * presenter to load, and the presenter answers through updateHumanDetectResult, which fills the
 * switches and the sensitivity label. Switch changes and rules returned from the line or zone
 * editor go straight into the presenter, and the title-bar save sends all of it to the device,
 * with the outcome reported through saveHumanDetectResult.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.DevSDK.XM.IntelligentVigilanceContract;
import com.galsalor.zhihuianfang.DevSDK.XM.IntelligentVigilancePresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.zyyoona7.wheel.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能警戒
 */
public class IntelligentVigilanceActivity extends BaseActivity implements IntelligentVigilanceContract.IIntelligentVigilanceView {

    /**
     * Launch parameters from the intent extra. Besides the device and channel, they carry the
     * credentials passed on to the rule editor.
     */
    private Input input;
    /**
     * Every read and write of the device's human-detection settings goes through this presenter.
     * The screen keeps no copy except the sensitivity.
     */
    IntelligentVigilancePresenter xmManager;

    private TitleBar mTitleBar;

    private LinearLayout ll_line_zone_choose;

    private RelativeLayout rule_line_relativelayout;
    private RelativeLayout rule_zone_relativelayout;

    private ImageButton iv_rule_line;
    private ImageButton iv_rule_zone;

    private SwitchButton sw_trace_status;
    private SwitchButton sw_face_status;
    private SwitchButton sw_rule_status;


    /**
     * Wheel index, where 0 is low, 1 is middle and 2 is high. It is loaded in
     * updateHumanDetectResult and handed to the presenter only when the title-bar save runs.
     */
    private int sensitivity;

    /**
     * Built on the first open and reused after that, so later opens show the wheel where it was
     * last left.
     */
    private BottomSheetDialog mSensitivityDialog;

    private TextView Sensitivity_value_textview;

    /**
     * Set when the rule editor returns rules, so the next onResume skips the reload that would
     * overwrite the edited rules before they are saved.
     */
    private boolean mKeepEditedRules;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the device settings on every resume, except once after the rule editor returned
        // rules. The loading dialog is dismissed in updateHumanDetectResult.
        if (mKeepEditedRules) {
            mKeepEditedRules = false;
            return;
        }
        showLoading("", true);
        xmManager.updateHumanDetectAbility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes 0 and 1 are the line and zone editors. Both return the whole rule list under
            // POP_DATA_KEY, and it replaces the presenter's rules. Without that extra nothing
            // changes and the next resume reloads.
            if (requestCode == 0 || requestCode == 1) {
                ArrayList list = (ArrayList) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                if (list != null) {
                    xmManager.getHumanDetection().setPedRules(list);
                    mKeepEditedRules = true;
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_intellgent;
    }

    @Override
    protected void initUIComponent() {
        Sensitivity_value_textview = (TextView) findViewById(R.id.Sensitivity_value_textview);
        mTitleBar = findViewById(R.id.title_bar);
        ll_line_zone_choose = findViewById(R.id.ll_line_zone_choose);
        rule_line_relativelayout = findViewById(R.id.rule_line_relativelayout);
        rule_zone_relativelayout = findViewById(R.id.rule_zone_relativelayout);
        sw_trace_status = findViewById(R.id.sw_trace_status);
        sw_face_status = findViewById(R.id.sw_face_status);
        sw_rule_status = findViewById(R.id.sw_rule_status);
        iv_rule_line = findViewById(R.id.iv_rule_line);
        iv_rule_zone = findViewById(R.id.iv_rule_zone);
    }

    @Override
    protected void processLogic() {
        // Builds the presenter from input, so input must already be set by getExtraParams.
        xmManager = new IntelligentVigilancePresenter(this);
        xmManager.setDevId(input.deviceID);
        xmManager.setChnId(input.channelID);
    }

    @Override
    protected void setListener() {
        // 监听左右标题栏控件按键点击
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // 执行保存事件
                showLoading("", true);
                // sensitivity的更改要立即提交保存到设备
                xmManager.setSensitivity(sensitivity);
                // Saves the presenter's whole state, including any switch changes and returned
                // rules made since the last load.
                xmManager.saveHumanDetect();
            }
        });
        // 监听是否开启人形检测
        sw_face_status.setOnCheckedChangeListener((buttonView, isChecked) -> xmManager.setHumanDetectEnable(isChecked));
        // 监听检测目标是否要标记
        sw_trace_status.setOnCheckedChangeListener((buttonView, isChecked) -> xmManager.setShowTrack(isChecked));
        // 监听检测框是否要绘制
        sw_rule_status.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The chooser's visibility follows the switch at once, but the line and zone marker
            // icons change only on the next load.
            xmManager.setRuleEnable(isChecked);
            if(isChecked){
                ll_line_zone_choose.setVisibility(View.VISIBLE);
            }else{
                ll_line_zone_choose.setVisibility(View.GONE);
            }
        });

        // Sets rule type 0 first so the editor receives it in ruleType. The current rules and the
        // channel's rule limits go along, so editing starts from them. The result comes back with
        // request code 0.
        rule_line_relativelayout.setOnClickListener(v -> {
            xmManager.setRuleType(0);//ruletype=0表示线类型
            Intent intent = new Intent(this, XMAlertSetActivity.class);
            XMAlertSetActivity.Input input = new XMAlertSetActivity.Input();
            input.deviceID = xmManager.getDevId();
            input.channelID = xmManager.getChnId();
            input.pedRule = xmManager.getHumanDetection().getPedRules();
            input.ruleType = xmManager.getRuleType();
            input.channelHumanRuleLimitBean = xmManager.getChannelHumanRuleLimitBean();
            input.username = this.input.username;
            input.userPassword = this.input.userPassword;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, 0);
        });

        // Works the same as the line row, with rule type 1 and request code 1.
        rule_zone_relativelayout.setOnClickListener(v -> {
            xmManager.setRuleType(1);//ruletype=1表示区域类型
            Intent intent = new Intent(this, XMAlertSetActivity.class);
            XMAlertSetActivity.Input input = new XMAlertSetActivity.Input();
            input.deviceID = xmManager.getDevId();
            input.channelID = xmManager.getChnId();
            input.pedRule = xmManager.getHumanDetection().getPedRules();
            input.ruleType = xmManager.getRuleType();
            input.channelHumanRuleLimitBean = xmManager.getChannelHumanRuleLimitBean();
            input.username = this.input.username;
            input.userPassword = this.input.userPassword;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, 1);
        });

        Sensitivity_value_textview.setOnClickListener(v -> showSensitivityBottomDilaog());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null) {
            // If there is no intent, input stays null.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    public void updateHumanDetectResult(boolean result, int errCode) {
        // Closes the loading dialog opened in onResume, whether or not the load succeeded.
        dismissLoadingPost();
        if(result) {
            // The NoEvent setters change switch state without firing the listeners, so loading
            // does not echo the values back into the presenter.
            sw_face_status.setCheckedImmediatelyNoEvent(xmManager.isHumanDetectEnable());
            // 仅在支持跟踪时显示跟踪开关
            if(xmManager.isTrackSupport()) {
                sw_trace_status.setVisibility(View.VISIBLE);
                sw_trace_status.setCheckedImmediatelyNoEvent(xmManager.isShowTrack());
            } else {
                sw_trace_status.setVisibility(View.GONE);
            }
            // 处理检测框
            sw_rule_status.setCheckedImmediatelyNoEvent(xmManager.isRuleEnable());

            if(xmManager.isRuleEnable()){
                ll_line_zone_choose.setVisibility(View.VISIBLE);
                // Rule type 0 shows the line marker, and any other value shows the zone marker.
                if(xmManager.getRuleType() == 0) {
                    iv_rule_line.setVisibility(View.VISIBLE);
                    iv_rule_zone.setVisibility(View.INVISIBLE);
                } else {
                    iv_rule_line.setVisibility(View.INVISIBLE);
                    iv_rule_zone.setVisibility(View.VISIBLE);
                }
            }else{
                ll_line_zone_choose.setVisibility(View.GONE);
            }
            // 获取当前灵敏度值
            sensitivity = xmManager.getHumanDetection().getSensitivity();
            uploadSensitivityUI();
        } else {
            showToast("加载数据错误");
        }
    }

    /**
     * 根据灵敏度更新显示文字
     */
    private void uploadSensitivityUI() {
        // A value outside 0 to 2 leaves the label text as it was.
        if(sensitivity == 0) {
            Sensitivity_value_textview.setText("低");
        } else if (sensitivity == 1) {
            Sensitivity_value_textview.setText("中");
        } else if (sensitivity == 2) {
            Sensitivity_value_textview.setText("高");
        }
    }

    @Override
    public void saveHumanDetectResult(boolean result, int errCode) {
        // Both branches close the loading dialog opened by the title-bar save.
        if(result) {
            dismissLoadingPost();
            showToast("保存成功");
        } else {
            dismissLoadingPost();
            showToast("保存失败");
        }
    }

    private void showSensitivityBottomDilaog(){
        // The list order fixes the mapping: position 0 is low, 1 is middle and 2 is high, the same
        // as in uploadSensitivityUI.
        List<String> numList = new ArrayList<>();
        numList.add("低");
        numList.add("中");
        numList.add("高");
        // Only the first call builds the dialog and sets the wheel to the current sensitivity.
        // Later calls only show it again, so the wheel keeps its last position rather than the
        // value loaded since then.
        if(mSensitivityDialog == null){
            // 实例化
            mSensitivityDialog = new BottomSheetDialog(this);
            View bottomDialogView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select,null,false);
            WheelView wheelView = bottomDialogView.findViewById(R.id.wheelview);
            // 内容区域
            mSensitivityDialog.setContentView(bottomDialogView);
            mSensitivityDialog.show();
            // 禁止下滑隐藏
            BottomSheetBehavior.from(mSensitivityDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).setHideable(false);
            // 列表内容
            wheelView.setData(numList);
            // 默认选中当前灵敏度
            wheelView.setSelectedItemPosition(sensitivity);
            wheelView.setTextSize(22,true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));
            // 取消选择
            bottomDialogView.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
                mSensitivityDialog.dismiss();
            });
            // 确定选择
            bottomDialogView.findViewById(R.id.tv_confirm).setOnClickListener( v -> {
                // 获取选中位置
                int position = wheelView.getSelectedItemPosition();
                PNDLogger.logCustomMessage("position:" + position);
                // Ignores an out-of-range position. Confirming changes only the label and the
                // field, and the device gets the value on the title-bar save.
                if (numList.size() > position){
                    Sensitivity_value_textview.setText(numList.get(position));
                    sensitivity = position;
                }
                if (mSensitivityDialog != null){
                    mSensitivityDialog.dismiss();
                }
            });
        }else{
            mSensitivityDialog.show();
        }
    }

    /**
     * Serializable so it can travel in the intent extra under INPUT_DATA_KEY.
     */
    public static class Input implements Serializable{
        public String deviceID;
        public int channelID;
        public String username;
        public String userPassword;
    }
}
