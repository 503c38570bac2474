/*
 * Shows an optional full-screen splash ad, then sends the user to the login screen or the main
 * screen depending on whether a stored access token exists. initUIComponent asks the ad manager
 * whether an ad is needed and races that answer against a 3-second main-thread fallback, and only
 * the first of the two reaches handleSplashAdDecision. When an ad is shown, the listener's close
 * and failure callbacks, a 5-second background timeout thread and onResume can all lead to a jump.
 * The shared hasJumped flag lets only the first of these start the next activity. Back and Home
 * key presses are swallowed while the splash is up.
 */
package com.galsalor.zhihuianfang.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.jiguang.jgssp.ad.ADJgSplashAd;
import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.PNDZADRequest;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.PNDZXMRecordFileDownloadManager;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends BaseActivity {

    /**
     * Time in milliseconds that startAdTimeout waits after loadAd before forcing a jump;
     * onAdExpose and jumpPage cancel the wait earlier.
     */
    private static final long AD_TIMEOUT_MS = 5000;

    /**
     * Compile-time switch; when false, handleSplashAdDecision skips the ad whatever the ad manager
     * answers.
     */
    private static final boolean ENABLE_SPLASH_AD = true;

    /**
     * Container the splash ad renders into; it must be looked up in initUIComponent before
     * createADView runs.
     */
    private FrameLayout adsParent;

    private boolean isShowLogin = true;
    /**
     * Raw extra from the launching intent; showHome forwards it unchanged to the main screen when
     * it is non-null.
     */
    private String extramap;
    /**
     * The first of jumpPage or forceJump to run claims this flag, and every later call returns
     * without starting another activity. This lets ad close, ad failure, timeout and resume all
     * fire without opening the next screen twice.
     */
    private final AtomicBoolean hasJumped = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Starts the record-file cleanup check on every launch of the splash, separately from the
        // ad flow.
        PNDZXMRecordFileDownloadManager.getInstance().startCheckDeleteFile();
        extramap = getIntent().getStringExtra("extramap");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initUIComponent() {

        adsParent = findViewById(R.id.adsFl);
        
        PNDLogger.logCustomMessage("SplashActivity");
        // Only the first of the ad manager callback and the fallback timer is handled; whichever
        // comes second finds the flag already set and is dropped.
        final AtomicBoolean ab = new AtomicBoolean(false);
        PNDZADManage.getInstance().judgeNeedShowAd(isNeedShowAD -> {
            if (ab.compareAndSet(false, true)) {
                handleSplashAdDecision(isNeedShowAD);
            }
        });

        // 兜底超时：判定接口 3s 无回调则按展示广告处理
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (ab.compareAndSet(false, true)) {
                PNDLogger.logCustomMessage("广告VIP判定接口超时，按展示广告处理");
                handleSplashAdDecision(true);
            }
        }, 3000);
    }

    /**
     * Goes straight to jumpPage when ads are disabled or not needed; otherwise it only loads the
     * ad, and the ad callbacks or the timeout perform the jump later.
     */
    private void handleSplashAdDecision(boolean isNeedShowAD) {
        if (!ENABLE_SPLASH_AD || !isNeedShowAD) {
            jumpPage();
            return;
        }
        createADView();
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when getIdentifier
     * finds nothing; here it is used only for logging.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void createADView() {
        PNDLogger.logCustomMessage("statusBarHeight:" + getStatusBarHeight(this));
        ADJgSplashAd splashAd = new ADJgSplashAd(SplashActivity.this, adsParent);
        splashAd.setImmersive(true);

        // 获取App本地展示区域的宽高（像素单位）
        DisplayMetrics dm = new DisplayMetrics();;
        // The full display size in pixels becomes the requested ad size, so a 1080x2340 report
        // from getMetrics requests a 1080x2340 ad.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidthInPx = dm.widthPixels;
        int displayHeightInPx = dm.heightPixels;

        splashAd.setLocalExtraParams(new ADJgExtraParams.Builder()
                .adSize(new ADJgAdSize(displayWidthInPx, displayHeightInPx))
                .build());

        splashAd.setListener(new ADJgSplashAdListener() {
            @Override
            public void onADTick(long millisUntilFinished) {
                PNDLogger.logCustomMessage("onADTick:" + millisUntilFinished);
            }

            @Override
            public void onReward(ADJgAdInfo adJgAdInfo) {

                PNDLogger.logCustomMessage("onReward");
            }

            @Override
            public void onAdSkip(ADJgAdInfo adJgAdInfo) {
                PNDLogger.logCustomMessage("onAdSkip");
            }

            @Override
            public void onAdReceive(ADJgAdInfo adJgAdInfo) {
                PNDLogger.logCustomMessage("onAdReceive");
            }

            @Override
            public void onAdExpose(ADJgAdInfo adJgAdInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
                // Once the ad is visible the 5-second fallback is stopped, so the jump then waits
                // for onAdClose or onAdFailed.
                cancelAdTimeout();
                // Reports a splash impression; onAdClick reports a separate jump-type event.
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.SPLASH);
            }

            @Override
            public void onAdClick(ADJgAdInfo adJgAdInfo) {
                PNDLogger.logCustomMessage("onAdClick");
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.SPLASH_JUMP);
            }

            @Override
            public void onAdClose(ADJgAdInfo adJgAdInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Close and failure both go through jumpPage, whose hasJumped check absorbs a
                // close that arrives after a failure or a timeout.
                jumpPage();
            }

            @Override
            public void onAdFailed(ADJgError adJgError) {
                PNDLogger.logCustomMessage("onAdFailed:" + adJgError.getCode() + "; message:" + adJgError.getError());
                jumpPage();
            }
        });
        // The timeout thread is started only after the load request, so its 5 seconds count from
        // this call.
        splashAd.loadAd(Configs.Key.JGAdSplashID);

        // 本地 5s 内容加载超时后台线程兜底：超时直接跳转
        startAdTimeout();

        PNDLogger.logCustomMessage("will loadad count:");
    }



    /**
     * init
     */
    @Override
    protected void processLogic() {
        // When another activity already sits below this one in the task, the splash finishes
        // itself; the method does not return, so the token check below still runs.
        if (!this.isTaskRoot()) {
            finish();
        }
        // The value set here reflects the token at startup; jumpPage reads the token again right
        // before navigating.
        String accessToken = SPHelper.getAccessToken(App.getInstance());
        if (accessToken == null || accessToken.length() == 0) {
            isShowLogin = true;
        } else {
            isShowLogin = false;
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams(){

    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * Finishing right after startActivity removes the splash from the back stack.
     */
    private void showLogin() {
        PNDLogger.logCustomMessage("showLogin: ");

        // 跳转到 LoginActivity 界面
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void showHome() {
        Intent intent = new Intent(SplashActivity.this, PNDZMainActivity.class);
        if (extramap != null) {
            intent.putExtra("extramap",extramap);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Shared exit for the no-ad path, ad close, ad failure and onResume. It bails out if the
     * activity is already finishing, then claims hasJumped so later callers return. It cancels the
     * timeout thread and picks login when the token is null or empty, home otherwise.
     */
    private void jumpPage() {
        PNDLogger.logCustomMessage("jumpPage: ");
        if (isFinishing()) return;
        if (hasJumped.getAndSet(true)) return;
        cancelAdTimeout();
        String accessToken = SPHelper.getAccessToken(App.getInstance());
        PNDLogger.logCustomMessage("onCreate: ");
        if (accessToken == null || accessToken.length() == 0){
            isShowLogin = true;
        }else {
            isShowLogin = false;
        }
        if (isShowLogin) {
            showLogin();
        } else {
            showHome();
        }
    }


    /**
     * Cleared by onPause and set at the end of each onResume, so it is true on entry to onResume
     * only when no onPause ran since the previous onResume.
     */
    public boolean canJumpImmediately = false;

    private void jumpWhenCanClick() {
        Log.d("AdHubsDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately) {
            jumpPage();

        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AdHubsDemo", "onResume canJumpImmediately== " + canJumpImmediately);
        // On the first resume the flag is still false, so no jump happens here; jumpWhenCanClick
        // then calls jumpPage because the flag is already true.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("AdHubsDemo", "onPause canJumpImmediately== " + canJumpImmediately);
        canJumpImmediately = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a still-sleeping timeout thread so it exits instead of navigating after the
        // activity is gone.
        cancelAdTimeout();
    }

    // ============================== 本地超时兜底（后台线程） ==============================
    private Thread mAdTimeoutThread;

    /**
     * Replaces any running timer with a new thread that sleeps AD_TIMEOUT_MS and then calls
     * forceJump; an interrupt during the sleep ends the thread without jumping.
     */
    private void startAdTimeout() {
        cancelAdTimeout();
        mAdTimeoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(AD_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                PNDLogger.logCustomMessage("开屏广告加载超时，后台线程强制跳转");
                forceJump();
            }
        }, "splash-ad-timeout");
        mAdTimeoutThread.start();
    }

    /**
     * An interrupt makes run() return from the catch. Clearing the field makes a second call a
     * no-op.
     */
    private void cancelAdTimeout() {
        if (mAdTimeoutThread != null) {
            mAdTimeoutThread.interrupt();
            mAdTimeoutThread = null;
        }
    }

    /**
     * Same routing as jumpPage but run on the timeout thread; it claims hasJumped before checking
     * isFinishing and does not update isShowLogin.
     */
    private void forceJump() {
        if (hasJumped.getAndSet(true)) return;
        if (isFinishing()) return;
        PNDLogger.logCustomMessage("forceJump 后台线程跳转");
        String accessToken = SPHelper.getAccessToken(App.getInstance());
        if (accessToken == null || accessToken.length() == 0) {
            showLogin();
        } else {
            showHome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are reported as consumed; other keys fall through to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
