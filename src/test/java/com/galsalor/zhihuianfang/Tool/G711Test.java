/*
 * Checks that G711.encode turns 16-bit little-endian PCM into A-law, writing one byte per sample.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class G711Test {

    @Test
    public void encodesLittleEndianPcmToALawOneBytePerSample() {
        // samples 0, -1, 32767, -32768, 1000 as 16-bit little endian
        byte[] pcm = {0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x7F, 0, (byte) 0x80, (byte) 0xE8, 0x03};
        byte[] out = new byte[5];
        // Ten input bytes make five samples, so encode returns 5.
        assertEquals(5, G711.encode(pcm, 0, pcm.length, out));
        assertArrayEquals(new byte[]{(byte) 0xD5, 0x55, (byte) 0xAA, 0x2A, (byte) 0xFA}, out);
    }
}
