package com.galsalor.zhihuianfang.Tool;

/**
 * G.711 A-law encoder for the talk audio (8 kHz, 16-bit little-endian PCM in, one byte per sample
 * out).
 */
public class G711 {

    // Upper bounds of the eight segments of a 13-bit magnitude
    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /**
     * Encodes length bytes of PCM starting at offset into out.
     *
     * @return the number of bytes written, length / 2
     */
    public static int encode(byte[] pcm, int offset, int length, byte[] out) {
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            int lo = pcm[offset + 2 * i] & 0xFF;
            int hi = pcm[offset + 2 * i + 1];
            out[i] = linearToALaw((short) ((hi << 8) | lo));
        }
        return count;
    }

    static byte linearToALaw(short sample) {
        int value = sample >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int seg = 0;
        while (seg < SEG_END.length && value > SEG_END[seg]) {
            seg++;
        }
        if (seg >= SEG_END.length) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        if (seg < 2) {
            aval |= (value >> 1) & 0x0F;
        } else {
            aval |= (value >> seg) & 0x0F;
        }
        return (byte) (aval ^ mask);
    }
}
