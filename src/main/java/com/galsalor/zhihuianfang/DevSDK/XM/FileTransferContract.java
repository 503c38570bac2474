package com.galsalor.zhihuianfang.DevSDK.XM;

/**
 * Custom alarm voice of an XM device: record or receive a clip, play it, upload it to the device.
 */
public class FileTransferContract {
    public interface IDvrCustomAlarmVoiceView {
        void onSupportResult(boolean isSupported);

        /**
         * Whole seconds recorded so far.
         */
        void onRecordingTime(int time);

        /**
         * The clip reached the most the device takes and recording stopped by itself.
         */
        void onRecordingCompleted();

        void onPlayVoiceTime(int time);

        void onPlayVoiceCompleted();

        /**
         * errorCode is the device error id when success is false.
         */
        void onUploadDataResult(boolean success, int errorCode);
    }

    public interface IDvrCustomAlarmVoicePresenter {
        void startRecording();

        void stopRecording();

        void playVoice();

        void uploadData();
    }
}
