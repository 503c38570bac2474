/*
 * Builds a wireless sound-light alarm learning screen entirely in code and runs the learn request
 * when the user taps the add button. The view tree is a vertical LinearLayout holding a blue 44dp
 * title bar (back icon, title, add button, bottom divider), an illustration and the instruction
 * text. requestLearn chains two network calls. startLearn first returns an operation id. On code
 * 200, sectorLearnResult is sent with that id. On code 460, an alert offers to open wireless
 * control on the remote-control screen for the same device. A loading prompt covers the whole
 * chain and is dismissed in either observer outcome.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.RemoteStudyOperationIdModel;
import com.galsalor.zhihuianfang.model.SectorModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDataTrafficMustReadAlertActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Activity.RemoteControlPGMActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

public class PNDZWirelessSoundLightLearnViewController extends BaseActivity {
    /**
     * Device id taken from the "deviceId" extra, 0 if absent; it is sent with both learn requests
     * and handed on to the remote-control screen.
     */
    private int deviceID = 0;
    /**
     * Value sent as the last argument of startLearn.
     */
    static int AndroidSource = 4;

    @Override
    protected int getLayoutResId() {
        // No layout resource is used; onCreate builds and sets the whole view tree itself, and the
        // base-class hooks below are left empty.
        return 0;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any view is built so the button handler and the alert receiver can use it.
        deviceID = getIntent().getIntExtra("deviceId",0);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The root is set as content first; views added to it afterwards still appear because they
        // are attached to this same layout.
        setContentView(linearLayout);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setId(View.generateViewId()); // 设置布局 ID
        relativeLayout.setBackgroundColor(Color.parseColor("#196ef5")); // 设置背景颜色
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PNDUIUtils.dpToPx(this,44));
        relativeLayoutParams.setMargins(0, 0, 0, 0); // 设置外边距
        linearLayout.addView(relativeLayout, relativeLayoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setId(View.generateViewId()); // 设置视图 ID
        imageView.setImageResource(R.mipmap.nav_white_back); // 设置图片资源
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT and RelativeLayout.TRUE share the value -1, so this works as enabling the
        // rule; the same holds for the other addRule calls below.
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT); // 垂直居中
        imageViewParams.setMargins(PNDUIUtils.dpToPx(this,10), 0, PNDUIUtils.dpToPx(this,10), 0); // 设置外边距
        relativeLayout.addView(imageView, imageViewParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView = new TextView(this);
        textView.setId(View.generateViewId()); // 设置视图 ID
        textView.setText("无线警号"); // 设置文本
        textView.setTextColor(Color.WHITE); // 设置文本颜色
        textView.setTextSize(16); // 设置文本大小
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); // 居中显示
        relativeLayout.addView(textView, textViewParams);


        // This 20dp button at the right end of the bar is the learn trigger the instruction text
        // refers to.
        Button button = new Button(this);
        button.setId(View.generateViewId()); // 设置视图 ID
        button.setBackground(getResources().getDrawable(R.mipmap.add_dev));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                PNDUIUtils.dpToPx(this, 20), PNDUIUtils.dpToPx(this, 20));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.LayoutParams.MATCH_PARENT); // 右边对齐
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT); // 垂直居中
        buttonParams.setMargins(0, 0, PNDUIUtils.dpToPx(this, 10), 0); // 设置外边距
        relativeLayout.addView(button, buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLearn();
            }
        });

        // One-pixel light divider pinned to the bottom of the title bar.
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#eeeeee")); // 设置背景颜色
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT); // 底部对齐
        relativeLayout.addView(view, viewParams);

        ImageView imageView2 = new ImageView(this);
        imageView2.setId(View.generateViewId()); // 设置视图 ID
        imageView2.setImageResource(R.mipmap.wireless_sound_light_learn); // 设置图片资源
        LinearLayout.LayoutParams imageViewParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageViewParams2.setMargins(0, PNDUIUtils.dpToPx(this,60), 0, 0); // 设置外边距
        linearLayout.addView(imageView2, imageViewParams2);


        TextView textView2 = new TextView(this);
        textView2.setText("无线声光警号学习说明：\n\n        按下设备设置键声光进入学习配对状态，此时点击页面右上角的学习按钮(加号），提示学习成功即可。");
        textView2.setTextSize(15);
        textView2.setTextColor(Color.parseColor("#D9000000"));
        LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of 90dp sits below the illustration, which already has a 60dp top margin.
        textView2Params.setMargins(PNDUIUtils.dpToPx(this, 11), PNDUIUtils.dpToPx(this, 90), PNDUIUtils.dpToPx(this, 11), 0);
        linearLayout.addView(textView2, textView2Params);
        linearLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
    }

    /**
     * Runs the two-step learn flow and reports the outcome through the loading prompt and toasts;
     * it must run with a valid access token in App.
     */
    void requestLearn() {
        String authToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).startLearn(authToken, 3, this.deviceID,AndroidSource)
                .flatMap(new Function<NetResponse<RemoteStudyOperationIdModel>, Single<NetResponse<SectorModel>>>() {
                    @Override
                    public Single<NetResponse<SectorModel>> apply(NetResponse<RemoteStudyOperationIdModel> remoteStudyOperationIdModelNetResponse) throws Throwable {
                        PNDLogger.logCustomMessage("onSuccess:" + remoteStudyOperationIdModelNetResponse.getCode());
                        // On code 200 the second request is built from the operation id in the
                        // first response's data, along with the same device id.
                        if (remoteStudyOperationIdModelNetResponse.getCode() == 200) {
                            return NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                                    .sectorLearnResult(authToken, null, remoteStudyOperationIdModelNetResponse.getData().getOperationId(), 2, PNDZWirelessSoundLightLearnViewController.this.deviceID);
                        } else if (remoteStudyOperationIdModelNetResponse.getCode() == 460) {
                            showGoToOpenWirelessControlView();
                        }
                        // Every code other than 200 ends here, so the server message becomes the
                        // Throwable message shown in onError.
                        throw new Throwable(remoteStudyOperationIdModelNetResponse.getMsg());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<SectorModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shown at subscribe time so the prompt covers both requests while the
                        // user triggers the device.
                        showLoading2("请触发无线学习");
                    }

                    @Override
                    public void onSuccess(NetResponse<SectorModel> sectorModelNetResponse) {
                        // Dismissed first on both the success and error paths so the prompt never
                        // outlives the request.
                        dismissLoading2();
                        PNDLogger.logCustomMessage("onSuccess:" + sectorModelNetResponse.getCode());
                        // A code of 200 on the second response means learning finished; any other
                        // code shows the server message instead.
                        if (sectorModelNetResponse.getCode() == 200) {
                            CommonUtil.showToast(PNDZWirelessSoundLightLearnViewController.this, "学习成功");
                        } else {
                            showToast(sectorModelNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached by network failures and by the Throwable thrown for a non-200
                        // first response.
                        PNDLogger.logCustomMessage("onError:" + e.getMessage());
                        dismissLoading2();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Opens an alert with a "go enable" button tied to a named broadcast action; the receiver
     * fires when that action is broadcast and opens the remote-control screen for this device.
     */
    private void showGoToOpenWirelessControlView ()
    {
        Intent alert = PNDDataTrafficMustReadAlertActivity.createIntent(this, "温馨提示", "请先开启无线控制功能后再来使用无线学习");
        PNDAlertActivity.addButton(this, alert, "去开启", "pnd_showGoToOpenWirelessControlView_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver removes itself first so one broadcast opens the remote-control
                // screen only once.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                Intent intent2 = new Intent(PNDZWirelessSoundLightLearnViewController.this, RemoteControlPGMActivity.class);
                RemoteControlPGMActivity.Input input = new RemoteControlPGMActivity.Input();
                input.deviceID = PNDZWirelessSoundLightLearnViewController.this.deviceID;
                // The device id travels inside the Input object under the shared input key, which
                // RemoteControlPGMActivity reads.
                intent2.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent2);
            }
        });
        // The alert starts only after addButton has attached the button to its intent.
        startActivity(alert);
    }
}
