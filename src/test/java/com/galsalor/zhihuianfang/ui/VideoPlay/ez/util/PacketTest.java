/*
 * Checks Packet's little-endian byte helpers, and checks that a StreamHead built from a 36-byte
 * frame header reads its fields as unsigned values. The first test writes ints and shorts into
 * bytes, then reads them back from offsets in one shared buffer. The second test places each
 * header field at its fixed offset using those same writers, then reads every field back through
 * StreamHead's getters.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.ez.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galsalor.zhihuianfang.model.StreamHead;

import org.junit.Test;

public class PacketTest {

    @Test
    public void writesAndReadsLittleEndianHeaderFields() {
        // Little-endian puts the lowest byte first, so 0x12345678 becomes 78 56 34 12. 8000 is
        // 0x1F40, so it becomes 40 1F.
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, Packet.intToByteArray_Little(0x12345678));
        assertArrayEquals(new byte[]{0x40, 0x1F}, Packet.shortToByteArray_Little((short) 8000));
        byte[] buffer = {0, 0, 0x78, 0x56, 0x34, 0x12, (byte) 0xFE, (byte) 0xFF, (byte) 0x90};
        assertEquals(0x12345678, Packet.byteArrayToInt_Little(buffer, 2));
        // Bytes FE FF at offset 6 form 0xFFFE, which read as a signed short is -2.
        assertEquals(-2, Packet.byteArrayToShort_Little(buffer, 6));
        // A codec byte reads unsigned: 0x90 is 144, not -112.
        assertEquals(144, Packet.byteArrayToByte(buffer, 8));
    }

    @Test
    public void aFrameHeaderReadsItsFieldsUnsigned() {
        byte[] head = new byte[36];
        // Writing -1 fills all four bytes with FF, and StreamHead must return them as 4294967295,
        // not -1.
        System.arraycopy(Packet.intToByteArray_Little(-1), 0, head, 0, 4);          // start id 0xFFFFFFFF
        System.arraycopy(Packet.intToByteArray_Little(1), 0, head, 4, 4);           // stream type
        System.arraycopy(Packet.intToByteArray_Little(2048), 0, head, 20, 4);       // frame length
        System.arraycopy(Packet.shortToByteArray_Little((short) 1920), 0, head, 24, 2);
        System.arraycopy(Packet.shortToByteArray_Little((short) 1080), 0, head, 26, 2);
        head[28] = 8;                                                               // H.264
        System.arraycopy(Packet.intToByteArray_Little(1_700_000_000), 0, head, 32, 4);
        StreamHead streamHead = new StreamHead(head);
        assertEquals(4294967295L, streamHead.getUiStartId());
        assertEquals(2048, streamHead.getUiFrameLen());
        assertEquals(1920, streamHead.getUsWidth());
        assertEquals(1080, streamHead.getUsHeight());
        assertEquals(8, streamHead.getcCodecId());
        assertEquals(1_700_000_000L, streamHead.getUiTimeStamp());
    }
}
