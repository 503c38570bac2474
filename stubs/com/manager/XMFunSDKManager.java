// Stand-in for the Xiongmai FunSDK start-up class com.manager.XMFunSDKManager; the vendor SDK and its
// cloud cannot be had here. It keeps the application context; no cloud platform is reached.
package com.manager;

import android.content.Context;

public class XMFunSDKManager {
    private static XMFunSDKManager instance;
    private Context context;
    private boolean logEnabled;

    public static synchronized XMFunSDKManager getInstance() {
        if (instance == null) {
            instance = new XMFunSDKManager();
        }
        return instance;
    }

    public void initXMCloudPlatform(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initLog() {
        logEnabled = true;
    }
}
