/*
 * Collects the settings for one video channel in a form whose visible rows and required-field
 * markers change with the selected video type, checks the fields that type needs, and posts them
 * to the server as a key/value map. The field currentVideoType ties three methods together:
 * changLayoutType shows and hides rows, requestAddVideo picks its checks and map keys, and
 * getAuthInfo picks the Brand parameter. Bottom-sheet wheel pickers fill several fields when they
 * are tapped, and a child list screen fills the GB serial number through an activity result. GB
 * device types are fetched on first use and cached. The chosen authorization is kept in
 * deviceAuthInfo, and its id is sent for the types that need one.
 */
package com.galsalor.zhihuianfang.ui.deviceVideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.GBDeviceTypeModel;
import com.galsalor.zhihuianfang.model.resp.DeviceAuthInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceVideoService;
import com.galsalor.zhihuianfang.networkservice.XdafGB28181Service;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.mine.device.activity.GBDeviceListActivity;
import com.galsalor.zhihuianfang.ui.mine.device.model.AddDeviceParam;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host device id comes in through the nested Input class in the launching Intent and is sent
 * as DeviceID with every add request. All other request values are read from the form at the
 * moment confirm is tapped.
 */
public class AddDeviceVideoActivity extends BaseActivity {


    private ImageView iv_back;
    private RelativeLayout rlVideoProtocal;
    private RelativeLayout rlChannelName;
    private RelativeLayout rlDeviceNo;
    private RelativeLayout rlSerialNo;
    private RelativeLayout rlGBSerialNo;
    private RelativeLayout rlServerIP;
    private RelativeLayout rlChannelTotal;
    private RelativeLayout rlAppkey;
    private RelativeLayout rlAppSecret;
    private RelativeLayout rlDeviceLoginName;
    private RelativeLayout rlDeviceLoginPwd;
    private RelativeLayout rlVerificationCode;
    private RelativeLayout rlDeviceAuth;
    private TextView tvVideoProtocol;
    private TextView tvVideoProtocolKey;
    private TextView tvChannelNameKey;
    private TextView tvDeviceNoKey;
    private TextView tvGBSerialNoKey;
    private TextView tvSerialNoKey;
    private TextView tvServerIpKey;
    private TextView tvChannelTotalKey;
    private TextView tvDeviceLoginPwdKey;
    private TextView tvVerificationCodeKey;
    private TextView tvDeviceAuthKey;
    private EditText etChannelName;
    private EditText etDeviceNo;
    private EditText etSerialNo;
    private EditText etGBSerialNo;
    private EditText etServerIp;
    private EditText etChannelTotal;
    private TextView tvAppkey;
    private TextView tvAppSecret;
    private TextView tvDeviceLoginnameKey;
    private EditText etAppkey;
    private EditText etAppSecret;
    private EditText etDeviceLoginname;
    private EditText etDeviceLoginpwd;
    private EditText etVerificationCode;
    private EditText etDeviceAuth;
    private QMUIRoundButton btnConfirm;
    /**
     * Built the first time the protocol picker opens and reused after that, so the wheel keeps the
     * user's last position between openings.
     */
    private BottomSheetDialog videoProtocolDialog;
    /**
     * Set in getExtraParams from the launching Intent. requestAddVideo reads deviceID from it for
     * every request.
     */
    private Input input;
    /**
     * Starts as video_zhihuianfang in processLogic and again after a "continue adding" reset.
     * Otherwise it changes only when the protocol picker is confirmed. Layout, validation and the
     * authorization Brand all branch on it.
     */
    private AddDeviceVideoParam.DeviceVideoType currentVideoType;
    /**
     * Row container for the GB device type. changLayoutType shows it only for video_gb28181.
     */
    private RelativeLayout rl_device_type;
    /**
     * Despite its name, this is the label of the device type row, not its input. The input is
     * etDeviceType.
     */
    private TextView tvDeviceType;
    /**
     * Holds the name chosen in the GB device type picker. requestAddVideo maps that name back to a
     * model id.
     */
    private EditText etDeviceType;
    /**
     * Created once, from the list loaded at that time, and reused on later taps.
     */
    private BottomSheetDialog gbDeviceTypeDialog;
    /**
     * Stays null until requestGBDeviceTypeList succeeds, and keeps its value after that. Its null
     * state is what makes the picker fetch first instead of opening.
     */
    private List<GBDeviceTypeModel> gbDeviceTypeModelList;
    /**
     * Cached picker for the server address field, built on the first tap.
     */
    private BottomSheetDialog serverIPDialog;
    /**
     * Cached picker for the channel count field, built on the first tap.
     */
    private BottomSheetDialog channelTotalDialog;

    /**
     * Gives the layout resource for this screen. The ids looked up in initUIComponent must exist
     * in it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_video_add;
    }

    /**
     * Looks up every row container (rl...), its label (tv...Key) and its input (et...).
     * changLayoutType toggles the rows and rewrites the labels, and requestAddVideo reads the
     * inputs.
     */
    @Override
    protected void initUIComponent() {
        iv_back = findView(R.id.iv_back);
        rlVideoProtocal = findView(R.id.rl_video_protocol);
        rl_device_type = findView(R.id.rl_device_type);
        rlChannelName = findView(R.id.rl_channel_name);
        rlDeviceNo = findView(R.id.rl_device_no);
        rlSerialNo = findView(R.id.rl_serial_no);
        rlGBSerialNo = findView(R.id.rl_gb_serial_no);
        rlServerIP = findView(R.id.rl_server_ip);
        rlChannelTotal = findView(R.id.rl_channel_total);
        rlAppkey = findView(R.id.rl_appkey);
        rlAppSecret = findView(R.id.rl_appSecret);
        rlDeviceLoginName = findView(R.id.rl_device_loginname);
        rlDeviceLoginPwd = findView(R.id.rl_device_loginpwd);
        rlVerificationCode = findView(R.id.rl_verification_code);
        rlDeviceAuth = findView(R.id.rl_device_auth);

        tvVideoProtocolKey = findView(R.id.tv_video_protocol_key);
        tvDeviceType = findView(R.id.tv_device_type_key);
        tvChannelNameKey = findView(R.id.tv_channel_name_key);
        tvDeviceNoKey = findView(R.id.tv_device_no_key);
        tvGBSerialNoKey = findView(R.id.tv_gb_serial_no_key);
        tvAppkey = findView(R.id.tv_appkey_key);
        tvAppSecret = findView(R.id.tv_appSecret_key);
        tvSerialNoKey = findView(R.id.tv_serial_no_key);
        tvServerIpKey = findView(R.id.tv_server_ip_key);
        tvChannelTotalKey = findView(R.id.tv_channel_total_key);
        tvDeviceLoginnameKey = findView(R.id.tv_device_loginname_key);
        tvDeviceLoginPwdKey = findView(R.id.tv_device_loginpwd_key);
        tvVerificationCodeKey = findView(R.id.tv_verification_code_key);
        tvDeviceAuthKey = findView(R.id.tv_device_auth_key);
        tvVideoProtocol = findView(R.id.tv_video_protocol);

        etDeviceType = findView(R.id.et_device_type);
        etChannelName = findView(R.id.et_channel_name);
        etDeviceNo = findView(R.id.et_device_no);
        etSerialNo = findView(R.id.et_serial_no);
        etGBSerialNo = findView(R.id.et_gb_serial_no);
        etServerIp = findView(R.id.et_server_ip);
        etChannelTotal = findView(R.id.et_channel_total);
        etAppkey = findView(R.id.et_appkey);
        etAppSecret = findView(R.id.et_appSecret);
        etDeviceLoginname = findView(R.id.et_device_loginname);
        etDeviceLoginpwd = findView(R.id.et_device_loginpwd);
        etVerificationCode = findView(R.id.et_verification_code);
        etDeviceAuth = findView(R.id.et_device_auth);
        btnConfirm = findView(R.id.bt_confirm);
    }

    /**
     * Starts the form on video_zhihuianfang and applies that type's rows and labels.
     * tvVideoProtocol is not written here; it is set only when the protocol picker is confirmed.
     */
    @Override
    protected void processLogic() {
        currentVideoType = AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang;
        changLayoutType(currentVideoType);
    }

    /**
     * Wires the click handlers. Several EditTexts open a picker or another screen when tapped,
     * rather than being only typed into.
     */
    @Override
    protected void setListener() {
        iv_back.setOnClickListener(view -> finish());
        etDeviceType.setOnClickListener(view -> showBottomGBDeviceTypeListDialog());
        etDeviceAuth.setOnClickListener(view -> getAuthInfo());
        etServerIp.setOnClickListener(view -> showBottomServerIPDialog());
        etChannelTotal.setOnClickListener(view->showBottomChannelTotalDialog());
        rlVideoProtocal.setOnClickListener(view -> showBottomVideoProtocolDialog());
        btnConfirm.setOnClickListener(view -> requestAddVideo());
        // AndroidX allows registration only before the activity reaches STARTED. Registering from
        // inside the click handler instead would throw, so the launcher is created here and
        // captured by the lambda below.
        var launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK is acted on. A cancelled or backed-out list screen leaves
                        // the GB serial field as it was.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            var data = result.getData();
                            // The list screen returns an array of serial numbers under
                            // POP_DATA_KEY. Only the first element is used, which matches the
                            // single-choice request made below.
                            var serialNoArray = data.getStringArrayExtra(CustomConst.POP_DATA_KEY);
                            etGBSerialNo.setText(serialNoArray[0]);
                        }
                    }
                }
        );
        // Opens the GB device list in single-choice, non-NVR mode, and routes its result back
        // through the launcher above.
        etGBSerialNo.setOnClickListener(view -> {
            GBDeviceListActivity.Input chooseInput = new GBDeviceListActivity.Input();
            chooseInput.multiChoice = false;
            chooseInput.isNVR = false;
            Intent launchIntent = new Intent(this, GBDeviceListActivity.class);
            launchIntent.putExtra(CustomConst.INPUT_DATA_KEY, chooseInput);
            launcher.launch(launchIntent);
        });
    }

    /**
     * Reads the Input passed by the caller under INPUT_DATA_KEY. If there is no intent, input
     * keeps its default of null.
     */
    @Override
    protected void getExtraParams() {
        var intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /** A field left empty reads null, as the checks below expect. */
    private static String textOrNull(TextView field) {
        // A blank field gives an empty string and therefore null, so the required-field checks
        // catch it. A field holding a single space stays " " and passes those checks.
        String text = field.getText().toString();
        return text.isEmpty() ? null : text;
    }

    /**
     * Reads every field up front, then branches on currentVideoType. Within a branch, required
     * fields are checked in a fixed order, and the first missing one shows a toast and returns
     * before any network call. Each branch then puts its own keys into the map. Some branches put
     * unused keys explicitly as null, while others simply leave them out of the map.
     */
    private void requestAddVideo() {
        var deviceType = textOrNull(etDeviceType);
        var channelName = textOrNull(etChannelName);
        var deviceNo = textOrNull(etDeviceNo);
        var serialNo = textOrNull(etSerialNo);
        var gbSerialNo = textOrNull(etGBSerialNo);
        var channelTotal = textOrNull(etChannelTotal);
        var serverIP = textOrNull(etServerIp);
        var appkey = textOrNull(etAppkey);
        var appSecret = textOrNull(etAppSecret);
        var loginName = textOrNull(etDeviceLoginname);
        var loginPwd = textOrNull(etDeviceLoginpwd);
        var verificationCode = textOrNull(etVerificationCode);
        // Comes from the authorization picked in showAuthBottomDialog. It stays null until one has
        // been confirmed.
        var deviceProductId = deviceAuthInfo != null ? deviceAuthInfo.getId() : null;

        // A HashMap<String, Object> is used so the same request can carry strings, integers and
        // nulls under the server's key names.
        var map = new HashMap<String, Object>();
        map.put("DeviceID", input.deviceID);
        // The enum's id tells the server which protocol applies to the remaining keys.
        map.put("VideoProtocol", currentVideoType.getId());
        // For xd2, the required fields are channel name, serial number, channel total, login name
        // and password. The keys this type does not use are put as null.
        if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_xd2) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (channelTotal == null) {
                showToast("请填写通道总数");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            if (loginPwd == null) {
                showToast("请填写密码");
                return;
            }

            map.put("Passageway", channelName);
            // The count is sent as a number: a picked "8" becomes 8.
            map.put("PassagewayCount", Integer.valueOf(channelTotal));
            map.put("SerialNumber", serialNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", null);
            map.put("AppSercet", null);
            map.put("DeviceNo", null);
            map.put("Url", null);
            map.put("VerificationCode", null);
            map.put("DeviceProductId", null);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ys) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (serverIP == null) {
                showToast("请填写服务器地址");
                return;
            }
            if (channelTotal == null) {
                showToast("请填写通道总数");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            if (loginPwd == null) {
                showToast("请填写密码");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", Integer.valueOf(channelTotal));
            map.put("SerialNumber", serialNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", null);
            map.put("AppSercet", null);
            map.put("DeviceNo", null);
            // This is the value chosen in showBottomServerIPDialog.
            map.put("Url", serverIP);
            map.put("VerificationCode", null);
            map.put("DeviceProductId", null);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (channelTotal == null) {
                showToast("请填写通道总数");
                return;
            }
            if (appkey == null) {
                showToast("请填写appkey");
                return;
            }
            if (appSecret == null) {
                showToast("请填写appSecret");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            if (loginPwd == null) {
                showToast("请填写密码");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", Integer.valueOf(channelTotal));
            map.put("SerialNumber", serialNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", appkey);
            map.put("AppSercet", appSecret);
            map.put("DeviceNo", null);
            map.put("Url", null);
            map.put("VerificationCode", null);
            map.put("DeviceProductId", null);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (deviceNo == null) {
                showToast("请填写设备ID");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            if (loginPwd == null) {
                showToast("请填写密码");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", null);
            // The same device ID is sent under two keys. For example, "A100" goes in as both
            // SerialNumber and DeviceNo.
            map.put("SerialNumber", deviceNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", null);
            map.put("AppSercet", null);
            map.put("DeviceNo", deviceNo);
            map.put("Url", null);
            map.put("VerificationCode", null);
            map.put("DeviceProductId", null);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang_3G) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (deviceNo == null) {
                showToast("请填写设备ID");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", null);
            map.put("SerialNumber", deviceNo);
            map.put("LoginName", loginName);
            // When the password field is blank, loginPwd is null and is put as null.
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", null);
            map.put("AppSercet", null);
            map.put("DeviceNo", deviceNo);
            map.put("Url", null);
            map.put("VerificationCode", null);
            map.put("DeviceProductId", null);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (channelTotal == null) {
                showToast("请填写通道总数");
                return;
            }
            if (verificationCode == null) {
                showToast("请填写验证码");
                return;
            }
            if(deviceProductId == null) {
                showToast("请填写设备授权");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", channelTotal);
            map.put("SerialNumber", serialNo);
            // The login rows are hidden for this type. LoginName and LoginPassWord therefore carry
            // whatever those hidden fields hold, which is often null.
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", null);
            map.put("AppSercet", null);
            map.put("DeviceNo", null);
            map.put("Url", null);
            map.put("VerificationCode", verificationCode);
            map.put("DeviceProductId", deviceProductId);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (verificationCode == null) {
                showToast("请填写验证码");
                return;
            }
            if(deviceProductId == null) {
                showToast("请填写设备授权");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", 1);
            map.put("SerialNumber", serialNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("AppKey", null);
            map.put("AppSercet", null);
            map.put("DeviceNo", null);
            map.put("Url", null);
            map.put("VerificationCode", verificationCode);
            map.put("DeviceProductId", deviceProductId);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            if (loginPwd == null) {
                showToast("请填写密码");
                return;
            }
            if(deviceProductId == null) {
                showToast("请填写设备授权");
                return;
            }
            if(channelTotal == null) {
                showToast("请填写通道总数");
                return;
            }
            map.put("Passageway", channelName);
            map.put("SerialNumber", serialNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            // The verification code is sent even though it is not checked. It is null when the
            // field is blank.
            map.put("VerificationCode", verificationCode);
            map.put("DeviceProductId", deviceProductId);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr) {
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (serialNo == null) {
                showToast("请填写IP/序列号");
                return;
            }
            if (loginName == null) {
                showToast("请填写账号");
                return;
            }
            if (loginPwd == null) {
                showToast("请填写密码");
                return;
            }
            if(deviceProductId == null) {
                showToast("请填写设备授权");
                return;
            }
            map.put("Passageway", channelName);
            map.put("PassagewayCount", Integer.valueOf(channelTotal));
            map.put("SerialNumber", serialNo);
            map.put("LoginName", loginName);
            map.put("LoginPassWord", loginPwd);
            map.put("VerificationCode", verificationCode);
            map.put("DeviceProductId", deviceProductId);
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_gb28181) {
            if (deviceType == null) {
                showToast("选择设备类型");
                return;
            }
            // The displayed type name is matched back to a model to recover its id. If several
            // models share a name, the first one wins. A name matching none of them gets the same
            // toast as an empty field.
            var deviceTypeModel = gbDeviceTypeModelList.stream()
                    .filter(model -> model.getDeviceTypeName().equals(deviceType))
                    .findFirst()
                    .orElse(null);
            if(deviceTypeModel == null) {
                showToast("选择设备类型");
                return;
            }
            if (channelName == null) {
                showToast("请填写通道名称");
                return;
            }
            if (gbSerialNo == null) {
                showToast("选择设备ID");
                return;
            }

            // Only four keys beyond DeviceID and VideoProtocol are sent for this type, with the
            // channel count fixed at 1.
            map.put("PassagewayCount", 1);
            map.put("GBDeviceType", deviceTypeModel.getId());
            map.put("Passageway", channelName);
            map.put("SerialNumber", gbSerialNo);
        }

        // Posts the map through the Rx service. Results are observed on the main thread so the
        // callbacks can update views and show dialogs.
        NetworkClient.getInstance()
                .rxCreate(XdafDeviceVideoService.class)
                .addDeviceVideo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Loading shows at subscription, before the request goes out. Both
                        // onSuccess and onError dismiss it.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> netResponse) {
                        dismissLoading();
                        // Only code 200 counts as success. Any other code goes to the else branch
                        // below.
                        if (netResponse.getCode() == 200) {
                            // The dialog offers two choices: clear the form to add another
                            // channel, or close this screen.
                            new QMUIDialog.MessageDialogBuilder(AddDeviceVideoActivity.this)
                                    .setTitle("添加成功")
                                    .setMessage("视频已经添加成功")
                                    .setSkinManager(QMUISkinManager.defaultInstance(AddDeviceVideoActivity.this))
                                    .addAction("继续添加", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // Clears every input except the device type. It then
                                            // resets the type to the default, so the rows and
                                            // labels match processLogic's starting state.
                                            dialog.dismiss();
                                            etChannelName.setText(null);
                                            etDeviceNo.setText(null);
                                            etSerialNo.setText(null);
                                            etGBSerialNo.setText(null);
                                            etServerIp.setText(null);
                                            etChannelTotal.setText(null);
                                            etAppkey.setText(null);
                                            etAppSecret.setText(null);
                                            etDeviceLoginname.setText(null);
                                            etDeviceLoginpwd.setText(null);
                                            etVerificationCode.setText(null);
                                            etDeviceAuth.setText(null);
                                            currentVideoType = AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang;
                                            changLayoutType(currentVideoType);
                                        }
                                    })
                                    .addAction("去查看", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int i) {
                                            dialog.dismiss();
                                            // Closing this screen returns to whichever screen
                                            // launched it.
                                            finish();
                                        }
                                    })
                                    .create(R.style.DialogTheme2)
                                    .show();

                        } else {
                            // 萤石设备返回“设备不在线”时，提示用户去配网
                            if((
                                    currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr
                                    || currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc)
                                    && netResponse.getMsg() != null
                                    && netResponse.getMsg().equals("设备不在线")) {
                                showConfigWifiDialog();
                            } else {
                                // All other failures show the server's message as a toast.
                                showToast(netResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport or parsing failures show the throwable's message.
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });


    }

    /**
     * Builds a new dialog on each call from the shared common layout, with its input hidden.
     * Confirming opens ConfigWifiSSIDActivity, carrying the serial number and verification code
     * from this form.
     */
    private void showConfigWifiDialog() {
        var dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        View etContent = dialog.findViewById(R.id.et_content);
        // The common layout includes an input field that this prompt does not need.
        etContent.setVisibility(View.GONE);
        tvTitle.setText("设备不在线无法添加");
        tvContent.setText("设备可能是未上电或者未配网");
        tvCancel.setText("取消");
        tvConfirm.setText("去配网");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(AddDeviceVideoActivity.this, ConfigWifiSSIDActivity.class);
                var input = new ConfigWifiSSIDActivity.Input();
                // These values are read when the button is tapped. They match what was submitted
                // unless the user has edited the fields since.
                input.serialNumber = etSerialNo.getText().toString();
                input.verifyCode = etVerificationCode.getText().toString();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * The list order sets the wheel's display order. The list is rebuilt on every call but only
     * used when the dialog is first created, so edits to it take effect only for a fresh activity.
     */
    private void showBottomVideoProtocolDialog() {
        var list = new ArrayList<AddDeviceVideoParam.DeviceVideoType>();
        list.add(AddDeviceVideoParam.DeviceVideoType.video_ysy);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_xd2);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_ys);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang_3G);
        list.add(AddDeviceVideoParam.DeviceVideoType.video_gb28181);
        if (videoProtocolDialog == null) {
            videoProtocolDialog = new BottomSheetDialog(this);
            var contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            var wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            videoProtocolDialog.setContentView(contentView);

            // Stopping the sheet from being hidden by dragging leaves the cancel and confirm
            // buttons as the intended ways to close it.
            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) videoProtocolDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);

            wheelView.setData(list);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                // hide() is used instead of dismiss() so the same dialog and wheel can be shown
                // again.
                videoProtocolDialog.hide();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
                videoProtocolDialog.hide();
                // The wheel holds the enum values themselves, so the selected item casts straight
                // back to the type.
                currentVideoType = (AddDeviceVideoParam.DeviceVideoType) wheelView.getSelectedItemData();
                changLayoutType(currentVideoType);
                // The protocol label shows the enum's toString(), which is the same text the wheel
                // displays for that item.
                tvVideoProtocol.setText(currentVideoType.toString());
            });

            videoProtocolDialog.show();
        } else {
            videoProtocolDialog.show();
        }
    }

    /**
     * On the first tap with no cached list, this fetches and returns. requestGBDeviceTypeList
     * calls back into this method on success, and the dialog then opens with the loaded list. If
     * the fetch fails, the list stays null and the next tap retries.
     */
    private void showBottomGBDeviceTypeListDialog() {
        if (gbDeviceTypeModelList == null) {
            requestGBDeviceTypeList();
            return;
        }
        if (gbDeviceTypeDialog == null) {
            gbDeviceTypeDialog = new BottomSheetDialog(this);
            var contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            var wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            gbDeviceTypeDialog.setContentView(contentView);

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) gbDeviceTypeDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);

            // The wheel is fed the models directly. What each row shows depends on the model's own
            // text form.
            wheelView.setData(gbDeviceTypeModelList);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                gbDeviceTypeDialog.hide();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
                gbDeviceTypeDialog.hide();
                var data = (GBDeviceTypeModel) wheelView.getSelectedItemData();
                // Only the name is shown. requestAddVideo turns it back into an id by searching
                // gbDeviceTypeModelList.
                etDeviceType.setText(data.getDeviceTypeName());
            });

            gbDeviceTypeDialog.show();
        } else {
            gbDeviceTypeDialog.show();
        }
    }

    /**
     * Offers a fixed list of two server hosts. The chosen string goes into etServerIp, and
     * requestAddVideo sends it as Url for video_ys.
     */
    private void showBottomServerIPDialog() {
        var list = new ArrayList(Arrays.asList("zh.ez4view.com","ezcloud.uniview.com"));
        if (serverIPDialog == null) {
            serverIPDialog = new BottomSheetDialog(this);
            var contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            var wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            serverIPDialog.setContentView(contentView);

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) serverIPDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);

            wheelView.setData(list);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                serverIPDialog.hide();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
                serverIPDialog.hide();
                // The wheel's data is a raw list of strings, so the selection is cast to String.
                var data = (String) wheelView.getSelectedItemData();
                etServerIp.setText(data);
            });

            serverIPDialog.show();
        } else {
            serverIPDialog.show();
        }
    }

    /**
     * Offers channel counts from 1 to 32 as strings, so the first wheel row is "1" and the last is
     * "32".
     */
    private void showBottomChannelTotalDialog() {
        var list = new ArrayList<String>();
        for(int i=1;i<=32;i++) {
            list.add(String.valueOf(i));
        }
        if (channelTotalDialog == null) {
            channelTotalDialog = new BottomSheetDialog(this);
            var contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            var wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            channelTotalDialog.setContentView(contentView);

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) channelTotalDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);

            wheelView.setData(list);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                channelTotalDialog.hide();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
                channelTotalDialog.hide();
                var data = (String) wheelView.getSelectedItemData();
                // The picked value is later parsed by requestAddVideo, and getAuthInfo compares it
                // against 16.
                etChannelTotal.setText(data);
            });

            channelTotalDialog.show();
        } else {
            channelTotalDialog.show();
        }
    }

    /**
     * Each branch sets the visibility of every row, so switching types leaves nothing from the
     * previous type showing. Labels are rewritten only for the rows a branch shows; hidden rows
     * keep their older text. A red asterisk, drawn through Html.fromHtml, marks a field as
     * required.
     */
    private void changLayoutType(AddDeviceVideoParam.DeviceVideoType videoType) {
        if (videoType == AddDeviceVideoParam.DeviceVideoType.video_xd2){
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.VISIBLE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.GONE);
            // The asterisk is wrapped in a red font tag, and the label text that follows keeps the
            // default color.
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            tvChannelTotalKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道总数"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录密码"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ys){
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.VISIBLE);
            rlChannelTotal.setVisibility(View.VISIBLE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.GONE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            // The server address row appears only for video_ys, the one type that sends Url.
            tvServerIpKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>服务器地址"));
            tvChannelTotalKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道总数"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录密码"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ysy){
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.VISIBLE);
            rlAppkey.setVisibility(View.VISIBLE);
            rlAppSecret.setVisibility(View.VISIBLE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.GONE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            tvChannelTotalKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道总数"));
            // The appkey and appSecret rows appear only for video_ysy, matching the keys that type
            // sends.
            tvAppkey.setText(Html.fromHtml("<font color='#ff0000'>*</font>appkey"));
            tvAppSecret.setText(Html.fromHtml("<font color='#ff0000'>*</font>appSecret"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录密码"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang){
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.VISIBLE);
            rlSerialNo.setVisibility(View.GONE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.GONE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            // The zhihuianfang types use the device ID row instead of the serial number row.
            tvDeviceNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备ID"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录密码"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_zhihuianfang_3G){
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.VISIBLE);
            rlSerialNo.setVisibility(View.GONE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.GONE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvDeviceNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备ID"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            // This label has no asterisk, because requestAddVideo does not require a password for
            // this type.
            tvDeviceLoginPwdKey.setText(Html.fromHtml("登录密码"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr){
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.VISIBLE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.GONE);
            rlDeviceLoginPwd.setVisibility(View.GONE);
            // The verification code row is shown only for the two ysy_chinese types. Their code is
            // also passed on to network configuration when the device is reported offline.
            rlVerificationCode.setVisibility(View.VISIBLE);
            // Tapping the authorization field calls getAuthInfo, which needs the channel count for
            // NVR types. That is why the count row is shown alongside it here.
            rlDeviceAuth.setVisibility(View.VISIBLE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            tvChannelTotalKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道总数"));
            tvVerificationCodeKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>验证码"));
            tvDeviceAuthKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备授权"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc){ //萤石ipc
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            // The IPC type has no count row, because requestAddVideo sends a fixed 1.
            rlChannelTotal.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.GONE);
            rlDeviceLoginPwd.setVisibility(View.GONE);
            rlVerificationCode.setVisibility(View.VISIBLE);
            rlDeviceAuth.setVisibility(View.VISIBLE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            tvVerificationCodeKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>验证码"));
            tvDeviceAuthKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备授权"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc){ //雄迈 ipc
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            // The xiongMai types show the authorization row next to the login rows, unlike the
            // ysy_chinese types.
            rlDeviceAuth.setVisibility(View.VISIBLE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml(" 登录密码"));
            tvDeviceAuthKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备授权"));
        }
        else if (videoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr){ //雄迈 nvr
            rlVideoProtocal.setVisibility(View.VISIBLE);
            rl_device_type.setVisibility(View.GONE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.VISIBLE);
            rlGBSerialNo.setVisibility(View.GONE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.VISIBLE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.VISIBLE);
            rlDeviceLoginPwd.setVisibility(View.VISIBLE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.VISIBLE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>IP/序列号"));
            tvChannelTotalKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道总数"));
            tvDeviceLoginnameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>登录用户名"));
            tvDeviceLoginPwdKey.setText(Html.fromHtml(" 登录密码"));
            tvDeviceAuthKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备授权"));
        }
        else if(videoType == AddDeviceVideoParam.DeviceVideoType.video_gb28181) {
            rlVideoProtocal.setVisibility(View.VISIBLE);
            // Only gb28181 shows the device type row and the GB serial row. All credential rows
            // are hidden for it.
            rl_device_type.setVisibility(View.VISIBLE);
            rlChannelName.setVisibility(View.VISIBLE);
            rlDeviceNo.setVisibility(View.GONE);
            rlSerialNo.setVisibility(View.GONE);
            rlGBSerialNo.setVisibility(View.VISIBLE);
            rlServerIP.setVisibility(View.GONE);
            rlChannelTotal.setVisibility(View.GONE);
            rlAppkey.setVisibility(View.GONE);
            rlAppSecret.setVisibility(View.GONE);
            rlDeviceLoginName.setVisibility(View.GONE);
            rlDeviceLoginPwd.setVisibility(View.GONE);
            rlVerificationCode.setVisibility(View.GONE);
            rlDeviceAuth.setVisibility(View.GONE);
            tvVideoProtocolKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>视频协议"));
            tvDeviceType.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备类型"));
            tvChannelNameKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>通道名称"));
            tvGBSerialNoKey.setText(Html.fromHtml("<font color='#ff0000'>*</font>设备ID"));
        }
    }

    /**
     * Fetches the GB device types with the app's access token. On a normal code, it caches the
     * list and reopens the picker. On a bad code or an error, it shows a toast and leaves the
     * cache null so a later tap tries again.
     */
    private void requestGBDeviceTypeList() {
        var token = App.getInstance().getAccessToken();
        NetworkClient.getInstance()
                .rxCreate(XdafGB28181Service.class)
                .getGBDeviceType(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<GBDeviceTypeModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }
                    @Override
                    public void onSuccess(@NonNull NetResponse<List<GBDeviceTypeModel>> listNetResponse) {
                        dismissLoading();
                        // isNormalCode() decides success here, while requestAddVideo compares the
                        // code to 200 directly.
                        if (listNetResponse.isNormalCode()) {
                            gbDeviceTypeModelList = listNetResponse.getData();
                            showBottomGBDeviceTypeListDialog();
                        } else {
                            showToast(listNetResponse.getMsg());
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
     * Implements Serializable so it can travel as an Intent extra under INPUT_DATA_KEY. If the
     * caller never sets deviceID, it is 0.
     */
    public static class Input implements Serializable {
        public int deviceID;
    }

    //视频授权
    private void getAuthInfo() {
        showLoading("加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_ipc
                || currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_ipc) {
            params.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_shexiangji.getId().toString());
        } else if(currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_ysy_chinese_nvr
                || currentVideoType == AddDeviceVideoParam.DeviceVideoType.video_xiongMai_nvr) {
            var channelStr = textOrNull(etChannelTotal);
            if(channelStr!=null) {
                // For example, a picked "17" selects the more-than-16 id, while "16" or "4"
                // selects the less-than-16 id.
                if(Integer.valueOf(channelStr) > 16) {
                    params.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_nvr_more_16.getId().toString());
                } else {
                    params.put("Brand",AddDeviceParam.AuthBrandType.auth_brand_nvr_less_16.getId().toString());

                }
            } else {
                // Without a channel count, the authorization request is not sent at all.
                showToast("请选择通道数");
                return;
            }
        }
        // Uses the callback-style Retrofit service. On Android, Retrofit runs these callbacks on
        // the main thread, so they can dismiss loading and open the picker directly.
        NetworkClient.getXdafInstance().create(XdafDeviceService.class)
                .getAuthInfo(params)
                .enqueue(new Callback<NetResponse<List<DeviceAuthInfo>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<DeviceAuthInfo>>> call, Response<NetResponse<List<DeviceAuthInfo>>> response) {
                        dismissLoading();
                        NetResponse<List<DeviceAuthInfo>> netResponse = response.body();
                        Log.e("xyww", "getAuthInfo: " + new Gson().toJson(netResponse));
                        // The picker opens only for code 200 with a non-empty list. Any other
                        // reply just dismisses loading, without a message.
                        if (netResponse.getCode() == 200 && netResponse.getData() != null && netResponse.getData().size() > 0) {
                            showAuthBottomDialog(netResponse.getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<DeviceAuthInfo>>> call, Throwable t) {
                        // A failed call only dismisses loading and prints the stack trace, so the
                        // user sees no message.
                        dismissLoading();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Created on the first successful fetch with that list, then reused on later openings.
     */
    private BottomSheetDialog authInfoDialog;
    /**
     * Set when the authorization picker is confirmed. requestAddVideo sends its id as
     * DeviceProductId, and for several types treats its absence as a missing field.
     */
    private DeviceAuthInfo deviceAuthInfo;
    /**
     * Builds the wheel from the fetched authorization options, and on confirm stores the chosen
     * one and shows its term in etDeviceAuth.
     */
    private void showAuthBottomDialog(List<DeviceAuthInfo> list) {
        if (authInfoDialog == null) {
            authInfoDialog = new BottomSheetDialog(this);
            var contentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            var wheelView = (WheelView) contentView.findViewById(R.id.wheelview);
            authInfoDialog.setContentView(contentView);

            BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) authInfoDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            mDialogBehavior.setHideable(false);

            wheelView.setData(list);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                authInfoDialog.hide();
            });

            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view1 -> {
                authInfoDialog.hide();
                // The wheel's data is the DeviceAuthInfo list, so the selection casts back to that
                // type.
                deviceAuthInfo = (DeviceAuthInfo) wheelView.getSelectedItemData();
                // The term is shown in years: a getTime() of 3 displays as "3年授权".
                etDeviceAuth.setText(String.format("%d年授权", deviceAuthInfo.getTime()));
            });

            authInfoDialog.show();
        } else {
            authInfoDialog.show();
        }
    }
}
