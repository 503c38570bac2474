/*
 * Wraps a native player instance whose handle, mHandle, is created by native_create and passed to
 * every native call. Binding a SurfaceView or TextureView destroys any earlier handle, creates a
 * new one and attaches a Surface. openurl opens a URL and starts a single-thread scheduler that
 * reads a packet every 5 ms and forwards it to a PNDRTSPListener, while prepare, start, addFrame
 * and capturePicture drive the handle with the codec settings and frames given to them. Stop and
 * destroy work is queued on the one stopExecutor thread. play_lock keeps openurl, each packet read
 * and doStop apart, and sessionGeneration lets an openurl cancel stop tasks captured before it.
 */
package com.example.ffmpegplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as the SurfaceHolder callback of the bound SurfaceView, so the holder's Surface
 * reaches the native side when it is created.
 */
public class FFmpegPlayer implements SurfaceHolder.Callback {

    private static final String TAG = "PNDLogger MediaPlayer";

    private TextureView textureview;
    /**
     * Surface made from the TextureView's SurfaceTexture, kept so it can be released when a new
     * one replaces it or when doStop runs.
     */
    private Surface surface;
    private CodeParam codeParam;
    /**
     * Set by start and cleared by doStop. While false, addFrame and capturePicture return without
     * touching the native side.
     */
    private boolean isStart;
    /**
     * Holder of the currently bound SurfaceView. Its callback is removed before another view is
     * bound, so the old holder stops calling in.
     */
    private SurfaceHolder mHolder;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    //负责处理所有关闭操作的单线程池
    private final ExecutorService stopExecutor = Executors.newSingleThreadExecutor();

    public PNDRTSPListener getListener() {
        return listener;
    }

    public void setListener(PNDRTSPListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each forwarded packet and did_stop_play, all on the scheduler thread.
     */
    private PNDRTSPListener listener;

    /**
     * isRunning keeps a second call from adding a second repeating task. A shut-down scheduler is
     * replaced because it would reject the new task.
     */
    public void startTimer() {
        if (!isRunning) {
            isRunning = true;
            // 如果调度器为空或已经关闭，则重新创建一个
            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            scheduleTask();
        }
    }

    private void scheduleTask() {
        // Runs at once and then every 5 ms on the scheduler's single thread, so runs never
        // overlap, and a slow read only delays the next one.
        scheduler.scheduleAtFixedRate(() -> {
            if (isRunning) {
                getVideoAndAudioData();
            }
        }, 0, 5, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown lets a run already in progress finish but starts no more. startTimer builds a new
     * scheduler next time.
     */
    public void stopTimer() {
        isRunning = false;
        scheduler.shutdown();
    }

    /**
     * Holds play_lock only around the native read, so openurl and doStop cannot change the stream
     * during a read. The listener callbacks run after the lock is released.
     */
    private void getVideoAndAudioData() {
        try {
            // Interruptible so that shutdownNow in cleanupRTSP, which runs while doStop holds the
            // lock, can end a poll waiting here. The interrupt flag is restored and the run
            // returns.
            play_lock.lockInterruptibly();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        // False before the first successful openurl and after a stop or a null read, so queued
        // runs return without a native call.
        if (is_open_play_url == false) {
            play_lock.unlock();
            Log.i(TAG, "getVideoAndAudioData: 未开始播放");
            return;
        }

        PNDMediaData data = native_get_video_and_audio_data(mHandle);
        // A null packet ends the session. Polling is switched off from inside its own task, so the
        // current run ends and no new ones start. Then the lock is released and did_stop_play is
        // called.
        if (data == null) {
            //关闭定时器
            Log.i(TAG, "获取数据失败，关闭定时器: " + data);
            is_open_play_url = false;
            isRunning = false;
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
            }
            play_lock.unlock();

            if (listener != null) {
                listener.did_stop_play();
            }
            return;
        }

        play_lock.unlock();

        // Video is gated on a key frame. After each openurl, packets are dropped until one with
        // is_key_frame == 1 arrives, and from then on every video packet passes, key or not.
        if (data.isVideoData == 1) {
            if (!get_video_key_frame) {
                if (data.is_key_frame == 1) {
                    get_video_key_frame = true;
                } else {
                    Log.i(TAG, "getVideoAndAudioData: 未获取到关键帧数据");
                    return;
                }
            }

            if (listener != null) {
                // Each H.264 or H.265 packet goes to both the plain and the WithPts callback, in
                // that order. A video packet with any other codec id reaches no callback.
                if (data.code_id == AVCodecID.AV_CODEC_ID_H264.getValue()) {
                    listener.didRTSPReceiveH264Data(data.binaryData, data.length, data.is_key_frame == 1);
                    listener.didRTSPReceiveH264DataWithPts(data.binaryData, data.length, data.is_key_frame == 1, data.pts);
                } else if (data.code_id == AVCodecID.AV_CODEC_ID_H265.getValue()) {
                    listener.didRTSPReceiveH265Data(data.binaryData, data.length, data.is_key_frame == 1);
                    listener.didRTSPReceiveH265DataWithPts(data.binaryData, data.length, data.is_key_frame == 1, data.pts);
                }
            }
        } else {
            if (listener != null) {
                // Audio is never gated. It is always reported with isKeyFrame false and the native
                // codec id unchanged.
                listener.didRTSPReceiveAudioData(data.binaryData, data.length, false, data.code_id);
            }
        }
    }

    /**
     * Stops the poll scheduler and leaves a fresh one in its place. shutdownNow drops pending runs
     * and interrupts a running one. In doStop the lock is held, so a running poll can only be
     * waiting for the lock or calling the listener. It waits up to 60 seconds and only logs the
     * outcome.
     */
    public void cleanupRTSP() {
        isRunning = false;
        if (scheduler != null && !scheduler.isShutdown()) {
            Log.i(TAG, "开始关闭调度器...");
            scheduler.shutdownNow();
            try {
                if (!scheduler.awaitTermination(60, java.util.concurrent.TimeUnit.SECONDS)) {
                    Log.i(TAG, "调度器未能在指定时间内关闭，准备强制关闭...");
                } else {
                    Log.i(TAG, "调度器已成功关闭。");
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "调度器关闭过程中发生中断", e);
                // Also restores the interrupt flag so the calling thread still sees it.
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
        } else {
            Log.i(TAG, "调度器已经是关闭状态或为空。");
        }
        // 确保 scheduler 始终可用，即使关闭后也可以重新执行
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Its result is not used. doStop calls it before locking when the lock is not free within 2
     * seconds, to break off a native read that holds play_lock, and again once the lock is held.
     */
    private void stopRTSPPlay() {
        native_stop_rtsp_play(mHandle);
    }

    /**
     * 0 means no native instance exists. volatile so a handle set or reset on the stopExecutor
     * thread is seen by other threads.
     */
    private volatile long mHandle = 0;

    private boolean isRunning = false;
    /**
     * Reset by openurl and set by the first video key frame of the session.
     */
    private boolean get_video_key_frame = false;
    // 会话代际与播放锁
    private volatile long sessionGeneration = 0;
    /**
     * Guards the native open, each native read and doStop's state changes.
     */
    private ReentrantLock play_lock = new ReentrantLock();

    /**
     * Set only after native_openurl returns 0, and cleared by doStop and by a null read.
     */
    private boolean is_open_play_url = false;

    /**
     * Single-thread executor that runs the 5 ms poll. startTimer and cleanupRTSP replace it once
     * it is shut down.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public CodeParam getCodeParam() {
        return codeParam;
    }

    public void setCodeParam(CodeParam codeParam) {
        this.codeParam = codeParam;
    }

    /**
     * Returns the native result; any non-zero value is passed back without starting polling or
     * setting is_open_play_url. Bumping sessionGeneration cancels stop tasks captured earlier: a
     * stopAsync queued at generation 3 finds 4 after this call and returns without stopping.
     */
    public int openurl(String url) {

        play_lock.lock();
        get_video_key_frame = false;
        // 代际自增，使旧的停止/销毁任务失效
        sessionGeneration++;
        // Runs under play_lock, so it cannot overlap a poll's read or a doStop.
        int ret = native_openurl(mHandle,url);
        Log.i(TAG, "openurl1: " + ret);
        play_lock.unlock();
        Log.i(TAG, "openurl2: " + ret);
        if (ret != 0){  //打开失败
            return ret;
        }

        is_open_play_url = true;

        // Starts the 5 ms polling. If polling is already running, this call adds nothing.
        startTimer();

        return ret;
    }

    /**
     * Returns only the isVideoData field of what native_opentesturl hands back.
     */
    public int sum(int arg1, int arg2){
        PNDMediaData data = native_opentesturl(mHandle,arg1,arg2);
        return data.isVideoData;
    }

    public FFmpegPlayer() {

    }


    /**
     * 绑定 SurfaceView
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        // The holder callback is swapped first. Then destroy blocks until any earlier handle is
        // stopped and freed, and only after that is a new handle created. If the holder already
        // has a Surface it is attached now; otherwise surfaceCreated attaches it later.
        Log.i(TAG, "setSurfaceView: ");
        if (null != mHolder) {
            mHolder.removeCallback(this);
        }
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
        destroy();
        java_init_model_path(surfaceView.getContext());
        mHandle = native_create();
        if (mHolder.getSurface() != null){
            native_set_surface(mHandle, mHolder.getSurface());
        }
    }

    /**
     * Finds libcb.so under the app's native library tree, copies it byte for byte over cb.rnnn in
     * the external files directory and passes the copy's path to init_model_path. A missing source
     * logs and returns. A copy error is logged and init_model_path is skipped, but the closing log
     * line still runs.
     */
    public void java_init_model_path(Context context) {
        // 1. 找到原始so文件路径
        String originalModelPath = findSoFile(context,"libcb.so");
        if (originalModelPath == null) {
            Log.e(TAG, "java_init_model_path2: 模型文件不存在");
            return;
        }
        // 2. 检查原始文件是否存在

        File oldPath = new File(originalModelPath);
        Log.i(TAG, "java_init_model_path: " + oldPath.getAbsolutePath());

        if (!oldPath.exists()) {
            Log.e(TAG, "java_init_model_path2: 模型文件不存在");
            return;
        }

        // 3. 目标存放路径
        File newPath = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/cb.rnnn");
        Log.i(TAG, "java_init_model_path new path: " + newPath.getAbsolutePath());

        // 4. 拷贝模型文件，再调用 native 方法初始化模型
        try (FileOutputStream outputStream = new FileOutputStream(newPath);
             FileInputStream inputStream = new FileInputStream(oldPath)) {
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop. Up to 1024 bytes are copied
            // per pass.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            init_model_path(newPath.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Log.i(TAG, "java_init_model_path copy error: " + e.getMessage());
        }catch (IOException e) {
            Log.i(TAG, "java_init_model_path copy error: " + e.getMessage());
        }
        Log.i(TAG, "java_init_model_path: 模型文件存在");
    }

    /**
     * Searches from the parent of nativeLibraryDir, so a match in any subfolder of that parent is
     * found. Returns null when the parent is missing.
     */
    public static String findSoFile(Context context, String soFileNameWithExt) {
        // 从 nativeLibraryDir 的上级目录开始查找
        String libPath = context.getApplicationInfo().nativeLibraryDir;
        File libDir = new File(libPath).getParentFile();
        if (libDir != null && libDir.exists()) {
            return searchFileRecursively(libDir, soFileNameWithExt);
        }
        return null;
    }

    /**
     * Searches depth-first in listFiles order and returns the first matching file. listFiles gives
     * null for a path it cannot list, which counts as no match.
     */
    private static String searchFileRecursively(File directory, String targetFileName) {
        File[] files = directory.listFiles();
        if (files == null) return null;
        for (File file : files) {
            if (file.isFile() && file.getName().equals(targetFileName)) {
                return file.getAbsolutePath();
            } else if (file.isDirectory()) {
                String result = searchFileRecursively(file, targetFileName);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Unlike setSurfaceView, java_init_model_path runs before destroy. The new handle exists
     * before the listener is set, so a texture that becomes available later attaches to it.
     */
    public void setTextureView(TextureView textureView) {
        Log.i(TAG, "setTextureView: ");
        java_init_model_path(textureView.getContext());
        destroy();
        mHandle = native_create();
        this.textureview = textureView;
        if(null != textureView){
            Log.i(TAG, "setTextureView: 1  " + mHandle);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Log.i(TAG, "onSurfaceTextureAvailable: 2");
                    try {
                        // There is no handle, for example after destroy, so nothing is attached.
                        if (mHandle == 0) {
                            return;
                        }
                        Surface outSurface = new Surface(surface);
                        // The new Surface is attached first; the previous one is released only
                        // afterwards, then replaced in the field.
                        native_set_surface(mHandle, outSurface);
                        if (FFmpegPlayer.this.surface != null) {
                            FFmpegPlayer.this.surface.release();
                        }
                        FFmpegPlayer.this.surface = outSurface;
                    } catch (Exception e) {
                        Log.e(TAG, "Error creating surface: " + e.getMessage());
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    Log.i(TAG, "onSurfaceTextureSizeChanged: width=" + width + ", height=" + height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Log.i(TAG, "onSurfaceTextureDestroyed: ");
                    // Returning true lets the TextureView release the SurfaceTexture itself. The
                    // Surface field stays set until a new one replaces it or doStop releases it.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // 在纹理更新时调用
                }
            });

            // The listener reports only availability that happens after it is set, so an already
            // available texture is attached here.
            if (textureView.isAvailable()) {
                SurfaceTexture surface = textureView.getSurfaceTexture();
                if (surface != null && mHandle != 0) {
                    // The Surface is kept in the field, releasing any earlier one; doStop also
                    // releases it.
                    if (this.surface != null) {
                        this.surface.release();
                    }
                    this.surface = new Surface(surface);
                    native_set_surface(mHandle, this.surface);
                    Log.i(TAG, "onSurfaceTextureAvailable: 5");
                }else{
                    Log.i(TAG, "onSurfaceTextureAvailable: 4");
                }
            } else {
                Log.i(TAG, "setTextureView: 3");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        Log.i(TAG, "surfaceCreated: ");
        if (mHandle == 0) {
            mHandle = native_create();
        }
        native_set_surface(mHandle, mHolder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.v(TAG, "surfaceChanged, format is " + format + ", width is " + width + ", height is " + height);
        // Pins the buffer size to the size just reported.
        surfaceHolder.setFixedSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only logs; the native side is not told the Surface is gone.
        Log.d(TAG, "surfaceDestroyed: ");
    }

    /**
     * Maps codec names case-insensitively to ids for native_prepare, and an unknown name keeps
     * AV_CODEC_ID_NONE. For example, "h264" and "g711a" become AV_CODEC_ID_H264 and
     * AV_CODEC_ID_PCM_ALAW. codeParam keeps the names as given, not upper-cased.
     */
    public void prepare(String videoCodecStr, int videoTimeBase, String audioCodecStr, int audioTimeBase, int channels, int sampleRate) {

        int video_codec_id = AVCodecID.AV_CODEC_ID_NONE.getValue();
        int audio_codec_id = AVCodecID.AV_CODEC_ID_NONE.getValue();
        switch (videoCodecStr.toUpperCase()) {
            case "H264":
                video_codec_id = AVCodecID.AV_CODEC_ID_H264.getValue();
                break;
            case "H265":
                video_codec_id = AVCodecID.AV_CODEC_ID_H265.getValue();
                break;
        }
        switch (audioCodecStr.toUpperCase()) {
            case "AAC":
                audio_codec_id = AVCodecID.AV_CODEC_ID_AAC.getValue();
                break;
            case "G711A":
                audio_codec_id = AVCodecID.AV_CODEC_ID_PCM_ALAW.getValue();
                break;
            case "G711U":
                audio_codec_id = AVCodecID.AV_CODEC_ID_PCM_MULAW.getValue();
                break;
            case "MP3":
                audio_codec_id = AVCodecID.AV_CODEC_ID_MP3.getValue();
                break;
            default:
                break;
        }

        Log.i(TAG, "prepare: " + mHandle + " " + video_codec_id + " " + audio_codec_id + " " + videoTimeBase + " " + audioCodecStr + " " + audioTimeBase + " " + channels + " " + sampleRate);

        native_prepare(mHandle, video_codec_id, videoTimeBase, audio_codec_id, audioTimeBase, channels, sampleRate);

        Log.i(TAG, "prepare: native end");
        codeParam = new CodeParam(videoCodecStr, videoTimeBase, audioCodecStr, audioTimeBase, channels, sampleRate);

    }

    /**
     * Calls native_start once. Later calls do nothing until doStop clears isStart.
     */
    public void start() {
        if (!isStart) {
            isStart = true;
            native_start(mHandle);
        }
    }

    /**
     * Returns at once; the stop runs later on stopExecutor.
     */
    public void stop() {
        stopAsync();
    }

    // 异步停止到单独线程
    public void stopAsync() {
        // 记录当前代际，避免旧任务在新会话中误执行
        long gen = sessionGeneration;
        stopExecutor.execute(() -> {
            if (gen != sessionGeneration) return; // 代已变更，忽略旧任务
            if (mHandle == 0) {
                return;
            }
            // Leaves the handle alive, while stopAndDestroy also frees it.
            doStop();
        });
    }

    // 停止并销毁（异步）
    public void stopAndDestroy() {
        long gen = sessionGeneration;
        stopExecutor.execute(() -> {
            if (gen != sessionGeneration) return;
            if (mHandle == 0) {
                return;
            }
            doStop();
            native_destroy(mHandle);
            mHandle = 0;
        });
    }

    // 阻塞版：等待停止与销毁完成，最多等待 timeoutMs 毫秒
    public void stopAndDestroyBlocking(long timeoutMs) {
        // Uses the same generation and handle checks as stopAndDestroy, so it may finish without
        // stopping anything.
        long gen = sessionGeneration;
        // Waits at most timeoutMs. On timeout it only logs, on interrupt it also keeps the
        // interrupt flag, and the queued task still runs later.
        Future<?> f = stopExecutor.submit(() -> {
            if (gen != sessionGeneration) return;
            if (mHandle == 0) return;
            doStop();
            native_destroy(mHandle);
            mHandle = 0;
        });
        try {
            f.get(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "stopAndDestroyBlocking 等待销毁超时/中断: " + e.getMessage());
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Also catches the ExecutionException thrown when the task itself fails, so a failed
            // stop is only logged.
            Log.e(TAG, "stopAndDestroyBlocking 等待销毁超时/中断: " + e.getMessage());
        }
    }

    // 实际执行的停止与资源释放（不做锁外的状态切换）
    private void doStop() {
        // 尝试快速获取锁
        Log.i(TAG, "stop play1");
        // Every caller in this class queues this on stopExecutor. It waits up to 2 seconds for
        // play_lock. If a poll still holds the lock, the native read is broken off first and then
        // the lock is awaited without limit, so the state changes below always run under the lock.
        boolean locked = false;
        try {
            locked = play_lock.tryLock(2, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            // After an interrupt, locked stays false, so the lock is taken the slow way. lock()
            // below does not respond to the interrupt flag.
            Thread.currentThread().interrupt();
        }
        if (!locked) {
            // 如果短时间内拿不到锁，先中断读包阻塞，再加锁保证状态一致
            Log.i(TAG, "stop: 2秒未拿到锁，先关闭输入流打断读包");
            stopRTSPPlay();
            play_lock.lock();
        }

        try {
            // 在锁保护下修改与代码强相关的全局状态
            is_open_play_url = false;

            Log.i(TAG, "stop play2");
            // Polling is stopped while the lock is held, so no read can start between clearing
            // is_open_play_url and stopping the native input.
            cleanupRTSP();
            stopRTSPPlay();
            synchronized (this) {
                // The kept surface is released on every stop, started or not. native_stop runs
                // only once per start, and codeParam is dropped with it.
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (isStart) {
                    isStart = false;
                    codeParam = null;
                    native_stop(mHandle);
                }
            }
        } finally {
            play_lock.unlock();
            Log.i(TAG, "stop play3");
        }
    }

    // 停止并用新URL重开（异步）
    public java.util.concurrent.Future<Integer> stopAndOpenurl(String url) {
        return stopExecutor.submit(() -> {
            if (mHandle == 0) return -1;
            doStop();
            // 在同一条线程里完成“停止→重开”，外部无需关心顺序
            return openurl(url);
        });
    }

    public void destroy() {
        // Runs through stopExecutor and waits for it, so it does not overlap polling or stop tasks.
        try {
            // No generation check, so it runs even if openurl happened in between. get() blocks
            // the caller until the task finishes.
            stopExecutor.submit(() -> {
                if (mHandle != 0) {
                    doStop();
                    native_destroy(mHandle);
                    mHandle = 0;
                }
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException e) {
            Log.e(TAG, "destroy: " + e.getMessage());
        }
    }

    /**
     * Frames are silently dropped before start and after a stop.
     */
    public void addFrame(Frame frame) {
        if (!isStart) {
            return;
        }
        native_add_frame(mHandle, frame);
    }

    /**
     * Queued behind stop tasks on stopExecutor and skipped when openurl runs first, so frames of a
     * session opened after this call are not cleared.
     */
    public void clearFrame() {
        long gen = sessionGeneration;
        stopExecutor.execute(() -> {
            if (gen != sessionGeneration) return;
            if (mHandle == 0) return;
            native_clear_frame(mHandle);
        });
    }

    /**
     * Returns null until start has been called; otherwise returns whatever native_capture_picture
     * gives.
     */
    public Bitmap capturePicture() {
        if (!isStart) {
            return null;
        }
        return native_capture_picture(mHandle);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * Forwards to the registered listener; without one the call does nothing.
     */
    public void onError(int error) {
        if (null != onErrorListener) {
            onErrorListener.onError(error);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        Log.v(TAG, "onVideoSizeChanged, width is " + width + ", height is " + height);
        if (null != onVideoSizeChangedListener) {
            onVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Inner, non-static class holding prepare's arguments as passed. doStop sets codeParam back to
     * null.
     */
    public class CodeParam{

        public String videoCodec;
        public int videoTimeBase;
        public String audioCodec;
        public int audioTimeBase;
        public int channels;
        public int sampleRate;

        public CodeParam(String videoCodec, int videoTimeBase, String audioCodec, int audioTimeBase, int channels, int sampleRate) {
            this.videoCodec = videoCodec;
            this.videoTimeBase = videoTimeBase;
            this.audioCodec = audioCodec;
            this.audioTimeBase = audioTimeBase;
            this.channels = channels;
            this.sampleRate = sampleRate;
        }
    }

    /**
     * addFrame passes it unchanged to native_add_frame.
     */
    public static class Frame {

        // 编码器编码后的数据
        public byte[] avdata;

        public int size;
        // 显示时间戳
        public long pts;
        // 解码时间戳
        public long dts;

        public long duration;

        public long pos;

        // 是否是视频帧
        public boolean isVideo;
    }

    /**
     * Integer ids sent to native_prepare and compared with PNDMediaData.code_id, so both sides
     * must use the same numbers.
     */
    public enum AVCodecID {
        AV_CODEC_ID_NONE(0),
        AV_CODEC_ID_H264(27),
        AV_CODEC_ID_H265(173),
        AV_CODEC_ID_PCM_MULAW(65542), // 0x10006
        AV_CODEC_ID_PCM_ALAW(65543),  // 0x10007
        AV_CODEC_ID_MP3(86017),       // 0x15001
        AV_CODEC_ID_AAC(86018);       // 0x15002

        private final int value;

        AVCodecID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnErrorListener {
        void onError(int error);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * All methods are called on the scheduler thread. For each video packet both the plain and the
     * WithPts method run, so an implementer overriding both gets each packet twice.
     */
    public interface PNDRTSPListener {
        void didRTSPReceiveH264Data(byte[] h264Data, int size, boolean isKeyFrame);
        // 带PTS的回调，默认空实现
        default void didRTSPReceiveH264DataWithPts(byte[] h264Data, int size, boolean isKeyFrame, long ptsUs) {}
        void didRTSPReceiveH265Data(byte[] h265Data, int size, boolean isKeyFrame);
        default void didRTSPReceiveH265DataWithPts(byte[] h265Data, int size, boolean isKeyFrame, long ptsUs) {}
        void didRTSPReceiveAudioData(byte[] audioData, int size, boolean isKeyFrame, int codecId);

        /**
         * Called after a read returns null, once polling has been shut down.
         */
        void did_stop_play();
    }

    static {
        // Loads the native library when the class is initialized, before any native method can
        // run.
        System.loadLibrary("FFmpegPlayer");
    }

    private native PNDMediaData native_opentesturl(long handle,int arg1, int arg2);

    private native PNDMediaData native_get_video_and_audio_data(long handle);

    /**
     * Returns 0 on success, which is how openurl treats it.
     */
    private native int native_openurl(long handle, String url);
    private native long native_create();

    private native void native_set_surface(long handle, Surface surface);

    private native void native_prepare(long handle, int video_codec_id, int video_time_base, int audio_codec_id, int audio_time_base, int channels, int sample_rate);

    private native void native_start(long handle);

    private native void native_stop(long handle);

    private native int  native_stop_rtsp_play(long handle);

    private native void native_destroy(long handle);

    private native void native_add_frame(long handle, Frame frame);

    private native Bitmap native_capture_picture(long handle);

    private native void native_clear_frame(long handle);

    private native void init_model_path(String path);
}
