/*
 * Records a custom alarm voice clip for one device channel, then lets the user play it back or
 * upload it. The fragment builds a FileTransferPresenter from the activity's input and drives it
 * with button taps. The presenter reports back through the view callbacks below, which update the
 * timer text and end recording or playback. The isTransform flag, set through setTransform,
 * decides whether playing and uploading are allowed, so a clip must be recorded before it can be
 * played or uploaded.
 */
package com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.zhihuianfang.DevSDK.XM.FileTransferContract;
import com.galsalor.zhihuianfang.DevSDK.XM.FileTransferPresenter;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMCustomVoiceActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.yanzhenjie.permission.AndPermission;

public class XMCustomVoiceRecordFragment extends BaseFragment implements FileTransferContract.IDvrCustomAlarmVoiceView {


    private ImageView ivRecord;
    private Button btnUpload;
    private Button btnPlay;
    private TextView tvRecordTime;
    private TextView tvRecordTip;

    /**
     * Must be assigned before processLogic runs, because processLogic reads deviceID and channelID
     * from it to set up the presenter.
     */
    public XMCustomVoiceActivity.Input input;

    private boolean isTransform;//是否完成语音录制

     FileTransferPresenter xmManager;
     @Override
     protected int initContentView() {
        return R.layout.fragment_custom_voice_record;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {

        ivRecord = findView(R.id.iv_record);
        btnUpload = findView(R.id.btn_upload);
        btnPlay = findView(R.id.btn_play);
        tvRecordTime = findView(R.id.tv_record_time);
        tvRecordTip = findView(R.id.tv_record_tip);


    }

    @Override
    protected void processLogic() {
        // Play and upload start disabled, because no clip has been recorded yet.
        xmManager = new FileTransferPresenter(this);
        xmManager.setDevId(input.deviceID);
        xmManager.setChnId(input.channelID);
        setTransform(false);
    }

    @Override
    protected void setListener() {

        // The icon's selected state is the only record of whether recording is in progress, so a
        // tap toggles between starting and stopping.
        ivRecord.setOnClickListener((view) ->{
            if (view.isSelected()){
                stopRecord();
            }else {
                startRecord();
            }
        });

        btnPlay.setOnClickListener((view)->{
            startPlayVoice();
        });

        btnUpload.setOnClickListener((view)->{
            // The loading dialog stays up until onUploadDataResult dismisses it.
            showLoading("",true);
            xmManager.uploadData();
        });
    }

    private void  startRecord(){
        // Recording starts only if audio permission is already held; otherwise the permission is
        // requested with code 100 and nothing starts.
        if(AndPermission.hasPermissions(this,Manifest.permission.RECORD_AUDIO)) {
            ivRecord.setSelected(true);
            ivRecord.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.xm_record_voice_selected));
            tvRecordTime.setText("00:00");
            // Disables play and upload while a new clip is being recorded.
            setTransform(false);
            xmManager.startRecording();
        }else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},100);
        }
    }

    private void stopRecord(){
        ivRecord.setSelected(false);
        ivRecord.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.xm_record_voice_normal));
        // Enables play and upload once recording ends; this runs both on a user tap and from
        // onRecordingCompleted.
        setTransform(true);
        xmManager.stopRecording();
    }

    private void startPlayVoice(){
        xmManager.playVoice();
        // The record button stays disabled during playback and is enabled again only by
        // stopPlayVoice, after onPlayVoiceCompleted.
        ivRecord.setEnabled(false);
        tvRecordTip.setVisibility(View.GONE);
    }

    private void stopPlayVoice(){
        ivRecord.setEnabled(true);
        tvRecordTip.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the flag and restyles both buttons to match: blue and enabled when true, gray and
     * disabled when false.
     */
    public void setTransform(boolean transform) {
        this.isTransform = transform;
        btnUpload.setEnabled(isTransform);
        btnPlay.setEnabled(isTransform);
        if (isTransform){
            btnUpload.setTextColor(Color.parseColor("#3478FD"));
            btnUpload.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_blue));
            btnPlay.setTextColor(Color.parseColor("#3478FD"));
            btnPlay.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_blue));
        }else {
            btnUpload.setTextColor(Color.parseColor("#9A9A9A"));
            btnUpload.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_gray));
            btnPlay.setTextColor(Color.parseColor("#9A9A9A"));
            btnPlay.setBackground(getContext().getResources().getDrawable(R.drawable.border_corner_20_gray));        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This check is needed because the presenter is created only in processLogic, which may
        // not have run.
        if (xmManager != null) {
            xmManager.release();
        }
    }

    @Override
    public void onSupportResult(boolean isSupported) {

    }

    @Override
    public void onRecordingTime(int time) {
        // Posted to the main looper so the text view is updated on the UI thread, whatever thread
        // the presenter calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The value always goes in the seconds slot. For example, 7 shows "00:07", and 65
                // shows "00:65" because the minutes field stays at 00.
                String timeText = String.format("00:%02d",time);
                tvRecordTime.setText(timeText);
            }
        });
    }

    @Override
    public void onRecordingCompleted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This is done on the main thread because stopRecord changes views.
                stopRecord();
            }
        });
    }

    @Override
    public void onPlayVoiceTime(int time) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String timeText = String.format("00:%02d",time);
                tvRecordTime.setText(timeText);
            }
        });
    }

    @Override
    public void onPlayVoiceCompleted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopPlayVoice();
            }
        });
    }

    @Override
    public void onUploadDataResult(boolean success, int errorCode) {
        // Unlike the other callbacks, this one is not posted to the main looper, so it touches the
        // UI on whatever thread calls it.
        dismissLoading();
        if (success){
            showToast("上传成功");
        }else {
            showToast("上传失败");
        }
    }
}
