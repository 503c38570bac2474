// Stand-in for the CloudEye talk API com.cloudeye.CloudEyeAPI (G.711 audio codec and the talk channel of
// a P2P session); the vendor library is not served. The codec is the ITU-T G.711 standard in plain Java
// (codec 1: mu-law, 2: A-law). There is no P2P session to talk on (the device cannot be reached), so
// sendTalkData sends nothing and returns 0.
package com.cloudeye;

public class CloudEyeAPI {
    public static final short CODEC_G711U = 1;
    public static final short CODEC_G711A = 2;

    /** Encodes len 16-bit samples of pcm into out (one byte each); 1 on success, 0 for an unknown codec or short buffer. */
    public static int g711Encode(short codec, short[] pcm, int len, byte[] out, int[] outLen) {
        if ((codec != CODEC_G711U && codec != CODEC_G711A) || pcm == null || out == null || len > pcm.length || len > out.length) {
            return 0;
        }
        for (int i = 0; i < len; i++) {
            out[i] = codec == CODEC_G711U ? linearToULaw(pcm[i]) : linearToALaw(pcm[i]);
        }
        outLen[0] = len;
        return 1;
    }

    /** Decodes len G.711 bytes of data into 16-bit samples in out; 1 on success, 0 for an unknown codec or short buffer. */
    public static int g711Decode(short codec, byte[] data, int len, short[] out, int[] outLen) {
        if ((codec != CODEC_G711U && codec != CODEC_G711A) || data == null || out == null || len > data.length || len > out.length) {
            return 0;
        }
        for (int i = 0; i < len; i++) {
            out[i] = codec == CODEC_G711U ? uLawToLinear(data[i]) : aLawToLinear(data[i]);
        }
        outLen[0] = len;
        return 1;
    }

    /** No talk session exists, so nothing is sent. */
    public static int sendTalkData(long userId, byte[] head, int headLen, byte[] data, int dataLen) {
        return 0;
    }

    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    static byte linearToULaw(short sample) {
        int pcm = sample;
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0) {
            pcm = -pcm;
        }
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        pcm += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short uLawToLinear(byte b) {
        int u = ~b & 0xFF;
        int t = ((u & 0x0F) << 3) + BIAS;
        t <<= (u & 0x70) >> 4;
        return (short) ((u & 0x80) != 0 ? BIAS - t : t - BIAS);
    }

    static byte linearToALaw(short sample) {
        int pcm = sample;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        if (pcm > 32767) {
            pcm = 32767;
        }
        int aval;
        if (pcm < 256) {
            aval = pcm >> 4;
        } else {
            int seg = 1;
            for (int v = pcm >> 8; v > 1 && seg < 7; v >>= 1) {
                seg++;
            }
            aval = (seg << 4) | ((pcm >> (seg + 3)) & 0x0F);
        }
        return (byte) (aval ^ mask);
    }

    static short aLawToLinear(byte b) {
        int a = (b & 0xFF) ^ 0x55;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else {
            t += 0x108;
            if (seg > 1) {
                t <<= seg - 1;
            }
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }
}
