/*
 * Checks DevMonitorPresenter's start of live play and how it reports two-way talk support.
 * startedPresenter wires a view that records play states as "state/error" and a listener that
 * records talk support as "devId=support". It then sets the device, channel 0 and the display
 * container. Tests feed ability replies straight into OnFunSDKResult and idle the main looper
 * before asserting.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.lib.MsgContent;
import com.xm.linke.face.FaceFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevMonitorPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> playStates = new ArrayList<>();
    private final List<String> talkAbility = new ArrayList<>();

    /**
     * Order matters: the listener and IDs are set before initMonitor(), so the first start already
     * reports through them.
     */
    private DevMonitorPresenter startedPresenter(String devId) {
        DevMonitorPresenter presenter = new DevMonitorPresenter(new DevMonitorContract.IDevMonitorView() {
            @Override
            public void onPlayState(int playState, int errorId) {
                playStates.add(playState + "/" + errorId);
            }

            @Override
            public void onUpdateFaceFrameView(FaceFeature[] features, int width, int height) {
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
        presenter.setmOnPlayViewEventListener((id, support) -> talkAbility.add(id + "=" + support));
        presenter.setDevId(devId);
        presenter.setChannelId(0);
        presenter.initMonitor(new FrameLayout(context));
        return presenter;
    }

    /**
     * Builds the reply message the ability handler reads; arg1 carries the result, with 0 treated
     * as success and a negative value as an error.
     */
    private static Message abilityReply(int result) {
        Message msg = Message.obtain();
        msg.what = 5128;
        msg.arg1 = result;
        return msg;
    }

    @Test
    public void aLoginStartsThePlayAndTheTalkAbilityIsAsked() {
        DevMonitorPresenter presenter = startedPresenter("xm-1");
        presenter.startMonitor("admin", "pwd");
        shadowOf(Looper.getMainLooper()).idle();

        // One start gives one play state, 0 with error 0.
        assertEquals(List.of("0/0"), playStates);
        // Before any ability reply, talk support is reported as false.
        assertEquals(List.of("xm-1=false"), talkAbility);
    }

    @Test
    public void theTwoWayTalkAbilityIsReadFromSystemFunctionAndKeptPerDevice() {
        DevMonitorPresenter presenter = startedPresenter("xm-talk");
        presenter.startMonitor("admin", "pwd");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing drops the report from the start, so only the reply's effect is checked.
        talkAbility.clear();

        String json = "{\"SystemFunction\":{\"OtherFunction\":{\"SupportTwoWayVoiceTalk\":true}}}";
        // SupportTwoWayVoiceTalk true under SystemFunction.OtherFunction must turn into true for
        // this device.
        presenter.OnFunSDKResult(abilityReply(0), new MsgContent("SystemFunction", 0, json.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("xm-talk=true"), talkAbility);

        // A second start answers from what was kept, without asking the device again.
        talkAbility.clear();
        // No new reply is fed before this start, so the true can only come from the value kept for
        // "xm-talk".
        presenter.startMonitor("admin", "pwd");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("xm-talk=true"), talkAbility);
    }

    @Test
    public void aReplyWithoutTheTalkKeyOrWithAnErrorMeansHalfDuplex() {
        DevMonitorPresenter presenter = startedPresenter("xm-half");
        presenter.startMonitor("admin", "pwd");
        shadowOf(Looper.getMainLooper()).idle();
        talkAbility.clear();

        String json = "{\"SystemFunction\":{\"OtherFunction\":{}}}";
        // A reply without the talk key reports false.
        presenter.OnFunSDKResult(abilityReply(0), new MsgContent("SystemFunction", 0, json.getBytes(StandardCharsets.UTF_8)));
        // An error reply with null data also reports false, and must not throw.
        presenter.OnFunSDKResult(abilityReply(-1), new MsgContent("SystemFunction", 0, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("xm-half=false", "xm-half=false"), talkAbility);
    }
}
