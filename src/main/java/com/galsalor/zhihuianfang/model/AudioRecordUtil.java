/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM, encodes it to G711 and sends it with a
 * 20-byte header through CloudEyeAPI.sendTalkData. startRecordThread opens the AudioRecord and
 * starts two threads: AudioRecordThread reads PCM into the mPCMList queue, and an anonymous send
 * thread takes buffers, encodes them in chunks and sends each chunk with the header from
 * packContent. The capture thread starts suspended and records only after
 * setAudioRecordPlay(true), with non-zero values from setUserId and setChannel. stopRecordThread
 * wakes and ends the capture thread, then unblocks and ends the send thread, then releases the
 * recorder.
 */
package com.galsalor.zhihuianfang.model;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.cloudeye.CloudEyeAPI;
import com.galsalor.zhihuianfang.ui.VideoPlay.ez.util.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioRecordUtil {
    public static final String TAG = "AudioRecordUtil";
    //上下文
    Context mContext = null;
    AudioRecord mAudioRecord = null;
    AudioRecordThread mAudioRecordThread = null;
    private Thread mSendThread;
    //对讲通道
    int mChannel = 0;
    //音频源：语音通话
    int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    //采样率
    int sampleRateInHz = 8000;
    //单声道
    int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    //音频格式 pcm
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //最小缓冲区长度
    int mAudioBufferSize = 0;
    //对讲获得的登录Id
    long mUserId = 0;
    boolean mAudioRecordPlay = false;
    /**
     * Keeps both the capture and the send thread looping.
     */
    volatile boolean mAudioRecordThreadFlag = false;
    /**
     * Set by the capture thread when its run() returns; stopRecordThread waits on it.
     */
    volatile boolean mAudioRecordThreadExitFlag = true;
    /**
     * Hands PCM from the capture thread to the send thread; cleared at start, when talk resumes
     * and at stop.
     */
    LinkedBlockingQueue<byte[]> mPCMList = new LinkedBlockingQueue<>();
    /**
     * Starts true, so a newly started capture thread waits in wait() until awakenThread clears it.
     */
    boolean suspendThreadFlag = true;
    /**
     * Turning talk on wakes the capture thread and drops buffers queued earlier, so stale audio is
     * not sent. Turning it off only sets the suspend flag, which the capture thread honours at the
     * top of its next pass.
     */
    public void setAudioRecordPlay(boolean audioRecordPlay) {
        mAudioRecordPlay = audioRecordPlay;
        if(mAudioRecordPlay) {
            awakenThread();

            mPCMList.clear();
        }
        else {
            suspendThread();
        }
    }

    public AudioRecordUtil(Context context) {
        mContext = context;

    }
    public void setUserId(long userId) {
        mUserId = userId;
    }
    public void setChannel(int channel) {
        mChannel = channel;
    }

    private void suspendThread() {
        if(mAudioRecordThread != null && mAudioRecordThread.isAlive()) {
            suspendThreadFlag=true;
        }
    }

    /**
     * Clears the flag and notifies while holding the thread object's monitor, the same one the
     * capture thread waits on; notify without it would throw IllegalMonitorStateException. Does
     * nothing if the thread is absent or dead.
     */
    private void awakenThread() {
        if(mAudioRecordThread != null && mAudioRecordThread.isAlive()) {
            synchronized (mAudioRecordThread){
                suspendThreadFlag=false;
                mAudioRecordThread.notify();
            }
        }
    }

    /**
     * On failure the partly built recorder is released and the field reset, so the capture thread
     * keeps polling instead of reading.
     */
    private void createAudioRecord(){
        if(mAudioRecord == null) {
            try {
                mAudioBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, mAudioBufferSize);
                mAudioRecord.startRecording();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                if(mAudioRecord != null) {
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            }
        }
    }

    private void destroyAudioRecord() {
        if(mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates the recorder if missing on each call, but starts the two threads only when no
     * capture thread exists; the queue is cleared before the send thread starts.
     */
    public void startRecordThread() {
        createAudioRecord();
        if(mAudioRecordThread == null) {
            mAudioRecordThreadFlag = true;
            mAudioRecordThreadExitFlag = false;
            mAudioRecordThread = new AudioRecordThread();
            mAudioRecordThread.start();
            mPCMList.clear();
            sendThreadStart();
        }


    }
    /**
     * awakenThread comes first so a suspended capture thread leaves wait() and can see the cleared
     * flag; the send thread is stopped only after capture has exited, and the recorder is released
     * last.
     */
    public void stopRecordThread() {
        if(mAudioRecordThread != null) {
            awakenThread();
            mAudioRecordThreadFlag = false;
            while (!mAudioRecordThreadExitFlag) {
                try {
                    Thread.sleep(40);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            mAudioRecordThreadExitFlag = true;
            mAudioRecordThread = null;
            sendThreadStop();
        }
        destroyAudioRecord();
    }
    private void sendThreadStart(){
        mSendThread=new Thread(){
            @Override
            public void run() {
                super.run();
                // Receives the encoded byte count from g711Encode on each pass.
                int[] g711Length=new int[1];
                // Each pass encodes up to 320 samples; a queued buffer is encoded in as many passes
                // as it needs.
                short[] shorts=new short[320];
                byte[] returnBuffer=new byte[320];
                while (mAudioRecordThreadFlag){
                    try {
                        byte[] bytes=mPCMList.take();
                        // The one-byte packet from sendThreadStop fails this length check; since
                        // the run flag is already false by then, the loop ends.
                        if(bytes!=null&&bytes.length>1){
                            if(bytes!=null&&bytes.length>1){
                                // Reads the bytes as little-endian 16-bit samples; 1000 bytes give
                                // 500 samples, encoded in passes of 320 and 180, and an odd
                                // trailing byte is left out of the view.
                                ShortBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                                while (samples.hasRemaining()) {
                                    int count = Math.min(shorts.length, samples.remaining());
                                    samples.get(shorts, 0, count);
                                    g711Length[0]=0;
                                    // Mode 1 matches the decode mode the playback side uses for
                                    // G711u; one output byte per sample lets a full 320-sample
                                    // pass fit returnBuffer. Only a return of 1 sends.
                                    if(CloudEyeAPI.g711Encode((short) 1,shorts,count ,
                                            returnBuffer , g711Length)==1){
                                        Log.i("sendThread","发送语音数据");
                                        // The header carries the encoded length, while the payload
                                        // goes separately as returnBuffer.
                                        byte[] content = packContent(g711Length[0]);
                                        CloudEyeAPI.sendTalkData(mUserId,content,
                                                content.length,returnBuffer,g711Length[0]);
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mSendThread.start();
    }
    private void sendThreadStop(){
        mPCMList.clear();
        //放入一个空包，唤醒阻塞在take()上的发送线程
        mPCMList.add(new byte[1]);
    }
    /**
     * Loops until the run flag clears; each pass first blocks while suspended, then reads or
     * polls.
     */
    public class AudioRecordThread extends Thread {
        public void run() {
            super.run();

            while (mAudioRecordThreadFlag) {
                // wait() needs this thread's monitor, which awakenThread locks before notifying.
                synchronized (this){
                    while(suspendThreadFlag){
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }}
                    // Captures audio only once both user id and channel are set and the recorder
                    // exists; otherwise it polls every 40 ms.
                    if(mUserId != 0 && mChannel != 0 && mAudioRecord != null) {
                        // A fresh buffer each pass, because the queue keeps a copy trimmed to the
                        // bytes read.
                        byte[] bytes_pkg = new byte[320*2*10];
                        // Only a positive result queues the bytes actually read; error codes
                        // queue nothing.
                        int readSize = mAudioRecord.read(bytes_pkg, 0, mAudioBufferSize);
                        if(readSize > 0) {
                            mPCMList.add(Arrays.copyOf(bytes_pkg, readSize));
                        }
                    }
                    else {
                        try {
                            sleep(40);
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            // Releases stopRecordThread's 40 ms polling loop.
            mAudioRecordThreadExitFlag = true;
        }

    }
    /**
     * Builds the talk header for one encoded chunk of the given length. With two-byte shorts and
     * four-byte ints from the Packet helpers, the fields fill all 20 bytes: channel 0 to 1, data
     * type 3 at 2 to 3, format 4, sample rate 5, sample bits 6, frame flag 7, time 8 to 11,
     * reserved 12 to 15, length 16 to 19.
     */
    private byte[] packContent(int length){
        byte[] cbData=new byte[20];
        int index=0;
        byte[] channelnumBuff = Packet.shortToByteArray_Little((short) mChannel);
        System.arraycopy(channelnumBuff, 0, cbData, index, channelnumBuff.length);
        index += channelnumBuff.length;
        //直播标示
        byte[] bDataTypeBuff = Packet.shortToByteArray_Little((short) 3);
        System.arraycopy(bDataTypeBuff, 0, cbData, index, bDataTypeBuff.length);
        index += bDataTypeBuff.length;
        //语音格式Format（1字节）
        byte[] bFormatBuff = Packet.shortToByteArray_Little((short) 1);
        // Single-byte fields copy only the first byte of each two-byte array.
        System.arraycopy(bFormatBuff, 0, cbData, index, 1);
        index += 1;
        //采样率（1字节）
        byte[]  samplerateBuff = Packet.shortToByteArray_Little((short) sampleRateInHz);
        System.arraycopy(samplerateBuff, 0, cbData, index, 1);
        index += 1;
        //采样精度（1字节）
        byte[]  samplebitBuff = Packet.shortToByteArray_Little((short) 2);
        System.arraycopy(samplebitBuff, 0, cbData, index, 1);
        index += 1;

        //帧标志（1字节）
        byte[] frameFlagBuff = Packet.shortToByteArray_Little((short) 1);
        System.arraycopy(frameFlagBuff, 0, cbData, index, 1);
        index += 1;

        //时标
        byte[] systemTime = Packet.intToByteArray_Little(0);
        System.arraycopy(systemTime, 0, cbData, index, systemTime.length);
        index += systemTime.length;

        // Reserved field, zero like the time field above.
        byte[] reserve = Packet.intToByteArray_Little(0);
        System.arraycopy(reserve, 0, cbData, index, reserve.length);
        index += reserve.length;

        byte[] lengthBuff = Packet.intToByteArray_Little(length);
        System.arraycopy(lengthBuff, 0, cbData, index, lengthBuff.length);
        index += lengthBuff.length;

        return cbData;
    }

}
