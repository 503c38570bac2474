/*
 * Captures mono 16-bit PCM audio at 8000 Hz from the microphone, encodes each chunk with
 * G711.encode and hands the encoded bytes to the SamplesReadyCallback given at construction.
 * startRecord recreates the AudioRecord through createDefaultAudio, starts it and launches an
 * AudioRecordThread that loops read, encode, callback. stopRecord clears that thread's flag,
 * interrupts it and joins it. The AudioRecord is static, so every instance shares it; release and
 * canel free it, and Status guards the order of start and stop.
 */
package com.galsalor.zhihuianfang.Tool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    /**
     * 音频采样率
     * 采样率是指将模拟声音波形进行数字化时，每秒钟抽取声波幅度样本的次数
     * CD音质 = 44100Hz
     */
    private final static int AUDIO_SAMPLE_RATE = 8000;

    /**
     * 音频输入-麦克风
     */
    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;

    /**
     * 采样精度-PCM_16是所有安卓设备的音频输入格式
     */
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 声道-单声道
     */
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;

    /**
     * Set in createDefaultAudio and used both as the AudioRecord buffer size and as the size of
     * each read chunk.
     */
    private int bufferSizeInBytes = 0;

    //音频类
    private static AudioRecord audioRecord;

    //静态实例
    private static AudioRecorder audioRecorder;

    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }

    //录音状态
    private Status status = Status.STATUS_NO_READY;

    //文件名列表
    private List<String> filesName = new ArrayList<>();

    private final SamplesReadyCallback audioSamplesReadyCallback;

    public AudioRecorder(SamplesReadyCallback audioSamplesReadyCallback) {
        this.audioSamplesReadyCallback = audioSamplesReadyCallback;
    }

    //指定采样率等参数初始化
    public void createDefaultAudio() {

        // At 2 bytes per mono sample, a returned size of 640 bytes holds 320 samples, which is 40
        // ms of audio at 8000 Hz.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);

        // The static AudioRecord may still be held from an earlier start, so it is freed before
        // being replaced.
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);

        status = Status.STATUS_READY;
    }

    public void startRecord() {
        if (status == Status.STATUS_START) {
            throw new IllegalStateException("正在录音");
        }
        // Each start builds a fresh AudioRecord, which sets status to READY before the check
        // below.
        createDefaultAudio();

        if (status == Status.STATUS_NO_READY || audioRecord == null) {
            throw new IllegalStateException("录音尚未初始化,请检查是否禁止了录音权限~");
        }

        Log.d(TAG, "===startRecord===" + audioRecord.getState());
        audioRecord.startRecording();

        status = Status.STATUS_START;

        // A new thread is made only when none exists; stopRecord nulls the field, so the next
        // start spawns a fresh one.
        if (audioRecordThread == null) {
            Log.d("fsdfwerf", "thread start");
            audioRecordThread = new AudioRecordThread();
            audioRecordThread.start();
        }
    }

    private AudioRecordThread audioRecordThread;

    private class AudioRecordThread extends Thread {
        /**
         * Volatile so that the write in stopThread, made from another thread, is seen by the loop.
         */
        private volatile boolean isRecording = false;

        @Override
        public void run() {
            super.run();
            isRecording = true;
            while (isRecording) {

                int bufferReadResult;

                byte[] buffer = new byte[bufferSizeInBytes];

                bufferReadResult = audioRecord.read(buffer, 0, bufferSizeInBytes);

                if (bufferReadResult > 0) {
                    byte[] tmpBuf = new byte[bufferReadResult];
                    System.arraycopy(buffer, 0, tmpBuf, 0, bufferReadResult);
                    // G.711 stores each 16-bit sample as one byte, so half the buffer suffices;
                    // for example, 640 bytes read become 320 encoded bytes, and the count returned
                    // by encode trims the copy.
                    byte[] encodeBuf = new byte[buffer.length / 2];
                    byte[] audioData = Arrays.copyOfRange(encodeBuf, 0, G711.encode(buffer, 0, bufferReadResult, encodeBuf));
                    // The callback runs on this recording thread, not the caller's.
                    audioSamplesReadyCallback.onAudioRecordSamplesReady(audioData);
                }

            }
            if (audioRecorder != null) {
                audioRecorder.stopRecord();
                audioRecorder.release();
            }
        }

        public void stopThread() {
            isRecording = false;
        }
    }

    public void stopRecord() {
        Log.d(TAG, "===stopRecord===");
        // Stopping is allowed only from START, PAUSE or STOP; calling it before any start throws.
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) {
            throw new IllegalStateException("录音尚未开始");
        }

        try {
            // Blocks the caller for 500 ms, during which the loop keeps reading and delivering
            // chunks.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audioRecordThread != null) {
            audioRecordThread.stopThread();
            try {
                // interrupt and join wait for the loop to finish its current pass before the field
                // is cleared.
                audioRecordThread.interrupt();
                audioRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioRecordThread = null;

        }
        status = Status.STATUS_STOP;
    }

    //取消
    public void canel() {
        // Unlike release, canel also empties the file-name list.
        filesName.clear();

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        status = Status.STATUS_NO_READY;
    }

    //释放资源
    public void release() {
        Log.d(TAG, "===release===");
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        status = Status.STATUS_NO_READY;
    }

    /**
     * Receives G.711-encoded bytes, not raw PCM.
     */
    public interface SamplesReadyCallback {
        void onAudioRecordSamplesReady(byte[] samples);
    }
}
