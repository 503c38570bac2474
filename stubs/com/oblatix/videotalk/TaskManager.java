// Stand-in for the video talk worker thread com.oblatix.videotalk.TaskManager; the vendor engine is not
// served. One background looper thread.
package com.oblatix.videotalk;

import android.os.HandlerThread;
import android.os.Looper;

public class TaskManager {
    private final HandlerThread thread = new HandlerThread("videotalk-task");

    public TaskManager() {
        thread.start();
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public void quit() {
        thread.quitSafely();
    }
}
