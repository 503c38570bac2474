/*
 * Holds one packet from native_get_video_and_audio_data: its bytes and length, video (1) or audio,
 * codec id, key-frame flag (1 when key) and timestamp.
 */
package com.example.ffmpegplayer;

public class PNDMediaData {
    public byte[] binaryData;
    public int length;
    public int isVideoData; // 1 表示视频数据，否则为音频数据
    public int code_id;
    public int is_key_frame;
    public long pts; // 时间戳

    public PNDMediaData(byte[] binaryData, int length, int isVideoData, int code_id, int is_key_frame,long pts) {
        this.binaryData = binaryData;
        this.length = length;
        this.isVideoData = isVideoData;
        this.code_id = code_id;
        this.is_key_frame = is_key_frame;
        this.pts = pts;
    }
}
