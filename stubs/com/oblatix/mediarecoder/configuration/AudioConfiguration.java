// Stand-in for the media recorder setting com.oblatix.mediarecoder.configuration.AudioConfiguration; the
// vendor library is not served.
package com.oblatix.mediarecoder.configuration;

public class AudioConfiguration {
    public enum EZAudioType {
        AUDIO_TYPE_AAC(6), AUDIO_TYPE_OPUS(9);

        private final int value;

        EZAudioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ANRAlgorithm {
        ANR_ALGORITHM_HIK, ANR_ALGORITHM_EZ
    }

    /** Noise reduction of the capture. */
    public static class ANRParam {
        public int inout;
        public int level;
    }

    public EZAudioType audioType = EZAudioType.AUDIO_TYPE_AAC;
    /** Echo cancellation by the phone, and capture by the engine itself. */
    public boolean aec = true;
    public boolean captureInner = true;
    public ANRParam anrParam;

    public AudioConfiguration() {
    }

    public AudioConfiguration(AudioConfiguration other) {
        audioType = other.audioType;
        aec = other.aec;
        captureInner = other.captureInner;
        anrParam = other.anrParam;
    }

    public static AudioConfiguration createDefault() {
        return new AudioConfiguration();
    }
}
