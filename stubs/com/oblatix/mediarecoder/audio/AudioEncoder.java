// Stand-in for the media recorder helper com.oblatix.mediarecoder.audio.AudioEncoder; the vendor library
// is not served. Writes the 7-byte ADTS header of an AAC-LC frame (ISO/IEC 14496-3) in plain Java.
package com.oblatix.mediarecoder.audio;

public class AudioEncoder {
    /** AAC-LC, 16 kHz (sampling index 8), mono: the recorder's AAC set-up. */
    private static final int PROFILE_AAC_LC = 2;
    private static final int FREQ_INDEX_16000 = 8;
    private static final int CHANNELS = 1;

    /** Fills packet[0..6] with the ADTS header for a frame of packetLen bytes, header included. */
    public static void addADTStoPacket(byte[] packet, int packetLen) {
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((PROFILE_AAC_LC - 1) << 6) + (FREQ_INDEX_16000 << 2) + (CHANNELS >> 2));
        packet[3] = (byte) (((CHANNELS & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
