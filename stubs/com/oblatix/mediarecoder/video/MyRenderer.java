// Stand-in for the media recorder camera renderer com.oblatix.mediarecoder.video.MyRenderer; the vendor
// library is not served, and it needs the camera and OpenGL. It keeps its settings and listeners; no
// camera opens, so no frame, texture or first-frame event comes.
package com.oblatix.mediarecoder.video;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraListener;
import com.oblatix.mediarecoder.camera.CameraPreviewListener;
import com.oblatix.mediarecoder.camera.CameraTextureListener;
import com.oblatix.mediarecoder.video.effect.BeautyParams;
import com.oblatix.mediarecoder.video.effect.FilterType;

import java.util.HashMap;
import java.util.Map;

public class MyRenderer {
    public interface LocalFirstFrameListener {
        void onLocalFirstFrameDisplayed(int width, int height, int regionId);
    }

    private static MyRenderer instance;
    private final Map<Integer, Surface> previewSurfaces = new HashMap<>();
    private LocalFirstFrameListener localFirstFrameListener;
    private CameraListener cameraListener;
    private CameraPreviewListener previewListener;
    private CameraTextureListener textureListener;
    private BeautyParams beautyParams;
    private FilterType filter = FilterType.NONE;
    private float filterIntensity;
    private int scaleType;
    private int sensorMode;
    private boolean frontCamera = true;

    public static synchronized MyRenderer create(Context context) {
        if (instance == null) {
            instance = new MyRenderer();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void setPreviewSurface(Surface surface, int index, Activity activity) {
        if (surface == null) {
            previewSurfaces.remove(index);
        } else {
            previewSurfaces.put(index, surface);
        }
    }

    public Surface getLocalSurface(int index) {
        return previewSurfaces.get(index);
    }

    public void setLocalFirstFrameListener(LocalFirstFrameListener listener) {
        localFirstFrameListener = listener;
    }

    public void setCameraOpenListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void setCameraPreviewListener(CameraPreviewListener listener) {
        previewListener = listener;
    }

    public void setCameraTextureCallback(CameraTextureListener listener) {
        textureListener = listener;
    }

    public void setBeautyParam(BeautyParams params) {
        beautyParams = params;
    }

    public void setFilter(FilterType type, float intensity) {
        filter = type;
        filterIntensity = intensity;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int setSensorMode(int mode) {
        sensorMode = mode;
        return 0;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }
}
