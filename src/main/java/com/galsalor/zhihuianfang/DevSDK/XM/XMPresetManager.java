package com.galsalor.zhihuianfang.DevSDK.XM;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.manager.device.config.DevConfigManager;

import java.nio.charset.StandardCharsets;

/**
 * PTZ presets and tours of one XM device, sent as "OPPTZControl" commands. Each answer goes to the
 * listener's onFunSDKResult with the command's seq (see the SEQ_ constants) or, for the preset
 * list, with str "Uart.PTZPreset". A call answers false only when the arguments cannot be sent.
 */
public class XMPresetManager implements XMIPresetManager, IFunSDKResult {
    static final String JSON_PRESET_LIST = "Uart.PTZPreset";
    static final int SEQ_PRESET_LIST = 0;
    static final int SEQ_ADD = 1;
    static final int SEQ_CLEAR = 2;
    static final int SEQ_EDIT = 3;
    static final int SEQ_MODIFY_NAME = 4;
    static final int SEQ_TURN = 5;
    static final int SEQ_TOUR = 6;

    private final String devId;
    private DevConfigManager.OnDevConfigResultListener listener;
    private final int userId;

    public XMPresetManager(String devId, DevConfigManager.OnDevConfigResultListener listener) {
        this.devId = devId;
        this.listener = listener;
        this.userId = FunSDK.GetId(0, this);
    }

    @Override
    public boolean getPresetList(int chnNO) {
        FunSDK.DevGetConfigByJson(userId, devId, JSON_PRESET_LIST, 8192, chnNO, 8000, SEQ_PRESET_LIST);
        return true;
    }

    @Override
    public boolean addPreset(int chnNO, int id, String presetStr) {
        return sendPreset(XMOPPTZControlBean.SET_PRESET, chnNO, id, presetStr, SEQ_ADD);
    }

    @Override
    public boolean clearPreset(int chnNO, int id) {
        return sendPreset(XMOPPTZControlBean.REMOVE_PRESET, chnNO, id, null, SEQ_CLEAR);
    }

    /**
     * Stores the camera's current position under an existing preset.
     */
    @Override
    public boolean editPreset(int chnNO, int id) {
        return sendPreset(XMOPPTZControlBean.SET_PRESET, chnNO, id, null, SEQ_EDIT);
    }

    @Override
    public boolean turnPreset(int chnNO, int id) {
        return sendPreset(XMOPPTZControlBean.TURN_PRESET, chnNO, id, null, SEQ_TURN);
    }

    @Override
    public boolean modifyPresetName(int chnNO, int id, String namestr) {
        return sendPreset(XMOPPTZControlBean.EDIT_NAME, chnNO, id, namestr, SEQ_MODIFY_NAME);
    }

    /**
     * tourstr is the tour command (ADD_TOUR, START_TOUR, ...), id the tour and control the times it
     * runs.
     */
    @Override
    public boolean controlTour(int chnNO, int id, int control, String tourstr) {
        XMOPPTZControlBean bean = new XMOPPTZControlBean();
        bean.Command = tourstr;
        bean.Parameter.Channel = chnNO;
        bean.Parameter.Tour = id;
        bean.Parameter.TourTimes = control;
        return send(bean, SEQ_TOUR);
    }

    /**
     * style is the tour command; the preset at PresetIndex becomes step mstep of the tour, held for
     * span seconds.
     */
    @Override
    public boolean controlTour(int chnNO, int tour, int mstep, String style, int PresetIndex, int span) {
        XMOPPTZControlBean bean = new XMOPPTZControlBean();
        bean.Command = style;
        bean.Parameter.Channel = chnNO;
        bean.Parameter.Tour = tour;
        bean.Parameter.Step = mstep;
        bean.Parameter.PresetIndex = PresetIndex;
        bean.Parameter.TourTimes = span;
        return send(bean, SEQ_TOUR);
    }

    /**
     * Answers that arrive after this are dropped.
     */
    @Override
    public void release() {
        listener = null;
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        DevConfigManager.OnDevConfigResultListener l = listener;
        if (l != null) {
            l.onFunSDKResult(msg, ex);
        }
        return 0;
    }

    private boolean sendPreset(String command, int chnNO, int id, String name, int seq) {
        XMOPPTZControlBean bean = new XMOPPTZControlBean();
        bean.Command = command;
        bean.Parameter.Channel = chnNO;
        bean.Parameter.Preset = id;
        bean.Parameter.PresetName = name;
        return send(bean, seq);
    }

    private boolean send(XMOPPTZControlBean bean, int seq) {
        if (bean.Command == null) {
            return false;
        }
        String json = HandleConfigData.getSendData(XMOPPTZControlBean.OPPTZCONTROL_JSONNAME, "0x08", bean);
        FunSDK.DevCmdGeneral(userId, devId, XMOPPTZControlBean.OPPTZCONTROL_ID, XMOPPTZControlBean.OPPTZCONTROL_JSONNAME,
                8000, json.getBytes(StandardCharsets.UTF_8), seq);
        return true;
    }
}
