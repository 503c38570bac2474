/*
 * A bottom popup offering either a hold-to-talk button or a tap-to-toggle two-way talk control,
 * chosen by setSupportXMDoubleTalk. Touches, dismiss taps, back presses and destroy are forwarded
 * to an OnSpeakerDialogViewListener. An open request only calls the listener; the owner must then
 * call setPermissionPending while it waits and confirmXMDoubleTalkOpen to enter the open state.
 * Opening starts a main-thread Handler loop that counts elapsed seconds into the time label, and
 * closing or destroying stops it.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;

public class SpeakerDialogView extends BottomPopupView {

    private String TAG = "SpeakerDialogView";

    private Button btnSpeaker;
    private ImageView ivDismiss;
    private TextView xm_double_talk_time_count_textview;

    private Runnable talkTimerRunnable;

    private ConstraintLayout xm_double_talk_layout;

    private ImageView xm_double_talk_imageview;
    private TextView xm_double_talk_title_textview;

    /**
     * Set true only by confirmXMDoubleTalkOpen and cleared by the close tap or stopXMDoubleTalk; a
     * tap reads it to pick the open or close branch.
     */
    private boolean xmDoubleIsOpen = false;

    /**
     * While true, open taps are ignored, so a tap during a pending request cannot send a second
     * open request.
     */
    private boolean permissionPending = false;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isTimerRunning = false;  // 计时是否进行中
    private int talkAllTime = 0;    // 通话时长记录

    public Boolean getSupportXMDoubleTalk() {
        return isSupportXMDoubleTalk;
    }

    // 是否支持双向对讲
    public void setSupportXMDoubleTalk(Boolean supportXMDoubleTalk) {
        isSupportXMDoubleTalk = supportXMDoubleTalk;
        updateUI();
    }

    /**
     * Defaults to false, so the hold-to-talk button shows unless the owner enables two-way talk.
     */
    private Boolean isSupportXMDoubleTalk = false;

    /**
     * Unlike the close tap, this also clears the pending flag and zeroes the counter, and it does
     * not notify the listener.
     */
    public void stopXMDoubleTalk(){
        xmDoubleIsOpen = false;
        permissionPending = false;
        xm_double_talk_title_textview.setText("点击对讲");
        xm_double_talk_imageview.setImageResource(R.mipmap.xm_double_talk_close);
        xm_double_talk_time_count_textview.setVisibility(View.INVISIBLE);
        stopTimer();
        talkAllTime = 0; // 重置为0
    }

    public void setPermissionPending(boolean permissionPending){
        this.permissionPending = permissionPending;
    }

    /**
     * The counter is zeroed before startTimer so the first tick, posted at once, shows 00:00:01.
     */
    public void confirmXMDoubleTalkOpen(){
        permissionPending = false;
        xmDoubleIsOpen = true;
        xm_double_talk_imageview.setImageResource(R.mipmap.xm_double_talk_open);
        xm_double_talk_title_textview.setText("点击关闭");
        xm_double_talk_time_count_textview.setVisibility(View.VISIBLE);
        talkAllTime = 0; // 重置为0
        startTimer();
    }

    private void updateUI(){
        // Views are null before onCreate; the flag is still stored, and onCreate calls updateUI
        // again to apply it.
        if (xm_double_talk_layout == null) {
            return;
        }

        // 页面展示
        if (isSupportXMDoubleTalk) {
            xm_double_talk_time_count_textview.setVisibility(View.INVISIBLE);
            xm_double_talk_layout.setVisibility(View.VISIBLE);
            btnSpeaker.setVisibility(View.INVISIBLE);
        } else {
            xm_double_talk_time_count_textview.setVisibility(View.INVISIBLE);
            xm_double_talk_layout.setVisibility(View.INVISIBLE);
            btnSpeaker.setVisibility(View.VISIBLE);
        }
    }

    // 启动计时
    private void startTimer() {
        // The guard keeps a second self-reposting chain from starting, which would make the
        // counter advance twice per second.
        if (!isTimerRunning) {
            isTimerRunning = true;
            handler.post(talkTimerRunnable);
        }
    }

    // 停止计时
    private void stopTimer() {
        // Clearing the flag also stops a tick that is already running from posting itself again.
        isTimerRunning = false;
        handler.removeCallbacks(talkTimerRunnable);
    }

    /**
     * Each tick adds one second before formatting, so the label shows time including the current
     * tick.
     */
    private void startTalkTimer(){
        talkAllTime ++;
        String talkAllTimeText = formatSecondsToTime(talkAllTime);
        xm_double_talk_time_count_textview.setText("接通中 " + talkAllTimeText);
    }

    // 将秒数转换为 hh:mm:ss 格式
    private String formatSecondsToTime(int totalSeconds) {
        // For 3725 seconds this gives 1 hour, 2 minutes, 5 seconds, formatted as 01:02:05; hours
        // are not capped, so 100 hours prints three digits.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Largest app dimension seen so far, so getMaxHeight never shrinks after a rotation.
     */
    private int appHeight=0;
    public interface OnSpeakerDialogViewListener{
        void onSpeakerTouch(Button btnSpeaker, MotionEvent motionEvent);
        void ivDismissOnClick(View view);
        void destroy();

        void didClickXMDoubleTalkButton(boolean isOpen); // 点击双向对讲
    }

    private OnSpeakerDialogViewListener listener;

    public OnSpeakerDialogViewListener getListener() {
        return listener;
    }

    public void setListener(OnSpeakerDialogViewListener listener) {
        this.listener = listener;
    }

    public SpeakerDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_speaker_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initListener();
        updateUI();
        // The runnable is created only here, so startTimer must not run before onCreate.
        talkTimerRunnable = new Runnable() {
            @Override
            public void run() {
                startTalkTimer();
                // Reposts itself every 1000 ms while running; stopTimer ends the chain.
                if (isTimerRunning) {
                    handler.postDelayed(this, 1000);  // 1000毫秒延迟调用自身
                }
            }
        };
    }

    private void initView() {
        btnSpeaker = findViewById(R.id.bnt_speaker);
        ivDismiss = findViewById(R.id.iv_dismiss);

        xm_double_talk_time_count_textview = findViewById(R.id.xm_double_talk_time_count_textview);
        xm_double_talk_layout = findViewById(R.id.xm_double_talk_layout);
        xm_double_talk_imageview = findViewById(R.id.xm_double_talk_imageview);
        xm_double_talk_title_textview = findViewById(R.id.xm_double_talk_title_textview);

        xm_double_talk_time_count_textview.setVisibility(View.INVISIBLE);
    }

    private void initListener(){
        btnSpeaker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(listener!=null) {
                    listener.onSpeakerTouch(btnSpeaker, event);
                }
                // Returning false leaves the event unconsumed, so the button keeps its own press
                // handling after the listener sees it.
                return false;
            }
        });
        ivDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                listener.ivDismissOnClick(v);
            }
        });
        xm_double_talk_imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PNDLogger.logCustomMessage("xm_double_talk_imageview");
                // The open path changes no state here; the dialog waits for
                // confirmXMDoubleTalkOpen.
                if (xmDoubleIsOpen == false) {
                    if (permissionPending) {
                        PNDLogger.logCustomMessage("xm_double_talk_imageview: 权限申请中，忽略点击");
                        return;
                    }
                    if (listener!=null) {
                        listener.didClickXMDoubleTalkButton(true);
                    }
                }else{
                    // Closing updates the UI and stops the timer before notifying the listener;
                    // talkAllTime is kept until the next confirm resets it.
                    xmDoubleIsOpen = false;
                    xm_double_talk_imageview.setImageResource(R.mipmap.xm_double_talk_close);
                    xm_double_talk_title_textview.setText("点击对讲");
                    xm_double_talk_time_count_textview.setVisibility(View.INVISIBLE);
                    stopTimer();
                    if (listener!=null) {
                        listener.didClickXMDoubleTalkButton(false);
                    }
                }
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        PNDLogger.logCustomMessage("onBackPressed");
        if(listener!=null)
        listener.ivDismissOnClick(ivDismiss);
        // Back is routed through the same listener callback as the dismiss icon, so closing is
        // left to the listener.
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        PNDLogger.logCustomMessage("destroy");
        if(listener!=null)
        listener.destroy();
        // The listener is notified before the timer is stopped.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PNDLogger.logCustomMessage("onDestroy");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected int getMaxHeight() {
        // Uses the larger of width and height and keeps the largest seen, then subtracts 300 dp;
        // for 2340 px at density 3 this gives 2340 − 900 = 1440 px.
        int appH = XPopupUtils.getAppHeight(getContext());
        int appW = XPopupUtils.getAppWidth(getContext());
        if(appH<appW){
            appH=appW;
        }
        if(this.appHeight<appH){
            this.appHeight=appH;
        }else{
            appH=this.appHeight;
        }
        return appH-XPopupUtils.dp2px(getContext(),300);
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }
}
