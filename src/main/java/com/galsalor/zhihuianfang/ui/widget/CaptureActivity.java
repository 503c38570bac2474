package com.galsalor.zhihuianfang.ui.widget;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.king.zxing.CameraScan;
import com.king.zxing.util.PermissionUtils;

/**
 * Base of the QR code scan screens: shows the subclass's layout, sets up the camera scan
 * (initCameraScan, which subclasses extend with their decode settings) and starts the camera once
 * the camera permission is there. A decoded code goes to onScanResultCallback.
 */
public abstract class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {

    private static final int REQUEST_CODE_CAMERA = 0X86;
    private CameraScan cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initCameraScan();
        startCamera();
    }

    public abstract int getLayoutId();

    public void initCameraScan() {
        cameraScan = new CameraScan();
        cameraScan.setOnScanResultCallback(this);
    }

    public CameraScan getCameraScan() {
        return cameraScan;
    }

    private void startCamera() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            cameraScan.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                cameraScan.startCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        cameraScan.release();
        super.onDestroy();
    }
}
