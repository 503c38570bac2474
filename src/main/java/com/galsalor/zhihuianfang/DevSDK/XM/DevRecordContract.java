package com.galsalor.zhihuianfang.DevSDK.XM;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Playback of the records on an XM device (its storage card): searching them, playing, capturing
 * and downloading.
 */
public class DevRecordContract {
    public interface IDevRecordView {
        Context getContext();

        void onUpdateView();

        /**
         * result is a Map of "yyyyMMdd" to the record kinds of that day; null when isSuccess is
         * false.
         */
        void onSearchCalendarResult(boolean isSuccess, Object result);

        void onSearchRecordByFileResult(boolean isSuccess);

        void onSearchRecordByTimeResult(boolean isSuccess);

        /**
         * state: 0 playing, 1 stopped; speed: the play speed as a power of two.
         */
        void onPlayStateResult(int state, int speed);

        void onPlayInfoResult(String currentPlayTime, String rate);

        void onDownloadProgress(int progress);

        /**
         * state: DevRecordPresenter.DOWNLOAD_STATE_*.
         */
        void onDownloadState(int state, String filePath);

        void onUpdateVideoThumb(Bitmap bitmap, int result);

        void onDeleteVideoResult(boolean isSuccess, int segmentIndex);
    }
}
