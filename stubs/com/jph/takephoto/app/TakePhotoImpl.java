// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoImpl (JCenter/JitPack only, not served).
// The app starts no capture or pick through it, so no result of its own ever arrives: activity
// results are passed through untouched and the settings are kept.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;

public class TakePhotoImpl implements TakePhoto {

    private static final String KEY_COMPRESS = "takephoto_compress";
    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_COMPRESS) && compressConfig == null) {
            compressConfig = CompressConfig.ofDefaultConfig();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_COMPRESS, compressConfig != null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showProgressBar) {
        compressConfig = config;
    }
}
