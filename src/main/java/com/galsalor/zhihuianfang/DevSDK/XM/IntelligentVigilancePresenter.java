/*
 * Each instance serves one of two views, picked by its constructor, and the other view field stays
 * null, so every callback checks for null before calling. setDevId fetches the device's
 * DevConfigManager, which every read and save uses, so it must come first. Device answers,
 * whatever form they take, go through parse to a bean for the current channel. The human detection
 * bean and the rule limit bean are held in fields and changed by the setters, which do nothing
 * while no bean is loaded. saveHumanDetect sends the held bean back under the channel's config
 * name. The white light config is not held: it is handed to the view on read and taken from the
 * caller on save.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import com.alibaba.fastjson.JSON;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.WhiteLightBean;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.xm.activity.base.XMBasePresenter;

import java.util.List;

/**
 * Loads and saves the human detection config of one channel (with the channel's rule limits) and
 * its white light config. The detection settings are edited in place and sent by
 * saveHumanDetect; rule type and rule switch act on the first rule, the one the rule editor edits.
 */
public class IntelligentVigilancePresenter extends XMBasePresenter<DeviceManager> {
    /**
     * Names used to read the configs; a save sends its data under configName of the same name,
     * which adds the channel.
     */
    static final String JSON_HUMAN_RULE_LIMIT = "ChannelHumanRuleLimit";
    static final String JSON_HUMAN_DETECTION = "Detect.HumanDetection";
    static final String JSON_WHITE_LIGHT = "Camera.WhiteLight";

    /**
     * Set only when built with the detection view; null otherwise.
     */
    private IntelligentVigilanceContract.IIntelligentVigilanceView iIntelligentVigilanceView;
    /**
     * Set only when built with the light view; null otherwise.
     */
    private IntelligentVigilanceContract.LightView lightView;
    private DevConfigManager devConfigManager;
    /**
     * Null until loaded and also when the answer could not be parsed.
     */
    private HumanDetectionBean humanDetection;
    /**
     * Null until loaded; it only feeds isTrackSupport.
     */
    private ChannelHumanRuleLimitBean channelHumanRuleLimitBean;

    public IntelligentVigilancePresenter(IntelligentVigilanceContract.IIntelligentVigilanceView view) {
        this.iIntelligentVigilanceView = view;
    }

    public IntelligentVigilancePresenter(IntelligentVigilanceContract.LightView lightView) {
        this.lightView = lightView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public void setDevId(String devId) {
        // Fetched before anything else, because every get and set below goes through
        // devConfigManager.
        devConfigManager = manager.getDevConfigManager(devId);
        super.setDevId(devId);
    }

    /**
     * Rule limits first, then the detection config; the view hears once, after both or at the first
     * failure.
     */
    public void updateHumanDetectAbility() {
        DevConfigInfo info = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                // Stored even when parsing gives null; then isTrackSupport reports false, and the
                // detection read still goes ahead.
                channelHumanRuleLimitBean = parse(result, ChannelHumanRuleLimitBean.class);
                // The detection read starts only after the limits have arrived, which makes the
                // two requests run in order.
                loadHumanDetection();
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                PNDLogger.logCustomMessage("updateHumanDetectAbility onFailed errorId=" + errorId);
                if (iIntelligentVigilanceView != null) {
                    iIntelligentVigilanceView.updateHumanDetectResult(false, errorId);
                }
            }
        });
        info.setJsonName(JSON_HUMAN_RULE_LIMIT);
        info.setChnId(getChnId());
        devConfigManager.getDevConfig(info);
    }

    private void loadHumanDetection() {
        DevConfigInfo info = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                humanDetection = parse(result, HumanDetectionBean.class);
                if (iIntelligentVigilanceView != null) {
                    // An answer that cannot be parsed gives false with value 0, unlike a device
                    // failure, which gives false with the error id.
                    iIntelligentVigilanceView.updateHumanDetectResult(humanDetection != null, 0);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                if (iIntelligentVigilanceView != null) {
                    iIntelligentVigilanceView.updateHumanDetectResult(false, errorId);
                }
            }
        });
        info.setJsonName(JSON_HUMAN_DETECTION);
        info.setChnId(getChnId());
        devConfigManager.getDevConfig(info);
    }

    public void saveHumanDetect() {
        DevConfigInfo info = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                if (iIntelligentVigilanceView != null) {
                    // On success operationType is passed as the value.
                    iIntelligentVigilanceView.saveHumanDetectResult(true, operationType);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                if (iIntelligentVigilanceView != null) {
                    iIntelligentVigilanceView.saveHumanDetectResult(false, errorId);
                }
            }
        });
        info.setJsonName(JSON_HUMAN_DETECTION);
        info.setChnId(getChnId());
        // Sends the bean as last loaded and edited through the setters, under the channel config
        // name, such as "Detect.HumanDetection.[2]".
        info.setJsonData(HandleConfigData.getSendData(configName(JSON_HUMAN_DETECTION), "0x08", humanDetection));
        devConfigManager.setDevConfig(info);
    }

    public void getLightCtrlConfig() {
        DevConfigInfo info = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                if (lightView != null) {
                    // parse may return null, which the view cannot tell apart from the null sent
                    // on failure.
                    lightView.onLightCtrlResult(parse(result, WhiteLightBean.class));
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                PNDLogger.logCustomMessage("getLightCtrlConfig onFailed errorId=" + errorId);
                if (lightView != null) {
                    lightView.onLightCtrlResult(null);
                }
            }
        });
        info.setJsonName(JSON_WHITE_LIGHT);
        info.setChnId(getChnId());
        devConfigManager.getDevConfig(info);
    }

    public void saveLightCtrlConfig(WhiteLightBean whiteLightBean) {
        DevConfigInfo info = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int operationType, Object result) {
                if (lightView != null) {
                    lightView.saveLightCtrlResult(true, operationType);
                }
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                if (lightView != null) {
                    lightView.saveLightCtrlResult(false, errorId);
                }
            }
        });
        info.setJsonName(JSON_WHITE_LIGHT);
        info.setChnId(getChnId());
        // Sends the caller's bean; nothing loaded earlier by getLightCtrlConfig is kept or merged.
        info.setJsonData(HandleConfigData.getSendData(configName(JSON_WHITE_LIGHT), "0x08", whiteLightBean));
        devConfigManager.setDevConfig(info);
    }

    /**
     * Null until updateHumanDetectAbility has loaded it.
     */
    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    public ChannelHumanRuleLimitBean getChannelHumanRuleLimitBean() {
        return channelHumanRuleLimitBean;
    }

    public boolean isHumanDetectEnable() {
        // False both when detection is off and when the config has not been loaded.
        return humanDetection != null && humanDetection.isEnable();
    }

    public void setHumanDetectEnable(boolean enable) {
        if (humanDetection != null) {
            humanDetection.setEnable(enable);
        }
    }

    public boolean isTrackSupport() {
        // Comes from the channel's rule limits, not from the detection config, so it tells whether
        // tracking is offered rather than whether it is on.
        return channelHumanRuleLimitBean != null && channelHumanRuleLimitBean.isShowTrack();
    }

    public boolean isShowTrack() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    public void setShowTrack(boolean showTrack) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(showTrack);
        }
    }

    public void setSensitivity(int sensitivity) {
        if (humanDetection != null) {
            humanDetection.setSensitivity(sensitivity);
        }
    }

    public boolean isRuleEnable() {
        HumanDetectionBean.PedRule rule = firstRule();
        return rule != null && rule.isEnable();
    }

    public void setRuleEnable(boolean enable) {
        HumanDetectionBean.PedRule rule = firstRule();
        if (rule != null) {
            rule.setEnable(enable);
        }
    }

    /**
     * 0 line, 1 zone.
     */
    public int getRuleType() {
        HumanDetectionBean.PedRule rule = firstRule();
        // Gives 0, the line type, when there is no rule.
        return rule == null ? 0 : rule.getRuleType();
    }

    public void setRuleType(int ruleType) {
        HumanDetectionBean.PedRule rule = firstRule();
        if (rule != null) {
            rule.setRuleType(ruleType);
        }
    }

    /**
     * Null when the config is not loaded, has no rule list, or the list is empty.
     */
    private HumanDetectionBean.PedRule firstRule() {
        List<HumanDetectionBean.PedRule> rules = humanDetection == null ? null : humanDetection.getPedRules();
        return rules == null || rules.isEmpty() ? null : rules.get(0);
    }

    /**
     * A config of channel n is named "Name.[n]"; channel -1 means the whole device.
     */
    private String configName(String name) {
        // Example: channel 2 gives "Camera.WhiteLight.[2]"; channel -1 gives "Camera.WhiteLight".
        return getChnId() < 0 ? name : name + ".[" + getChnId() + "]";
    }

    /**
     * The device answers with a bean, a list of beans (one per channel) or the JSON text.
     */
    private <T> T parse(Object result, Class<T> cls) {
        // An answer that is already the wanted bean is returned as is.
        if (cls.isInstance(result)) {
            return cls.cast(result);
        }
        if (result instanceof List) {
            List<?> list = (List<?>) result;
            // A negative channel (-1, the whole device) takes element 0. Example: a list of 4 with
            // channel 2 gives element 2; with channel 5 it gives null.
            int index = Math.max(getChnId(), 0);
            // The element is parsed again, because it may itself be JSON text rather than a bean.
            return index < list.size() ? parse(list.get(index), cls) : null;
        }
        if (result == null) {
            return null;
        }
        // Any other object is turned into JSON text, so HandleConfigData can parse it.
        String json = result instanceof String ? (String) result : JSON.toJSONString(result);
        HandleConfigData<T> data = new HandleConfigData<>();
        if (data.getDataObj(json, cls)) {
            Object obj = data.getObj();
            // A parsed list goes round once more, so the entry of the current channel is picked
            // out as above.
            return obj instanceof List ? parse(obj, cls) : cls.cast(obj);
        }
        return null;
    }
}
