/*
 * Edits the first human-detection rule of one device channel, either a two-point alert line or a
 * polygon alert region, as chosen by input.ruleType. The preview fragment draws and reports the
 * geometry, and the function fragment shows the options that the channel's limit bean allows. Both
 * fragments are reached through this activity's public methods. The presenter created in
 * processLogic reloads the detection ability on every resume and saves the rules when the title
 * bar's right button is pressed. Stored points and direction go into the fragments once, on first
 * window focus, and are read back from the preview in dealWithData before saving.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.smartanalyze.Points;
import com.galsalor.zhihuianfang.DevSDK.XM.IntelligentVigilanceContract;
import com.galsalor.zhihuianfang.DevSDK.XM.IntelligentVigilancePresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment.XMAlertSetFunctionFragment;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment.XMAlertSetPreviewFragment;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XMAlertSetActivity extends BaseActivity {

    private TitleBar titleBar;
    private FragmentManager mFragmentManager;
    private XMAlertSetFunctionFragment mFunctionFragment;
    private XMAlertSetPreviewFragment mPreviewFragment;

    /**
     * Makes onWindowFocusChanged load the stored rule into the fragments only once, so later focus
     * changes do not push the saved geometry over what the user has drawn.
     */
    private boolean mIsInit;

    IntelligentVigilancePresenter xmManager;

    /**
     * Every read and write goes through element 0, so the list must hold at least one rule;
     * dealWithData edits it in place before the list is handed to the presenter.
     */
    private ArrayList<HumanDetectionBean.PedRule> mPedRule;

    private Input input;

    /**
     * Launch arguments, read from the intent extra under CustomConst.INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public int channelID;
        public String deviceID;
        public int ruleType;  //0代表警戒线  1代表警戒区域
        public ArrayList<HumanDetectionBean.PedRule> pedRule;
        /**
         * Source of the direction and area masks handed to the function fragment on first focus.
         */
        public ChannelHumanRuleLimitBean channelHumanRuleLimitBean;
        public String username;
        public String userPassword;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading shown here is dismissed in updateHumanDetectResult; xmManager must already
        // exist, so processLogic has to run before the first onResume.
        showLoading("", true);
        xmManager.updateHumanDetectAbility();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_alert_set;
    }

    @Override
    protected void initUIComponent() {
        mFragmentManager = getSupportFragmentManager();
        mPreviewFragment = (XMAlertSetPreviewFragment) mFragmentManager.findFragmentById(R.id.fragment_alert_set_preview);
        mFunctionFragment = (XMAlertSetFunctionFragment) mFragmentManager.findFragmentById(R.id.fragment_alert_set_function);
        titleBar = findViewById(R.id.title_bar);
    }

    @Override
    protected void processLogic() {

        // Both callbacks hide the loading indicator; a successful load shows no toast, while a
        // save reports success or failure.
        xmManager = new IntelligentVigilancePresenter(new IntelligentVigilanceContract.IIntelligentVigilanceView() {
            @Override
            public void updateHumanDetectResult(boolean isSuccess, int msgId) {
                dismissLoadingPost();
                if (!isSuccess) {
                    showToast("加载数据错误");
                }
            }

            @Override
            public void saveHumanDetectResult(boolean isSuccess, int msgId) {
                dismissLoadingPost();
                if(isSuccess){
                    dismissLoadingPost();
                    showToast("保存成功");
                }else{
                    showToast("保存失败");
                }
            }

        });
        // Needs input from getExtraParams and the fragments from initUIComponent, so both must run
        // first; a null input fails here.
        xmManager.setDevId(input.deviceID);
        xmManager.setChnId(input.channelID);
        mPedRule = input.pedRule;
        mPreviewFragment.setDevId(input.deviceID);
        mPreviewFragment.setChnId(input.channelID);
        mPreviewFragment.setUser(input.username, input.userPassword);
        int ruleType = input.ruleType;
        // Any ruleType other than 0 or 1 leaves the title unchanged.
        switch (ruleType){
            case 0:
                titleBar.setTitle("警戒线");
                break;
            case 1:
              titleBar.setTitle("警戒区域");
                break;
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // Back discards edits: nothing is saved and the caller receives RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                saveConfig();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    public int  getRuleType(){
        return  input.ruleType;
    }

    /**
     * The drawn points are first copied into mPedRule, then the whole list replaces the
     * presenter's rules and is saved; saveHumanDetectResult dismisses the loading shown here.
     */
    public void saveConfig(){
        showLoading();
        dealWithData();
        this.xmManager.getHumanDetection().setPedRules(mPedRule);
        this.xmManager.saveHumanDetect();
    }


    public void  setGeometryType(int geometryType){
        mPreviewFragment.setDrawGeometryType(geometryType);
    }

    public void revert(){
        mPreviewFragment.revert();
        mFunctionFragment.revert();
    }


    public void retreatStep() {
        mPreviewFragment.retreatStep();
    }

    /**
     * Copies the preview's points into the first rule; coordinates are cast to int, so 12.7 is
     * stored as 12.
     */
    private void dealWithData() {

        /**这是从view获取到的数据*/
        List<Points> points = mPreviewFragment.getConvertPoint();

        int ruleType = input.ruleType;
        switch (ruleType){
            case 0:
                HumanDetectionBean.PedRule.RuleLine ruleLine = mPedRule.get(0).getRuleLine();
                HumanDetectionBean.PedRule.RuleLine.Pts pts = ruleLine.getPts();
                // With fewer than two points the line keeps its previous endpoints instead of
                // being cleared; with more than two, only the first two are used.
                if (points.size() < 2) {
                    break;
                }
                // A rule with no endpoints gets a new Pts attached, so the values set below end up
                // in the rule.
                if (pts == null) {
                    pts = new HumanDetectionBean.PedRule.RuleLine.Pts();
                    ruleLine.setPts(pts);
                }
                pts.setStartX((int) points.get(0).getX());
                pts.setStartY((int) points.get(0).getY());
                pts.setStopX((int) points.get(1).getX());
                pts.setStopY((int) points.get(1).getY());
                break;
            case 1:
                HumanDetectionBean.PedRule.RuleRegion ruleRegion = mPedRule.get(0).getRuleRegion();
                // The count comes from the list itself, so an empty drawing saves a region with
                // zero points.
                ruleRegion.setPtsNum(points.size());
                ruleRegion.setPtsByPoints(points);
                break;
        }

    }

    /**
     * Maps the function fragment's choice 0 to 2 onto preview codes 1 to 3 and onto the rule's
     * alarm direction 0 to 2: for example, 1 shows preview direction 2 and stores 1. Any other
     * value sets preview direction 0 and leaves the rule's direction unchanged.
     */
    public void setAlertLineDirection(int direction){
        HumanDetectionBean.PedRule.RuleLine ruleLine = mPedRule.get(0).getRuleLine();
        switch (direction){
            case 0:
                mPreviewFragment.setAlertDirection(1);
                ruleLine.setAlarmDirect(0);
                break;
            case 1:
                mPreviewFragment.setAlertDirection(2);
                ruleLine.setAlarmDirect(1);
                break;
            case 2:
                mPreviewFragment.setAlertDirection(3);
                ruleLine.setAlarmDirect(2);
                break;
            default:
                mPreviewFragment.setAlertDirection(0);
                break;
        }
    }

    public void changeRevokeState(boolean revokeState) {
        mFunctionFragment.changeRevokeState(revokeState);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PNDLogger.logCustomMessage("onWindowFocusChanged");
       // Runs on the first focus gain after processLogic has set mPedRule, and then never again.
       if(!mIsInit && hasFocus && mPedRule != null) {
            int ruleType = input.ruleType;
            int pointsCount = 0;
            List<Points> points = null;
            switch (ruleType) {
                case 0:
                    /**警戒线*/
                    HumanDetectionBean.PedRule.RuleLine ruleLine = mPedRule.get(0).getRuleLine();
                    HumanDetectionBean.PedRule.RuleLine.Pts pts = ruleLine.getPts();
                    // Without stored endpoints the preview receives a null list and a count of 0.
                    if (pts != null) {
                        points = new ArrayList<>();
                        points.add(new Points(pts.getStartX(), pts.getStartY()));
                        points.add(new Points(pts.getStopX(), pts.getStopY()));
                        pointsCount = 2;
                    }else{
                        pointsCount = 0;
                    }
                    int direct = mPedRule.get(0).getRuleLine().getAlarmDirect();
                    if (pts != null) {
                        System.out.println("direct:" + direct + "startX:" +  pts.getStartX() + "startY:"+ pts.getStartY() + "stopX:" +  pts.getStopX()+ "stopY:"+pts.getStopY());
                    }
                    String dwLineDirect = input.channelHumanRuleLimitBean.getDwLineDirect();
                    mFunctionFragment.setDirectionMask(dwLineDirect);
                    setGeometryType(2);
                    // Same mapping as setAlertLineDirection: stored values 0 to 2 become preview
                    // codes 1 to 3, and anything else becomes 0.
                    switch (direct){
                        case 0:
                            mPreviewFragment.initAlertDirection(1);
                            break;
                        case 1:
                            mPreviewFragment.initAlertDirection(2);
                            break;
                        case 2:
                            mPreviewFragment.initAlertDirection(3);
                            break;
                        default:
                            mPreviewFragment.initAlertDirection(0);
                            break;
                    }
                    mFunctionFragment.initAlertLineType(direct);
                    break;
                case 1:
                    /**警戒区域*/
                    String dwAreaLine = input.channelHumanRuleLimitBean.getDwAreaLine();
                    mFunctionFragment.setAreaMask(dwAreaLine);
                    String dwAreaDirect = input.channelHumanRuleLimitBean.getDwAreaDirect();
                    mFunctionFragment.setDirectionMask(dwAreaDirect);
                    HumanDetectionBean.PedRule.RuleRegion ruleRegion = mPedRule.get(0).getRuleRegion();
                    // The count comes from the region's stored ptsNum, not from the size of the
                    // returned list.
                    pointsCount = ruleRegion.getPtsNum();
                    points = ruleRegion.getPointsList();
                    int alarmDirect = ruleRegion.getAlarmDirect();
                    mFunctionFragment.initAlertAreaEdgeCount(pointsCount);
                    // Unlike the line case there is no default, so an alarm direction outside 0 to
                    // 2 leaves the preview's direction as it was.
                    switch (alarmDirect) {
                        case 0:
                            mPreviewFragment.initAlertDirection(1);
                            break;
                        case 1:
                            mPreviewFragment.initAlertDirection(2);
                            break;
                        case 2:
                            mPreviewFragment.initAlertDirection(3);
                            break;
                    }

                    break;
            }
            // The preview keeps this geometry and returns it through getConvertPoint when
            // dealWithData runs on save.
            mPreviewFragment.setConvertPoint(points, pointsCount);

            mIsInit = true;
        }
    }
}
