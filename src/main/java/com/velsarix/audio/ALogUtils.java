/*
 * Writes info messages to Android Log and also passes them to an optional callback set through the
 * package-private setter.
 */
package com.velsarix.audio;

import android.util.Log;

public class ALogUtils {

    private static AudioEngineCallBack.LogCallback callback;

    static void setLogCallback(AudioEngineCallBack.LogCallback callback) {
        ALogUtils.callback = callback;
    }

    static AudioEngineCallBack.LogCallback getLogCallback() {
        return callback;
    }

    public synchronized static void info(String TAG, String s){
        Log.i(TAG, s);
        // The field is read once into a local, so the null check and the call use the same
        // callback even if it is replaced in between.
        AudioEngineCallBack.LogCallback callback = ALogUtils.callback;
        if (callback != null){
            callback.onLog(TAG, s);
        }
    }
}
