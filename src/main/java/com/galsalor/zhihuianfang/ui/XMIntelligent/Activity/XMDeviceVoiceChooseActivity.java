/*
 * Lets the user pick the alarm sound a device plays for motion detection, switch that sound on or
 * off, and save the choice. On start it chains three device requests as RxJava Singles: a
 * BrowserLanguage write, then a Detect.MotionDetect read, then an Ability.VoiceTipType read whose
 * entries fill the list. Each Single stores its emitter in a field and sends its request through
 * xmManager. onSendDataResult and onReceiveDataResult then pick the waiting emitter by what the
 * reply text contains and complete it. The current choice lives in selectedID. Saving writes the
 * whole loaded alarm config back and checks the VoiceType the device echoes.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lib.sdk.bean.AlarmInfoBean;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigPresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.DeviceConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DeviceConfigPresenter;
import com.galsalor.zhihuianfang.DevSDK.XM.bean.XMVoiceTipResponseBean;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as the view for both presenters it builds with this. The data callbacks near the end
 * complete whichever Single is pending.
 */
public class XMDeviceVoiceChooseActivity extends BaseActivity implements DevSimpleConfigContract.IDevSimpleConfigView, DeviceConfigContract.IDeviceConfigView {


    /**
     * Launch arguments, read from the intent extra under CustomConst.INPUT_DATA_KEY. They are
     * Serializable so an Intent can carry them.
     */
    public static class Input implements Serializable {
        public String deviceID;
        public int channelID;
    }

    private Input input;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private DevSimpleConfigPresenter xmManager;
    private DeviceConfigPresenter rebootManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_choose_voice;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        sw_video_status = findView(R.id.sw_video_status);
    }

    @Override
    protected void processLogic() {
        // Draws a 1dp light-grey line between rows; dip2px turns the 1dp into pixels for this
        // screen.
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 1),
                Color.parseColor("#F3F3F3"));
        recyclerView.addItemDecoration(recycleViewDivider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter = new Adapter());
        // Both presenters are bound to input.deviceID. That means getExtraParams must already have
        // filled input, or these calls fail on a null input.
        xmManager = new DevSimpleConfigPresenter(this);
        xmManager.setDevId(input.deviceID);

        rebootManager = new DeviceConfigPresenter(this);
        rebootManager.setDevId(input.deviceID);

        // Starts the load only after xmManager has its device ID, because each Single in the chain
        // calls it.
        requestComposeData();
    }

    /**
     * Each flatMap subscribes to the next Single only after the previous one succeeds. A failure
     * at any step skips the rest and goes straight to onError. Results are observed on the main
     * thread because onSuccess touches views.
     */
    private void requestComposeData() {
        createSetBrowserLanguageSingle()
                .flatMap(new Function<Boolean, SingleSource<? extends AlarmInfoBean>>() {
                    @Override
                    public SingleSource<? extends AlarmInfoBean> apply(Boolean result) throws Throwable {
                        return createGetMotionDetectSingle();
                    }
                })
                .flatMap(new Function<AlarmInfoBean, SingleSource<? extends XMVoiceTipResponseBean>>() {
                    @Override
                    public SingleSource<? extends XMVoiceTipResponseBean> apply(AlarmInfoBean alarmInfoBean) throws Throwable {
                        // Kept in model before the next step, because onSuccess reads alarmInfo
                        // and a later save serializes it.
                        model.alarmInfo = alarmInfoBean;
                        return createGetVoiceTipTypeSingle();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<XMVoiceTipResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(XMVoiceTipResponseBean tipResponse) {
                        dismissLoading();
                        model.voiceTipType = tipResponse;
                        // The device's current VoiceType becomes the initial selection, so convert
                        // highlights that row.
                        selectedID = model.alarmInfo.EventHandler.VoiceType;
                        // Sets the switch without firing the listener from setListener, then shows
                        // or hides the list to match it.
                        sw_video_status.setCheckedImmediatelyNoEvent(model.alarmInfo.EventHandler.VoiceEnable);
                        if (sw_video_status.isChecked()) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Fills the list from the reply. notifyDataSetChanged repaints every row
                        // with the new selectedID.
                        mAdapter.setList(model.voiceTipType.getVoiceTipType().getVoiceTip());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // model.alarmInfo can stay null here, so the load failure is reported
                        // right away.
                        dismissLoading();
                        showToast("获取数据失败");
                    }
                });
    }

    /**
     * Stays null until the voice tip read subscribes. onReceiveDataResult relies on that to tell
     * which read a failure belongs to.
     */
    SingleEmitter<XMVoiceTipResponseBean> voiceTipEmitter;

    private Single<XMVoiceTipResponseBean> createGetVoiceTipTypeSingle() {
        return Single.create(new SingleOnSubscribe<XMVoiceTipResponseBean>() {
            @Override
            public void subscribe(SingleEmitter<XMVoiceTipResponseBean> emitter) throws Throwable {
                // The emitter is stored before the request goes out, so the reply callback can
                // find it.
                voiceTipEmitter = emitter;
                Log.e("----", "---createGetVoiceTipTypeSingle.channelID=" + input.channelID);
                xmManager.getConfig("Ability.VoiceTipType", input.channelID);
            }
        });
    }

    /**
     * A save counts as confirmed only if the echoed config carries the selected VoiceType. For
     * example, selecting 3 and getting 3 back shows success and closes the screen; getting 2 back
     * shows the failure toast and stays.
     */
    private void requestSetMotionDetect() {
        createSetMotionDetectSingle().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AlarmInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(AlarmInfoBean alarmInfoBean) {
                        dismissLoading();
                        if (alarmInfoBean.EventHandler.VoiceType == selectedID) {
                            showToast("保存成功");
                            finish();
                        } else {
                            showToast("保存失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast("保存失败");
                    }
                });
    }

    SingleEmitter<Boolean> setBrowserLanguageEmitter;

    private Single<Boolean> createSetBrowserLanguageSingle() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Throwable {
                // Completed from onSendDataResult when the reply text contains BrowserLanguage.
                // Only its success matters, since the next flatMap ignores the Boolean.
                setBrowserLanguageEmitter = emitter;
                String json = "{ \"BrowserLanguage\" : { \"BrowserLanguageType\" : 1 }, \"Name\" : \"BrowserLanguage\" }";
                xmManager.saveConfig("BrowserLanguage", input.channelID, json);
            }
        });
    }

    /**
     * Shared by the motion detect read and the save. Each create overwrites it, so a reply always
     * completes the most recently subscribed of the two.
     */
    SingleEmitter<AlarmInfoBean> motionDetectEmitter;

    private Single<AlarmInfoBean> createGetMotionDetectSingle() {
        return Single.create(new SingleOnSubscribe<AlarmInfoBean>() {
            @Override
            public void subscribe(SingleEmitter<AlarmInfoBean> emitter) throws Throwable {
                motionDetectEmitter = emitter;
                // Channel -1 is sent as channel 0. For example, input.channelID -1 reads channel
                // 0, while 2 reads channel 2.
                int channelID = 0;
                if (input.channelID != -1) {
                    channelID = input.channelID;
                }
                Log.e("---", "GetMotionDetectSingle channelID=" + channelID);
                xmManager.getConfig("Detect.MotionDetect", channelID);
            }
        });
    }

    private Single<AlarmInfoBean> createSetMotionDetectSingle() {
        return Single.create(new SingleOnSubscribe<AlarmInfoBean>() {
            @Override
            public void subscribe(SingleEmitter<AlarmInfoBean> emitter) throws Throwable {
                // The save's reply comes back through onSendDataResult as a body containing
                // AlarmType, and completes this emitter.
                motionDetectEmitter = emitter;
                // Serializes the whole loaded config, so the new VoiceType and any VoiceEnable
                // change from the switch are written together.
                String json = new Gson().toJson(model.alarmInfo);
                int channelID = 0;
                if (input.channelID != -1) {
                    channelID = input.channelID;
                }
                Log.e("---", "SetMotionDetectSingle channelID=" + channelID);
                xmManager.saveConfig("Detect.MotionDetect", channelID, json);
            }
        });
    }

    private Adapter mAdapter = null;
    /**
     * Filled during the load. alarmInfo stays null until the motion detect read succeeds, and the
     * save button and switch check for that.
     */
    private Model model = new Model();

    @Override
    protected void setListener() {
        // The add icon must be registered as a child click view, or the child listener below never
        // receives its taps.
        mAdapter.addChildClickViewIds(R.id.iv_add);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.iv_add) {
                    Intent intent = new Intent(XMDeviceVoiceChooseActivity.this, XMCustomVoiceActivity.class);
                    XMCustomVoiceActivity.Input input = new XMCustomVoiceActivity.Input();
                    input.deviceID = XMDeviceVoiceChooseActivity.this.input.deviceID;
                    input.channelID = XMDeviceVoiceChooseActivity.this.input.channelID;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    // Opens the custom-voice screen for the same device and channel, with a
                    // request code so a result can come back.
                    startActivityForResult(intent, CustomConst.ActivityPushCode);
                }
            }
        });
        // Selection is stored as the row's voice enum, not its position. Repainting all rows moves
        // the highlight from the old row to the new one.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedID = model.voiceTipType.getVoiceTipType().getVoiceTip().get(position).getVoiceEnum();
            mAdapter.notifyDataSetChanged();
        });
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Saving needs both a chosen sound and a loaded config, because the choice is
                // written into alarmInfo.
                if (selectedID == -1) {
                    showToast("请选择报警铃声");
                    return;
                }
                if (model.alarmInfo == null) {
                    showToast("获取数据失败");
                    return;
                }
                // Only VoiceType is changed here. VoiceEnable was already updated by the switch
                // listener.
                model.alarmInfo.EventHandler.VoiceType = selectedID;
                requestSetMotionDetect();
            }
        });
        sw_video_status.setOnCheckedChangeListener((button, isChecked) -> {
            // The config is updated only once it has loaded, but the list's visibility always
            // follows the switch.
            if (model.alarmInfo != null) {
                model.alarmInfo.EventHandler.VoiceEnable = isChecked;
            }
            if (isChecked) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (null != intent) {
            // getSerializableExtra returns null when the extra is absent, which leaves input null.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * -1 means no sound is chosen yet. Other values are compared with each row's voice enum.
     */
    private int selectedID = -1;

    @Override
    public void onDevSimpleResult(String result) {

    }

    SwitchButton sw_video_status;

    @Override
    public void onUpdateView() {

    }

    @Override
    public void onSendDataResult(int resultCode, String strJsonBody) {
        Log.e("---", "------onSendDataResult=" + strJsonBody);
        // Replies to saveConfig calls come here, and resultCode 1 takes the success branch. The
        // body text decides the target: BrowserLanguage for the language write, and AlarmType for
        // the echoed motion detect config after a save.
        if (resultCode == 1) {
            if (strJsonBody.contains("BrowserLanguage")) {
                setBrowserLanguageEmitter.onSuccess(true);
            } else if (strJsonBody.contains("AlarmType")) {
                AlarmInfoBean bean = new Gson().fromJson(strJsonBody, new TypeToken<AlarmInfoBean>() {
                }.getType());
                motionDetectEmitter.onSuccess(bean);
            }
        } else {
            // On failure the matching Single gets an error. That makes the load chain or the save
            // observer show its failure toast.
            if (strJsonBody.contains("BrowserLanguage")) {
                setBrowserLanguageEmitter.onError(new Error());
            } else if (strJsonBody.contains("AlarmType")) {
                AlarmInfoBean bean = new Gson().fromJson(strJsonBody, new TypeToken<AlarmInfoBean>() {
                }.getType());
                motionDetectEmitter.onError(new Error());
            }
        }
    }

    @Override
    public void onReceiveDataResult(String serialNo, String result, int seq) {

        Log.e("---", "---result=" + result);

        // A failed read ends the load at the step that waits for it: the voice list read once
        // motion detection came, else the motion detection read.
        if (DevSimpleConfigPresenter.RESULT_GET_FAILED.equals(serialNo)) {
            if (voiceTipEmitter != null) {
                voiceTipEmitter.tryOnError(new Error(result));
            } else {
                motionDetectEmitter.tryOnError(new Error(result));
            }
            return;
        }
        // Successful reads are told apart by content: the voice tip list mentions
        // Ability.VoiceTipType, and the motion detect config mentions EventHandler.
        if (result.contains("Ability.VoiceTipType")) {
            // Strip the "Ability." prefix and the ".[channel]" suffix so the JSON keys match the bean
            String formatNum = String.format(".[%d]", input.channelID);
            // For example, with channelID 1 a key such as Ability.VoiceTipType.[1] becomes
            // VoiceTipType before Gson parses it.
            String json = result.replace("Ability.", "").replace(formatNum, "");
            XMVoiceTipResponseBean tipResponse = new Gson().fromJson(json, new TypeToken<XMVoiceTipResponseBean>() {
            }.getType());
            List<XMVoiceTipResponseBean.XMVoiceTipTypeBean.XMVoiceTipBean> tipItems = tipResponse.getVoiceTipType().getVoiceTip();
            tipResponse.getVoiceTipType().setVoiceTip(tipItems);
            voiceTipEmitter.onSuccess(tipResponse);
        } else if (result.contains("EventHandler")) {
            AlarmInfoBean bean = new Gson().fromJson(result, new TypeToken<AlarmInfoBean>() {
            }.getType());
            motionDetectEmitter.onSuccess(bean);
        }


    }


    /**
     * Holds the two loaded replies that the list, the switch and the save build on.
     */
    static class Model {
        XMVoiceTipResponseBean voiceTipType;
        AlarmInfoBean alarmInfo;
    }

    /**
     * Rows show each voice tip entry's text, and the entry whose enum equals selectedID is
     * highlighted.
     */
    class Adapter extends BaseQuickAdapter<XMVoiceTipResponseBean.XMVoiceTipTypeBean.XMVoiceTipBean, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_xm_choose_voice);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, XMVoiceTipResponseBean.XMVoiceTipTypeBean.XMVoiceTipBean bean) {
            holder.setText(R.id.text, bean.getVoiceText());
            // Blue marks the selected sound and black marks the others. Both colors are set on
            // every bind because recycled rows keep their old color.
            if (selectedID == bean.getVoiceEnum()) {
                holder.setTextColor(R.id.text, 0xFF196EF5);
            } else {
                holder.setTextColor(R.id.text, 0xFF000000);
            }
            ImageView imgAdd = (ImageView) holder.findView(R.id.iv_add);
            // Only the entry with voice enum 550 shows the add icon. Tapping that icon opens the
            // custom-voice screen through the child-click listener.
            if (bean.getVoiceEnum() == 550) {
                imgAdd.setVisibility(View.VISIBLE);
            } else {
                imgAdd.setVisibility(View.GONE);
            }
        }

    }
}
