/*
 * Runs the second step of adding a device. It reads the identifiers that the previous screen put
 * in the launching intent, shows or hides form rows by device type and brand, lets the user pick a
 * terminal and an authorization period from lists loaded from the network, and then sends the add
 * request to one of several service endpoints. initUIComponent fills the identifier fields that
 * addDevice later reads, so the if-chains over deviceTypeId and deviceBrandId in initUIComponent,
 * getAuthInfo and addDevice must be changed together. Choices come back by three routes:
 * onActivityResult for the scanner and the peripheral and alarm-type pickers, a launcher
 * registered in processLogic for the terminal picker, and a bottom-sheet wheel for the
 * authorization period.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.SatelliteCydicModel;
import com.galsalor.zhihuianfang.model.resp.DeviceAuthInfo;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.configwifi.ysy.ConfigWifiSSIDActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.mine.device.model.AddDeviceParam;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zyyoona7.wheel.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDeviceSecondActivity extends BaseActivity {
    /**
     * Replaced in initUIComponent by the "id" extra, which falls back to the zhihuianfang id.
     * Every branch below compares it with AddDeviceParam.AddDeviceType ids.
     */
    private int deviceTypeId = 2;
    /**
     * Read from the "device_telcom" extra only for the NB sensor types, and sent as OperatorType
     * by the NB branch of addDevice.
     */
    private int telcomId = 0;

    private EditText et_device_name;//设备名称
    /**
     * Both lists are replaced whole by picker results in onActivityResult. Only the
     * vehicle_mounted_4g branch of addDevice maps them to ids for the request.
     */
    public List<SatelliteCydicModel.Model> selectedAlarmTypeIDArray;//是否设防
    public List<SatelliteCydicModel.Model> selectedPeripheralIDArray;//外设列表

    private String device_type_name;

    /**
     * Each identifier below is read from the intent only for the type or brand group that needs
     * it, and stays null for every other group.
     */
    private String et_device_id_1; //设备识别码（智慧安防）
    private String device_warning_id_2;//设备合成ID（小丁电子）
    private String device_number_3; //设备序列号（萤石）
    private String device_code_3;//设备验证码（萤石）
    private String et_device_id_5; //（小丁电子）
    private String et_device_id_6; //设备云服务器ID（雄迈NVR）
    private String et_device_id_7; //设备国标ID（国标28181协议）
    private String device_number_4; //设备序列号（萤石NVR）
    private String device_code_4;//设备验证码（萤石NVR）
    /**
     * Kept as the string from the intent and parsed with Integer.valueOf in getAuthInfo and
     * addDevice. It is set only for the xm_nvr and ysy_nvr types.
     */
    private String nvrChannelCount;//nvr通道数量

    private TextView tv_equipment; //外设
    private TextView tv_alarm_type; //是否设防

    private EditText et_device_iccid;//ISSI号

    private ImageView iv_scan;

    private TextView tv_terminal_name; //选择终端

    private TextView tv_device_auth_info; //设备授权时长


    private EditText et_device_user; //设备账户名
    private EditText et_device_pwd; //设备密码

    /**
     * Set only by the terminal picker's result callback. addDevice refuses to submit while it is
     * null.
     */
    private TerminalModel terminalModel;
    /**
     * Set when the user confirms the wheel in the auth bottom sheet. Its id is sent as
     * DeviceProductId, and a group of types must have it before submitting.
     */
    private DeviceAuthInfo deviceAuthInfo;

    private BottomSheetDialog authInfoDialog;
    private BottomSheetDialog terminalDialog;

    private RelativeLayout rl_device_auth_info;

    private RelativeLayout group_equipment;
    private RelativeLayout group_alarm_type;

    /**
     * Taken from the "deviceBrandId" extra with 0 as default, and checked against
     * AddDeviceParam.AddBrandType ids alongside the type id.
     */
    private int deviceBrandId = 0;
    /**
     * Read only when a GB28181 add succeeds, to choose between the channel list screen and the
     * success dialog.
     */
    private boolean isNVR;

    /**
     * Both lists are cleared and refilled on each successful response, and then handed to their
     * picker.
     */
    private List<TerminalModel> mTerminalList = new ArrayList<>();
    private List<DeviceAuthInfo> mDeviceAuthInfoList = new ArrayList<>();


    /**
     * Request codes that tell onActivityResult which of the three legacy startActivityForResult
     * calls is returning.
     */
    private static final int TO_SCAN_CODE = 1;
    private static final int TO_Peripheral = 2;
    private static final int TO_ALARM_TYPE = 3;
    private boolean needLoadMore = false;
    private int page = 1;
    private int pageSize = 50;

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled scan or picker keeps the previous
     * selection and label unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_SCAN_CODE) {
                // The scanned text goes into the ISSI field, which addDevice sends as IOTNumber
                // when it is not blank.
                String device_code_result = data.getStringExtra(CustomConst.POP_DATA_KEY);
                if (device_code_result != null) {
                    et_device_iccid.setText(device_code_result);
                }
            } else if (requestCode == TO_Peripheral) {


                // The picker returns the whole selection, so this replaces the list rather than
                // merging it.
                selectedPeripheralIDArray = (List<SatelliteCydicModel.Model>) data.getSerializableExtra(CustomConst.POP_DATA_KEY);

                // The label shows the chosen names joined by single spaces. For example, items
                // named A and B show as "A B".
                tv_equipment.setText(TextUtils.join(" ", selectedPeripheralIDArray.stream().map(item -> item.getName()).collect(Collectors.toList())));


            } else if (requestCode == TO_ALARM_TYPE) {
                // Same handling as peripherals: the list is replaced and the names are joined with
                // spaces into the alarm-type label.
                selectedAlarmTypeIDArray = (List<SatelliteCydicModel.Model>) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                tv_alarm_type.setText(TextUtils.join(" ", selectedAlarmTypeIDArray.stream().map(item -> item.getName()).collect(Collectors.toList())));

            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_second;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // Registers the launcher that showTerminalBottomDialog uses. The field stays null until
        // this runs, so terminal selection depends on this step having happened first.
        statusBarLightMode(this);
        selectTerminalActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        if (result.getData() != null) {
                            // Reads the picked terminal from the "terminalModel" extra, and the
                            // terminal name becomes the row's label.
                            terminalModel = (TerminalModel) result.getData().getSerializableExtra("terminalModel");
                            tv_terminal_name.setText(terminalModel.getTerminalName());
                        }
                    }
                });
    }


    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void initUIComponent() {
        // The intent is read before any view work because every visibility decision below depends
        // on these ids.
        deviceTypeId = getIntent().getIntExtra("id", AddDeviceParam.AddDeviceType.zhihuianfang.getId());
        deviceBrandId = getIntent().getIntExtra("deviceBrandId", 0);
        device_type_name = getIntent().getStringExtra("device_type_name");
        isNVR = getIntent().getBooleanExtra("isNVR", false);


        // This chain picks which identifier extras to read by type. Types outside all four groups
        // leave these fields null.
        if (deviceTypeId == AddDeviceParam.AddDeviceType.zhihuianfang.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()) {
            et_device_id_1 = getIntent().getStringExtra("et_device_id_1");
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId()) {
            device_number_3 = getIntent().getStringExtra("device_number_3");
            device_code_3 = getIntent().getStringExtra("device_code_3");
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId()) {
            et_device_id_6 = getIntent().getStringExtra("et_device_id_6");
            nvrChannelCount = getIntent().getStringExtra("device_count_6");
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy_nvr.getId()) {
            device_number_4 = getIntent().getStringExtra("device_number_4");
            device_code_4 = getIntent().getStringExtra("device_code_4");
            nvrChannelCount = getIntent().getStringExtra("device_count_4");
        }



        // This chain runs independently of the one above. A gb28181 brand is checked first by
        // brand id, so such a device never reads the NB extras. The final else reads
        // device_warning_id_2 for every remaining type, including those that already took a value
        // above, such as zhihuianfang.
        if (deviceBrandId == AddDeviceParam.AddBrandType.gb28181.getId()) {
            et_device_id_7 = getIntent().getStringExtra("et_device_id_7");
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.nb_YanGan.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.nb101.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.nb_ranQi.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.chuangAnDianZi_YanGan.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_YanGan.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_RanQi.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_MenCi.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_Button.getId()) {
            et_device_id_5 = getIntent().getStringExtra("et_device_id_5");
            telcomId = getIntent().getIntExtra("device_telcom", 0);
        } else {
            device_warning_id_2 = getIntent().getStringExtra("device_warning_id_2");
        }

        group_equipment = findView(R.id.group_equipment);
        group_alarm_type = findView(R.id.group_alarm_type);

        tv_equipment = findView(R.id.tv_equipment);
        tv_alarm_type = findView(R.id.tv_alarm_type);

        tv_terminal_name = findView(R.id.tv_terminal_name);
        tv_device_auth_info = findView(R.id.tv_device_auth_info);

        et_device_name = findView(R.id.et_device_name);
        et_device_iccid = findView(R.id.et_device_iccid);
        et_device_user = findView(R.id.et_device_user_name);
        et_device_pwd = findView(R.id.et_device_user_pwd);

        rl_device_auth_info = findView(R.id.rl_device_auth_info);
        iv_scan = findView(R.id.iv_scan);


        // The account and password rows are shown only for the xiongMai, xm_nvr and
        // qingZhaoKuaiLian_AIBaojingZhuJi_XM types. These are exactly the types whose branch in
        // addDevice demands both values.
        if (deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId() || deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()) {
            ViewGroup group_device_user_name = findView(R.id.group_device_user_name);
            group_device_user_name.setVisibility(View.VISIBLE);
            ViewGroup group_device_user_pwd = findView(R.id.group_device_user_pwd);
            group_device_user_pwd.setVisibility(View.VISIBLE);
        }

        // The peripheral and alarm-type rows appear only for vehicle_mounted_4g, the only branch
        // that sends DType and AType.
        if (deviceTypeId == AddDeviceParam.AddDeviceType.vehicle_mounted_4g.getId()) {
            group_equipment.setVisibility(View.VISIBLE);
            group_alarm_type.setVisibility(View.VISIBLE);
        } else {
            group_equipment.setVisibility(View.GONE);
            group_alarm_type.setVisibility(View.GONE);
        }

        // These 18 conditions are the same set that addDevice uses to require deviceAuthInfo. The
        // two lists must stay equal, or a type would be blocked on a choice whose row is hidden.
        if (deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ysy_nvr.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.xiRui.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.quanQiuSuo_baoJingZhuJi.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.tianJiangJun.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.chiTongDa_NB.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.fuLiZhiNeng_NB.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.aLiAn_NB.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.chuangAnDianZi.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.shenYan.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.keRui.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.duLiLianWang_baojingZhuJi.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.shiKe.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.yuanHang.getId()) {
            rl_device_auth_info.setVisibility(View.VISIBLE);
        } else {
            rl_device_auth_info.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());

        // Each tap fetches the terminal list again before opening the picker.
        tv_terminal_name.setOnClickListener(v -> {
            getMineTerminal();
        });

        tv_device_auth_info.setOnClickListener(v -> {
            getAuthInfo();
        });

        findView(R.id.bt_confirm).setOnClickListener(v -> {
            addDevice();
        });

        iv_scan.setOnClickListener(v -> {
            // The scanner returns its text under CustomConst.POP_DATA_KEY, which onActivityResult
            // handles for TO_SCAN_CODE.
            startActivityForResult(new Intent(AddDeviceSecondActivity.this, ScanQRCodeActivity.class), TO_SCAN_CODE);
        });


        tv_equipment.setOnClickListener(view -> {
            // 选择外设的跳转
            Intent intent = new Intent(this, AddDeviceChoosePeripheralActivity.class);
            // The same picker activity serves both rows. isSetPeripherals set to true selects the
            // peripheral mode, and the alarm-type listener below sets it to false.
            AddDeviceChoosePeripheralActivity.Input input = new AddDeviceChoosePeripheralActivity.Input();
            input.isSetPeripherals = true;
            input.isAddDevice = true;
            if (selectedPeripheralIDArray != null) {
                // Passes the ids of the current selection. With no earlier selection,
                // selectedIDArray is left as the Input default.
                input.selectedIDArray = selectedPeripheralIDArray.stream().map(item -> item.getId()).collect(Collectors.toList());
            }
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, TO_Peripheral);
        });
        tv_alarm_type.setOnClickListener(view -> {
            Intent intent = new Intent(this, AddDeviceChoosePeripheralActivity.class);
            AddDeviceChoosePeripheralActivity.Input input = new AddDeviceChoosePeripheralActivity.Input();
            input.isSetPeripherals = false;
            input.isAddDevice = true;
            if (selectedAlarmTypeIDArray != null) {
                // Passes the current alarm-type ids the same way. The result comes back under
                // TO_ALARM_TYPE.
                input.selectedIDArray = selectedAlarmTypeIDArray.stream().map(item -> item.getId()).collect(Collectors.toList());
            }
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, TO_ALARM_TYPE);
        });
    }

    /**
     * Asks for page 1 with Count 10000 and an empty keyword, so all of the user's terminals arrive
     * in one response. The picker opens only when the response has code 200 and a non-empty list.
     * An empty list, another code or a network failure only removes the loading indicator, with no
     * message.
     */
    private void getMineTerminal() {
        showLoading("加载中...", true);
        HashMap<String, Object> rb = new HashMap<>();
        rb.put("Page", 1);
        rb.put("Count", 10000);
        rb.put("KeyWord", "");

        NetworkClient.getXdafInstance().create(XdafTerminalService.class)
                .mylist(rb)
                .enqueue(new Callback<NetResponse<List<TerminalModel>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<TerminalModel>>> call, Response<NetResponse<List<TerminalModel>>> response) {
                        dismissLoading();
                        NetResponse<List<TerminalModel>> body = response.body();
                        // Logs the whole response body as JSON under the "xyww" tag.
                        Log.e("xyww", "mine terminal: " + new Gson().toJson(body));
                        if (body != null && body.getCode() == 200 && body.getData() != null && body.getData().size() > 0) {
                            mTerminalList.clear();
                            mTerminalList.addAll(body.getData());
                            showTerminalBottomDialog(mTerminalList);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<TerminalModel>>> call, Throwable t) {
                        dismissLoading();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Set in processLogic. Its callback stores the chosen TerminalModel and updates the terminal
     * label.
     */
    private ActivityResultLauncher<Intent> selectTerminalActivityResultLauncher;

    /**
     * Opens a picker activity rather than a bottom sheet. The cast to Serializable holds because
     * the only caller passes mTerminalList, which is an ArrayList.
     */
    private void showTerminalBottomDialog(List<TerminalModel> mData) {
        Intent intent = new Intent(this, PNDSelectTerminalActivity.class);
        intent.putExtra("terminalModelList", (Serializable) mData);
        selectTerminalActivityResultLauncher.launch(intent);

    }

    /**
     * Builds the Brand filter for the auth-period list from the type and brand ids. Types and
     * brands that match none of the branches send an empty map, with no Brand key.
     */
    private void getAuthInfo() {
        showLoading("加载中...", true);
        HashMap<String, Object> rb = new HashMap<>();

        // The camera brand is set first. The chain below can overwrite it, because a second
        // HashMap.put on "Brand" replaces the earlier value.
        if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId()
        ) {
            rb.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_shexiangji.getId().toString());
        }
        if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy_nvr.getId()||
                deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId()
                ) {
            // The comparison is strict. For example, a channel count of "32" selects
            // auth_brand_nvr_more_16, while "16" selects auth_brand_nvr_less_16.
            if ((Integer.valueOf(nvrChannelCount) > 16)) {
                rb.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_nvr_more_16.getId().toString());
            } else {
                rb.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_nvr_less_16.getId().toString());
            }
        } else if (deviceBrandId == AddDeviceParam.AddBrandType.tianJiangJun.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.chiTongDa_NB.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.fuLiZhiNeng_NB.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.chuangAnDianZi.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.duLiLianWang_baojingZhuJi.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.aLiAn_NB.getId()
        ) {
            // The NB sensor brands, plus chuangAnDianZi and duLiLianWang_baojingZhuJi, share a
            // single auth brand.
            rb.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_nb.getId().toString());
        } else if (deviceBrandId == AddDeviceParam.AddBrandType.shenYan.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.keRui.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.shiKe.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.xiRui.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.quanQiuSuo_baoJingZhuJi.getId() ||
                deviceBrandId == AddDeviceParam.AddBrandType.yuanHang.getId()
        ) {
            // The alarm-host brands share the auth_brand_baojingzhuji filter.
            rb.put("Brand", AddDeviceParam.AuthBrandType.auth_brand_baojingzhuji.getId().toString());
        }


        NetworkClient.getXdafInstance().create(XdafDeviceService.class)
                .getAuthInfo(rb)
                .enqueue(new Callback<NetResponse<List<DeviceAuthInfo>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<DeviceAuthInfo>>> call, Response<NetResponse<List<DeviceAuthInfo>>> response) {
                        dismissLoading();
                        NetResponse<List<DeviceAuthInfo>> body = response.body();
                        Log.e("xyww", "getAuthInfo: " + new Gson().toJson(body));
                        // Opens the wheel only for code 200 with a non-empty list. Otherwise the
                        // user sees nothing beyond the loading indicator going away.
                        if (body != null && body.getCode() == 200 && body.getData() != null && body.getData().size() > 0) {
                            mDeviceAuthInfoList.clear();
                            mDeviceAuthInfoList.addAll(body.getData());
                            showAuthBottomDialog(mDeviceAuthInfoList);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<DeviceAuthInfo>>> call, Throwable t) {
                        dismissLoading();
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Builds the bottom sheet and wheel only on the first call. Later calls just show the existing
     * dialog again, and its wheel keeps the list it was given when built.
     */
    private void showAuthBottomDialog(List<DeviceAuthInfo> mData) {
        if (authInfoDialog == null) {
            authInfoDialog = new BottomSheetDialog(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelview = inflate.findViewById(R.id.wheelview);
            authInfoDialog.setContentView(inflate);

            // Looks up the sheet container by the Material design_bottom_sheet id and makes it
            // non-hideable, so dragging it down does not hide it.
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) authInfoDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            behavior.setHideable(false);

            // Sets showRemain to false on every item when the user's role is Role_Terminaler, and
            // to true for any other role, before the list reaches the wheel.
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Terminaler) { // 终端
                mData.stream().forEach(item -> item.setShowRemain(false));
            } else {
                mData.stream().forEach(item -> item.setShowRemain(true));
            }


            wheelview.setData(mData);
            wheelview.setTextSize(22f, true);
            // Unselected wheel items are drawn in a light grey at 22 text-size units, and the
            // wheel uses the objects' own text for each row.
            wheelview.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                // hide is used rather than dismiss, so the same dialog can be shown again by the
                // else branch below.
                authInfoDialog.hide();
            });

            inflate.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                authInfoDialog.hide();
                // Stores the item under the wheel's selection. The label formats its time with %d;
                // for example, a time of 3 becomes "3年授权".
                deviceAuthInfo = (DeviceAuthInfo) wheelview.getSelectedItemData();
                tv_device_auth_info.setText(String.format("%d年授权", deviceAuthInfo.getTime()));

            });

            authInfoDialog.show();
        } else {
            authInfoDialog.show();
        }
    }

    /**
     * Checks run in a fixed order before any request: the name must be non-blank after trimming,
     * then a terminal must be picked, then an auth period for the types that need one. Each failed
     * check shows a toast and returns without a request.
     */
    private void addDevice() {

        String deviceName = et_device_name.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            showToast("设备名称不能为空");
            return;
        }

        if (terminalModel == null) {
            showToast("请选择终端");
            return;
        }

        // Auth is required only for this group, which matches the rows made visible in
        // initUIComponent. Other types may submit with no DeviceProductId.
        if (deviceAuthInfo == null && (deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId()
                || deviceTypeId == AddDeviceParam.AddDeviceType.ysy_nvr.getId()
                || deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId()
                || deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId()
                || deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId()
                || deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.tianJiangJun.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.chiTongDa_NB.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.fuLiZhiNeng_NB.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.aLiAn_NB.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.chuangAnDianZi.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.shenYan.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.keRui.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.shiKe.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.xiRui.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.duLiLianWang_baojingZhuJi.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.quanQiuSuo_baoJingZhuJi.getId()
                || deviceBrandId == AddDeviceParam.AddBrandType.yuanHang.getId()
        )) {
            showToast("请选择设备授权信息");
            return;
        }

        // The loading indicator starts here, so any later early return must dismiss it first, as
        // the xiongMai branch does.
        showLoading("请稍后...", true);
        HashMap<String, Object> rb = new HashMap<>();
        rb.put("DeviceName", deviceName);
        rb.put("DeviceType", deviceTypeId);
        // Kept in a local because the GB28181 branch passes it as a direct argument instead of
        // reading it from the map.
        final Integer terminalId = terminalModel.getTerminalId();
        rb.put("TerminalId", terminalId);

        if (deviceAuthInfo != null) {
            rb.put("DeviceProductId", deviceAuthInfo.getId());
        }

        // IOTNumber is added only when the ISSI field is non-blank after trimming.
        if (!TextUtils.isEmpty(et_device_iccid.getText().toString().trim())) {
            rb.put("IOTNumber", et_device_iccid.getText().toString().trim());
        }
        Call<NetResponse<Object>> execute;
        // Branches are tested in order and only the first match runs. The gb28181 brand is tested
        // after all the type checks, so a gb28181 device whose type matches an earlier branch goes
        // to that earlier branch instead.
        if (deviceTypeId == AddDeviceParam.AddDeviceType.zhihuianfang.getId()) { // 智慧安防
            rb.put("Number", et_device_id_1);
            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .addZhaf(rb);
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId() || deviceTypeId == AddDeviceParam.AddDeviceType.ysy_nvr.getId()) { // 萤石
            // For ysy, Number carries device_code_3 and Serial carries device_number_3. For
            // ysy_nvr, the _4 fields are used the same way, and Serial is added only when it is
            // non-empty.
            String device_code_result = deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId() ? device_code_3 : device_code_4;
            String device_number_result = deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId() ? device_number_3 : device_number_4;
            rb.put("Number", device_code_result);
            if (!TextUtils.isEmpty(device_number_result)) {
                rb.put("Serial", device_number_result);
            }
            if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy_nvr.getId()) {
                // Only ysy_nvr sends a Total, parsed from the channel count string.
                rb.put("Total", Integer.valueOf(nvrChannelCount));
            }
            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .addYsy(rb);
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.xiaoding_nb.getId()) { // 小丁
            rb.put("Number", device_warning_id_2);
            // xiaoding_nb always sends OperatorType 1, unlike the NB sensors below, which send the
            // telcomId read from the intent.
            rb.put("OperatorType", 1);  // 默认 1
            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .addAep(rb);
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.nb_YanGan.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.nb101.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.nb_ranQi.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.chuangAnDianZi_YanGan.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_YanGan.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_RanQi.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_MenCi.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.ala_Button.getId()) { //NB
            rb.put("Number", et_device_id_5);
            rb.put("OperatorType", telcomId);
            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .addAep(rb);
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId() || deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId() ||
                deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()
        ) { // 雄迈
            // Blank account or password ends the method. The loading indicator is dismissed first,
            // because showLoading has already run.
            String devName = et_device_user.getText().toString();
            String devPwd = et_device_pwd.getText().toString();
            if (TextUtils.isEmpty(devName)) {
                dismissLoading();
                showToast("请输入设备账户名");
                return;
            }
            if (TextUtils.isEmpty(devPwd)) {
                dismissLoading();
                showToast("请输入设备密码");
                return;
            }
            if (deviceTypeId == AddDeviceParam.AddDeviceType.xiongMai.getId()
                    || deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()
            ) {
                // For single-device types, Number and Serial hold the same id and Total is fixed
                // at 1. For xm_nvr they use et_device_id_6, and Total comes from the channel
                // count.
                rb.put("Number", et_device_id_1);
                rb.put("Serial", et_device_id_1);
                rb.put("Total", 1);
            } else if (deviceTypeId == AddDeviceParam.AddDeviceType.xm_nvr.getId()) {
                rb.put("Number", et_device_id_6);
                rb.put("Serial", et_device_id_6);
                rb.put("Total", Integer.valueOf(nvrChannelCount));
            }


            rb.put("UserName", devName);
            rb.put("PassWord", devPwd);

            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .addXM(rb);
        } else if (deviceTypeId == AddDeviceParam.AddDeviceType.vehicle_mounted_4g.getId()) { // 车载4G设备
            rb.put("Number", device_warning_id_2);
            // A missing selection becomes an empty list, so the DType and AType keys are always
            // present in the request.
            List<String> DTypeArray = selectedPeripheralIDArray == null ? new ArrayList<String>() : selectedPeripheralIDArray.stream().map(item -> item.getId()).collect(Collectors.toList());
            List<String> ATypeArray = selectedAlarmTypeIDArray == null ? new ArrayList<String>() : selectedAlarmTypeIDArray.stream().map(item -> item.getId()).collect(Collectors.toList());

            rb.put("DType", DTypeArray);
            rb.put("AType", ATypeArray);

            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .add(rb);
        } else if (deviceBrandId == AddDeviceParam.AddBrandType.gb28181.getId()) { //GB28181
            // Uses a separate endpoint that takes the access token, name, national-standard id,
            // terminal id and type as arguments. The rb map, with its IOTNumber and
            // DeviceProductId, is not sent on this path.
            String token = App.getInstance().getAccessToken();
            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .addGB28181(token, deviceName, et_device_id_7,
                            terminalId, deviceTypeId);
        } else {
            // This is the fallback for every other type. qingZhaoKuaiLian_AIBaojingZhuJi_XD sends
            // et_device_id_1, and the rest send device_warning_id_2 to the generic add endpoint.
            if (deviceTypeId == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId()) {
                rb.put("Number", et_device_id_1);
            } else {
                rb.put("Number", device_warning_id_2);
            }
            execute = NetworkClient.getXdafInstance()
                    .create(XdafDeviceService.class)
                    .add(rb);
        }


        execute.enqueue(new Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> body = response.body();
                // A missing body, such as one from a non-2xx HTTP response, is reported only as a
                // generic add failure.
                if (body == null) {
                    showToast("添加失败");
                    return;
                }
                if (body.getCode() == 200) {
                    // 国标28181 的NVR  跳转添加通道列表
                    if (deviceBrandId == AddDeviceParam.AddBrandType.gb28181.getId() && isNVR) {
                        GBNVRDeviceAddVideoActivity.Input input = new GBNVRDeviceAddVideoActivity.Input();
                        input.deviceID = (Integer) body.getData();
                        Intent intent = new Intent(AddDeviceSecondActivity.this, GBNVRDeviceAddVideoActivity.class);
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);

                    } else { // 其他情况弹出添加成功对话框
                        showSuccessDialog();
                    }

                } else {
                    // Only the ysy type, and only when the message exactly equals "设备不在线", offers
                    // network setup. Every other failure shows the server's message as a toast.
                    if (deviceTypeId == AddDeviceParam.AddDeviceType.ysy.getId() && body.getMsg() != null && body.getMsg().equals("设备不在线")) {
                        showConfigWifiDialog();
                    } else {
                        showToast(body.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                dismissLoading();
                // Network or parse failures show a fixed message that asks the user to check the
                // network.
                showToast("添加失败，请检查网络");
                t.printStackTrace();
            }
        });
    }

    /**
     * Reuses the shared dialog layout and hides its text input. It is only reached for the ysy
     * type, which is the only type that sets device_number_3 and device_code_3, the values handed
     * to the Wi-Fi setup screen.
     */
    private void showConfigWifiDialog() {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        TextView tv_title = qmuiDialog.findViewById(R.id.tv_title);
        TextView tv_content = qmuiDialog.findViewById(R.id.tv_content);
        TextView tv_confirm = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = qmuiDialog.findViewById(R.id.tv_cancel);
        EditText et_content = qmuiDialog.findViewById(R.id.et_content);
        et_content.setVisibility(View.GONE);
        tv_title.setText("设备不在线无法添加");
        tv_content.setText("设备可能是未上电或者未配网");
        tv_cancel.setText("取消");
        tv_confirm.setText("去配网");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
            }
        });


        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                Intent intent = new Intent(AddDeviceSecondActivity.this, ConfigWifiSSIDActivity.class);
                ConfigWifiSSIDActivity.Input input = new ConfigWifiSSIDActivity.Input();
                // The serial and verification code passed on here are the same ones sent in the
                // failed ysy request.
                input.serialNumber = device_number_3;
                input.verifyCode = device_code_3;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
        qmuiDialog.show();
    }

    /**
     * Reuses the shared dialog layout for the success message. Both buttons dismiss the dialog and
     * then call navigateUpTo with an explicit target.
     */
    private void showSuccessDialog() {
        QMUIDialog qmuiDialog = new QMUIDialog(this);
        qmuiDialog.setContentView(R.layout.dialog_layout_common);
        TextView tv_title = qmuiDialog.findViewById(R.id.tv_title);
        TextView tv_content = qmuiDialog.findViewById(R.id.tv_content);
        TextView tv_confirm = qmuiDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = qmuiDialog.findViewById(R.id.tv_cancel);
        EditText et_content = qmuiDialog.findViewById(R.id.et_content);
        et_content.setVisibility(View.GONE);
        tv_title.setText("添加成功");
        tv_content.setText("设备已经添加成功了");
        tv_cancel.setText("继续添加");
        tv_confirm.setText("去终端查看");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                Intent intent = new Intent(AddDeviceSecondActivity.this, AddDevice2ManualInputActivity.class);
                // navigateUpTo finishes this activity. If AddDevice2ManualInputActivity is already
                // in the task's history, the activities above it are finished as well.
                navigateUpTo(intent);
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                Intent intent = new Intent(AddDeviceSecondActivity.this, PNDZMainActivity.class);
                // Returns to PNDZMainActivity the same way, finishing this screen and any
                // activities above that one in the task.
                navigateUpTo(intent);
            }
        });
        qmuiDialog.show();
    }
}
