/*
 * Plays incoming G711 talk audio through an 8 kHz mono 16-bit AudioTrack, and also offers a static
 * helper that strips frame headers from a packet. Callers push AudioData packets with addAudioData
 * into a blocking deque. startThread builds the track if needed and starts one PlayAudioThread,
 * which takes packets in order, reads the packet type and codec from the header, and slices the
 * body into fixed-size frames. It decodes each frame with CloudEyeAPI.g711Decode and writes the
 * samples to the track. setPause makes the worker idle without draining the queue, and stopThread
 * ends the worker, waits for it and releases the track; caller and worker share the queue, the
 * track field and the volatile flags.
 */
package com.galsalor.zhihuianfang.model;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cloudeye.CloudEyeAPI;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.ui.VideoPlay.ez.util.Packet;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;

public class AudioPlayUtil {

    /**
     * Worker that consumes audioDataList; startThread creates at most one at a time and stopThread
     * clears the reference once it has exited.
     */
    public class PlayAudioThread extends Thread {

        @Override
        public void run() {
            super.run();

            //音频编码类型
            short audioCodec = 0;
            // Codec and frame count live outside the loop and keep their values across packets: a
            // packet of an unrecognised type reuses the previous count, but each of its frames
            // gets a null playAudio and the offset never advances, so nothing is written.
            int audioFrameCount = 0;
            byte[] playAudio = null;

            // Either flag ends the loop; stopThread changes both and then interrupts, so a blocked
            // take() returns.
            while (mAudioThreadFlag && !mStopThread) {

                // While paused this polls every 40 ms and leaves queued packets in place, so they
                // play after resuming.
                if (mPause) {
                    try {
                        sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Blocks until a packet arrives; an interrupt from stopThread lands in the
                        // catch below, after which the loop condition ends the thread.
                        final AudioData audioData = audioDataList.take();
                        // The type is the little-endian short at header offset 2; types 2 and 3
                        // carry the codec in header byte 4, type 5 in byte 8.
                        short audiodatatype = Packet.byteArrayToShort_Little(audioData.getHeaderData(), 2);
                        switch (audiodatatype) {
                            //语音数据
                            case 2:
                                audioCodec = Packet.byteArrayToByte(audioData.getHeaderData(), 4);
                                break;
                            case 3:
                                //audiocodec : 语音数据格式 1:G711u 2:G711a
                                audioCodec = Packet.byteArrayToByte(audioData.getHeaderData(), 4);
                                break;
                            case 5:
                                //语音信息
                                audioCodec = Packet.byteArrayToByte(audioData.getHeaderData(), 8);
                                break;
                        }
                        PNDLogger.logCustomMessage("audiocodec:" + audioCodec);

                        switch (audiodatatype) {
                            case 2:
                            case 5:
                                // Frames of types 2 and 5 are 356 bytes, a 36-byte frame header
                                // followed by 320 payload bytes; a 712-byte body gives 2 frames,
                                // and trailing bytes short of a full frame are dropped by the
                                // integer division.
                                audioFrameCount = audioData.getBodySize() / 356;
                                break;
                            case 3:
                                // Type 3 frames are bare 320-byte payloads; a 1000-byte body gives
                                // 3 frames and ignores the last 40 bytes.
                                audioFrameCount = audioData.getBodySize() / 320;
                                break;
                        }

                        int bodyOffset = 0;
                        for (int i = 0; i < audioFrameCount; i++) {
                            switch (audiodatatype) {
                                case 2:
                                case 5:
                                    // For the 712-byte example, frame 0 copies bytes 36 to 356 and
                                    // frame 1 copies bytes 392 to 712.
                                    playAudio = Arrays.copyOfRange(audioData.getBodyData(), bodyOffset + 36, bodyOffset + 356);
                                    break;
                                case 3:
                                    playAudio = Arrays.copyOfRange(audioData.getBodyData(), bodyOffset, bodyOffset + 320);
                                    break;
                                default:
                                    playAudio = null;
                                    break;
                            }
                            if (playAudio != null) {
                                switch (audioCodec) {
                                    case 1:
                                        //G711u
                                        int[] audioDecodeLength = new int[1];
                                        // G711 yields one 16-bit sample per input byte, so a
                                        // 320-byte frame needs 320 shorts.
                                        short[] outBufferShort = new short[playAudio.length];
                                        audioDecodeLength[0] = 0;
                                        // Samples are written only when the decoder returns 1, and
                                        // only as many as it reports in audioDecodeLength; the
                                        // null check covers a track that was released or replaced
                                        // via setmPlayAudioTrack.
                                        if (CloudEyeAPI.g711Decode((short) 1, playAudio, playAudio.length, outBufferShort, audioDecodeLength) == 1) {
                                            if (mPlayAudioTrack != null) {
                                                mPlayAudioTrack.write(outBufferShort, 0, audioDecodeLength[0]);
                                            }
                                        }
                                        break;
                                    case 2:
                                        //G711a
                                        int[] audioDecodeLength1 = new int[1];
                                        short[] outBufferShort1 = new short[playAudio.length];
                                        audioDecodeLength1[0] = 0;
                                        // Same path as case 1 with decoder mode 2; any other codec
                                        // value skips the frame silently.
                                        if (CloudEyeAPI.g711Decode((short) 2, playAudio, playAudio.length, outBufferShort1, audioDecodeLength1) == 1) {
                                            if (mPlayAudioTrack != null) {
                                                mPlayAudioTrack.write(outBufferShort1, 0, audioDecodeLength1[0]);
                                            }
                                        }
                                        break;
                                }
                            }
                            // The offset advances by the same stride used to compute the frame
                            // count, which keeps every copyOfRange inside the body.
                            switch (audiodatatype) {
                                case 2:
                                case 5:
                                    bodyOffset += 356;
                                    break;
                                case 3:
                                    bodyOffset += 320;
                                    break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Lets stopThread, which polls this flag, know the loop has ended.
            mAudioThreadExitFlag = true;
        }
    }

    private Context mContext;

    /**
     * Created lazily by createPlayAudio and released by destroyPlayAudio; setmPlayAudioTrack can
     * also swap it from outside.
     */
    private AudioTrack mPlayAudioTrack;
    private PlayAudioThread mPlayAudioThread;
    //用于监听是否继续播放或者暂停
    private volatile boolean mPause;
    //结束音频线程中出现的标识
    private volatile boolean mStopThread;

    /**
     * Run flag: true while the worker should keep looping.
     */
    private volatile boolean mAudioThreadFlag;
    /**
     * True whenever no worker is running; false from startThread until the worker leaves its loop.
     */
    private volatile boolean mAudioThreadExitFlag;
    /**
     * Packets in arrival order; created without a capacity limit, so add never blocks and packets
     * pile up while paused.
     */
    private LinkedBlockingDeque<AudioData> audioDataList;

    public AudioTrack getmPlayAudioTrack() {
        return mPlayAudioTrack;
    }

    public void setmPlayAudioTrack(AudioTrack mPlayAudioTrack) {
        this.mPlayAudioTrack = mPlayAudioTrack;
    }

    public AudioPlayUtil(Context context) {
        mContext = context;
        mPlayAudioTrack = null;
        mPlayAudioThread = null;
        mPause = false;
        mStopThread = false;
        mAudioThreadFlag = false;
        mAudioThreadExitFlag = true;
        audioDataList = new LinkedBlockingDeque<>();
    }

    /**
     * Does nothing if a track exists, so resuming reuses it. The buffer is the platform minimum
     * for 8 kHz mono 16-bit, and play() starts at once so streamed writes are heard as they
     * arrive. A failure is only logged, leaving the track null so the worker writes nothing.
     */
    private void createPlayAudio() {
        try {
            if (null == mPlayAudioTrack) {
                int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                mPlayAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                mPlayAudioTrack.play();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by stopThread only after the worker has signalled exit, so the worker is not writing
     * while the track is stopped and released.
     */
    private void destroyPlayAudio() {
        if (null != mPlayAudioTrack) {
            try {
                mPlayAudioTrack.stop();
                mPlayAudioTrack.release();
                mPlayAudioTrack = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void addAudioData(AudioData data) {
        audioDataList.add(data);
    }

    /**
     * Clears pause and ensures a track on every call, but starts a worker only when none exists,
     * so repeated calls add no threads; flags are set before start() so the new thread sees them.
     */
    public void startThread() {
        mPause = false;
        createPlayAudio();
        if (null == mPlayAudioThread) {
            mAudioThreadFlag = true;
            mAudioThreadExitFlag = false;
            mStopThread = false;
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
        }
    }

    /**
     * Interrupts to unblock take() or sleep(), then polls every 40 ms until the worker sets the
     * exit flag; only then is the track destroyed. Queued packets are not cleared and play after
     * the next startThread.
     */
    public void stopThread() {
        if (null != mPlayAudioThread) {
            mAudioThreadFlag = false;
            mStopThread = true;
            mPlayAudioThread.interrupt();
            while (!mAudioThreadExitFlag) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mAudioThreadExitFlag = true;
            mPlayAudioThread = null;
        }
        destroyPlayAudio();
        mPause = false;
    }

    public void setPause(boolean isPause) {
        mPause = isPause;
    }

    /**
     * Concatenates the raw 320-byte G711 payloads of all frames in a packet without decoding,
     * using the worker's type and frame rules; the codec is only logged. Returns null when the
     * body holds no full frame or the type is not 2, 3 or 5. Example: a type 2 body of 1068 bytes
     * gives 3 frames and a 960-byte result.
     */
    public static byte[] getPureAudioData(AudioData data) {
        byte[] pure = null;
        //音频数据类型
        short audiodatatype = Packet.byteArrayToShort_Little(data.getHeaderData(), 2);
        PNDLogger.logCustomMessage("datatype:" + audiodatatype + " bodysize:" + data.getBodySize());

        //音频编码类型
        short audioCodec = 0;
        //帧数
        int audioFrameCount = 0;
        switch (audiodatatype) {
            //语音数据
            case 2:
                audioCodec = Packet.byteArrayToByte(data.getHeaderData(), 4);
                break;
            case 3:
                //audiocodec : 语音数据格式 1:G711u 2:G711a
                audioCodec = Packet.byteArrayToByte(data.getHeaderData(), 4);
                break;
            case 5:
                //语音信息
                audioCodec = Packet.byteArrayToByte(data.getHeaderData(), 8);
                break;
        }
        PNDLogger.logCustomMessage("audiocodec:" + audioCodec);

        switch (audiodatatype) {
            case 2:
            case 5:
                audioFrameCount = data.getBodySize() / 356;
                break;
            case 3:
                audioFrameCount = data.getBodySize() / 320;
                break;
        }
        PNDLogger.logCustomMessage("audioFrameCount:" + audioFrameCount);

        byte[] playAudio = null;
        int bodyOffset = 0;
        for (int i = 0; i < audioFrameCount; i++) {
            switch (audiodatatype) {
                case 2:
                case 5:
                    //跳过前36个字节，截取320个字节
                    playAudio = Arrays.copyOfRange(data.getBodyData(), bodyOffset + 36, bodyOffset + 356);
                    break;
                case 3:
                    //截取320个字节
                    playAudio = Arrays.copyOfRange(data.getBodyData(), bodyOffset, bodyOffset + 320);
                    break;
            }
            if (pure == null) {
                pure = playAudio;
            } else {
                //合并
                byte[] newByte = new byte[pure.length + playAudio.length];
                System.arraycopy(pure, 0, newByte, 0, pure.length);
                System.arraycopy(playAudio, 0, newByte, pure.length, playAudio.length);
                pure = newByte;
            }
            switch (audiodatatype) {
                case 2:
                case 5:
                    bodyOffset += 356;
                    break;
                case 3:
                    bodyOffset += 320;
                    break;
            }
        }

        return pure;
    }


}
