/*
 * Reads and edits one camera channel's basic settings: picture flip and mirror, a day/night
 * sensitivity slider, the channel title used as the device name, and the device time zone. On load
 * it fetches the time zone through DevConfigInfo, and chains two presenter reads (Camera.Param,
 * then AVEnc.VideoWidget) as Rx Singles whose stored emitters are completed from
 * onReceiveDataResult. Saving writes both configs back, counts the two onSendDataResult replies in
 * pendingSaveCount, and only when both succeed syncs the device time zone from the picked label.
 * Time zones live in a sorted list of maps whose minute offset is negative east of UTC, the same
 * sign used when reading and syncing the device.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.galsalor.zhihuianfang.DevSDK.XM.DevConfigState;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigContract;
import com.galsalor.zhihuianfang.DevSDK.XM.DevSimpleConfigPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class XMBaseSettingActivity extends BaseActivity implements DevSimpleConfigContract.IDevSimpleConfigView {
    /**
     * Holds the beans from the last load; save mutates cameraParam in place and reads watertMark
     * for the fallback name.
     */
    private Model model = new Model();
    /**
     * Built on the first tap of the time zone row and reused afterwards, so its labels reflect the
     * list as it was then.
     */
    private BottomSheetDialog timeZoneDialog;
    /**
     * Stays null when the activity has no intent; every request below dereferences it.
     */
    private Input input;
    private TitleBar titleBar;
    private RelativeLayout rl_water_mark;
    private EditText et_water_mark;
    private SeekBar sb_sensitivity;
    private TextView tv_sensitivity;
    private SwitchButton sw_flip, sw_mirror;
    /**
     * Each emitter is stored when its Single is subscribed and completed later from
     * onReceiveDataResult, which is how presenter callbacks become Single results.
     */
    SingleEmitter<CameraParamBean> cameraParamEmitter;
    SingleEmitter<DevVolumeBean> devVolumeEmitter;
    SingleEmitter<CameraParamBean> setCameraParamEmitter;
    SingleEmitter<VideoWidgetBean> waterMarkEmitter;
    private TextView timezone_textview;
    private EditText et_device_name;
    private RelativeLayout timezone_relativelayout,device_name_relativelayout;
    private DevSimpleConfigPresenter xmManager;
    /**
     * Ordered fastjson map from the last widget read; save edits it in place and sends it back, so
     * a save needs a completed read first.
     */
    private Map<String, Object> VideoWidgetMap;
    /**
     * Each entry has utcName, timeMin_int and, for ten zones, citynames; filled in onCreate before
     * any device reply can read it.
     */
    private List<Map<String,Object>> timeZoneNameDictArray;
    /**
     * Number of saveConfig replies still expected; set to 2 per save because two configs are
     * written.
     */
    private int pendingSaveCount;
    /**
     * Sticky across both replies: one failed write makes the whole save fail even if the other
     * succeeds.
     */
    private boolean saveFailed;

    /**
     * Builds the zone list in two passes: ten named zones, then one entry per whole hour from -12
     * to +12, each tagged with its minute offset, then sorted by that offset.
     */
    private void createTimeZoneDataList()
    {
        List<Map<String,Object>> arrayM = new ArrayList();
        Map<String,Object> dictUTC7 = new HashMap<>();
        dictUTC7.put("utcName","UTC+07:00");
        dictUTC7.put("citynames","曼谷,河内,雅加达");
        arrayM.add(dictUTC7);
        Map<String,Object> dictUTC8 = new HashMap<>();
        dictUTC8.put("utcName","UTC+08:00");
        dictUTC8.put("citynames","北京,乌鲁木齐,台北,新加坡");
        arrayM.add(dictUTC8);
        Map<String,Object> dictUTC9 = new HashMap<>();
        dictUTC9.put("utcName","UTC+09:00");
        dictUTC9.put("citynames","大阪,札幌,汉京,东京");
        arrayM.add(dictUTC9);
        Map<String,Object> dictUTC0 = new HashMap<>();
        dictUTC0.put("utcName","UTC+00:00");
        dictUTC0.put("citynames","都柏林,伦敦,爱丁堡");
        arrayM.add(dictUTC0);
        Map<String,Object> dictUTC1 = new HashMap<>();
        dictUTC1.put("utcName","UTC+01:00");
        dictUTC1.put("citynames","柏林,阿姆斯特丹,巴黎,罗马");
        arrayM.add(dictUTC1);
        Map<String,Object> dictUTC2 = new HashMap<>();
        dictUTC2.put("utcName","UTC+02:00");
        dictUTC2.put("citynames","雅典,耶路撒冷,伊斯坦布尔");
        arrayM.add(dictUTC2);
        Map<String,Object> dictUTC3 = new HashMap<>();
        dictUTC3.put("utcName","UTC+03:00");
        dictUTC3.put("citynames","巴格达,科威特,莫斯科");
        arrayM.add(dictUTC3);
        Map<String,Object> dictUTC4 = new HashMap<>();
        dictUTC4.put("utcName","UTC-07:00");
        dictUTC4.put("citynames","山区时间(美国和加拿大)");
        arrayM.add(dictUTC4);
        Map<String,Object> dictUTC5 = new HashMap<>();
        dictUTC5.put("utcName","UTC-06:00");
        dictUTC5.put("citynames","中部时间(美国和加拿大)");
        arrayM.add(dictUTC5);
        Map<String,Object> dictUTC6 = new HashMap<>();
        dictUTC6.put("utcName","UTC-05:00");
        dictUTC6.put("citynames","东部时间(美国和加拿大)");
        arrayM.add(dictUTC6);
        // Assigned before the loop; the field and arrayM are the same list, so entries added and
        // sorted below show up in the field.
        this.timeZoneNameDictArray=arrayM;

        // Attach the minute offset to every whole-hour zone, adding zones that have no city names
        for (int i=-720;i<=720;i+=60)
        {
            // Negative minutes map to a plus sign: i = -480 gives hour -8, minute 0, isPositive
            // true, so "UTC+08:00"; i = 420 gives "UTC-07:00".
            String timeStr = formatTimeZoneOffset(i/60,Math.abs(i)%60,i<=0);
            boolean exist = false;
            // Linear search by label; each of the ten named zones is matched once because their
            // labels are all whole hours within ±12.
            for(int j=0;j<arrayM.size();j++)
            {
                Map<String,Object> dict = arrayM.get(j);
                String name = dict.getOrDefault("utcName","").toString();
                if (name.equals(timeStr))
                {
                    dict.put("timeMin_int",i);
                    exist=true;
                    break;
                }
            }
            // The fifteen whole-hour offsets without a named entry get a bare entry, giving 25
            // entries in all.
            if (!exist)
            {
                Map<String,Object> utcdict = new HashMap<>();
                utcdict.put("utcName",timeStr);
                utcdict.put("timeMin_int",i);
                arrayM.add(utcdict);
            }

        }
        // Ascending by minutes puts UTC+12:00 (-720) first and UTC-12:00 (720) last. Every entry
        // has timeMin_int by now, so the default 0 is never used.
        arrayM.sort((a,b)->{
            Integer aInt= (Integer)a.getOrDefault("timeMin_int",0);
            Integer bInt= (Integer)b.getOrDefault("timeMin_int",0);
            return Integer.compare(aInt,bInt);
        });

        PNDLogger.logCustomObject(arrayM);
    }

    /**
     * isPositive only picks the sign character; the hour's own sign is dropped by Math.abs and
     * minute is printed as given, so callers pass it already non-negative. (-8, 0, true) gives
     * "UTC+08:00".
     */
    private String formatTimeZoneOffset(int hour, int minute, boolean isPositive) {
        char prefix = isPositive ? '+' : '-';
        return String.format("UTC%s%02d:%02d", prefix, Math.abs(hour), minute);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTimeZoneDataList();
        getDeviceTimezone();
    }

    /**
     * Reads the device's System.TimeZone config and shows it as a label matching the picker's
     * format, so save can find it again.
     */
    private void getDeviceTimezone()
    {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DevConfigManager.OnDevConfigResultListener() {
            @Override
            public void onSuccess(String s, int i, Object o) {
                PNDLogger.logCustomMessage("onSuccess =" + o + "    i=" + i + "    s=" + s);
                if (o instanceof TimeZoneBean) {
                    int timeMin = ((TimeZoneBean) o).timeMin;
                    PNDLogger.logCustomMessage("timeMin="+ timeMin);
                    // Integer division truncates toward zero: timeMin -330 gives hour -5, minute
                    // 30, "UTC+05:30", which has no list entry and is shown bare; timeMin -480
                    // gives "UTC+08:00" and gets its city names.
                    int hour = timeMin/60;
                    int minute = Math.abs(timeMin)%60;
                    boolean isPositive = timeMin <= 0;
                    String timeStr = formatTimeZoneOffset(hour,minute,isPositive);
                    // No break, but labels are unique, so at most one entry adds the bracket and
                    // cities.
                    for (Map<String,Object> dict : timeZoneNameDictArray)
                    {
                        String name = dict.getOrDefault("utcName","").toString();
                        String citys = (String)dict.get("citynames");
                        if (name.equals(timeStr)&&citys!=null)
                        {
                            timeStr = "["+timeStr+"]"+citys;
                        }
                    }
                    timezone_textview.setText(timeStr);
                }
            }

            @Override
            public void onFailed(String s, int i, String s1, int i1) {
                PNDLogger.logCustomMessage("onFailed whiteLightBean=" + s + "    " + i + "    " + s1 + "    " + i1);
            }

            @Override
            public void onFunSDKResult(Message message, MsgContent msgContent) {

            }
        });
        devConfigInfo.setJsonName("System.TimeZone");
        // Unlike the presenter calls, this passes channelID as given, including -1.
        devConfigInfo.setChnId(input.channelID);
        DeviceManager.getInstance().getDevConfigManager(input.deviceID).getDevConfig(devConfigInfo);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xm_base_setting;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        rl_water_mark = findView(R.id.rl_water_mark);
        et_water_mark = findView(R.id.et_water_mark);
        sb_sensitivity = findView(R.id.sb_sensitivity);
        tv_sensitivity = findView(R.id.tv_sensitivity);
        sw_flip = findView(R.id.sw_flip);
        sw_mirror = findView(R.id.sw_mirror);
        et_device_name = findView(R.id.et_device_name);
        timezone_textview = findView(R.id.timezone_textview);
        timezone_relativelayout = findView(R.id.timezone_relativelayout);
        device_name_relativelayout = findView(R.id.device_name_relativelayout);
        // Caps the device name at 32 characters; longer pasted text is cut by the filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(32)};
        et_device_name.setFilters(filters);
    }

    @Override
    protected void processLogic() {
        // The watermark row stays hidden; the name is edited through et_device_name instead.
        rl_water_mark.setVisibility(View.GONE);

        // The presenter must exist before requestComposeData, since the Singles call it when
        // subscribed.
        xmManager = new DevSimpleConfigPresenter(this);
        xmManager.setDevId(input.deviceID);
        requestComposeData();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Save needs model and VideoWidgetMap from a finished load.
                requestSaveComposeData();
            }

        });
        sb_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is shown as is; save converts it to DncThr.
                String valueString = String.valueOf(i);
                tv_sensitivity.setText(valueString);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        timezone_relativelayout.setOnClickListener(v->{
            showTimezoneBottomDilaog();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Cast fails if the extra holds another Serializable type; if absent, input is null.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * The picker's confirm only changes timezone_textview's text; that text is the sole record of
     * the choice and is matched against utcName when saving.
     */
    private void showTimezoneBottomDilaog()
    {
        // First call builds, shows and wires the sheet; later calls only show it again, keeping
        // the wheel's last position.
        if (timeZoneDialog==null)
        {
            timeZoneDialog = new BottomSheetDialog(this);
            LayoutInflater inflater=(LayoutInflater) LayoutInflater.from(this);
            View lay = inflater.inflate(R.layout.layout_bottom_group_select,null,false);
            WheelView wheelview = lay.findViewById(R.id.wheelview);
            timeZoneDialog.setContentView(lay);
            timeZoneDialog.show();
            // The design_bottom_sheet view is looked up after show(); setHideable(false) stops
            // swipe-to-dismiss, leaving cancel and confirm as the only ways out.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(timeZoneDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            bottomSheetBehavior.setHideable(false);

            // Labels are built with the same "[utc]cities" format as getDeviceTimezone, so both
            // paths produce matching text.
            List<Object> showArr=new ArrayList<>();
            for (int i=0;i<timeZoneNameDictArray.size();i++)
            {
                Map<String,Object>  tdict = timeZoneNameDictArray.get(i);
                String utc = (String)tdict.get("utcName");
                String citys = (String)tdict.get("citynames");
                if (citys!=null)
                {
                    showArr.add("["+utc+"]"+citys);
                }else {
                    showArr.add(utc);
                }

            }
            wheelview.setData(showArr);
            wheelview.setTextSize(22,true);
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            lay.findViewById(R.id.tv_cancel).setOnClickListener(v->{
                timeZoneDialog.dismiss();
            });
            lay.findViewById(R.id.tv_confirm).setOnClickListener(v->{
                int selectedItemPosition = wheelview.getSelectedItemPosition();

                // Guards against a position past the end of the label list.
                if (showArr.size()>selectedItemPosition)
                {
                    timezone_textview.setText((CharSequence) showArr.get(selectedItemPosition));

                }
                if (timeZoneDialog!=null)
                {
                    timeZoneDialog.dismiss();
                }
            });

        }else {
            timeZoneDialog.show();
        }

    }

    /**
     * The camera params must arrive before the widget read is sent, since flatMap subscribes the
     * second Single only inside apply.
     */
    private void requestComposeData() {
        // Load the camera parameters first, then the video widget (watermark) config
        createGetCameraParamBeanSingle().flatMap(new Function<CameraParamBean, Single<VideoWidgetBean>>() {
            
            @Override
            public Single<VideoWidgetBean> apply(@NonNull CameraParamBean cameraParamBean) throws Throwable {
                // Kept on the model so the main-thread success handler can fill the switches and
                // slider.
                model.cameraParam = cameraParamBean;
                return createGetWaterMarkSingle();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<VideoWidgetBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Runs before either request is sent, as Single.create calls onSubscribe before
                // its body.
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull VideoWidgetBean result) {
                model.watertMark = result;
                PNDLogger.logCustomMessage("model.videoWidget=" + model.watertMark);
                PNDLogger.logCustomMessage("getChannelTitle=" + model.watertMark.getChannelTitle());
                PNDLogger.logCustomMessage("getName=" + model.watertMark.getChannelTitle().getName());
                et_water_mark.setText(model.watertMark.getChannelTitle().getName());
                // The channel title fills both fields; only et_device_name is read on save.
                et_device_name.setText(model.watertMark.getChannelTitle().getName());
                // The "0x" prefix is stripped and the rest parsed as decimal: "0x00000001" gives 1
                // and checks the switch. A hex digit above 9 would throw here.
                Integer mirror = Integer.valueOf(model.cameraParam.PictureMirror.replaceAll("0x", ""));
                sw_mirror.setCheckedImmediatelyNoEvent(mirror != 0);
                Integer flip = Integer.valueOf(model.cameraParam.PictureFlip.replaceAll("0x", ""));
                sw_flip.setCheckedImmediatelyNoEvent(flip != 0);
                // Inverse of the save formula: DncThr 30 gives 12.5 - 7.5 = 5, and progress 5
                // saves back as 50 - 20 = 30.
                int value = (int) (12.5 - model.cameraParam.DncThr * 0.25);
                sb_sensitivity.setProgress(value);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                showToast("获取配置失败");
                // The toast is posted and dropped once the screen finishes, so closing is posted
                // after it.
                new Handler().post(() -> finish());
            }
        });
    }

    /**
     * Sends two writes at once and relies on onSendDataResult to count them; the time zone is not
     * written here but synced after both succeed.
     */
    private void requestSaveComposeData() {
        // Camera.Param uses channel 0 when channelID is -1, matching the read in
        // createGetCameraParamBeanSingle.
        int channelID = input.channelID != -1 ? input.channelID : 0;
        // Set before the writes go out so the first reply counts down from 2.
        pendingSaveCount = 2;
        saveFailed = false;
        model.cameraParam.PictureFlip = sw_flip.isChecked() ? "0x00000001" : "0x00000000";
        model.cameraParam.PictureMirror = sw_mirror.isChecked() ? "0x00000001" : "0x00000000";
        int progress = sb_sensitivity.getProgress();
        int DncThr = 50 - progress * 4;
        model.cameraParam.DncThr = DncThr;
        String param = JSON.toJSONString(model.cameraParam);
        xmManager.saveConfig("Camera.Param", channelID, param);

        String et_watermark_name = et_device_name.getText().toString();
        if (et_watermark_name.isEmpty()) {
            // An empty name falls back to the loaded title, so the channel is never renamed to an
            // empty string.
            et_watermark_name = model.watertMark.getChannelTitle().getName();
        }
        String watertMarkName =  et_watermark_name;
        // Same object as VideoWidgetMap, not a copy; the edit persists into the field.
        Map<String,Object> modifiedMap = VideoWidgetMap;
        modifyNameInMap(modifiedMap, watertMarkName);

        // Gson writes the nested fastjson maps and lists as plain JSON, keeping the key order of
        // the read reply.
        String watertMark = new Gson().toJson(modifiedMap);
        if (input.channelID == -1) {
            if (watertMark.contains("\"AVEnc.VideoWidget.[0]\"")) {
            }
        }
        PNDLogger.logCustomMessage(
                "channelId:" + input.channelID +
                " watertMarkJson:" + watertMark +
                " JsonConfig.CFG_WIDEOWIDGET:AVEnc.VideoWidget");
        // The widget write passes channelID unmapped, matching the read in
        // createGetWaterMarkSingle, so the key stays the one the device sent.
        xmManager.saveConfig("AVEnc.VideoWidget", input.channelID, watertMark);
        showLoading("", true);
    }

    /**
     * Edits ChannelTitle.Name under the map's first key, which is the first key of the reply
     * because it was parsed with OrderedField. A map value is edited directly, a list value at
     * index 0; any other value leaves the map unchanged. An empty map throws
     * NoSuchElementException, and a missing ChannelTitle throws NullPointerException.
     */
    private static void modifyNameInMap(Map<String, Object> map, String newName) {
        // 获取第一个键
        String firstKey = map.keySet().iterator().next();
        Object obj = map.get(firstKey);


        if (obj instanceof Map) {
            // 处理 Map 类型
            Map<String, Object> firstLevelMap = (Map<String, Object>) map.get(firstKey);
            Map<String, Object> channelTitleMap = (Map<String, Object>) firstLevelMap.get("ChannelTitle");
            channelTitleMap.put("Name", newName);
            firstLevelMap.put("ChannelTitle",channelTitleMap);
            map.put(firstKey,firstLevelMap);
            PNDLogger.logCustomMessage("modifyNameInMap:"+ JSON.toJSONString(map));

        } else if (obj instanceof List) {
            // 处理 List 类型
            List<Object> list = (List<Object>) map.get(firstKey);
            Map<String, Object> firstLevelMap = (Map<String, Object>) list.get(0);
            Map<String, Object> channelTitleMap = (Map<String, Object>) firstLevelMap.get("ChannelTitle");
            channelTitleMap.put("Name", newName);
            firstLevelMap.put("ChannelTitle",channelTitleMap);
            list.set(0,firstLevelMap);
            map.put(firstKey,list);
            PNDLogger.logCustomMessage("modifyNameInMap:"+ JSON.toJSONString(map));
        }
    }

    /**
     * Lazy: nothing is sent until subscribed; the reply arrives later through
     * onReceiveDataResult's PictureMirror branch.
     */
    private Single<CameraParamBean> createGetCameraParamBeanSingle() {
        return Single.create(emitter -> {
            this.cameraParamEmitter = emitter;
            int channelID = input.channelID != -1 ? input.channelID : 0;
            Log.e("----", "---Camera.Param.channelID=" + channelID);
            xmManager.getConfig("Camera.Param", channelID);
        });
    }
    /**
     * Does the same camera write as the first half of requestSaveComposeData, wrapped in a Single
     * whose emitter goes to setCameraParamEmitter.
     */
    private Single<CameraParamBean> createSetCameraParamSingle() {
        return Single.create(emitter -> {
            this.setCameraParamEmitter = emitter;
            int channelID = input.channelID != -1 ? input.channelID : 0;
            Log.e("----", "---set Camera.Param.channelID=" + channelID);

            model.cameraParam.PictureFlip = sw_flip.isChecked() ? "0x00000001" : "0x00000000";
            model.cameraParam.PictureMirror = sw_mirror.isChecked() ? "0x00000001" : "0x00000000";
            int progress = sb_sensitivity.getProgress();
            int DncThr = 50 - progress * 4;
            model.cameraParam.DncThr = DncThr;
            String param = JSON.toJSONString(model.cameraParam);
            xmManager.saveConfig("Camera.Param", channelID, param);
        });
    }

    /**
     * The reply carries the key "AVEnc.VideoWidget" when channelID is -1 and
     * "AVEnc.VideoWidget.[n]" otherwise; onReceiveDataResult strips it accordingly.
     */
    private Single<VideoWidgetBean> createGetWaterMarkSingle() {
        return Single.create(emitter -> {
            this.waterMarkEmitter = emitter;
            int videoWidgetChianelId = input.channelID != -1 ? input.channelID : 0;
            PNDLogger.logCustomMessage("AVEnc.VideoWidget channelId:" + input.channelID);
            xmManager.getConfig("AVEnc.VideoWidget", input.channelID);
        });
    }


    @Override
    public void onDevSimpleResult(String result) {

    }

    @Override
    public void onSendDataResult(int code, String message) {
        PNDLogger.logCustomMessage("onSendDataResult   " + code + ":::" + message);
        // The presenter reports 1 for a saved config and 0 for a rejected one.
        if (code != DevConfigState.DEV_CONFIG_UPDATE_SUCCESS) {
            saveFailed = true;
        }
        // pendingSaveCount goes 2 to 1 on the first reply, which returns here, then 1 to 0 on the
        // second.
        if (--pendingSaveCount > 0) {
            return;
        }
        if (saveFailed) {
            dismissLoadingPost();
            showToast("保存失败");
            return;
        }
        // 保存后给设备校时
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            float zoneOffset = cal.get(Calendar.ZONE_OFFSET);
            // Fallback when no label matches: the phone's raw offset, without daylight saving, in
            // hours; +8h is 28800000 ms, giving 8.0.
            float dst = (float)(zoneOffset/60.0/60.0/1000);
            for (int i=0;i<this.timeZoneNameDictArray.size();i++)
            {
                Map<String,Object> tdict = this.timeZoneNameDictArray.get(i);
                String name = (String)tdict.get("utcName");
                String timestr = timezone_textview.getText().toString();
                // The first entry in sorted order whose utcName appears in the shown text wins; an
                // empty text matches none and keeps the phone offset.
                if (timestr.contains(name))
                {
                    PNDLogger.logCustomMessage("name:"+name+"  i:"+i);
                    // "UTC+08:00" has timeMin_int -480, so a = -8 and dst = 8.
                    float a = ((Integer)tdict.get("timeMin_int"))/60.0f;
                    dst = 0-a;
                    break;
                }
            }
            // (int)(-dst*60) turns dst 8 back into -480, the same negative-east minutes that
            // getDeviceTimezone reads from the device.
            PNDLogger.logCustomMessage("zoneOffset:"+zoneOffset+" zone:"+dst);
            // The device time zone is synced only after both saves report success. Success closes the
            // screen; failure keeps it open.
            DeviceManager.getInstance().syncDevTimeZone(input.deviceID, (int) (-dst*60), new DeviceManager.OnDevManagerListener() {
                @Override
                public void onSuccess(String s, int i, Object o) {
                    // Only a successful sync closes the screen; the loading indicator shown by
                    // requestSaveComposeData is dismissed on both outcomes.
                    dismissLoadingPost();
                    showToast("保存成功");
                    finish();
                }

                @Override
                public void onFailed(String s, int i, String s1, int i1) {
                    dismissLoadingPost();
                    showToast("保存失败");
                    PNDLogger.logCustomMessage("onFailed   " + s1 + ":::" + i1);
                }
            });

    }

    @Override
    public void onReceiveDataResult(String jsonName, String message, int code) {
        // Every reply dismisses the indicator from requestComposeData's onSubscribe, including the
        // camera reply that precedes the widget read.
        dismissLoading();
        Log.e("---", "onReceiveDataResult   " + message + "        state=" + jsonName);
        // A failed read ends the load at the step that waits for it: the widget read once the
        // camera params came, else the camera params read.
        if (DevSimpleConfigPresenter.RESULT_GET_FAILED.equals(jsonName)) {
            Exception error = new Exception(message);
            if (waterMarkEmitter != null) {
                waterMarkEmitter.tryOnError(error);
            } else {
                cameraParamEmitter.tryOnError(error);
            }
            return;
        }
        // Other replies are routed by substring, not by jsonName. "PictureMirror" is tested
        // first, so a reply containing both keys goes to the camera branch.
        if (message.contains("PictureMirror")) {
            // fastjson parses the reply using the Type from Guava's TypeToken.
            CameraParamBean obj = JSON.parseObject(message, new TypeToken<CameraParamBean>() {
            }.getType());
            cameraParamEmitter.onSuccess(obj);
        } else if (message.contains("RightVolume")) {
            // An array reply yields its first element; an empty or null array emits nothing,
            // leaving the Single pending.
            if (message.startsWith("[")) {
                List<DevVolumeBean> arrayList = JSON.parseArray(message, DevVolumeBean.class);
                if (arrayList != null && arrayList.size() > 0) {
                    DevVolumeBean obj = arrayList.get(0);
                    devVolumeEmitter.onSuccess(obj);
                }
            } else {
                DevVolumeBean obj = JSON.parseObject(message, new TypeToken<DevVolumeBean>() {
                }.getType());
                devVolumeEmitter.onSuccess(obj);
            }

        } else if (message.contains("VideoWidget")) {
            PNDLogger.logCustomMessage("result:"+message);
            // The raw ordered map is kept for the next save before the text is rewritten below.
            Map<String, Object> map = JSON.parseObject(message, Feature.OrderedField);
            PNDLogger.logCustomMessage("map:"+map);
            VideoWidgetMap=map;
            String strinfo = String.format("AVEnc.VideoWidget");
            if (input.channelID != -1)
            {
                strinfo = strinfo + String.format(".[%d]",input.channelID);
            }
            // Renames the channel-specific key to a plain one: channelID 2 turns
            // "AVEnc.VideoWidget.[2]" into "VideoWidget". The replace acts on the whole text, not
            // only on the key.
            message = message.replace(strinfo,"VideoWidget");
            PNDLogger.logCustomMessage("channeldid:"+input.channelID);
            PNDLogger.logCustomMessage("result:"+message);
            Map<String, Object> map2 = new HashMap<>();
            // Re-parsed with Gson into a plain map so the value can be fetched under the fixed
            // key.
            map = new Gson().fromJson(message, map2.getClass());
            Object videoObj = map.get("VideoWidget");
            PNDLogger.logCustomMessage(videoObj.getClass().toString());
            String callBackString="";
            // A list reply uses its first element; an empty list serializes the empty string and
            // parses that instead of an object.
            if (videoObj instanceof List<?>) {
                List<Object> objL = (List<Object>) videoObj;
                if (objL.size()>0) {
                    callBackString = JSON.toJSONString(objL.get(0));
                } else {
                    callBackString = JSON.toJSONString("");
                }
            }else
            {
                callBackString = JSON.toJSONString(videoObj);
            }
            PNDLogger.logCustomMessage("videoWidgetString:"+callBackString);
            VideoWidgetBean obj = JSON.parseObject(callBackString, new TypeToken<VideoWidgetBean>() {
            }.getType());
            // Completes the second Single of requestComposeData, which runs its onSuccess on the
            // main thread.
            waterMarkEmitter.onSuccess(obj);

        }
    }

    /**
     * Shared between load and save; both fields are null until requestComposeData finishes.
     */
    static class Model {
        CameraParamBean cameraParam;
        VideoWidgetBean watertMark;
    }

    /**
     * Passed as a Serializable intent extra under CustomConst.INPUT_DATA_KEY; a channelID of -1
     * becomes 0 for Camera.Param calls but is sent unchanged for the widget and time zone.
     */
    public static class Input implements Serializable {
        public int channelID;
        public String deviceID;
    }
}
