// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto (JCenter/JitPack only, not served): the
// photo taking and picking helper an activity keeps, as far as the app uses it (life cycle, results,
// compression setting).
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Compress each result with the config; showProgressBar is kept for the caller's UI. */
    void onEnableCompress(CompressConfig config, boolean showProgressBar);

    /** Where the results go. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
