/*
 * Takes encoder output for audio and video and sends it two ways: to a native talk handle through
 * NativeAPI, and, while a local recording is running, into an MP4 MediaMuxer. Sending to the
 * native handle only happens while canPushData is set, and it runs under the read side of
 * mSendLock. Muxer writes run under the read side of mMuxerLock. Encoded audio gets a 7-byte ADTS
 * header put in front of it, and timestamps are rebased against the static mStartedTime and
 * converted to milliseconds. Video codec config bytes are saved and placed in front of key frames,
 * and video sends are posted to the supplied Handler so the native calls run on its thread in
 * posting order. The format callbacks must arrive before startLocalVideoRecord, or no tracks can
 * be added.
 */
package com.oblatix.videotalk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;

import com.oblatix.mediarecoder.audio.AudioEncoder;
import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 推流类，传入 ezopen_talk_handler 实现视频、音频协议封装入流
 */
public class MediaProcessor implements OnVideoEncodeListener, OnAudioEncodeListener {

    private final static String TAG = "MediaProcessor";
    private MediaMuxer mMuxer;
    private final boolean debugFrameTime = false;
    private MediaFormat mAudioMediaFormat;
    private MediaFormat mVideoMediaFormat;
    private EZVideoMeeting.AudioDataCallback mAudioDataCallback;
    //添加硬件音频信息数据类型
    private byte mSPSPPS[] = null;
    private boolean canPushData;
    /**
     * Shared time base in microseconds for every instance, the same unit as presentationTimeUs. It
     * is volatile so that encoder threads see the writes from onEnterRoom and onExitRoom.
     */
    private static volatile long mStartedTime;
    private final int mStreamVideoType;
    private final int mStreamAudioType;
    private long mLastTime;
    private long mFrameCount;
    private long mMaxInterval;
    private long mTotalInterval;

    /**
     * Holds the level last computed in onAudioLevel, or -1 if none has been computed yet. It is
     * sent with each audio packet while mNeedCalcAudioLevel is set.
     */
    private int mAudioLevel = -1;
    private boolean mNeedCalcAudioLevel = false;

    /**
     * Native handle given by setTalkHandle and passed to every NativeAPI call. It is 0 until set.
     */
    private long mNative = 0;
    private Handler mHandler;
    /**
     * Millisecond pts of the last non-config video frame, used to push duplicate timestamps
     * forward by 1.
     */
    private long lastPts;
    /**
     * Running count of video bytes, which onStop logs in KB.
     */
    private int iLen = 0;
    private long iAudioLen = 0;
    private long audioPackets = 0;
    /**
     * A value of -1 means no muxer track, and the encode callbacks skip muxer writes while it
     * holds.
     */
    private int mVideoTrack = -1, mAudioTrack = -1;
    /**
     * Codec id passed to inputVideoData: 4 for H.264 by default, switched to 5 for HEVC in
     * onVideoFormatChanged.
     */
    private int mVideoCodecType = 4;

    // codec 类型：
    // 1--video yuv数据，2--video 264数据，3--audio数据,4--video h264 数据,5--video hevc 数据

    private ReentrantReadWriteLock mMuxerLock = new ReentrantReadWriteLock();
    /**
     * Only setCanPushData takes the write side of this lock, so changing the flag waits for any
     * send that holds the read side. mMuxerLock plays the same role for mMuxer and the track
     * indices.
     */
    private ReentrantReadWriteLock mSendLock = new ReentrantReadWriteLock();

    public static void onEnterRoom() {
        mStartedTime = System.nanoTime() / 1000;
    }

    public static void onExitRoom() {
        mStartedTime = 0;
    }

    public MediaProcessor(int videoStreamType, Handler handler) {
        mStreamVideoType = videoStreamType;
        // The audio stream type is fixed at 2, whatever the constructor is given.
        mStreamAudioType = 2;
        mHandler = handler;
    }


    public void setTalkHandle(long ptr) {
        this.mNative = ptr;
    }

    public void setCalcAudioLevel(boolean calcAudioLevel) {
        mNeedCalcAudioLevel = calcAudioLevel;
    }


    public void onStartBefore() {

    }

    public void onStartOver() {

    }

    public void setCanPushData(boolean canPushData) {
        // Any callback that holds the read lock finishes before the flag changes. Runnables
        // already posted to mHandler still run afterwards.
        mSendLock.writeLock().lock();
        this.canPushData = canPushData;
        mSendLock.writeLock().unlock();
    }

    public void onStop() {
        // Adding 1023 and then shifting right by 10 rounds bytes up to KB, because + binds tighter
        // than >>. For example, 1025 bytes gives 2048 >> 10 = 2.
        LogUtil.i(TAG, "mStreamVideoType = " + mStreamVideoType + " iLen = " + (iLen + 1023 >> 10));
        LogUtil.i(TAG, "mStreamAudioType = " + mStreamAudioType + " iAudioLen = " + (iAudioLen + 1023 >> 10));
    }

    //启动本地录像，注意，控制混合器必须同步进行,回调函数我们里面处理了
    public boolean startLocalVideoRecord(EZVideoRecorder videoRecorder, String recordFile) {
        // Returns false and creates no file when the recorder has not started.
        if (!videoRecorder.isStarted()) return false;
        boolean res = true;
        try {
            mMuxerLock.writeLock().lock();
            LogUtil.e(TAG, recordFile);
            mMuxer = new MediaMuxer(recordFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            //根据真实的当前的编码器情况来混合，而不是要求编码器的输出
            if (null != mAudioMediaFormat) {
                // Tracks are built from the formats last reported by the encoders, so nothing is
                // added if no format has arrived yet.
                mAudioTrack = mMuxer.addTrack(mAudioMediaFormat);
            }
            if (null != mVideoMediaFormat) {
                mVideoTrack = mMuxer.addTrack(mVideoMediaFormat);
            }
            // A video track is required. Without one the muxer is released and mAudioTrack is
            // reset, so audio-only recording never starts.
            if (mVideoTrack != -1) {
                mMuxer.start();
                // Asks the recorder for a sync frame so the file gets a key frame soon after
                // start.
                videoRecorder.requestSyncFrame();
                res = true;
            } else {
                mMuxer.release();
                mMuxer = null;
                mAudioTrack = -1;
                res = false;
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        } finally {
            mMuxerLock.writeLock().unlock();
        }
        return res;
    }

    public void stopLocalVideoRecord() {

        try {
            mMuxerLock.writeLock().lock();
            if (null != mMuxer) {
                try {
                    // stop() can throw, for example when no samples were written. It is caught so
                    // that release() still runs.
                    mMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMuxer.release();
                mMuxer = null;
            }
            // Resetting both indices makes later encode callbacks skip muxer writes.
            mAudioTrack = mVideoTrack = -1;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMuxerLock.writeLock().unlock();
        }
    }


    @Override
    public void onAudioEncode(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        try {
            mSendLock.readLock().lock();
            // The array is bi.size plus 7 bytes, and the AAC payload is copied in after the 7-byte
            // header. For example, a 300-byte frame becomes a 307-byte packet.
            byte[] body = new byte[(bi.size + 7)];
            bb.position(bi.offset);
            bb.limit(bi.offset + bi.size);
            AudioEncoder.addADTStoPacket(body, bi.size + 7);
            bb.get(body, 7, bi.size);

            long pts;
            if (canPushData) {
                // A flag value of 2 marks codec config data, which is never sent.
                if (2 != bi.flags) {
                    //2是 config, 1是 key frame,0是 普通帧
                    if (bi.presentationTimeUs > mStartedTime) {
                        pts = (bi.presentationTimeUs - mStartedTime) / 1000;
                        int ipts = (int) pts;

                        EZVideoTalkLogReportManager inst = EZVideoTalkLogReportManager.getInstance();
                        if (inst != null) {
                            inst.endPublish(mStreamAudioType);
                        }
                        if (mNeedCalcAudioLevel) {
                            NativeAPI.inputAudioData(mNative, body, 0, body.length, mStreamAudioType,
                                    ipts, mAudioLevel, 1);
                        } else {
                            NativeAPI.inputData(mNative, body, 0, body.length, mStreamAudioType, ipts);
                        }
                    }
                }
            }
        } finally {
            mSendLock.readLock().unlock();
        }

        try {
            mMuxerLock.readLock().lock();
            // Audio is muxed only once both tracks exist. Position and limit are set again because
            // bb.get above moved the position.
            if (mAudioTrack != -1 && mVideoTrack != -1) {
                bb.position(bi.offset);
                bb.limit(bi.offset + bi.size);
                mMuxer.writeSampleData(mAudioTrack, bb, bi);
            }
        } finally {
            mMuxerLock.readLock().unlock();
        }
    }


    @Override
    public void onVideoEncode(final ByteBuffer bb, MediaCodec.BufferInfo bi, int rotation) {
        try {
            mSendLock.readLock().lock();
            // processVideoFrame runs under the read lock, so its canPushData checks see a steady
            // value.
            processVideoFrame(bb, bi, rotation);
        } finally {
            mSendLock.readLock().unlock();
        }

        try {
            mMuxerLock.readLock().lock();
            if (mVideoTrack != -1) {
                // processVideoFrame has already read the buffer, so position and limit are
                // restored before the write.
                bb.position(bi.offset);
                bb.limit(bi.offset + bi.size);
                mMuxer.writeSampleData(mVideoTrack, bb, bi);
            }
        } finally {
            mMuxerLock.readLock().unlock();
        }

    }

    @Override
    public void onAudioFormatChanged(MediaFormat mediaFormat) {
        // The stored format is used only by the next startLocalVideoRecord and has no effect on a
        // muxer that is already running.
        mAudioMediaFormat = mediaFormat;
    }


    @Override
    public void onVideoFormatChanged(MediaFormat mediaFormat) {
        mVideoMediaFormat = mediaFormat;
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        // Any mime other than HEVC, including a null mime, falls back to 4.
        if (mime != null && mime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            mVideoCodecType = 5; // video hevc
        } else {
            mVideoCodecType = 4; // video h264
        }
        LogUtil.i(TAG, "onVideoFormatChanged mime = " + mime + ",mCodecType = " + mVideoCodecType);

    }

    @Override
    public void onAudioPCM(byte[] pcmData, int size, AudioConfiguration.EZAudioType audioType) {

        mSendLock.readLock().lock();

        if (canPushData) {
            //写入一些统计变量
            EZVideoTalkLogReportManager inst = EZVideoTalkLogReportManager.getInstance();
            if (inst != null) {
                inst.endPublish(mStreamAudioType);
            }
            iAudioLen += size;
            audioPackets += 1;
            if (audioPackets % 50 == 0) {
                LogUtil.i(TAG, "send AudioFrame totalLen " + (iAudioLen + 1023 >> 10));
            }
            // PCM has no encoder timestamp, so the time comes from the clock. Microseconds since
            // mStartedTime are divided by 1000 to give milliseconds.
            long pts = System.nanoTime() / 1000; // 时间戳单位微妙
            long ipts = (pts - mStartedTime) / 1000; // 时间戳单位毫秒
            if (mNeedCalcAudioLevel) {
                // Unlike onAudioEncode, this passes the audio type's value where onAudioEncode
                // passes 1.
                NativeAPI.inputAudioData(mNative, pcmData, 0, size, mStreamAudioType, ipts, mAudioLevel, audioType.getValue());
            } else {
                NativeAPI.inputData(mNative, pcmData, 0, size, mStreamAudioType, ipts);
            }
        }

        // The callback runs whether or not pushing is enabled. It receives a copy of the first
        // size bytes, so it may keep the array.
        if (mAudioDataCallback != null) {
            byte[] data = new byte[size];
            System.arraycopy(pcmData, 0, data, 0, size);
            mAudioDataCallback.onSendAudioData(data, size);
        }
        mSendLock.readLock().unlock();

    }

    @Override
    public void onAudioLevel(byte[] pcmData, int size) {
        if (mNeedCalcAudioLevel) {
            // The level is computed only when enabled, and it is stored for the next audio send.
            mAudioLevel = NativeAPI.getAudioLevel(mNative, pcmData, size);
        }
    }

    @Override
    public void onVideoYUV(byte[] bytes, int width, int height, int rotation, boolean flip) {
        mSendLock.readLock().lock();
        // Only logs the frame parameters; no YUV data is forwarded.
        LogUtil.i(TAG, "onVideoYUV w = " + width + ",h = " + height + ",rotate = " + rotation + ",filp = " + flip);
        mSendLock.readLock().unlock();
    }

    private void processVideoFrame(final ByteBuffer bb, MediaCodec.BufferInfo bi, final int rotate) {

        int len = bi.size;
        // Empty buffers are ignored.
        if (len <= 0) return;

        long pts = 0; //时间戳单位毫秒

        // A presentationTimeUs of 0 keeps pts at 0 instead of subtracting the start time.
        if (bi.presentationTimeUs != 0) {
            pts = (bi.presentationTimeUs - mStartedTime) / 1000;
        }

        //判断是否时间戳相同了，相同的话+1
        if (bi.flags != 2) {
            if (pts == lastPts) {
                LogUtil.i(TAG, "processVideoFrame pts = " + pts + " lastPts = " + lastPts);
                pts += 1;
            }
            lastPts = pts;
        }
        final long finalPts = pts;
        final byte[] newData = new byte[len];
        bb.position(bi.offset);
        bb.limit(bi.offset + bi.size);
        bb.get(newData, 0, bi.size);
        // Config data is saved, replacing any earlier copy, and is not sent by itself.
        if (bi.flags == 2) { // csd 数据，保存后拼接到关键帧前发送
            mSPSPPS = newData;
        } else if (bi.flags == 1) { // keyframe 添加sps pps

            // Bytes are counted even when not pushing. This branch needs mSPSPPS to have been set
            // by an earlier config buffer.
            iLen += mSPSPPS.length + len;

            if (!canPushData) {
                return;
            }

            // The config bytes come first, then the frame. For example, 30 config bytes and a
            // 5000-byte frame give 5030.
            final byte[] extra = new byte[mSPSPPS.length + len];
            System.arraycopy(mSPSPPS, 0, extra, 0, mSPSPPS.length);
            System.arraycopy(newData, 0, extra, mSPSPPS.length, newData.length);
            // Each runnable owns freshly allocated arrays, so the codec buffer can be reused
            // before the post runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "send I Frame videoType = " + mStreamVideoType + " len = " + extra.length);
                    EZVideoTalkLogReportManager inst = EZVideoTalkLogReportManager.getInstance();
                    if (inst != null) {
                        inst.endPublish(mStreamVideoType);
                    }
                    NativeAPI.inputVideoData(mNative, extra, 0, extra.length, mStreamVideoType, finalPts, rotate, mVideoCodecType);
                }
            });

        } else { // 其他帧，若为 IDR 帧则添加 sps pps

            // Skips SEI units to find the first other NAL and takes its type from the low 5 bits.
            // For example, a header byte of 0x65 gives 0x65 & 0x1f = 5, an IDR slice in H.264.
            int pos = findNextNalPos(newData, 0);
            int nalType = 0;
            if (pos >= 0) {
                nalType = (newData[pos + 4] & 0x1f);
            }
            iLen += (mSPSPPS != null ? mSPSPPS.length : 0) + len - pos;

            if (!canPushData) {
                return;
            }

            // An IDR that has no key-frame flag gets the config bytes in front of it, and any
            // bytes before pos, such as SEI units, are dropped.
            if (nalType == 5 && mSPSPPS != null) {
                final byte[] extra = new byte[mSPSPPS.length + len - pos];
                System.arraycopy(mSPSPPS, 0, extra, 0, mSPSPPS.length);
                System.arraycopy(newData, pos, extra, mSPSPPS.length, newData.length - pos);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "send I Frame videoType = " + mStreamVideoType + " len = " + extra.length);
                        EZVideoTalkLogReportManager inst = EZVideoTalkLogReportManager.getInstance();
                        if (inst != null) {
                            inst.endPublish(mStreamVideoType);
                        }
                        NativeAPI.inputVideoData(mNative, extra, 0, extra.length, mStreamVideoType, finalPts, rotate, mVideoCodecType);
                    }
                });
            } else {
                // Other frames are sent whole, including any leading SEI.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAPI.inputVideoData(mNative, newData, 0, newData.length, mStreamVideoType, finalPts, rotate, mVideoCodecType);
                    }
                });
            }
        }
    }

    /**
     * 查找下一个非 SEI 的 NAL 起始码位置，未找到返回 -1
     */
    private int findNextNalPos(byte[] data, int start) {
        // Only 4-byte start codes (00 00 00 01) match, and the byte at index+4 is read as the NAL
        // header.
        for (int index = start; index < data.length - 3; ++index) {
            if (((data[index] == 0x0) &&
                    (data[index + 1] == 0x0) &&
                    (data[index + 2] == 0x0) &&
                    (data[index + 3] == 0x1)) && ((data[index + 4] & 0x1f) != 0x6)) {
                return index;
            }
        }
        return -1;
    }

    public void setAudioDataCallback(EZVideoMeeting.AudioDataCallback callback) {
        // Read in onAudioPCM under mSendLock.
        mAudioDataCallback = callback;
    }

}
