package com.galsalor.zhihuianfang.ui.widget;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.king.zxing.CameraScan;
import com.king.zxing.util.PermissionUtils;

/**
 * Base of the QR scanning screens. It shows the subclass's layout, builds the camera scan (the
 * subclass configures it in initCameraScan) and starts the camera once the camera permission is
 * granted; without it the screen stays open so the user can add the device by hand. Each decoded
 * code goes to onScanResultCallback.
 */
public abstract class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x86;

    private CameraScan mCameraScan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initCameraScan();
        startCamera();
    }

    public abstract int getLayoutId();

    /**
     * Builds the camera scan; subclasses call this first and then set its decoder.
     */
    public void initCameraScan() {
        mCameraScan = new CameraScan();
        mCameraScan.setOnScanResultCallback(this);
    }

    public CameraScan getCameraScan() {
        return mCameraScan;
    }

    private void startCamera() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            mCameraScan.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCameraScan.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        mCameraScan.release();
        super.onDestroy();
    }
}
