package com.galsalor.zhihuianfang.DevSDK.XM;

/**
 * Storage page of an XM device: disk and partition sizes, and clearing them.
 */
public class DevSetupStorageContract {
    public interface IDevSetupStorageView {
        /**
         * tip is null when the sizes loaded, else the error text to show.
         */
        void onUpdateView(String tip);

        void onFormatResult(boolean isSuccess);
    }

    public interface IDevSetupStoragePresenter {
        void getStorageInfo();

        void formatStorage();
    }
}
