/*
 * Checks DevAlarmSetPresenter with an AnsweringConfigManager put in place of its config manager.
 * The view records sections hidden (with null JSON), sections shown as "name=json", and results of
 * motion-detect saves. Config replies are posted to the main looper, so each test calls into()
 * before issuing requests and idles the looper before asserting.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevAlarmSetPresenterTest {

    static class View implements DevAlarmSetContract.IDevAlarmSetView {
        final List<String> hidden = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        final List<Integer> motionResults = new ArrayList<>();

        @Override
        public void updateUI(String jsonData, String name, int viewState) {
            // The null check runs inside the callback, so a hidden section that still carries data
            // fails the test at once.
            if (viewState == DevConfigState.DEV_CONFIG_VIEW_INVISIABLE) {
                assertNull(jsonData);
                hidden.add(name);
            } else {
                // Stored as "name=json" so one string can be checked for both the section and its
                // data.
                shown.add(name + "=" + jsonData);
            }
        }

        @Override
        public void saveLossResult(int ret) {
        }

        @Override
        public void saveMotionResult(int ret) {
            motionResults.add(ret);
        }

        @Override
        public void saveBlindResult(int ret) {
        }

        @Override
        public void saveHumanResult(int ret) {
        }
    }

    @Test
    public void aDeviceThatDoesNotAnswerHidesEachOfTheFourSections() throws Exception {
        View view = new View();
        DevAlarmSetPresenter presenter = new DevAlarmSetPresenter(view);
        presenter.setDevId("xm-offline");
        // Installing the manager before getDevAlarm() makes every request reach it rather than a
        // real device.
        new AnsweringConfigManager("xm-offline").into(presenter);
        presenter.getDevAlarm();
        // The replies are only posted; without idling the looper, hidden and shown would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();

        // All four detect sections are requested, and each one fails, so each is hidden.
        assertEquals(new HashSet<>(Arrays.asList("Detect.LossDetect", "Detect.MotionDetect", "Detect.BlindDetect", "Detect.HumanDetection")),
                new HashSet<>(view.hidden));
        assertTrue(view.shown.isEmpty());
    }

    @Test
    public void aSectionThatAnswersIsShownAsJsonWhileTheOthersHide() throws Exception {
        View view = new View();
        DevAlarmSetPresenter presenter = new DevAlarmSetPresenter(view);
        presenter.setDevId("xm-1");
        new AnsweringConfigManager("xm-1").into(presenter).answers.put("Detect.MotionDetect", new com.lib.sdk.bean.AlarmInfoBean());
        presenter.getDevAlarm();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.shown.size());
        assertTrue(view.shown.get(0), view.shown.get(0).startsWith("Detect.MotionDetect={"));
        assertEquals(3, view.hidden.size());
    }

    @Test
    public void aSaveWithoutDataSendsNothingAndAnUnansweredSaveReportsFailure() throws Exception {
        View view = new View();
        DevAlarmSetPresenter presenter = new DevAlarmSetPresenter(view);
        presenter.setDevId("xm-offline");
        new AnsweringConfigManager("xm-offline").into(presenter);

        // A null payload must neither send a write nor report a result.
        presenter.saveMotionDetect(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.motionResults.isEmpty());

        // This payload is sent and then failed by the manager; the view gets exactly one
        // DEV_CONFIG_UPDATE_FAILED.
        presenter.saveMotionDetect("{\"Name\":\"Detect.MotionDetect\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DevConfigState.DEV_CONFIG_UPDATE_FAILED), view.motionResults);
    }
}
