// Stand-in for the audio engine echo cancellation bands com.velsarix.audio.AudioEngineParam; the native
// engine is not served.
package com.velsarix.audio;

public class AudioEngineParam {
    public int D_LFREQ;
    public int D_HFREQ;
    public int P_LFREQ;
    public int P_HFREQ;
    public int S_LFREQ;
    public int S_HFREQ;
}
