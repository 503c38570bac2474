/*
 * Exercises FileTransferPresenter's handling of a recorded voice clip: how much of the buffer it
 * keeps, and what the view hears from playVoice and uploadData with and without a clip. Only the
 * support, playback-end and upload callbacks are recorded, all in one events list, so each test
 * checks their order as well as their values.
 */
package com.galsalor.zhihuianfang.DevSDK.XM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferPresenterTest {
    private final List<String> events = new ArrayList<>();

    private FileTransferPresenter presenter(String devId) {
        FileTransferPresenter presenter = new FileTransferPresenter(new FileTransferContract.IDvrCustomAlarmVoiceView() {
            @Override
            public void onSupportResult(boolean isSupported) {
                events.add("support " + isSupported);
            }

            @Override
            public void onRecordingTime(int time) {
            }

            @Override
            public void onRecordingCompleted() {
            }

            @Override
            public void onPlayVoiceTime(int time) {
            }

            @Override
            public void onPlayVoiceCompleted() {
                events.add("played");
            }

            @Override
            public void onUploadDataResult(boolean success, int errorCode) {
                events.add("upload " + success + " " + errorCode);
            }
        });
        presenter.setDevId(devId);
        return presenter;
    }

    /**
     * Allocates 1 MiB but writes only length zero bytes, so the buffer's position, not its
     * capacity, marks how much was recorded.
     */
    private static ByteBuffer clip(int length) {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        buffer.put(new byte[length]);
        return buffer;
    }

    @Test
    public void aClipIsCutToWhatTheDeviceTakesInWholeBlocks() {
        FileTransferPresenter presenter = presenter("xm-1");
        presenter.setTransformAudioBuffer(clip(100000));
        // 100000 bytes are cut to 84 * 1024 = 86016, the upper limit. 1000 bytes drop to 992, so a
        // clip under the limit is also trimmed down to whole blocks.
        assertEquals(84 * 1024, presenter.getClip().length);
        presenter.setTransformAudioBuffer(clip(1000));
        assertEquals(992, presenter.getClip().length);
    }

    @Test
    public void withoutAClipNothingPlaysOrUploads() {
        FileTransferPresenter presenter = presenter("xm-1");
        // Idling first lets any answer from setting up the presenter arrive. Clearing then drops
        // it, so only the two calls below are counted.
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        presenter.playVoice();
        presenter.uploadData();
        // With no clip, playVoice reports the end at once and uploadData fails with error code 0,
        // without waiting for the looper.
        assertEquals(Arrays.asList("played", "upload false 0"), events);
    }

    @Test
    public void aCameraThatSaysItTakesACustomVoiceTakesTheClip() {
        FileTransferPresenter presenter = presenter("xm-1");
        presenter.setTransformAudioBuffer(clip(3200));
        presenter.uploadData();
        shadowOf(Looper.getMainLooper()).idle();
        // The support answer comes before the upload result, and both arrive only once the looper
        // is idled.
        assertEquals(Arrays.asList("support true", "upload true 0"), events);
    }
}
