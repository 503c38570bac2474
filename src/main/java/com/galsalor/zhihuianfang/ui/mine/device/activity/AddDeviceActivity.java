/*
 * Collects the identifiers needed to add one device and hands them to AddDeviceSecondActivity. The
 * brand arrives in the Input extra, and changLayoutType shows one of seven input groups, chosen by
 * brand and then by device type. The user fills those fields by typing, by QR scan results, by the
 * GB device list, from a channel-count list or from a carrier wheel. goToSecondStep then validates
 * the visible groups and forwards every field. deviceBrandModel and deviceTypeModel are the shared
 * state: getExtraParams sets them first, and processLogic dereferences deviceTypeModel, so
 * getExtraParams has to run before it.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.DeviceBandAndTypeModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.device.model.AddDeviceParam;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AddDeviceActivity extends BaseActivity {
    /**
     * Serializable payload read in getExtraParams; only its deviceBrandModel field is read in this
     * class.
     */
    private Input input;

    /**
     * The brand picker replaces this too; it decides the GB28181 branch in changLayoutType, the
     * carrier options and the deviceBrandId extra.
     */
    private DeviceBandAndTypeModel deviceBrandModel;//点击上个页面传过来的实际选择的品牌
    /**
     * It starts as the first type, but changLayoutType overwrites it, so it holds the type last
     * passed there, which is the type whose fields are on screen.
     */
    private DeviceBandAndTypeModel.DeviceTypeModel deviceTypeModel;//品牌下列表中“第一个”那个型号
    private DeviceBandAndTypeModel.DeviceTypeModel currentDeviceTyoeModel;

    /**
     * Brands, each with its own type list. This stays null until requestDeviceTypeList succeeds,
     * and showBottomBrandDialog uses that null to decide whether to fetch.
     */
    private List<DeviceBandAndTypeModel> mDeviceTypeModelList;
    /**
     * Built once on the first picker opening and reused; its data is reloaded on every showing.
     */
    private OptionsPickerView mDeviceModelPicker;

    /**
     * Created on the first carrier selection and reused afterwards.
     */
    private BottomSheetDialog telcomDialog;
    /**
     * Groups 1 to 7 match the layout_device_N ids; goToSecondStep checks a group's fields only
     * while that group is visible.
     */
    private RelativeLayout layout_device_1,layout_device_2,layout_device_7;
    private LinearLayout layout_device_3,layout_device_4,layout_device_5,layout_device_6;
    private TextView tv_brand, device_count_4, device_count_6,tv_key_device_id_1,tv_telcom_5;
    private EditText et_device_id_1, device_warning_id_2,  device_number_3, device_code_3,
            device_number_4, device_code_4,  et_device_id_5, et_device_id_6, et_device_id_7;
    /**
     * Carrier id sent as device_telcom when the user never confirms the carrier dialog.
     */
    private TelcomModel telcomModel = new TelcomModel(1,"移动");

    /**
     * Scan icons; each one starts the scanner with its own request code below.
     */
    private   ImageView iv_scan1,iv_scan2,iv_scan3,iv_scan4,iv_scan5,iv_scan6;
    /**
     * Request codes for the scanner; onActivityResult routes each code to a single input field.
     */
    private static final int TO_SCAN_CODE_1 = 0x01;
    private static final int TO_SCAN_CODE_2 = 0x02;
    private static final int TO_SCAN_CODE_3 = 0x03;
    private static final int TO_SCAN_CODE_4 = 0x04;
    private static final int TO_SCAN_CODE_5 = 0x05;
    private static final int TO_SCAN_CODE_6 = 0x06;
    @Override
    protected int getStatusBarColor() {
        return  Color.WHITE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying one of the six scan codes are handled; any other
        // request code falls through to super only.
        if(resultCode == RESULT_OK && (requestCode == TO_SCAN_CODE_1 || requestCode == TO_SCAN_CODE_2 || requestCode == TO_SCAN_CODE_3 ||
                requestCode == TO_SCAN_CODE_4||requestCode == TO_SCAN_CODE_5||requestCode == TO_SCAN_CODE_6)){
            // The scanner returns its text under POP_DATA_KEY; a null value leaves the field
            // unchanged.
            String scanCode =data.getStringExtra(CustomConst.POP_DATA_KEY);
            if(scanCode!=null){
                // Codes 1 to 6 fill the main field of groups 1 to 6 (for groups 3 and 4 that is
                // the serial number). Group 7 has no scanner because it is filled from the GB
                // device list.
                if(requestCode == TO_SCAN_CODE_1){
                    et_device_id_1.setText(scanCode);
                }else if(requestCode == TO_SCAN_CODE_2){
                    device_warning_id_2.setText(scanCode);
                }else if(requestCode == TO_SCAN_CODE_3){
                    device_number_3.setText(scanCode);
                }else if(requestCode == TO_SCAN_CODE_4){
                    device_number_4.setText(scanCode);
                }else if(requestCode == TO_SCAN_CODE_5){
                    et_device_id_5.setText(scanCode);
                }else if(requestCode == TO_SCAN_CODE_6){
                    et_device_id_6.setText(scanCode);
                }
            }
        }
    }

    /**
     * Carrier option for group 5. toString returns only the name, so anything that renders items
     * as text shows the carrier name.
     */
    class TelcomModel {
        public int telcomID;
        public String telcomName;

        public TelcomModel(Integer telcomID, String telcomName) {
            this.telcomID = telcomID;
            this.telcomName = telcomName;
        }

        @Override
        public String toString() {
            return telcomName;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void initUIComponent() {
        // Binds every view field; setListener and processLogic dereference these, so this has to
        // run before them.
        tv_brand = findView(R.id.tv_brand);
        layout_device_1 = findView(R.id.layout_device_1);
        layout_device_2 = findView(R.id.layout_device_2);
        layout_device_3 = findView(R.id.layout_device_3);
        layout_device_4 = findView(R.id.layout_device_4);
        layout_device_5 = findView(R.id.layout_device_5);
        layout_device_6 = findView(R.id.layout_device_6);
        layout_device_7 = findView(R.id.layout_device_7);
        device_count_4 = findView(R.id.device_count_4);
        device_count_6 = findView(R.id.device_count_6);
        tv_key_device_id_1 =findView(R.id.tv_key_device_id_1);
        et_device_id_1 = findView(R.id.et_device_id_1);
        device_warning_id_2 = findView(R.id.device_warning_id_2);
        device_number_3 = findView(R.id.device_number_3);
        device_code_3 = findView(R.id.device_code_3);
        device_number_4 = findView(R.id.device_number_4);
        device_code_4 = findView(R.id.device_code_4);
        tv_telcom_5 = findView(R.id.tv_telcom_5);
        et_device_id_5 = findView(R.id.et_device_id_5);
        et_device_id_6 = findView(R.id.et_device_id_6);
        et_device_id_7 = findView(R.id.et_device_id_7);
        iv_scan1=findView(R.id.iv_scan_1);
        iv_scan2=findView(R.id.iv_scan_2);
        iv_scan3=findView(R.id.iv_scan_3);
        iv_scan4=findView(R.id.iv_scan_4);
        iv_scan5=findView(R.id.iv_scan_5);
        iv_scan6=findView(R.id.iv_scan_6);
    }

    @Override
    protected void getExtraParams() {
        // Without an intent nothing is set, and processLogic would then have no type to show.
        Intent i = getIntent();
        if (i != null) {
            input = (Input) i.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
            deviceBrandModel = input.deviceBrandModel;
            // Defaults to the first type of the brand, so the brand's type list must not be empty,
            // or get(0) throws.
            deviceTypeModel = deviceBrandModel.getDeviceTypeList().get(0);
        }
    }

    @Override
    protected void processLogic() {
        // Shows the fields for the default type and puts the type name, not the brand name, on
        // tv_brand.
        statusBarLightMode(this);
        changLayoutType(deviceTypeModel);
        tv_brand.setText(deviceTypeModel.getDeviceTypeName());
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(view -> finish());
        // The scanners use the older request-code API, and their results come back through
        // onActivityResult above.
        iv_scan1.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanQRCodeActivity.class), TO_SCAN_CODE_1));
        iv_scan2.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanQRCodeActivity.class), TO_SCAN_CODE_2));
        iv_scan3.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanQRCodeActivity.class), TO_SCAN_CODE_3));
        iv_scan4.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanQRCodeActivity.class), TO_SCAN_CODE_4));
        iv_scan5.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanQRCodeActivity.class), TO_SCAN_CODE_5));
        iv_scan6.setOnClickListener(v -> startActivityForResult(new Intent(this, ScanQRCodeActivity.class), TO_SCAN_CODE_6));

        // AndroidX requires launchers to be registered before the activity is started, which is
        // why this one is made during setup and not inside the click listener.
        ActivityResultLauncher<Intent> pop_select_device = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Single-choice mode is requested, so only the first element of the returned
                    // array is used; an empty array would throw here.
                    String [] arr=result.getData().getStringArrayExtra(CustomConst.POP_DATA_KEY);
                    String deviceGBID = arr[0];
                    et_device_id_7.setText(deviceGBID);
                }
            }
        });

        et_device_id_7.setOnClickListener(view->{
            GBDeviceListActivity.Input input=new GBDeviceListActivity.Input();
            input.multiChoice=false;
            // Any model other than 0 opens the list in NVR mode. goToSecondStep, by contrast,
            // treats only model 1 as NVR.
            if(deviceTypeModel.getModel() == 0){
                input.isNVR=false;
            }else {
                input.isNVR=true;
            }
            Intent i =new Intent(AddDeviceActivity.this, GBDeviceListActivity.class);
            i.putExtra(CustomConst.INPUT_DATA_KEY,input);
            pop_select_device.launch(i);
        });
        // Opens the brand/type picker; if brands are not loaded yet, it fetches them first.
        tv_brand.setOnClickListener(v -> {
            showBottomBrandDialog();
        });
        tv_telcom_5.setOnClickListener(v -> {
            showBottomTelcomDialog();
        });
        // Groups 4 and 6 share one count dialog, which writes into whichever TextView is passed.
        device_count_4.setOnClickListener(v -> {
            showCountBottomDialog(device_count_4);
        });
        device_count_6.setOnClickListener(v -> {
            showCountBottomDialog(device_count_6);
        });

        findView(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSecondStep();
            }
        });
    }

    /**
     * Fetches all brands with their types using the stored access token. Results are observed on
     * the main thread because the callbacks touch views and dialogs. A loading indicator shows
     * from subscription until success or error.
     */
    private void requestDeviceTypeList() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance().rxCreate(XdafDeviceService.class).deviceType(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<DeviceBandAndTypeModel>>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<List<DeviceBandAndTypeModel>> netResponse) {
                        dismissLoading();
                        // A 200 code caches the list and opens the picker. Any other code shows
                        // the server's message and leaves the list null, so the next tap fetches
                        // again.
                        if (netResponse.getCode() == 200) {
                            mDeviceTypeModelList = netResponse.getData();
                            // mDeviceTypeModelList is now set, so this call goes straight to the
                            // picker instead of requesting again.
                            showBottomBrandDialog();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast("网络异常");
                    }
                });
    }
    //校验当前显示的输入框，通过后进入下一步
    private void goToSecondStep() {
        if (layout_device_1.getVisibility() == View.VISIBLE) {
            String etDeviceIdStr = et_device_id_1.getText().toString().trim();
            if (TextUtils.isEmpty(etDeviceIdStr)) {
                showToast("设备ID不能为空");
                return;
            }
            if (etDeviceIdStr.length() > 20 || !CommonUtil.isAlphaNumeric(etDeviceIdStr)) {
                showToast("设备ID格式不正确");
                return;
            }
        }

        if (layout_device_2.getVisibility() == View.VISIBLE) {
            String warningIdStr = device_warning_id_2.getText().toString().trim();
            if (TextUtils.isEmpty(warningIdStr)) {
                showToast("报警ID不能空");
                return;
            }
            if (warningIdStr.length() > 20 || !CommonUtil.isAlphaNumeric(warningIdStr)) {
                showToast("报警ID格式不正确");
                return;
            }
        }

        if (layout_device_3.getVisibility() == View.VISIBLE) {
            String number3Str = device_number_3.getText().toString().trim();
            if (TextUtils.isEmpty(number3Str)) {
                showToast("设备序列号不能为空");
                return;
            }
            if (number3Str.length() > 20 || !CommonUtil.isAlphaNumeric(number3Str)) {
                showToast("设备序列格式不正确");
                return;
            }
        }

        // Verification codes are only checked for being non-empty; they have no length or
        // character rule.
        if (layout_device_3.getVisibility() == View.VISIBLE) {
            String codeStr3 = device_code_3.getText().toString().trim();
            if (TextUtils.isEmpty(codeStr3)) {
                showToast("验证码不能为空");
                return;
            }
        }

        if (layout_device_4.getVisibility() == View.VISIBLE) {
            String number4Str = device_number_4.getText().toString().trim();
            if (TextUtils.isEmpty(number4Str)) {
                showToast("设备序列号不能为空");
                return;
            }
            if (number4Str.length() > 20 || !CommonUtil.isAlphaNumeric(number4Str)) {
                showToast("设备序列格式不正确");
                return;
            }
        }

        if (layout_device_4.getVisibility() == View.VISIBLE) {
            String codeStr4 = device_code_4.getText().toString().trim();
            if (TextUtils.isEmpty(codeStr4)) {
                showToast("验证码不能为空");
                return;
            }
        }

        // The carrier label only gets text when the carrier dialog is confirmed, unless the layout
        // gives it initial text.
        if (layout_device_5.getVisibility() == View.VISIBLE) {
            String telcomStr = tv_telcom_5.getText().toString().trim();
            if (TextUtils.isEmpty(telcomStr)) {
                showToast("卡片运营不能为空");
                return;
            }
        }

        if (layout_device_5.getVisibility() == View.VISIBLE) {
            String deviceId5 = et_device_id_5.getText().toString().trim();
            if (TextUtils.isEmpty(deviceId5)) {
                showToast("设备ID不能为空");
                return;
            }
            if (deviceId5.length() > 20 || !CommonUtil.isAlphaNumeric(deviceId5)) {
                showToast("设备ID格式不正确");
                return;
            }
        }

        if (layout_device_6.getVisibility() == View.VISIBLE) {
            String deviceId6 = et_device_id_6.getText().toString().trim();
            if (TextUtils.isEmpty(deviceId6)) {
                showToast("设备ID不能为空");
                return;
            }
            if (deviceId6.length() > 20 || !CommonUtil.isAlphaNumeric(deviceId6)) {
                showToast("设备ID格式不正确");
                return;
            }
        }

        // The channel number comes from the fixed count list, so only its presence is checked.
        if (layout_device_6.getVisibility() == View.VISIBLE) {
            String countStr = device_count_6.getText().toString().trim();
            if (TextUtils.isEmpty(countStr)) {
                showToast("通道号不能为空");
                return;
            }
        }

        if (layout_device_7.getVisibility() == View.VISIBLE) {
            String deviceId7 = et_device_id_7.getText().toString().trim();
            if (TextUtils.isEmpty(deviceId7)) {
                showToast("设备ID不能为空");
                return;
            }
            if (deviceId7.length() > 20 || !CommonUtil.isAlphaNumeric(deviceId7)) {
                showToast("设备ID格式不正确");
                return;
            }
        }

        // Only model 1 marks an NVR here. Every field is sent whatever its group's visibility, so
        // hidden groups pass their current text, which may be empty or left over from an earlier
        // type. device_count_4 is sent without being checked.
        boolean isNvr = deviceTypeModel.getModel() == 1;
        startActivity(new Intent(this, AddDeviceSecondActivity.class)
                .putExtra("id", deviceTypeModel.getDeviceType())
                .putExtra("isNVR", isNvr)
                .putExtra("deviceBrandId", deviceBrandModel.getBrandId())//被选中的品牌的brandId
                .putExtra("et_device_id_1", et_device_id_1.getText().toString().trim())
                .putExtra("device_warning_id_2", device_warning_id_2.getText().toString().trim())
                .putExtra("device_number_3", device_number_3.getText().toString().trim())
                .putExtra("device_code_3", device_code_3.getText().toString().trim())
                .putExtra("device_number_4", device_number_4.getText().toString().trim())
                .putExtra("device_code_4", device_code_4.getText().toString().trim())
                .putExtra("device_count_4", device_count_4.getText().toString().trim())
                .putExtra("et_device_id_5", et_device_id_5.getText().toString().trim())
                .putExtra("et_device_id_6", et_device_id_6.getText().toString().trim())
                .putExtra("device_count_6", device_count_6.getText().toString().trim())
                .putExtra("et_device_id_7", et_device_id_7.getText().toString().trim())
                .putExtra("device_type_name", tv_brand.getText().toString())
                .putExtra("device_telcom",telcomModel.telcomID));
    }

    /**
     * Two-level picker: the first column lists brands, and the second lists the types of the brand
     * chosen in the first.
     */
    private void showBottomBrandDialog() {
        if (mDeviceTypeModelList == null) {
            requestDeviceTypeList();
            return;
        }
        // The selection listener reads mDeviceTypeModelList when an item is chosen, so the cached
        // picker always indexes the current list.
        if (mDeviceModelPicker == null) {
            mDeviceModelPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3, View v) {

                    DeviceBandAndTypeModel.DeviceTypeModel selectedTypeModel = mDeviceTypeModelList.get(option1).getDeviceTypeList().get(option2);
                    // Assigned before changLayoutType runs, because that method branches on this
                    // brand's id for GB28181.
                    deviceBrandModel = mDeviceTypeModelList.get(option1);
                    // Logs the chosen brand and type ids, names and model at error level for
                    // tracing.
                    Log.e("zhangsan", "张三定位 " +
                            "品牌ID="+deviceBrandModel.getBrandId() +
                            " 品牌名="+deviceBrandModel.getBrandName() +
                            " 型号ID=" + selectedTypeModel.getDeviceType()+
                            " 型号名=" + selectedTypeModel.getDeviceTypeName()+
                            " Model=" + selectedTypeModel.getModel());
                    changLayoutType(selectedTypeModel);
                    tv_brand.setText(selectedTypeModel.getDeviceTypeName());
                }
            }).setContentTextSize(20)
                    .setDividerColor(0xffcccccc)
                    .setSelectOptions(0, 1)
                    .setBgColor(0xffffffff)
                    .setTitleBgColor(0xff196EF5)
                    .setTitleColor(0xffffffff)
                    .setCancelColor(0xffffffff)
                    .setSubmitColor(0xffffffff)
                    .setTextColorCenter(0xff000000)
                    .setTitleText("选择设备型号")
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0x00000000)
                    .build();
        }
        // One type list per brand, in brand order, so option2 indexes into the type list of the
        // brand at option1.
        List<List<DeviceBandAndTypeModel.DeviceTypeModel>> deviceTypeModelList2 = mDeviceTypeModelList.stream().map(model -> {
            return model.getDeviceTypeList();
        }).collect(Collectors.toList());
        // Data is set after construction and again on every opening.
        mDeviceModelPicker.setPicker(mDeviceTypeModelList, deviceTypeModelList2);
        mDeviceModelPicker.show();
    }

    private void showBottomTelcomDialog() {
        // This list is built on every call and loaded into the wheel each time the dialog is
        // shown, so the cached dialog offers the options of the current brand.
        List<TelcomModel> telcomList =new ArrayList<>();
        // Carrier id 1 is always offered. Id 2 is added for every brand except chuangAnDianZi, so
        // that brand gets a one-item wheel.
        telcomList.add(new TelcomModel(1,"电信"));
        if(deviceBrandModel.getBrandId() != AddDeviceParam.AddBrandType.chuangAnDianZi.getId()){
            telcomList.add(new TelcomModel(2,"移动"));
        }
        // The first call inflates the wheel layout, shows the dialog, then takes its bottom-sheet
        // container to turn off hiding, so the sheet cannot be swiped away.
        if(telcomDialog==null){
            telcomDialog  = new BottomSheetDialog(this);
            View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
            WheelView wheelView = contentView1.findViewById(R.id.wheelview);
            telcomDialog.setContentView(contentView1);
            telcomDialog.show();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(telcomDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            behavior.setHideable(false);
            wheelView.setData(telcomList);
            wheelView.setTextSize(22, true);
            wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));
            // No work happens on scroll; the choice is read only when confirm is pressed.
            wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<TelcomModel>() {
                @Override
                public void onItemSelected(WheelView<TelcomModel> wheelView, TelcomModel data, int position) {
                }
            });
            contentView1.findViewById(R.id.tv_cancel).setOnClickListener(v -> telcomDialog.dismiss());
            contentView1.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                telcomDialog.dismiss();
                // Reads the item the wheel currently shows, casts it back to TelcomModel, and
                // updates both the value sent later and the label.
                telcomModel = (TelcomModel) wheelView.getSelectedItemData();
                tv_telcom_5.setText(telcomModel.telcomName);
            });
        }else {
            // Later calls find the wheel through the dialog and swap in the fresh list. The
            // confirm listener from the first call still holds this same wheel view.
            WheelView wheelView = telcomDialog.findViewById(R.id.wheelview);
            wheelView.setData(telcomList);
            telcomDialog.show();
        }
    }

    /**
     * A new dialog is built on each call with the fixed counts 4, 8, 9, 10, 16 and 32. Tapping a
     * row writes its text into targetTextView and closes the dialog.
     */
    private void showCountBottomDialog(TextView targetTextView) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        RecyclerView recyclerView = new RecyclerView(this);
        // 200 dp is converted to pixels, which fixes the list height regardless of screen density.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(this, 200)));
        bottomSheetDialog.setContentView(recyclerView);
        List<String> list = new ArrayList<>();
        list.add("4");
        list.add("8");
        list.add("9");
        list.add("10");
        list.add("16");
        list.add("32");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reuses the brand row layout, putting each count into its tv_brand_name text.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(this, list, false) {
            @Override
            protected int initLayoutId() {
                return R.layout.adapter_device_type;
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, String deviceAdapterModel, int position) {
                holder.setText(R.id.tv_brand_name, deviceAdapterModel);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new OnRecyclerClickListener<String>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, String deviceAdapterModel, int position) {
                bottomSheetDialog.dismiss();
                targetTextView.setText(deviceAdapterModel);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, String deviceAdapterModel, int position) {

            }
        });
        bottomSheetDialog.show();
        // The bottom-sheet container is looked up after show, then made non-hideable like the
        // carrier dialog.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        behavior.setHideable(false);
    }

    /**
     * 输入框显示界面
     */
    private void changLayoutType(DeviceBandAndTypeModel.DeviceTypeModel tyoeModel) {
        deviceTypeModel = tyoeModel;
        // The brand check comes first, so for GB28181 the device type is never consulted.
        if(deviceBrandModel.getBrandId() == AddDeviceParam.AddBrandType.gb28181.getId()){//品牌GB28181
            layout_device_1.setVisibility(View.GONE);
            layout_device_2.setVisibility(View.GONE);
            layout_device_3.setVisibility(View.GONE);
            layout_device_4.setVisibility(View.GONE);
            layout_device_5.setVisibility(View.GONE);
            layout_device_6.setVisibility(View.GONE);
            layout_device_7.setVisibility(View.VISIBLE);

        }else {//品牌非GB28181
            if (deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.zhihuianfang.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.xiongMai.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()) {
                layout_device_1.setVisibility(View.VISIBLE);
                // These three types share group 1 but relabel it from device ID to serial number.
                if(deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.xiongMai.getId()
                        || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XD.getId()
                        || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.qingZhaoKuaiLian_AIBaojingZhuJi_XM.getId()){
                    tv_key_device_id_1.setText("设备序列号");
                    et_device_id_1.setHint("请输入设备序列号");
                }else {
                    tv_key_device_id_1.setText("设备ID");
                    et_device_id_1.setHint("请输入设备ID");
                }
                layout_device_2.setVisibility(View.GONE);
                layout_device_3.setVisibility(View.GONE);
                layout_device_4.setVisibility(View.GONE);
                layout_device_5.setVisibility(View.GONE);
                layout_device_6.setVisibility(View.GONE);
                layout_device_7.setVisibility(View.GONE);
            }else if (deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.ysy.getId()) {
                layout_device_1.setVisibility(View.GONE);
                layout_device_2.setVisibility(View.GONE);
                layout_device_3.setVisibility(View.VISIBLE);
                layout_device_4.setVisibility(View.GONE);
                layout_device_5.setVisibility(View.GONE);
                layout_device_6.setVisibility(View.GONE);
                layout_device_7.setVisibility(View.GONE);
            } else if (deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.ysy_nvr.getId()) {
                layout_device_1.setVisibility(View.GONE);
                layout_device_2.setVisibility(View.GONE);
                layout_device_3.setVisibility(View.GONE);
                layout_device_4.setVisibility(View.VISIBLE);
                layout_device_5.setVisibility(View.GONE);
                layout_device_6.setVisibility(View.GONE);
                layout_device_7.setVisibility(View.GONE);
            } else if (deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.nb_YanGan.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.nb_ranQi.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.nb101.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.chuangAnDianZi_YanGan.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.ala_MenCi.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.ala_RanQi.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.ala_Button.getId()
                    || deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.ala_YanGan.getId()) {
                layout_device_1.setVisibility(View.GONE);
                layout_device_2.setVisibility(View.GONE);
                layout_device_3.setVisibility(View.GONE);
                layout_device_4.setVisibility(View.GONE);
                layout_device_5.setVisibility(View.VISIBLE);
                layout_device_6.setVisibility(View.GONE);
                layout_device_7.setVisibility(View.GONE);
            }else if (deviceTypeModel.getDeviceType() == AddDeviceParam.AddDeviceType.xm_nvr.getId()) {
                layout_device_1.setVisibility(View.GONE);
                layout_device_2.setVisibility(View.GONE);
                layout_device_3.setVisibility(View.GONE);
                layout_device_4.setVisibility(View.GONE);
                layout_device_5.setVisibility(View.GONE);
                layout_device_6.setVisibility(View.VISIBLE);
                layout_device_7.setVisibility(View.GONE);
            } else {
                layout_device_1.setVisibility(View.GONE);
                layout_device_2.setVisibility(View.VISIBLE);
                layout_device_3.setVisibility(View.GONE);
                layout_device_4.setVisibility(View.GONE);
                layout_device_5.setVisibility(View.GONE);
                layout_device_6.setVisibility(View.GONE);
                layout_device_7.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serializable so it can travel as the INPUT_DATA_KEY intent extra; getExtraParams reads only
     * deviceBrandModel.
     */
    public static class Input implements Serializable {
        public DeviceBandAndTypeModel deviceBrandModel;//点进来之前用户选择的品牌
        public DeviceBandAndTypeModel.DeviceTypeModel deviceTypeModel;//点进来之前用户默认选择的型号
    }
}
