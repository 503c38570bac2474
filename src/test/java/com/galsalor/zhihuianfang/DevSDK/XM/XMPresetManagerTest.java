/*
 * Checks that XMPresetManager sends each preset command under a seq the listener can tell apart,
 * and that release keeps later answers from reaching the listener. Only onFunSDKResult is
 * recorded, as the config name, the seq and whether arg1 is zero or more. The other listener
 * methods are left empty.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;
import com.manager.device.config.DevConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMPresetManagerTest {
    private final List<String> answers = new ArrayList<>();

    private final DevConfigManager.OnDevConfigResultListener listener = new DevConfigManager.OnDevConfigResultListener() {
        @Override
        public void onFunSDKResult(Message msg, MsgContent ex) {
            // Records name, seq and whether arg1 is non-negative, which the assertions treat as a
            // successful answer.
            answers.add(ex.str + " " + ex.seq + " " + (msg.arg1 >= 0));
        }

        @Override
        public void onSuccess(String devId, int operationType, Object result) {
        }

        @Override
        public void onFailed(String devId, int msgId, String jsonName, int errorId) {
        }
    };

    /** PanPresetPresenter tells the answers apart by these: 1 add, 2 delete, 4 rename, 5 go to. */
    @Test
    public void eachPresetCommandIsAnsweredUnderItsOwnSeq() {
        XMPresetManager presets = new XMPresetManager("xm-1", listener);
        // The list read is sent as Uart.PTZPreset under seq 0, and the call returns true.
        assertTrue(presets.getPresetList(0));
        presets.addPreset(0, 7, "门口");
        presets.clearPreset(0, 7);
        presets.modifyPresetName(0, 7, "大门");
        presets.turnPreset(0, 7);
        shadowOf(Looper.getMainLooper()).idle();

        // Answers come back in the order the commands were sent. Every command after the list read
        // is an OPPTZControl, told apart only by its seq.
        assertEquals(Arrays.asList("Uart.PTZPreset 0 true", "OPPTZControl 1 true", "OPPTZControl 2 true",
                "OPPTZControl 4 true", "OPPTZControl 5 true"), answers);
    }

    @Test
    public void answersAfterReleaseAreDropped() {
        XMPresetManager presets = new XMPresetManager("xm-1", listener);
        presets.turnPreset(0, 1);
        // release runs before the looper is idled, so the pending answer to the turn is dropped.
        presets.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }
}
