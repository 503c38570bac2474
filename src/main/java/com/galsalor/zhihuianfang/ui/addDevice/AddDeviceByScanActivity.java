/*
 * Registers a scanned device, either under an existing terminal the user picks or under a new
 * terminal entered on the same form. The scanned device data arrives in the Input extra and fills
 * the read-only device rows. The terminal rows are filled by hand, by the terminal chooser
 * (returned through onActivityResult), by the map address picker (returned through onNewIntent)
 * and by a type picker that loads its options from the server. selectTerminalModel decides what
 * confirm does: when it is null the terminal is created and the device added in one chained
 * request, otherwise only the device is added. Each success opens the group-editing screen with
 * the device serial, group id and terminal id.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.TerminalTypeExplainListModel;
import com.galsalor.zhihuianfang.model.resp.AddDeviceResultModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RegionModel;
import com.galsalor.zhihuianfang.model.resp.ScanCodeDeviceInfoModel;
import com.galsalor.zhihuianfang.model.resp.TerminalDetail;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewItem;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

public class AddDeviceByScanActivity extends BaseActivity {

    /**
     * Request code for the terminal chooser; onActivityResult acts only on this code.
     */
    private static final int TO_SELECT_TERMINAL = 1;
    private static final int TO_SELECT_TERMINAL_ADRESS = 2;

    /**
     * Launch arguments read from INPUT_DATA_KEY by getExtraParams; deviceInfoModel supplies the
     * device number, type name, model and serial used throughout, so it must be set before
     * processLogic runs.
     */
    static class Input implements Serializable {
        public ScanCodeDeviceInfoModel deviceInfoModel;
    }

    /**
     * Fixed identifier sent both when creating a terminal and when fetching the terminal type
     * list.
     */
    private final String kIconID = "zhaf00001";

    private TitleBar mTitleBar;
    ListViewItem itemBelongTerminal;
    TextView tvSelectTerminal;

    ListViewItem itemTerminalProvince;
    ListViewItem  itemTerminalAddress ;
    ListViewItem itemTerminalContact;
    ListViewItem itemTerminalPhone;
    ListViewItem item_terminal_category;

    ListViewItem itemDeviceName;
    ListViewItem itemDeviceID;
    ListViewItem itemDeviceType;
    ListViewItem itemDeviceModel;

    private QMUIRoundButton btnConfirm;

    /**
     * Input fields inside the rows above, each found by et_input inside its row in
     * initUIComponent.
     */
    EditText etTerminalCategory;
    EditText etTerminalName;
    EditText etTerminalProvince;
    EditText etTerminalAddress;
    EditText etTerminalContact;
    EditText etTerminalPhone;

    EditText etDeviceName;
    EditText etDeviceID;
    EditText etDeviceType;
    EditText etDeviceModel;

    private Input input;
    //所有省市数据
    private List<RegionModel> allProvinceCityList;
    //当前选择终端的类型
    private TerminalTypeExplainListModel currentTerminalCategoryModel;

    //当前选择地址信息
    private AddDeviceAddressModel currentAddressModel;

    //当前选择的终端信息
    TerminalDetail selectTerminalModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_by_scan;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the terminal chooser is handled; its TerminalDetail comes
        // back under POP_DATA_KEY and is shown and locked through setSelectTerminal.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TO_SELECT_TERMINAL) {
                TerminalDetail terminalModel = (TerminalDetail) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                if (terminalModel != null) {
                    setSelectTerminal(terminalModel);
                }
            }
        }
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = (TitleBar) findView(R.id.title_bar);

        item_terminal_category = (ListViewItem) findView(R.id.item_terminal_category);
        itemBelongTerminal = (ListViewItem) findView(R.id.item_belong_terminal);
        itemTerminalProvince = (ListViewItem) findView(R.id.item_terminal_province);
        itemTerminalAddress = (ListViewItem) findView(R.id.item_terminal_address);
        itemTerminalContact = (ListViewItem) findView(R.id.item_terminal_contact);
        itemTerminalPhone = (ListViewItem) findView(R.id.item_terminal_phone);
        itemDeviceName = (ListViewItem) findView(R.id.item_device_name);
        itemDeviceID = (ListViewItem) findView(R.id.item_device_id);
        itemDeviceType = (ListViewItem) findView(R.id.item_device_type);
        itemDeviceModel = (ListViewItem) findView(R.id.item_device_model);

        btnConfirm = (QMUIRoundButton) findView(R.id.btn_next);

        // Every row is a ListViewItem holding its own et_input field, and the rest of the class
        // reads and writes these fields rather than the rows.
        etTerminalCategory = item_terminal_category.findViewById(R.id.et_input);
        etTerminalName = itemBelongTerminal.findViewById(R.id.et_input);
        etTerminalProvince = itemTerminalProvince.findViewById(R.id.et_input);
        etTerminalAddress = itemTerminalAddress.findViewById(R.id.et_input);
        etTerminalContact = itemTerminalContact.findViewById(R.id.et_input);
        etTerminalPhone = itemTerminalPhone.findViewById(R.id.et_input);

        etDeviceName = itemDeviceName.findViewById(R.id.et_input);
        etDeviceID = itemDeviceID.findViewById(R.id.et_input);
        etDeviceType = itemDeviceType.findViewById(R.id.et_input);
        etDeviceModel = itemDeviceModel.findViewById(R.id.et_input);



        // Right-hand label of the terminal row; its text, 选择 or 取消, is the state that the click
        // listener in setListener reads.
        tvSelectTerminal = (TextView) itemBelongTerminal.findViewById(R.id.tv_right);

        // Removing the key listener stops typing, so province and category are only filled by the
        // map picker, the terminal chooser or the type picker.
        itemTerminalProvince.getEditText().setKeyListener(null);
        itemTerminalProvince.getEditText().setGravity(Gravity.LEFT);

         item_terminal_category.getEditText().setKeyListener(null);
         item_terminal_category.getEditText().setGravity(Gravity.LEFT);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The map address picker is started with startActivity, so its chosen address comes back
        // here rather than through onActivityResult; extras of any other type are ignored.
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(CustomConst.POP_DATA_KEY);
            if (serializable != null && serializable instanceof AddDeviceAddressModel) {
                AddDeviceAddressModel addressModel = (AddDeviceAddressModel) serializable;
                // Region names are joined with no separator, e.g. 浙江省, 杭州市 and 西湖区 give 浙江省杭州市西湖区.
                String province = addressModel.province + addressModel.city + addressModel.district;
                etTerminalProvince.setText(province);
                etTerminalAddress.setText(addressModel.detailAddress);
                // Kept as the only source of region codes and coordinates for terminal creation,
                // and handed back to the map picker the next time it opens.
                currentAddressModel = addressModel;
            }
        }
    }

    @Override
    protected void processLogic() {

        etTerminalCategory.setGravity(Gravity.LEFT);
        // The terminal name field is set to single-line text with no suggestions and a Done key.
        itemBelongTerminal.getEditText().setMaxLines(1);
        itemBelongTerminal.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        itemBelongTerminal.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);


        // Device fields come from the scanned data and are disabled so the scanned number, type
        // and model cannot be changed; only the device name is typed. This reads input, so
        // getExtraParams must already have set it, and initUIComponent must have found the fields.
        etDeviceID.setText(input.deviceInfoModel.getDeviceNumber());
        etDeviceID.setEnabled(false);
        etDeviceType.setText(input.deviceInfoModel.getDeviceTypeName());
        etDeviceType.setEnabled(false);
        etDeviceModel.setText(input.deviceInfoModel.getDeviceModel());
        etDeviceModel.setEnabled(false);


    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Keeps the picked address's detailAddress in step with manual edits, so terminal creation
        // sends the edited text; before any map pick the edits live only in the field. Text set by
        // setSelectTerminal also passes through here, and clearing with null stores an empty
        // string.
        etTerminalAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentAddressModel != null) {
                    currentAddressModel.detailAddress = etTerminalAddress.getText().toString();
                }
            }
        });

        tvSelectTerminal.setOnClickListener(v -> {
            // The label text doubles as the state: 选择 opens the terminal chooser for a result,
            // while any other text (取消 after a pick) clears the chosen terminal and unlocks the
            // form.
            if (tvSelectTerminal.getText().toString().equals("选择")) {
                Intent intent = new Intent(this, AddDevice2ChooseTerminalActivity.class);
                startActivityForResult(intent, TO_SELECT_TERMINAL);
            } else {
                setSelectTerminal(null);
            }
        });

        // Passing null makes the picker fetch the type list first; the list is not cached, so each
        // tap triggers a new request.
        item_terminal_category.setOnClickListener(v -> {
            showBottomTerminalCategoryView(null);
        });


        itemTerminalProvince.setOnClickListener(v -> {
            // With location services off, a dialog offers to open the system location settings
            // instead of the map picker.
            if (!CommonUtil.isLocServiceEnable(this)) {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("温馨提醒")
                        .setMessage("请打开定位服务")
                        .setSkinManager(QMUISkinManager.defaultInstance(this));
                builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                });
                builder.addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

                QMUIDialog dialog = builder.create(R.style.DialogTheme2);
                dialog.show();
            } else {
                Intent intent = new Intent(this, MapChooseAddressActivity.class);
                // A previous pick is handed to the map picker so it can open on that address; the
                // new pick returns through onNewIntent.
                if (currentAddressModel != null) {
                    MapChooseAddressActivity.Input input = new MapChooseAddressActivity.Input();
                    input.addressModel = currentAddressModel;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                }
                startActivity(intent);
            }
        });

        btnConfirm.setOnClickListener(v -> {
            // No chosen terminal means the form describes a new one, which is created before the
            // device is added.
            if (selectTerminalModel == null) {
                requestAddTerminalAndDevice();
            } else {
                requestAddDevice();
            }
        });

    }

    @Override
    protected void getExtraParams() {
        // The cast assumes the INPUT_DATA_KEY extra is an Input; without that extra, input stays
        // null.
        Intent intent = this.getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
            if (serializable != null) {
                input = (Input) serializable;
            }
        }
    }

    /**
     * Given a terminal, shows it and locks every terminal field; given null, clears and unlocks
     * them for manual entry. Neither branch resets currentAddressModel or
     * currentTerminalCategoryModel.
     */
    void setSelectTerminal(TerminalDetail terminalModel) {
        if (terminalModel != null) {
            selectTerminalModel = terminalModel;
            etTerminalName.setText(terminalModel.getTerminalName());

            etTerminalCategory.setText(selectTerminalModel.getTerminalTypeExplain());
            String province = terminalModel.getProvinceName();
            String city = terminalModel.getMarketName();
            String district = terminalModel.getCountyName();
            // The region text is only replaced when all three names are present; otherwise the
            // field keeps its earlier text.
            if (province != null && city != null && district != null) {
                etTerminalProvince.setText(province + city + district);
            }
            etTerminalAddress.setText(terminalModel.getDetailAddress());
            etTerminalContact.setText(terminalModel.getContactOne());
            etTerminalPhone.setText(terminalModel.getContactsPhoneOne());
            tvSelectTerminal.setText("取消");

            // Disabling the province row as well as its field stops the map picker from opening
            // while a terminal is locked in.
            etTerminalName.setEnabled(false);
            etTerminalCategory.setEnabled(false);
            itemTerminalProvince.setEnabled(false);
            etTerminalProvince.setEnabled(false);
            etTerminalAddress.setEnabled(false);
            etTerminalContact.setEnabled(false);
            etTerminalPhone.setEnabled(false);

        } else {
            selectTerminalModel = null;
            etTerminalName.setText(null);
            etTerminalCategory.setText(null);
            etTerminalProvince.setText(null);
            etTerminalAddress.setText(null);
            etTerminalContact.setText(null);
            etTerminalPhone.setText(null);
            tvSelectTerminal.setText("选择");

            etTerminalName.setEnabled(true);
            etTerminalCategory.setEnabled(true);
            itemTerminalProvince.setEnabled(true);
            etTerminalProvince.setEnabled(true);
            etTerminalAddress.setEnabled(true);
            etTerminalContact.setEnabled(true);
            etTerminalPhone.setEnabled(true);
        }
    }

    //========网络请求==============

    private void requestAddTerminalAndDevice() {
        // Checks run in this order and stop at the first failure with a toast: terminal name,
        // address, contact, phone, device name, then terminal type.
        String terminalName = etTerminalName.getText().toString();
        String detailAddress = etTerminalAddress.getText().toString();
        String contactsOne = etTerminalContact.getText().toString();
        String contactsPhoneOne = etTerminalPhone.getText().toString();
        String deviceName = etDeviceName.getText().toString();
        if (TextUtils.isEmpty(terminalName)) {
            showToast("请输入终端名称");
            return;
        }
        // 经纬度和区划编码只来自地图选点
        if (TextUtils.isEmpty(detailAddress) || currentAddressModel == null) {
            showToast("请选择地址信息");
            return;
        }
        if (TextUtils.isEmpty(contactsOne)) {
            showToast("请输入终端联系人名称");
            return;
        }
        Pattern pattern = Pattern.compile("[0-9]+");
        // The phone must be exactly 11 characters, all digits: 12345678901 passes, while
        // 1234567890 (10 digits) and 1234567890a fail.
        if (!(!TextUtils.isEmpty(contactsPhoneOne) && (contactsPhoneOne.length() == 11) && pattern.matcher(contactsPhoneOne).matches())) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(deviceName)) {
            showToast("请输入设备名称");
            return;
        }
        // Display name of the type, stored into the locally built TerminalDetail once the terminal
        // is created.
        String terminalType = item_terminal_category.getRightText();
        String terminalTypeId;
        if (selectTerminalModel != null && TextUtils.isEmpty(selectTerminalModel.getTerminalTypeExplainId())) {
            terminalTypeId = selectTerminalModel.getTerminalTypeExplainId();
        } else if (currentTerminalCategoryModel != null && !TextUtils.isEmpty(currentTerminalCategoryModel.getTerminalTypeExplainId())){
            terminalTypeId = currentTerminalCategoryModel.getTerminalTypeExplainId();
        } else {
            // Reached when no type has been picked from the fetched type list.
            showToast("请选择终端类型");
            return;
        }
        // Coordinates are turned into their string form for the request and for the local
        // TerminalDetail.
        String longitude = String.valueOf(currentAddressModel.longitude);
        String latitude = String.valueOf(currentAddressModel.latitude);
        String accessToken = App.getInstance().getAccessToken();
        Log.e("----","terminalName="+terminalName + "    contactsOne="+contactsOne + "   contactsPhoneOne="+contactsPhoneOne +
                "   detailAddress="+currentAddressModel.detailAddress + "     longitude="+longitude +
                "    latitude="+latitude);
        // Two requests are chained: the terminal is created, then flatMap adds the scanned device
        // under the returned terminal id; a non-200 code is thrown so the chain ends in onError.
        NetworkClient.getBaseInstance()
                .rxCreate(XdafTerminalService.class)
                .addnogroup(accessToken, terminalName, kIconID, terminalTypeId, contactsOne, contactsPhoneOne,
                        currentAddressModel.provinceCode, currentAddressModel.cityCode, currentAddressModel.districtCode, currentAddressModel.detailAddress, currentAddressModel.detailAddress, longitude, latitude)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(netResponse -> {
                    // observeOn is placed before flatMap, so this block, including the view
                    // updates made by setSelectTerminal, runs on the main thread.
                    if (netResponse.getCode() == 200) {
                        Log.e("---","添加终端成功");
                        // The new terminal is recorded and the form locked before the device
                        // request, so if that request fails, the next confirm takes the
                        // requestAddDevice path with this terminal id instead of creating the
                        // terminal again.
                        selectTerminalModel = new TerminalDetail();
                        selectTerminalModel.setTerminalTypeExplain(terminalType);
                        selectTerminalModel.setTerminalTypeId(terminalTypeId);
                        selectTerminalModel.setTerminalName(terminalName);
                        selectTerminalModel.setAddress(currentAddressModel.detailAddress);
                        // The full address is the region names followed by the detail text, e.g.
                        // 浙江省杭州市西湖区 plus the typed street part.
                        String detailAddress1 = currentAddressModel.province + currentAddressModel.city + currentAddressModel.district + currentAddressModel.detailAddress;
                        selectTerminalModel.setDetailAddress(detailAddress1);
                        selectTerminalModel.setTerminalId(netResponse.getData().getTerminalId());
                        selectTerminalModel.setLatitude(latitude);
                        selectTerminalModel.setLongitude(longitude);
                        selectTerminalModel.setContactOne(contactsOne);
                        selectTerminalModel.setContactsPhoneOne(contactsPhoneOne);
                        setSelectTerminal(selectTerminalModel);

                        return NetworkClient.getBaseInstance()
                                .rxCreate(XdafDeviceService.class)
                                .scanAddDevice(accessToken, input.deviceInfoModel.getDeviceNumber(), deviceName, netResponse.getData().getTerminalId());
                    } else {
                        // The server message travels in the Throwable, but onError shows its own
                        // fixed text rather than this message.
                        throw new Throwable(netResponse.getMsg());
                    }
                })
                .subscribe(new SingleObserver<NetResponse<AddDeviceResultModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears on subscribe and is dismissed in both
                        // onSuccess and onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<AddDeviceResultModel> netResponse) {
                        dismissLoading();
                        // Success opens the group screen with the scanned serial, the group id
                        // returned for the device and the terminal id recorded in flatMap.
                        if (netResponse.getCode() == 200) {
                            Intent intent = new Intent(AddDeviceByScanActivity.this, AddDevice2ModifyGroupActivity.class);
                            AddDevice2ModifyGroupActivity.Input input = new AddDevice2ModifyGroupActivity.Input();
                            input.serial = AddDeviceByScanActivity.this.input.deviceInfoModel.getSerial();
                            input.groupId = netResponse.getData().getGroupId();
                            input.terminalID = selectTerminalModel.getTerminalId();
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast("添加失败");
                    }
                });
    }

    //添加设备
    private void requestAddDevice() {
        // Used when selectTerminalModel is set; only the device name is checked, since the
        // terminal fields came from the chosen terminal.
        String accessToken = App.getInstance().getAccessToken();
        String deviceName = etDeviceName.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            showToast("请输入设备名称");
            return;
        }

        // Adds the scanned device number under the chosen terminal's id in a single request.
        NetworkClient.getBaseInstance()
                .rxCreate(XdafDeviceService.class)
                .scanAddDevice(accessToken, input.deviceInfoModel.getDeviceNumber(), deviceName, selectTerminalModel.getTerminalId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<AddDeviceResultModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<AddDeviceResultModel> netResponse) {
                        dismissLoading();
                        // A non-200 code shows the server message; network or parse failures reach
                        // onError instead.
                        if (netResponse.getCode() == 200) {
                            Intent intent = new Intent(AddDeviceByScanActivity.this, AddDevice2ModifyGroupActivity.class);
                            AddDevice2ModifyGroupActivity.Input input = new AddDevice2ModifyGroupActivity.Input();
                            input.serial = AddDeviceByScanActivity.this.input.deviceInfoModel.getSerial();
                            input.groupId = netResponse.getData().getGroupId();
                            input.terminalID = selectTerminalModel.getTerminalId();
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast("添加失败");
                    }
                });
    }

    //终端类型名称列表
    private void requestTerminalCategoryList() {
        String accessToken = App.getInstance().getAccessToken();
        // Fetches the terminal types for kIconID; on success it calls
        // showBottomTerminalCategoryView again with the list, which then shows the picker.
        NetworkClient.getInstance()
                .rxCreate(XdafTerminalService.class)
                .getTerminalTypeExplainList(accessToken, kIconID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<TerminalTypeExplainListModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<TerminalTypeExplainListModel>> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            showBottomTerminalCategoryView(netResponse.getData());
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Here the error's own message is shown, unlike the add requests, which
                        // show a fixed text.
                        showToast(e.getMessage());
                    }
                });
    }

    //显示选择请求列表
    private void showBottomTerminalCategoryView(List<TerminalTypeExplainListModel> terminalTypeExplainListModels) {
        // Null means no list yet: the request is made and this method is entered again from its
        // success callback with the data.
        if (terminalTypeExplainListModels == null) {
            requestTerminalCategoryList();
            return;
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first column is used; options1 indexes the list passed in, and the
                // chosen name goes into the category row.
                currentTerminalCategoryModel = terminalTypeExplainListModels.get(options1);
                item_terminal_category.setRightText(currentTerminalCategoryModel.getName());
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xff535353)
                .setSubmitColor(0xff535353)
                .build();
        // Single-level picker over the fetched list.
        pickerView.setPicker(terminalTypeExplainListModels);//一级选择器
        pickerView.show();

    }
}
