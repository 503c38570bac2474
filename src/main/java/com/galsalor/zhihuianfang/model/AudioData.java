package com.galsalor.zhihuianfang.model;

/**
 * One audio packet of a device stream: the packet header and its body of BodySize bytes
 * (one or more G.711 frames).
 */
public class AudioData {
    private byte[] headerData;
    private byte[] bodyData;
    private int bodySize;

    public byte[] getHeaderData() {
        return headerData;
    }

    public void setHeaderData(byte[] headerData) {
        this.headerData = headerData;
    }

    public byte[] getBodyData() {
        return bodyData;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }

    public int getBodySize() {
        return bodySize;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }
}
