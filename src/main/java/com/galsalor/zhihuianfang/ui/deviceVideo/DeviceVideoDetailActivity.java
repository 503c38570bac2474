/*
 * Shows the details of one video channel of a device, lets the user switch it on or off, and opens
 * either the edit screen or an action sheet with edit and delete. getExtraParams reads the Input
 * ids from the intent. Every time the activity resumes, requestVideoDetail loads the detail from
 * the server, stores it in model and calls updateUI. updateUI shows or hides rows by protocol type
 * and fills them in. The click handlers and the requests all read input, and the handlers also
 * read model.videoDetail, so they depend on those earlier steps. Each request shows a loading
 * indicator on subscribe and dismisses it on success or error.
 */
package com.galsalor.zhihuianfang.ui.deviceVideo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.DeviceVideoDetail;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceVideoService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceVideoDetailActivity extends BaseActivity {

    // 页面效果比较复杂 依据服务器返回的协议不同 显示不同的内容

    private Input input;
    /**
     * Holds the most recently loaded detail. It stays null until the first response with code 200.
     */
    private Model model = new Model();

    /**
     * 父容器  加载失败时不显示
     */
    LinearLayout ll_main_layout;

    /**
     * 通道名称 通道名称
     */
    RelativeLayout rl_channel_name;
    TextView tv_channel_name;

    /**
     * 视频协议 视频协议
     */
    RelativeLayout rl_video_protocol;
    TextView tv_video_protocol;

    /**
     * 设备编号 设备编号
     */
    RelativeLayout rl_device_no;
    TextView tv_device_no;

    /**
     * 序列号 序列号
     */
    RelativeLayout rl_serial_no;
    TextView tv_serial_no;

    /**
     * 通道号 通道号
     */
    RelativeLayout rl_channel_number;
    TextView tv_channel_number;

    /**
     * 通道总量 通道总量
     */
    RelativeLayout rl_channel_total;
    TextView tv_channel_total;

    /**
     * 视频状态 启用与停用
     */
    RelativeLayout rl_video_status;
    /**
     * Checked corresponds to server Status 0 and unchecked to Status 1, both when displaying and
     * when sending a change.
     */
    SwitchButton sw_video_status;

    /**
     * 账号 账号
     */
    RelativeLayout rl_account;
    TextView tv_account;

    /**
     * 密码 密码
     */
    RelativeLayout rl_pwd;
    /**
     * Shows the mask text until the password eye icon is selected.
     */
    TextView tv_pwd;

    /**
     * 验证码 验证码
     */
    RelativeLayout rl_verification_code;
    TextView tv_verification_code;

    /**
     * 设备授权 设备授权
     */
    RelativeLayout rl_device_auth;
    TextView tv_device_auth;

    /**
     * 服务器IP
     */
    RelativeLayout rl_server_ip;
    TextView tv_server_ip;

    /**
     * appkey 口令
     */
    RelativeLayout rl_appkey;
    TextView tv_appkey;

    /**
     * appSecret 秘钥
     */
    RelativeLayout rl_appSecret;
    TextView tv_appSecret;

    /**
     * 编辑 / 更多
     */
    TextView tv_save;
    /**
     * 返回
     */
    ImageView iv_back;

    /**
     * The eye icon's selected state decides whether the real value or the mask is shown.
     */
    ImageView iv_account_eye;
    ImageView iv_pwd_eye;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_video_detail;
    }

    @Override
    protected void initUIComponent() {
        ll_main_layout = findView(R.id.ll_main_layout);

        rl_channel_name = findView(R.id.rl_channel_name);
        rl_video_protocol = findView(R.id.rl_video_protocol);
        rl_device_no = findView(R.id.rl_device_no);
        rl_serial_no = findView(R.id.rl_serial_no);
        rl_channel_number = findView(R.id.rl_channel_number);
        rl_channel_total = findView(R.id.rl_channel_total);
        rl_video_status = findView(R.id.rl_video_status);
        rl_account = findView(R.id.rl_account);
        rl_pwd = findView(R.id.rl_pwd);
        rl_verification_code = findView(R.id.rl_verification_code);
        rl_device_auth = findView(R.id.rl_device_auth);
        rl_server_ip = findView(R.id.rl_server_ip);
        rl_appkey = findView(R.id.rl_appkey);
        rl_appSecret = findView(R.id.rl_appSecret);


        tv_channel_name = findView(R.id.tv_channel_name);
        tv_video_protocol = findView(R.id.tv_video_protocol);
        tv_device_no = findView(R.id.tv_device_no);
        tv_serial_no = findView(R.id.tv_serial_no);
        tv_channel_number = findView(R.id.tv_channel_number);
        tv_channel_total = findView(R.id.tv_channel_total);

        sw_video_status = findView(R.id.sw_video_status);
        tv_verification_code = findView(R.id.tv_verification_code);
        tv_device_auth = findView(R.id.tv_device_auth);
        tv_server_ip = findView(R.id.tv_server_ip);
        tv_appkey = findView(R.id.tv_appkey);
        tv_appSecret = findView(R.id.tv_appSecret);
        tv_account = findView(R.id.tv_account);
        tv_pwd = findView(R.id.tv_pwd);

        tv_save = findView(R.id.tv_save);

        iv_back = findView(R.id.iv_back);

        iv_account_eye = findView(R.id.iv_account_eye);
        iv_pwd_eye = findView(R.id.iv_pwd_eye);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(v -> {
            finish();
        });
        // Does nothing until a detail has loaded. The owner goes straight to the edit screen;
        // anyone else gets the bottom sheet.
        tv_save.setOnClickListener(v -> {
            if (model.videoDetail == null) {
                return;
            }
            if (model.videoDetail.isOwner()) {
                pushDeviceVideoModifyInfoActivity();
                return;
            }
            showBottomDilaog();
        });
        // Each user toggle sends the new state to the server. updateUI and the rollback after a
        // failed change use setCheckedImmediatelyNoEvent, which skips this listener, so they do
        // not send another request.
        sw_video_status.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 调用接口
            requestModifyStatus(sw_video_status.isChecked());
        });

        // Flips the selected state, then shows the real login name when selected and the mask when
        // not. It reads model.videoDetail, so it relies on a detail having been loaded.
        iv_account_eye.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                tv_account.setText(model.videoDetail.getLoginName());
            }else {
                tv_account.setText("******");
            }
        });
        // Same reveal-and-mask toggle as the account eye, applied to the login password.
        iv_pwd_eye.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                tv_pwd.setText(model.videoDetail.getLoginPassWord());
            }else {
                tv_pwd.setText("******");
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Reloading on every resume, not just once, means changes saved on the edit screen appear when
     * the user comes back here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取数据
        requestVideoDetail();
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    /**
     * Sends the ids from input under the keys DeviceID and VedioId, spelled exactly as written
     * here.
     */
    void requestVideoDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", input.deviceID);
        params.put("VedioId", input.videoID);
        PNDLogger.logCustomMessage("requestVideoDetail:" + params);
        NetworkClient.getInstance().rxCreate(XdafDeviceVideoService.class).deviceVideoDetail(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<DeviceVideoDetail>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<DeviceVideoDetail> response) {
                        dismissLoading();
                        // Only code 200 counts as success. On any other code the detail layout is
                        // hidden and the edit button is disabled, but model keeps any detail
                        // loaded earlier, and the server message is shown.
                        if (response.getCode() == 200) {
                            model.videoDetail = response.getData();
                            tv_save.setEnabled(true);
                            ll_main_layout.setVisibility(View.VISIBLE);
                            updateUI();
                        } else {
                            tv_save.setEnabled(false);
                            ll_main_layout.setVisibility(View.GONE);
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport error only shows the message. The layout and the button keep
                        // whatever state they had.
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * The boolean is inverted into the server's status number. Turning the switch on sends Status
     * 0; turning it off sends Status 1.
     */
    void requestModifyStatus(boolean status) {
        int statusParam = status ? 0 : 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Status", statusParam);
        params.put("VedioId", input.videoID);
        NetworkClient.getInstance().rxCreate(XdafDeviceVideoService.class).changeVideoStatus(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> stringNetResponse) {
                        dismissLoading();
                        // On a non-200 code the switch is put back to its previous position
                        // without firing its listener, so the screen keeps matching the server.
                        if (stringNetResponse.getCode() != 200) {
                            // 修改失败 将按钮状态修改
                            sw_video_status.setCheckedImmediatelyNoEvent(!sw_video_status.isChecked());
                            showToast(stringNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Sends the same two ids as the detail request.
     */
    private void requestDeleteVideo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceID", input.deviceID);
        params.put("VedioId", input.videoID);
        NetworkClient.getInstance().rxCreate(XdafDeviceVideoService.class).deleteDeviceVideo(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> stringNetResponse) {
                        dismissLoading();
                        // On success the activity finishes, returning the user to the previous
                        // screen.
                        if (stringNetResponse.getCode() == 200) {
                            showToast("删除成功");
                            finish();
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Expects model.videoDetail to be non-null. It is called only from the detail request's
     * success branch, right after the field is assigned.
     */
    void updateUI() {;
        // 先判断是否 owner
        if (model.videoDetail.isOwner()) {
            // 自己 可编辑
            tv_save.setText("编辑");
        }else {
            // 他人 显示更多
            tv_save.setText("更多");
        }
        // 协议类型 见 AddDeviceVideoParam.DeviceVideoType
        AddDeviceVideoParam.DeviceVideoType type = AddDeviceVideoParam.DeviceVideoType.get(model.videoDetail.getVideoProtocol());
        // Each block below switches a row on or off by protocol. For example, protocol 1
        // (video_ysy) shows the app key, secret, account, password and device number rows, and
        // hides the server IP, verification code and device authorisation rows.
        if (type == AddDeviceVideoParam.DeviceVideoType.video_ysy) {
            rl_appkey.setVisibility(View.VISIBLE);
            rl_appSecret.setVisibility(View.VISIBLE);
        }else {
            rl_appkey.setVisibility(View.GONE);
            rl_appSecret.setVisibility(View.GONE);
        }
        // The server IP row appears only for video_ys (id 4).
        if (type == AddDeviceVideoParam.DeviceVideoType.video_ys) {
            rl_server_ip.setVisibility(View.VISIBLE);
        }else {
            rl_server_ip.setVisibility(View.GONE);
        }
        // Eight types show account and password: ids 3, 7, 2, 1, 4, 6, 8 and 11. Ids 0, 5, 9 and
        // 10 hide them. Because get maps unknown ids to video_zhihuianfang_3G, an unknown protocol
        // also shows these rows.
        if (type == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang || type == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang_3G
                || type == AddDeviceVideoParam.DeviceVideoType.video_xd2 || type == AddDeviceVideoParam.DeviceVideoType.video_ysy
                || type == AddDeviceVideoParam.DeviceVideoType.video_ys || type == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc
                || type == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr
                || type == AddDeviceVideoParam.DeviceVideoType.video_11) {
            rl_account.setVisibility(View.VISIBLE);
            rl_pwd.setVisibility(View.VISIBLE);
        }else {
            rl_account.setVisibility(View.GONE);
            rl_pwd.setVisibility(View.GONE);
        }
        // The verification code row appears only for ids 5 and 9.
        if (type == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc || type == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr) {
            rl_verification_code.setVisibility(View.VISIBLE);
        }else {
            rl_verification_code.setVisibility(View.GONE);
        }
        // The device authorisation row, which displays the expiry time, appears for ids 5, 6, 8
        // and 9.
        if (type == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc || type == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr
                || type == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc || type == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr){
            rl_device_auth.setVisibility(View.VISIBLE);
        }else {
            rl_device_auth.setVisibility(View.GONE);
        }
        // Ids 5 and 9 are the only protocols without a device number row; every other type shows
        // it.
        if (type == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc || type == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr) {
            rl_device_no.setVisibility(View.GONE);
        }else {
            rl_device_no.setVisibility(View.VISIBLE);
        }
        PNDLogger.logCustomMessage(type.toString());

        tv_channel_name.setText(model.videoDetail.getPassageway());
        // The protocol label comes from the enum's toString. An unknown protocol id therefore
        // shows the video_zhihuianfang_3G label.
        tv_video_protocol.setText(type.toString());
        tv_device_no.setText(model.videoDetail.getDeviceNo());
        tv_serial_no.setText(model.videoDetail.getSerialNumber());
        tv_channel_number.setText(String.valueOf(model.videoDetail.getCarmeraNumber()));
        tv_channel_total.setText(String.valueOf(model.videoDetail.getChannelTotal()));
        // Status 1 unchecks the switch and any other value checks it. The no-event call keeps this
        // refresh from sending a status change.
        sw_video_status.setCheckedImmediatelyNoEvent((model.videoDetail.getStatus() == 1 ? false : true));
        // Account and password are masked again on every refresh. Their real values appear only
        // through the eye icons.
        tv_account.setText("******");
        tv_pwd.setText("******");

        tv_verification_code.setText(model.videoDetail.getVerificationCode());
        tv_device_auth.setText(model.videoDetail.getExpireTime());
        tv_server_ip.setText(model.videoDetail.getUrl());
        tv_appkey.setText(model.videoDetail.getAppKey());
        tv_appSecret.setText(model.videoDetail.getAppSercet());
    }

    /**
     * Each action cancels the sheet first, so the sheet is already gone when the edit screen opens
     * or the delete request's loading indicator appears.
     */
    private void showBottomDilaog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(DeviceVideoDetailActivity.this);
        LayoutInflater factory = LayoutInflater.from(DeviceVideoDetailActivity.this);
        // Inflated with no parent because setContentView below attaches it to the dialog.
        View rootView = factory.inflate(R.layout.layout_device_video_action_add, null, false);

        TextView tvEditInfo = rootView.findViewById(R.id.tv_edit_info);
        TextView tvDeleteVideo = rootView.findViewById(R.id.tv_delete_video);
        // The delete entry is hidden for the owner of the video and shown for anyone else.
        if (model.videoDetail.isOwner()) {
            tvDeleteVideo.setVisibility(View.GONE);
        }else {
            tvDeleteVideo.setVisibility(View.VISIBLE);
        }
        tvEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                pushDeviceVideoModifyInfoActivity();
            }
        });
        tvDeleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                requestDeleteVideo();
            }
        });
        rootView.findViewById(R.id.tv_homepage_add_cancel).setOnClickListener(v -> {

            dialog.cancel();
        });
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Passes the currently loaded detail object to the edit screen. When that screen closes,
     * onResume reloads the detail from the server.
     */
    private void pushDeviceVideoModifyInfoActivity() {
        Intent intent = new Intent(this, DeviceVideoModifyInfoActivity.class);
        DeviceVideoModifyInfoActivity.Input input = new DeviceVideoModifyInfoActivity.Input();
        input.videoDetail = model.videoDetail;
        intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
        startActivity(intent);
    }

    /**
     * State shared by updateUI, the click handlers and the edit launcher.
     */
    static class Model {
        /**
         * 视频数据模型
         */
        DeviceVideoDetail videoDetail;
    }

    /**
     * Serializable because it travels as an intent extra. Callers must put it under
     * CustomConst.INPUT_DATA_KEY so that getExtraParams finds it.
     */
    public static class Input implements Serializable {
        /**
         * 设备id
         */
        public int deviceID;
        /**
         * 视频id
         */
        public int videoID;
    }
}
