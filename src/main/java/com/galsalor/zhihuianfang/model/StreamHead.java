/*
 * Parses a 36-byte little-endian frame header from a byte buffer, entirely inside the constructor.
 * Each 32-bit value is read with Packet.byteArrayToInt_Little and masked into a long so that it
 * holds as unsigned. Width and height are 16-bit signed reads, and the codec id and colour space
 * are single bytes. The setters only overwrite fields afterwards.
 */
package com.galsalor.zhihuianfang.model;

import com.galsalor.zhihuianfang.ui.VideoPlay.ez.util.Packet;

public class StreamHead {

    private long uiStartId;            //起始标识
    private long uiStreamType;        //帧类型  (8为文件尾)
    private long uiFrameNo;            //帧号码
    private long uiFrameTime;        //帧产生的时间
    private long uiFrameTickCount;    //帧产生的时间点
    private long uiFrameLen;        //帧长度
    private short usWidth;             //视频宽度
    private short usHeight;            //视频高度
    private char cCodecId;            //编码ID
    private char cColorSpace;        //色彩空间
    /**
     * The constructor never fills cResv, and it skips bytes 30 and 31, so getcResv returns null
     * unless setcResv is called.
     */
    private char cResv[];            //保留字节
    private long uiTimeStamp;        //时间戳

    //按小端解析
    public StreamHead(byte[] readBuf) {
        // A buffer shorter than 36 bytes leaves every field at its default (0, or null for cResv)
        // and raises no error. A caller therefore cannot tell a short buffer from an all-zero
        // header. A null buffer throws NullPointerException here.
        if (readBuf.length < 36) {
            return;
        }
        // Masking with 0xFFFFFFFFL keeps only the low 32 bits as an unsigned value. For example,
        // bytes FF FF FF FF become 4294967295 rather than -1.
        this.uiStartId = Packet.byteArrayToInt_Little(readBuf, 0) & 0xFFFFFFFFL;
        this.uiStreamType = Packet.byteArrayToInt_Little(readBuf, 4) & 0xFFFFFFFFL;
        this.uiFrameNo = Packet.byteArrayToInt_Little(readBuf, 8) & 0xFFFFFFFFL;
        this.uiFrameTime = Packet.byteArrayToInt_Little(readBuf, 12) & 0xFFFFFFFFL;
        this.uiFrameTickCount = Packet.byteArrayToInt_Little(readBuf, 16) & 0xFFFFFFFFL;
        this.uiFrameLen = Packet.byteArrayToInt_Little(readBuf, 20) & 0xFFFFFFFFL;
        // For stream type 8, which the field comment marks as end of file, bytes 24 to 29 are
        // skipped, so width, height, codec and colour space stay 0. The timestamp at offset 32 is
        // read for every type.
        if (uiStreamType != 8) {
            // The values are stored as signed shorts, so a dimension above 32767 reads as
            // negative.
            this.usWidth = Packet.byteArrayToShort_Little(readBuf, 24);
            this.usHeight = Packet.byteArrayToShort_Little(readBuf, 26);
            // Casting a byte to char sign-extends it first, so a raw byte of 0x80 or above becomes
            // a char from U+FF80 to U+FFFF rather than a value from 128 to 255.
            this.cCodecId = (char) readBuf[28];
            this.cColorSpace = (char) readBuf[29];
        }
        this.uiTimeStamp = Packet.byteArrayToInt_Little(readBuf, 32) & 0xFFFFFFFFL;
    }

    public long getUiStartId() {
        return uiStartId;
    }

    public void setUiStartId(long uiStartId) {
        this.uiStartId = uiStartId;
    }

    public long getUiStreamType() {
        return uiStreamType;
    }

    public void setUiStreamType(long uiStreamType) {
        this.uiStreamType = uiStreamType;
    }

    public long getUiFrameNo() {
        return uiFrameNo;
    }

    public void setUiFrameNo(long uiFrameNo) {
        this.uiFrameNo = uiFrameNo;
    }

    public long getUiFrameTime() {
        return uiFrameTime;
    }

    public void setUiFrameTime(long uiFrameTime) {
        this.uiFrameTime = uiFrameTime;
    }

    public long getUiFrameTickCount() {
        return uiFrameTickCount;
    }

    public void setUiFrameTickCount(long uiFrameTickCount) {
        this.uiFrameTickCount = uiFrameTickCount;
    }

    public long getUiFrameLen() {
        return uiFrameLen;
    }

    public void setUiFrameLen(long uiFrameLen) {
        this.uiFrameLen = uiFrameLen;
    }

    public short getUsWidth() {
        return usWidth;
    }

    public void setUsWidth(short usWidth) {
        this.usWidth = usWidth;
    }

    public short getUsHeight() {
        return usHeight;
    }

    public void setUsHeight(short usHeight) {
        this.usHeight = usHeight;
    }

    public char getcCodecId() {
        return cCodecId;
    }

    public void setcCodecId(char cCodecId) {
        this.cCodecId = cCodecId;
    }

    public char getcColorSpace() {
        return cColorSpace;
    }

    public void setcColorSpace(char cColorSpace) {
        this.cColorSpace = cColorSpace;
    }

    public char[] getcResv() {
        return cResv;
    }

    public void setcResv(char[] cResv) {
        this.cResv = cResv;
    }

    public long getUiTimeStamp() {
        return uiTimeStamp;
    }

    public void setUiTimeStamp(long uiTimeStamp) {
        this.uiTimeStamp = uiTimeStamp;
    }
}
