/*
 * Lets the user edit the connection settings of an existing video channel and sends the changes to
 * the server. The record being edited arrives as a serialized Input extra, and its protocol picks
 * a DeviceVideoType. That type is used twice: changLayoutType shows the form rows the protocol
 * needs, and requestModifyVideo checks and collects the matching fields into a parameter map. For
 * some protocols an empty password opens a two-button confirmation activity, whose broadcast
 * receivers either call requestModifyVideo again without the password check or just close.
 * Otherwise the map goes to editVideo, and a code of 200 closes the screen.
 */
package com.galsalor.zhihuianfang.ui.deviceVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDTwoButtonAlertActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.DeviceVideoDetail;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceVideoService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The base activity's hooks (getExtraParams, initUIComponent, processLogic, setListener) wire this
 * screen; processLogic and requestModifyVideo both read input.videoDetail, so both need
 * getExtraParams to have stored an Input carrying a record.
 */
public class DeviceVideoModifyInfoActivity extends BaseActivity {
    /**
     * Container rows whose visibility changLayoutType switches per protocol; hiding a row does not
     * clear its EditText.
     */
    private RelativeLayout rlChannelName, rlServerIP, rlAppkey, rlAppSecret, rlDeviceLoginName, rlDeviceLoginPwd;
    /**
     * Label views that changLayoutType rewrites with a red asterisk to mark required fields.
     */
    private TextView tvChannelNameKey, tvAppkey, tvAppSecret, tvServerIpKey, tvDeviceLoginnameKey, tvDeviceLoginPwdKey;
    /**
     * Inputs read only when confirm is pressed; requestModifyVideo sends each one only when the
     * current protocol's branch uses it.
     */
    private EditText etChannelName, etServerIp, etAppkey, etAppSecret, etDeviceLoginname, etDeviceLoginpwd;
    private QMUIRoundButton btnConfirm;
    ImageView iv_back;

    /**
     * Holds the record being modified; stays null when the activity was started without an intent.
     */
    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_video_modify_info;
    }

    @Override
    protected void initUIComponent() {
        rlChannelName = findView(R.id.rl_channel_name);
        rlServerIP = findView(R.id.rl_server_ip);
        rlAppkey = findView(R.id.rl_appkey);
        rlAppSecret = findView(R.id.rl_appSecret);
        rlDeviceLoginName = findView(R.id.rl_device_loginname);
        rlDeviceLoginPwd = findView(R.id.rl_device_loginpwd);
        tvChannelNameKey = findView(R.id.tv_channel_name_key);
        tvAppkey = findView(R.id.tv_appkey_key);
        tvAppSecret = findView(R.id.tv_appSecret_key);
        tvServerIpKey = findView(R.id.tv_server_ip_key);
        tvDeviceLoginnameKey = findView(R.id.tv_device_loginname_key);
        tvDeviceLoginPwdKey = findView(R.id.tv_device_loginpwd_key);
        etChannelName = findView(R.id.et_channel_name);
        etServerIp = findView(R.id.et_server_ip);
        etAppkey = findView(R.id.et_appkey);
        etAppSecret = findView(R.id.et_appSecret);
        etDeviceLoginname = findView(R.id.et_device_loginname);
        etDeviceLoginpwd = findView(R.id.et_device_loginpwd);
        btnConfirm = findView(R.id.bt_confirm);
        iv_back=findView(R.id.iv_back);
    }

    @Override
    protected void processLogic() {
        // Maps the stored protocol value to a DeviceVideoType, so the visible rows match the
        // fields requestModifyVideo will check for that same type.
        changLayoutType(AddDeviceVideoParam.DeviceVideoType.get(input.videoDetail.getVideoProtocol()));
    }

    @Override
    protected void setListener() {
        // Passing true makes the first submit ask before sending an empty password; only the
        // dialog's confirm receiver calls with false.
        btnConfirm.setOnClickListener(view -> requestModifyVideo(true));
        iv_back.setOnClickListener((v) -> finish());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be an Input, or the cast throws ClassCastException.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Checks the fields the record's protocol needs, builds the request map and either submits it
     * or first asks about a missing password. checkPassword only matters for the protocols that
     * allow an empty password.
     */
    void requestModifyVideo(boolean checkPassword) {
        String channelName = etChannelName.getText().toString();
        String serverIp = etServerIp.getText().toString();
        String appKey = etAppkey.getText().toString();
        String appSecret = etAppSecret.getText().toString();
        String loginName = etDeviceLoginname.getText().toString();
        String loginPwd = etDeviceLoginpwd.getText().toString();
        // Both ids come from the stored record, not from the form, so the server edits the
        // existing channel.
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", input.videoDetail.getDeviceId());
        params.put("VedioId", input.videoDetail.getVedioId());
        // Resolved again from the record rather than from the layout, so the checks always match
        // the rows changLayoutType showed.
        AddDeviceVideoParam.DeviceVideoType videoType = AddDeviceVideoParam.DeviceVideoType.get(input.videoDetail.getVideoProtocol());
        PNDLogger.logCustomMessage("videoType:"+videoType);
        // Set when the password may be sent empty but the user has not yet agreed to that; it
        // defers the request to the dialog.
        boolean checkNull = false;
        switch (videoType) {
            case video_xiongMai_ipc:
            case video_xiongMai_nvr:
            case video_zhihuianfang:
            case video_xd1:
            case video_11:
            case video_xd2:
                // Channel name and login name are required; an empty password does not reject the
                // input. Example: channel "1", login "admin", password "" with checkPassword true
                // sets checkNull, the map is still filled, and the dialog appears instead of the
                // request.
                if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(loginName)) {
                    if (checkPassword && TextUtils.isEmpty(loginPwd)) {
                        checkNull = true;
                    }
                    params.put("Passageway", channelName);
                    params.put("LoginName", loginName);
                    params.put("LoginPassWord", loginPwd);
                    break;
                }
                // Reached only when a required field is empty; returning here means no request and
                // no dialog.
                showToast("请输入必要的数据");
                return;
            // All five fields are required here, so an empty password is rejected outright with no
            // confirmation path.
            case video_ysy:
                if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                    params.put("Passageway", channelName);
                    params.put("AppKey", appKey);
                    params.put("AppSercet", appSecret);
                    params.put("LoginName", loginName);
                    params.put("LoginPassWord", loginPwd);
                    break;
                }
                showToast("请输入必要的数据");
                return;
            // The server-address field is sent under the "Url" key together with channel and
            // login.
            case video_ys:
                if (!TextUtils.isEmpty(channelName)  && !TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                    params.put("Passageway", channelName);
                    params.put("Url", serverIp);
                    params.put("LoginName", loginName);
                    params.put("LoginPassWord", loginPwd);
                    break;
                }
                showToast("请输入必要的数据");
                return;
            // Only the channel name is sent; the login rows are hidden for this type.
            case video_gb28181:
                if (!TextUtils.isEmpty(channelName)) {
                    params.put("Passageway", channelName);
                    break;
                }
                showToast("请输入必要的数据");
                return;
            // Same rule as the first group: login name required, empty password only triggers the
            // confirmation.
            case video_zhihuianfang_3G:
                if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(loginName)) {
                    if (checkPassword && TextUtils.isEmpty(loginPwd)) {
                        checkNull = true;
                    }
                    params.put("Passageway", channelName);
                    params.put("LoginName", loginName);
                    params.put("LoginPassWord", loginPwd);
                    break;
                }
                showToast("请输入必要的数据");
                return;
            // Only the channel name is sent; no login data is checked.
            case video_ysy_chinese_ipc:
            case video_ysy_chinese_nvr:
                if(!TextUtils.isEmpty(channelName)){
                    params.put("Passageway", channelName);
                }
                else {
                    showToast("请输入必要的数据");
                    return;
                }
                break;
        }
        // The map built above is dropped on this path; if the user confirms,
        // requestModifyVideo(false) rereads the current field values.
        if(checkNull){
            Intent intent = PNDTwoButtonAlertActivity.createIntent(this,"提示", "您没有输入设备密码，点击确认继续操作。");
            // A final array lets each anonymous receiver reach both receivers, even though the
            // elements are assigned only while the receivers are created and passed in.
            final BroadcastReceiver[] dialogReceivers = new BroadcastReceiver[2];
            PNDTwoButtonAlertActivity.addButton2(this, intent,"确认","pnd_back_notification", dialogReceivers[0] = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Whichever button fires unregisters both receivers, so a later dialog does not
                    // trigger an earlier receiver again.
                    PNDTwoButtonAlertActivity.unregisterDialogReceivers(context, dialogReceivers);
                    // Confirmed without a password: submit again skipping the password check
                    requestModifyVideo(false);
                }
            });
            // Cancel only unregisters the receivers, so nothing is sent and the form stays open
            // for editing.
            PNDTwoButtonAlertActivity.addButton1(this, intent,"取消","pnd_cancel_notification", dialogReceivers[1] = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PNDTwoButtonAlertActivity.unregisterDialogReceivers(context, dialogReceivers);
                }
            });
            // The dialog runs as its own activity, and its choice comes back through the receivers
            // registered above, not through a result callback.
            startActivity(intent);
            return;
        }
        // Results are moved to the main thread because the callbacks update the loading view, show
        // toasts and may finish the activity.
        NetworkClient.getInstance().rxCreate(XdafDeviceVideoService.class).editVideo(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator appears at subscription; both onSuccess and
                        // onError dismiss it.
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        dismissLoading();
                        // A delivered response still counts as success only with code 200; any
                        // other code shows the server's message and keeps the form open for
                        // another try.
                        if (response.getCode() == 200) {
                            showToast("修改成功");
                            finish();
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Transport or parsing failures show the exception message; the entered
                        // values stay in place.
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Shows only the rows for the given type and marks required labels with a red asterisk built
     * from HTML markup. A type that matches no branch leaves the layout's default visibility and
     * labels unchanged.
     */
    private void changLayoutType(AddDeviceVideoParam.DeviceVideoType videoType) {
        if (videoType == AddDeviceVideoParam.DeviceVideoType.video_xd1
                || videoType == AddDeviceVideoParam.DeviceVideoType.video_xd2
                || videoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc
                || videoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr
                || videoType == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "通道名称"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录密码"));
        } else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_gb28181) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.GONE);
            rlDeviceLoginPwd.setVisibility(View.GONE);
        } else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ys) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.VISIBLE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "通道名称"));
            tvServerIpKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "服务器地址"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录密码"));
        } else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ysy) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.VISIBLE);
            rlAppSecret.setVisibility(View.VISIBLE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "通道名称"));
            tvAppkey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "appkey"));
            tvAppSecret.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "appSecret"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录密码"));
        } else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang_3G) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "通道名称"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录密码"));
        } else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc
                || videoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.GONE);
            rlDeviceLoginPwd.setVisibility(View.GONE);
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "通道名称"));
        } else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_11) {
            rlChannelName.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "通道名称"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>" + "登录密码"));
        }
    }

    /**
     * Passed as an intent extra, so it must be Serializable; Java serialization also needs the
     * DeviceVideoDetail it holds to be serializable when the intent is written.
     */
    public static class Input implements Serializable {
        public DeviceVideoDetail videoDetail;
    }
}
