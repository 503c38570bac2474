/*
 * Flutter container activity that forwards native payment results to Flutter through
 * EventChannelManager. WeChat Pay results arrive as WxPayResult events on EventBus, and an inner
 * receiver registered in onCreate and unregistered in onDestroy turns each into a map. The map
 * holds Event 2 and Code 200 on success, or Code 500 with the cause under Msg on failure. Alipay
 * completion arrives as a Handler message with what equal to ALIPAY_MSG_FLAG, and the activity
 * hands that Handler to MethodChannelPlugin. Each such message sends a map holding only Event 1.
 */
package com.galsalor.zhihuianfang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.galsalor.zhihuianfang.common.util.BarUtils;
import com.galsalor.zhihuianfang.model.WxPayResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransparencyPageActivity extends FlutterBoostActivity {
    /**
     * Public so that code posting to the handler can set msg.what to this value.
     */
    public final static int ALIPAY_MSG_FLAG = 17;

    private static final String EventKey = "Event";
    private static final String CodeKey = "Code";
    private static final String MsgKey = "Msg";
    private static final int AliPayEvent = 1;
    private static final int WxPayEvent = 2;

    /**
     * Non-static inner class, so isFinishing() in its handler refers to the enclosing activity.
     */
    public class SplashFlutterActivityEventReceiver {
        private TransparencyPageActivity mActivity;
        private boolean mIsRegistered = false;

        public SplashFlutterActivityEventReceiver(TransparencyPageActivity context) {
            mActivity = context;
        }

        /**
         * The flag keeps repeated calls from registering twice, which EventBus rejects with an
         * exception.
         */
        public void register() {
            if (!mIsRegistered) {
                EventBus.getDefault().register(this);
                mIsRegistered = true;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(WxPayResult result) {
            Log.e("-----", "-----------收到微信回调");
            Map<String, Object> data = new HashMap<>();
            data.put(EventKey, WxPayEvent);
            // A success is dropped if the activity is already finishing, but a failure is still
            // forwarded.
            if (result.isSuccess) {
                if (isFinishing()) {
                    return;
                }
                data.put(CodeKey, 200);
            } else {
                data.put(CodeKey, 500);
                data.put(MsgKey, result.cause);
            }
            Log.e("-----", "-----------微信回调数据" + data);
            EventChannelManager.getInstance().sendEvent(data);
        }

        public void unregister() {
            if (mIsRegistered) {
                EventBus.getDefault().unregister(this);
                mIsRegistered = false;
            }
        }
    }

    private Handler handler;
    private SplashFlutterActivityEventReceiver mEventReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventReceiver = new SplashFlutterActivityEventReceiver(this);
        mEventReceiver.register();
        // Must run before registerWith, otherwise the plugin would receive a null handler.
        processLogic();
        MethodChannelPlugin.registerWith(this.getFlutterEngine(), this, handler);
        // Points the shared event channel at this activity's Flutter engine, so events reach
        // whichever engine set it most recently.
        EventChannelManager.getInstance().setFlutterEventChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger());
        BarUtils.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from calling into the receiver after the activity is
        // gone.
        mEventReceiver.unregister();
        super.onDestroy();
    }

    private void processLogic() {
        // Created in onCreate on the main thread, so this Handler is bound to the main looper.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case ALIPAY_MSG_FLAG:
                        Map<String, Object> data = new HashMap<>();
                        data.put(EventKey, AliPayEvent);
                        EventChannelManager.getInstance().sendEvent(data);
                        break;
                }
                // Returning true marks every message as handled, including unknown what values,
                // which are ignored.
                return true;
            }
        });
    }

    /**
     * Builds the same event map as the inner receiver's handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayResult result) {
        Log.e("-----", "-----------收到微信回调");
        Map<String, Object> data = new HashMap<>();
        data.put(EventKey, WxPayEvent);
        if (result.isSuccess) {
            if (isFinishing()) {
                return;
            }
            data.put(CodeKey, 200);
        } else {
            data.put(CodeKey, 500);
            data.put(MsgKey, result.cause);
        }
        Log.e("-----", "-----------微信回调数据" + data);
        EventChannelManager.getInstance().sendEvent(data);
    }
}
