// Stand-in for the media recorder interface com.oblatix.mediarecoder.controller.audio.IAudioController
// (an audio capture and play engine); the vendor library is not served.
package com.oblatix.mediarecoder.controller.audio;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AECParam;
import com.oblatix.mediarecoder.configuration.AGCParam;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;

public interface IAudioController {
    void start();

    void stop();

    void startPlay(int sampleRate);

    void stopPlay();

    void pause();

    void resume();

    void release();

    void mute(boolean mute);

    int getSessionId();

    void setAudioConfiguration(AudioConfiguration audioConfiguration);

    void setAudioEncodeListener(OnAudioEncodeListener listener);

    void setAudioBps(int bps);

    void setAECParam(AECParam param);

    void setAGCParam(AGCParam param);

    void setRecordSource(int source);

    void setPlayStreamType(int streamType);

    void setPlayANREnable(boolean enable);

    void setCaptureANREnable(boolean enable);

    void enableEZ3AAlgorithm(boolean enable, String model);

    void resetEncodeType(AudioConfiguration.EZAudioType type);

    void inputCaptureData(byte[] data, int size);

    void setDebugPath(String path);
}
