/*
 * Runs IntelligentVigilancePresenter through the human-detection read and save, and through the
 * light-control read, against an AnsweringConfigManager. updateHumanDetectAbility reads both the
 * rule limits and the channel's detection config. The presenter keeps the parsed HumanDetection,
 * so its getters and setters work on that copy and saveHumanDetect writes it back. Results come
 * through the main looper and are recorded as strings.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.WhiteLightBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntelligentVigilancePresenterTest {
    private final List<String> results = new ArrayList<>();

    /**
     * The channel chooses which entry of the rule-limit list and which Detect.HumanDetection.[n]
     * config the presenter uses.
     */
    private IntelligentVigilancePresenter presenter(String devId, int chn) {
        IntelligentVigilancePresenter presenter = new IntelligentVigilancePresenter(new IntelligentVigilanceContract.IIntelligentVigilanceView() {
            @Override
            public void updateHumanDetectResult(boolean isSuccess, int value) {
                results.add("update " + isSuccess + " " + value);
            }

            @Override
            public void saveHumanDetectResult(boolean isSuccess, int value) {
                results.add("save " + isSuccess + " " + value);
            }
        });
        presenter.setDevId(devId);
        presenter.setChnId(chn);
        return presenter;
    }

    @Test
    public void aDeviceThatDoesNotAnswerReportsNoDetectionAndNoLight() throws Exception {
        IntelligentVigilancePresenter presenter = presenter("xm-offline", 0);
        new AnsweringConfigManager("xm-offline").into(presenter);
        presenter.updateHumanDetectAbility();
        shadowOf(Looper.getMainLooper()).idle();
        // With no answers the update fails with EE_DEV_UNREACHABLE, and detection and rules read
        // as off.
        assertEquals(Arrays.asList("update false " + FunSDK.EE_DEV_UNREACHABLE), results);
        assertFalse(presenter.isHumanDetectEnable());
        assertFalse(presenter.isRuleEnable());

        List<WhiteLightBean> lights = new ArrayList<>();
        // A second presenter is built on the LightView contract, because light results go to a
        // different view interface.
        IntelligentVigilancePresenter light = new IntelligentVigilancePresenter(new IntelligentVigilanceContract.LightView() {
            @Override
            public void onLightCtrlResult(WhiteLightBean lightBean) {
                lights.add(lightBean);
            }

            @Override
            public void saveLightCtrlResult(boolean isSuccess, int value) {
            }
        });
        light.setDevId("xm-offline");
        new AnsweringConfigManager("xm-offline").into(light);
        light.getLightCtrlConfig();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed light read is still reported, with a null bean.
        assertEquals(Arrays.asList((WhiteLightBean) null), lights);
    }

    @Test
    public void theChannelsDetectionConfigDrivesTheRuleSettingsAndIsSentBackEdited() throws Exception {
        IntelligentVigilancePresenter presenter = presenter("xm-1", 1);
        AnsweringConfigManager device = new AnsweringConfigManager("xm-1").into(presenter);
        ChannelHumanRuleLimitBean limitOfChannel1 = new ChannelHumanRuleLimitBean();
        limitOfChannel1.setShowTrack(true);
        // Channel 1 takes the second list entry, so track support should come from
        // limitOfChannel1, whose ShowTrack is true; the first entry is a default bean.
        device.answers.put(IntelligentVigilancePresenter.JSON_HUMAN_RULE_LIMIT, Arrays.asList(new ChannelHumanRuleLimitBean(), limitOfChannel1));
        // The detection answer is for channel 1: detection on, ShowTrack off, sensitivity 2, and
        // one enabled rule of type 1.
        device.answers.put(IntelligentVigilancePresenter.JSON_HUMAN_DETECTION,
                "{\"Name\":\"Detect.HumanDetection.[1]\",\"Detect.HumanDetection.[1]\":{\"Enable\":true,\"ShowTrack\":false,"
                        + "\"Sensitivity\":2,\"PedRule\":[{\"Enable\":true,\"RuleType\":1,\"RuleRegion\":{\"AlarmDirect\":0,\"PtsNum\":3}}]}}");

        presenter.updateHumanDetectAbility();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("update true 0"), results);
        // Track support follows the rule limit even though the detection config says ShowTrack
        // false. The rule flag and rule type come from the first PedRule.
        assertTrue(presenter.isTrackSupport());
        assertTrue(presenter.isHumanDetectEnable());
        assertTrue(presenter.isRuleEnable());
        assertEquals(1, presenter.getRuleType());
        assertEquals(2, presenter.getHumanDetection().getSensitivity());

        // The edits change the held config, so the save sends the JSON that was read with only
        // ShowTrack and RuleType changed, still under channel 1's name.
        presenter.setRuleType(0);
        presenter.setShowTrack(true);
        presenter.saveHumanDetect();
        shadowOf(Looper.getMainLooper()).idle();

        String sent = device.writtenJson.get(0);
        assertTrue(sent, sent.contains("\"Name\":\"Detect.HumanDetection.[1]\""));
        assertTrue(sent, sent.contains("\"ShowTrack\":true") && sent.contains("\"RuleType\":0"));
        // The device does not answer the write, so the save is reported as failed with
        // EE_DEV_UNREACHABLE as the second result.
        assertEquals("save false " + FunSDK.EE_DEV_UNREACHABLE, results.get(1));
    }
}
