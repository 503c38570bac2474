/*
 * Checks how DevSimpleConfigPresenter turns device answers into its three view callbacks. Reads
 * report through onReceiveDataResult and, when answered, also through onDevSimpleResult; saves
 * report through onSendDataResult. Each callback flattens its arguments into a pipe-separated
 * string so a whole call can be compared at once, and the main looper is idled so answers arrive.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevSimpleConfigPresenterTest {
    private final List<String> received = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    private final List<String> simple = new ArrayList<>();

    private DevSimpleConfigPresenter presenter(String devId) {
        DevSimpleConfigPresenter presenter = new DevSimpleConfigPresenter(new DevSimpleConfigContract.IDevSimpleConfigView() {
            @Override
            public void onReceiveDataResult(String state, String jsonData, int value) {
                received.add(state + "|" + jsonData + "|" + value);
            }

            @Override
            public void onSendDataResult(int result, String jsonData) {
                sent.add(result + "|" + jsonData);
            }

            @Override
            public void onDevSimpleResult(String tip) {
                simple.add(tip);
            }
        });
        presenter.setDevId(devId);
        return presenter;
    }

    @Test
    public void anUnansweredReadReportsFailureWithTheErrorIdAndNoConfigName() throws Exception {
        DevSimpleConfigPresenter presenter = presenter("xm-offline");
        new AnsweringConfigManager("xm-offline").into(presenter);
        presenter.getConfig("Ability.VoiceTipType", 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // The error id is taken as the third field, so this split works only while neither the
        // state nor the data contains a pipe.
        String[] parts = received.get(0).split("\\|");
        assertEquals(DevSimpleConfigPresenter.RESULT_GET_FAILED, parts[0]);
        // Views route replies by the config name inside the data, so a failure must not carry it.
        assertFalse(parts[1].contains("VoiceTipType"));
        assertEquals(String.valueOf(FunSDK.EE_DEV_UNREACHABLE), parts[2]);
        // A failed read reaches onReceiveDataResult alone.
        assertEquals(0, simple.size());
    }

    @Test
    public void anAnsweredReadGivesTheJsonToBothCallbacks() throws Exception {
        DevSimpleConfigPresenter presenter = presenter("xm-1");
        String json = "{\"Name\":\"Record.[0]\",\"Record.[0]\":{\"PacketLength\":30}}";
        // The answer is keyed by the bare config name, while the JSON itself names channel 0 as
        // Record.[0].
        new AnsweringConfigManager("xm-1").into(presenter).answers.put("Record", json);
        presenter.getConfig("Record", 0);
        shadowOf(Looper.getMainLooper()).idle();

        // A successful read passes the JSON unchanged with value 0, and onDevSimpleResult gets the
        // same string.
        assertEquals(Arrays.asList(DevSimpleConfigPresenter.RESULT_GET_SUCCESS + "|" + json + "|0"), received);
        assertEquals(Arrays.asList(json), simple);
    }

    @Test
    public void anUnansweredSaveReportsFailureWithTheJsonThatWasSent() throws Exception {
        String json = "{ \"BrowserLanguage\" : { \"BrowserLanguageType\" : 1 }, \"Name\" : \"BrowserLanguage\" }";
        DevSimpleConfigPresenter presenter = presenter("xm-offline");
        new AnsweringConfigManager("xm-offline").into(presenter);
        presenter.saveConfig("BrowserLanguage", 0, json);
        shadowOf(Looper.getMainLooper()).idle();

        // The failure state comes from DevConfigState rather than the presenter's RESULT
        // constants. The data is exactly the JSON that was given to saveConfig.
        assertEquals(Arrays.asList(DevConfigState.DEV_CONFIG_UPDATE_FAILED + "|" + json), sent);
    }
}
