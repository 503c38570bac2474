package com.galsalor.zhihuianfang.ui.VideoPlay.ez.util;

/**
 * Little-endian reads and writes of the stream and talk packet headers (frame header, audio
 * header). The lowest-addressed byte holds the least significant bits.
 */
public class Packet {

    public static int byteArrayToInt_Little(byte[] b, int offset) {
        return (b[offset] & 0xFF)
                | (b[offset + 1] & 0xFF) << 8
                | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }

    public static short byteArrayToShort_Little(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
    }

    /**
     * The byte at offset as an unsigned value, e.g. 0xFF gives 255.
     */
    public static short byteArrayToByte(byte[] b, int offset) {
        return (short) (b[offset] & 0xFF);
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
