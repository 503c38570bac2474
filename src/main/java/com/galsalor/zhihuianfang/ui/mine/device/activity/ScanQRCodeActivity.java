/*
 * Scans QR codes with the camera and hands the decoded text back both as an activity result and as
 * a broadcast. Image analysis is on only between onStart and onStop. initCameraScan limits
 * decoding to QR codes inside a centered region 0.8 of the preview. The first successful decode
 * stops analysis, returns the trimmed text with RESULT_OK, broadcasts it and closes the screen.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.ui.widget.CaptureActivity;

public class ScanQRCodeActivity extends CaptureActivity {
    TextView tvManualAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PNDLogger.logCustomMessage("onCreate");
        tvManualAdd = findViewById(R.id.manualAdd);
        // Finishing here sets no result, so the caller gets RESULT_CANCELED and can switch to
        // manual entry.
        tvManualAdd.setOnClickListener(view -> {
            finish();
        });
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText("扫码添加设备");
        ImageView backView = findViewById(R.id.ivLeft);
        backView.setOnClickListener(view -> {
            finish();
        });

        Intent intent = getIntent() ;
        // A "title" extra replaces the default title set just above.
        if (intent != null && intent.getStringExtra("title")!=null) {
            String title = intent.getStringExtra("title");
            titleView.setText(title);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Analysis is enabled only while the activity is visible; onStop turns it off again.
        getCameraScan().setAnalyzeImage(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getCameraScan().setAnalyzeImage(false);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    public void initCameraScan() {
        super.initCameraScan();
        DecodeConfig config = new DecodeConfig();
        // Restricting hints to QR codes and using a centered 0.8 area skips other formats and the
        // edges of the preview.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)  //只识别二维码
                .setFullAreaScan(false)  //设置是否全区域识别
                .setAreaRectRatio(0.8f)  //设置识别区域比例
                .setAreaRectVerticalOffset(0)  //设置识别区域垂直方向偏移量，为0表示居中
                .setAreaRectHorizontalOffset(0);  //设置识别区域水平方向偏移量，为0表示居中
        // Auto zoom helps when the code is small in the frame.
        getCameraScan().setVibrate(true)  //设置是否震动
                .setNeedAutoZoom(true)  //二维码太小时可自动缩放
                .setAnalyzer(new MultiFormatAnalyzer(config));
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // 停止分析
        getCameraScan().setAnalyzeImage(false);
        Intent resultIntent = new Intent();

        //把返回数据存入Intent
        resultIntent.putExtra(CustomConst.POP_DATA_KEY, result.getText().trim());
        //设置返回数据
        this.setResult(RESULT_OK, resultIntent);

        // 广播扫码结果
        Intent intent = new Intent("com.pnd.broadcast.scanResult");
        // The same trimmed text goes out as a broadcast, so listeners that did not start this
        // screen also receive it.
        intent.putExtra("scan_result", result.getText().trim());
        sendBroadcast(intent);

        finish();
        return false;
    }
}
