/*
 * Runs a form screen that either creates a terminal or edits an existing one, depending on the
 * integer "mode" intent extra. initUIComponent reads the extras and, in edit mode, copies a
 * TerminalDetail into the address, icon-type and category models. processLogic relies on the group
 * list read there to pick a default group, or else requests the list. Address, group, icon type
 * and category come back from other screens or pickers into fields that every method shares. The
 * confirm button checks those fields and the text inputs, then posts an add or an edit request.
 * Choosing the category depends on the icon type: the category list is requested by the current
 * type's id, and switching to a different type clears the category.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RegexUtils;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.TerminalTypeExplainListModel;
import com.galsalor.zhihuianfang.model.TerminalTypeListModel;
import com.galsalor.zhihuianfang.model.req.TeminalAddModel;
import com.galsalor.zhihuianfang.model.req.TeminalEditModel;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalDetail;
import com.galsalor.zhihuianfang.networkservice.XdafGroupService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ManualInputActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDeviceAddressModel;
import com.galsalor.zhihuianfang.ui.addDevice.MapChooseAddressActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.HomeGroupListActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewItem;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle2Item;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述：「我的」--终端--添加或编辑终端
 */
public class MineAddTeminalActivity extends BaseActivity {

    /**
     * Besides the title, this decides whether the icon-type picker is attached and whether confirm
     * calls addTerminal or editTerminal.
     */
    private int mode = 0; // 0:添加 1:编辑

    private TitleBar mTitleBar;
    private ListViewStyle2Item item_group_name;
    /**
     * Row for the icon type. In edit mode no picker is attached to it, so the type loaded from the
     * terminal cannot be changed.
     */
    private ListViewStyle2Item item_terminal_icon;
    /**
     * Row for the category. Its text field has no key listener, so only the wheel picker sets its
     * text.
     */
    private ListViewStyle2Item item_terminal_category;

    /**
     * Shows province, city and district joined together. It is neither clickable nor focusable, so
     * only the map result or edit-mode data fill it.
     */
    private EditText etTerminalProvince;
    /**
     * Detail-address input. A text watcher copies its text into currentAddressModel.detailAddress.
     */
    private EditText etTerminalAddress;

    private EditText et_terminal_name;
    private EditText et_user_name;
    private EditText et_user_phone;
    private EditText et_remark;

    /**
     * Tapping this row opens the map point chooser, after the location service check.
     */
    ConstraintLayout cell_select_address_from_map;
    private ListViewItem itemTerminalAddress;

    /**
     * Groups passed in the "list" extra, or fetched by getGroupList. The first entry is used as
     * the default group.
     */
    private List<AppUserGroup> appUserGroupList;

    /**
     * Stays null until a map result arrives or edit-mode data is loaded. Both submit paths stop
     * with a toast while it is null.
     */
    private AddDeviceAddressModel currentAddressModel;  //当前选中的地址模型

    // 当前选择的终端类型模型
    private TerminalTypeListModel currentTerminalTypeModel;
    // 终端图标数据列表
    private List<TerminalTypeListModel> terminalTypeListModelArray;

    // 当前选中的终端类型
    private TerminalTypeExplainListModel currentTerminalCategoryModel;

    /**
     * Group id sent with both requests. It stays 0 until the default group, the edit data or the
     * group picker result sets it.
     */
    private int selectGroupId = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_add_terminal;
    }

    /**
     * Left empty; every intent extra is read in initUIComponent instead.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // A non-empty list from the intent makes its first group the default selection. With a
        // null or empty list, the groups are requested from the server instead.
        if (appUserGroupList != null && appUserGroupList.size() > 0) {
            item_group_name.setRightText(appUserGroupList.get(0).getGroupName());
            selectGroupId = appUserGroupList.get(0).getGroupId();
        } else {
            getGroupList();
        }


    }

    @Override
    protected void initUIComponent() {
        // Defaults to 0 when the extra is missing, so the screen opens in add mode.
        mode = getIntent().getIntExtra("mode", 0);
        // Unchecked cast of the serialized extra. It may be null, which processLogic handles.
        appUserGroupList = (List<AppUserGroup>) getIntent().getSerializableExtra("list");

        mTitleBar = findView(R.id.title_bar);
        mTitleBar.setTitle(mode == 0 ? "添加终端" : "编辑终端");

        item_group_name = findView(R.id.item_group_name);
        item_terminal_icon = findView(R.id.item_terminal_icon);
        item_terminal_category = findView(R.id.item_terminal_category);

        // All three selector rows get the same grey hint colour.
        item_group_name.getEditText().setHintTextColor(Color.parseColor("#B8B8B8"));
        item_terminal_icon.getEditText().setHintTextColor(Color.parseColor("#B8B8B8"));
        item_terminal_category.getEditText().setHintTextColor(Color.parseColor("#B8B8B8"));

        cell_select_address_from_map = findView(R.id.cell_select_address_from_map);
        itemTerminalAddress = findView(R.id.item_terminal_address);
        etTerminalProvince = findView(R.id.address_et_input);
        // Detail-address text size is given explicitly in sp, to match the 14 used for the
        // selector rows below.
        itemTerminalAddress.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The province field is display-only; the user changes it through the map chooser.
        etTerminalProvince.setClickable(false);
        etTerminalProvince.setFocusable(false);
        // The detail-address editor is the et_input view inside the address item, not a top-level
        // view of this layout.
        etTerminalAddress = itemTerminalAddress.findViewById(R.id.et_input);
        etTerminalAddress.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The map chooser is only opened when the location service is on; otherwise a dialog asks
        // the user to turn it on.
        cell_select_address_from_map.setOnClickListener(v -> {
            //跳转到地图选点页面
            if (!CommonUtil.isLocServiceEnable(MineAddTeminalActivity.this)) {
                // Dialog with two actions. Cancel only closes it. Confirm closes it and opens the
                // system location settings screen.
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(MineAddTeminalActivity.this)
                        .setTitle("温馨提醒")
                        .setMessage("请打开定位服务")
                        .setSkinManager(QMUISkinManager.defaultInstance(MineAddTeminalActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The dialog is dismissed before the settings screen starts, so it
                                // is not left showing when the user comes back.
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                QMUIDialog mDialog = builder.create(R.style.DialogTheme2);
                mDialog.show();
            } else {
                // When an address is already chosen it is passed in, so the map opens on it. The
                // result returns to onActivityResult under ActivityPushCode.
                Intent intent = new Intent(this, MapChooseAddressActivity.class);
                if (currentAddressModel != null) {
                    MapChooseAddressActivity.Input input = new MapChooseAddressActivity.Input();
                    input.addressModel = currentAddressModel;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                }
                startActivityForResult(intent, CustomConst.ActivityPushCode);
            }
        });

        // Removing the key listener stops keyboard input into the category field.
        item_terminal_category.getEditText().setKeyListener(null);
        et_terminal_name = findView(R.id.et_terminal_name);
        et_user_name = findView(R.id.et_user_name);
        et_user_phone = findView(R.id.et_user_phone);

        et_remark = findView(R.id.et_remark);

        // setTextSize(float) uses sp, so these rows match the 14sp address text.
        item_terminal_icon.getEditText().setTextSize(14);
        item_group_name.getEditText().setTextSize(14);
        item_terminal_category.getEditText().setTextSize(14);

        // Edit mode reads terminalDetail without a null check, so this extra must be present
        // whenever mode is 1.
        if (mode == 1) {// 编辑终端
            TerminalDetail terminal = (TerminalDetail) getIntent().getSerializableExtra("terminalDetail");
            // The address model is rebuilt from the terminal, so submitting passes the address
            // check without a new map selection.
            currentAddressModel = new AddDeviceAddressModel();
            currentAddressModel.province = terminal.getProvinceName();
            currentAddressModel.city = terminal.getMarketName();
            currentAddressModel.district = terminal.getCountyName();

            currentAddressModel.provinceCode = terminal.getProvinceId();
            currentAddressModel.cityCode = terminal.getMarketId();
            currentAddressModel.districtCode = terminal.getCountyId();

            currentAddressModel.latitude = Double.valueOf(terminal.getLatitude());
            currentAddressModel.longitude = Double.valueOf(terminal.getLongitude());
            currentAddressModel.detailAddress = terminal.getDetailAddress();

            Log.e("xyww", "编辑终端: " + new Gson().toJson(terminal));

            et_terminal_name.setText(terminal.getTerminalName());
            et_user_name.setText(terminal.getContactOne());
            et_user_phone.setText(terminal.getContactsPhoneOne());
            // The type and category models carry only an id and a name. That is enough for the
            // request ids and the row labels.
            currentTerminalTypeModel = new TerminalTypeListModel();
            currentTerminalTypeModel.setTerminalTypeId(terminal.getTerminalTypeId());
            currentTerminalTypeModel.setName(terminal.getTerminalType());

            currentTerminalCategoryModel = new TerminalTypeExplainListModel();
            currentTerminalCategoryModel.setTerminalTypeExplainId(terminal.getTerminalTypeExplainId());
            currentTerminalCategoryModel.setName(terminal.getTerminalTypeExplain());

            item_terminal_icon.setRightText(currentTerminalTypeModel.getName());
            item_terminal_category.setRightText(currentTerminalCategoryModel.getName());

            // The icon row's arrow is hidden because no icon picker is attached in edit mode. The
            // category arrow stays because the category can still be changed.
            item_terminal_icon.setRightImageVisibility(View.GONE);
            item_terminal_category.setRightImageVisibility(View.VISIBLE);

            String provinceName = terminal.getProvinceName();
            String marketName = terminal.getMarketName();
            String countyName = terminal.getCountyName();

            // The province field is filled only when all three names are non-null. Otherwise it
            // stays empty, even though the address model still holds the names.
            if (provinceName != null && marketName != null && countyName != null) {
                etTerminalProvince.setText(provinceName + marketName + countyName);
            }

            // Setting this text fires the detail-address watcher, which writes the same value back
            // into the model just built.
            etTerminalAddress.setText(terminal.getDetailAddress());
            et_remark.setText(terminal.getRemark());
            item_group_name.setRightText(terminal.getGroupName());
            // The terminal's own group becomes the selection sent with the edit request.
            selectGroupId = terminal.getGroupId();
        }

    }

    @Override
    protected void setListener() {
        // Opens the group list in select mode with the current id preselected. The choice returns
        // under ActivityPopCode.
        item_group_name.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                Intent intent = new Intent(MineAddTeminalActivity.this, HomeGroupListActivity.class);
                intent.putExtra("select_mode", 1);
                intent.putExtra("pre_selected_group_id", selectGroupId);
                startActivityForResult(intent, CustomConst.ActivityPopCode);
            }
        });

        //添加详细地址改变监听
        etTerminalAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the model's detail address in step with the typed text. Nothing is stored
                // while no model exists. In onActivityResult the text is set before the model is
                // replaced, so this writes into the old model and the new one keeps its own value.
                if (currentAddressModel != null) {
                    currentAddressModel.detailAddress = etTerminalAddress.getText().toString();
                }
            }
        });

        // Only add mode lets the icon type be chosen.
        if (mode == 0) {
            item_terminal_icon.setListener(new ListViewStyle2Item.IOnClick() {
                @Override
                public void OnRightClickListener() {
                    showBottomTerminalIconView();
                }
            });
        }


        item_terminal_category.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                // Passing null makes the category view request the list first; the request then
                // calls it again with the data.
                showBottomTerminalCategoryView(null);
            }
        });

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // One button serves both modes; mode picks which request is built.
        findView(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    addTerminal();
                } else {
                    editTerminal();
                }
            }
        });

    }

    private void getGroupList() {
        // The loading indicator is dismissed in both callbacks below.
        showLoading("加载数据中...", true);

        HashMap<String, Object> params = new HashMap<>();
        // Asks for page 1 with a page size of 1000 and an empty keyword.
        params.put("Page", 1);
        params.put("Count", 1000);
        params.put("KeyWord", "");

        // Retrofit enqueue runs the call in the background and delivers these callbacks on the
        // Android main thread.
        NetworkClient.getXdafInstance().create(XdafGroupService.class).list(params).enqueue(new retrofit2.Callback<NetResponse<List<AppUserGroup>>>() {
            @Override
            public void onResponse(@NonNull Call<NetResponse<List<AppUserGroup>>> call, @NonNull Response<NetResponse<List<AppUserGroup>>> response) {
                dismissLoading();
                NetResponse<List<AppUserGroup>> body = response.body();
                // Retrofit leaves body() null for unsuccessful HTTP responses, so the HTTP status
                // message is shown instead.
                if (body == null) {
                    showToast(response.message());
                    return;
                }
                Log.e("xyww", "onResponse: " + new Gson().toJson(body.getData()));
                // A code of 200 in the response envelope means success. The list is stored in
                // appUserGroupList, the field processLogic reads.
                if (body.getCode() == 200) {
                    appUserGroupList = body.getData();
                    if (appUserGroupList != null) {
                        appUserGroupList.size();
                    }
                } else {
                    // A server message is shown only when it is non-null.
                    if (body.getMsg() != null) showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<NetResponse<List<AppUserGroup>>> call, @NonNull Throwable t) {
                // A failure only hides the loading indicator and prints the stack trace; no
                // message is shown.
                dismissLoading();
                t.printStackTrace();
            }
        });
    }

    // 添加终端
    private void addTerminal() {
        // Checks run in a fixed order, and the first one that fails shows its toast and stops.
        // Name, contact and phone must be non-blank after trimming.
        if (TextUtils.isEmpty(et_terminal_name.getText().toString().trim())) {
            showToast("终端名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
            showToast("联系人不能为空");
            return;
        }

        String phone = et_user_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("联系方式不能为空");
            return;
        }

        // A phone number passes if either checkMobile or checkPhone accepts it.
        if (!RegexUtils.checkMobile(phone) && !RegexUtils.checkPhone(phone)) {
            showToast("请输入正确的联系方式");
            return;
        }

        // The address, icon type and category must all have been chosen before the request is
        // built.
        if (currentAddressModel == null) {
            showToast("详细地址不能为空");
            return;
        }

        if (currentTerminalTypeModel == null) {
            showToast("终端图标不能为空");
            return;
        }

        if (currentTerminalCategoryModel == null) {
            showToast("终端类型不能为空");
            return;
        }

        // The text fields are trimmed again here, so the request holds the same values that passed
        // the checks.
        TeminalAddModel params = new TeminalAddModel();
        params.setTerminalName(et_terminal_name.getText().toString().trim());
        params.setContract(et_user_name.getText().toString().trim());
        params.setContractPhone(et_user_phone.getText().toString().trim());
        params.setGroupId(selectGroupId);
        params.setProvinceId(currentAddressModel.provinceCode);
        params.setMarketId(currentAddressModel.cityCode);
        params.setCountyId(currentAddressModel.districtCode);
        // Coordinates are sent as text through String.valueOf.
        params.setLongitude(String.valueOf(currentAddressModel.longitude));
        params.setLatitude(String.valueOf(currentAddressModel.latitude));
        // address carries only the detail part typed or picked by the user.
        params.setAddress(currentAddressModel.detailAddress);
        // detailAddress joins the region names with the detail part. For example, province "A",
        // city "B", district "C" and detail "D" give "ABCD".
        params.setDetailAddress(currentAddressModel.province + currentAddressModel.city + currentAddressModel.district + currentAddressModel.detailAddress);
        params.setRemark(et_remark.getText().toString().trim());
        params.setTerminalTypeId(currentTerminalTypeModel.getTerminalTypeId());
        params.setTerminalTypeExplainId(currentTerminalCategoryModel.getTerminalTypeExplainId());
        // Shown just before the call and dismissed in both callbacks.
        showLoading("正在添加...", true);
        NetworkClient.getXdafInstance().create(XdafTerminalService.class).add(params).enqueue(new retrofit2.Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<NetResponse<Object>> call, @NonNull Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> body = response.body();
                if (body == null) {
                    showToast(response.message());
                    return;
                }
                Log.e("xyww", "添加终端: " + new Gson().toJson(body));
                // The server message is shown whatever the code is. Only code 200 goes on to the
                // success dialog.
                showToast(body.getMsg());
                if (body.getCode() == 200) {
                    showAddSuccessDialog();
                }
            }

            // Network errors show the exception's message.
            @Override
            public void onFailure(@NonNull Call<NetResponse<Object>> call, @NonNull Throwable t) {
                dismissLoading();
                t.printStackTrace();
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Reuses the common dialog layout and hides its input field, leaving a plain two-button
     * prompt.
     */
    private void showAddSuccessDialog() {
        final QMUIDialog dialog = new QMUIDialog(MineAddTeminalActivity.this);
        dialog.setContentView(R.layout.dialog_layout_common);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        dialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        tv_title.setText("添加成功");
        tv_content.setText("去为终端添加设备吧");
        tv_cancel.setText("取消");
        tv_confirm.setText("去添加设备");
        setResult(RESULT_OK); // the terminal list reloads
        // Since RESULT_OK is already set, either button returns that result to the caller. Cancel
        // just closes this screen.
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        // Confirm opens manual device entry and then finishes this screen.
        tv_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(MineAddTeminalActivity.this, AddDevice2ManualInputActivity.class);
            startActivity(intent);
            finish();
        });
        dialog.show();
    }

    // 编辑终端
    private void editTerminal() {

        // Runs the same checks as addTerminal except the icon-type check. Edit mode always sets
        // the icon type in initUIComponent, so the getTerminalTypeId call below has a model to
        // read.
        if (TextUtils.isEmpty(et_terminal_name.getText().toString().trim())) {
            showToast("终端名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
            showToast("联系人不能为空");
            return;
        }

        String phone = et_user_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("联系方式不能为空");
            return;
        }

        if (!RegexUtils.checkMobile(phone) && !RegexUtils.checkPhone(phone)) {
            showToast("请输入正确的联系方式");
            return;
        }

        if (currentAddressModel == null) {
            showToast("详细地址不能为空");
            return;
        }

        if (currentTerminalCategoryModel == null) {
            showToast("终端类型不能为空");
            return;
        }

        TeminalEditModel params = new TeminalEditModel();
        // The terminal id is read from the intent again. If the extra is absent, no id is set on
        // the request.
        TerminalDetail terminalDetail = (TerminalDetail) getIntent().getSerializableExtra("terminalDetail");
        if (terminalDetail != null) {
            params.setTerminalId(terminalDetail.getTerminalId());
        }
        params.setTerminalName(et_terminal_name.getText().toString().trim());
        params.setContract(et_user_name.getText().toString().trim());
        params.setContractPhone(et_user_phone.getText().toString().trim());
        params.setGroupId(selectGroupId);
        params.setProvinceId(currentAddressModel.provinceCode);
        params.setMarketId(currentAddressModel.cityCode);
        params.setCountyId(currentAddressModel.districtCode);
        params.setLongitude(String.valueOf(currentAddressModel.longitude));
        params.setLatitude(String.valueOf(currentAddressModel.latitude));
        params.setAddress(currentAddressModel.detailAddress);
        // Unlike addTerminal, detailAddress here gets only the detail part, the same value as
        // address.
        params.setDetailAddress(currentAddressModel.detailAddress);
        params.setRemark(et_remark.getText().toString().trim());
        params.setTerminalTypeId(currentTerminalTypeModel.getTerminalTypeId());
        params.setTerminalTypeExplainId(currentTerminalCategoryModel.getTerminalTypeExplainId());
        showLoading("正在编辑...", true);
        NetworkClient.getXdafInstance().create(XdafTerminalService.class).edit(params).enqueue(new retrofit2.Callback<NetResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<NetResponse<Object>> call, @NonNull Response<NetResponse<Object>> response) {
                dismissLoading();
                NetResponse<Object> body = response.body();
                if (body == null) {
                    showToast(response.message());
                    return;
                }
                // The response is logged through PNDLogger rather than Log.
                PNDLogger.logCustomMessage(new Gson().toJson(body));
                showToast(body.getMsg());
                // On success RESULT_OK is returned and the screen closes. Other codes leave the
                // form open with the server message shown.
                if (body.getCode() == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<NetResponse<Object>> call, @NonNull Throwable t) {
                dismissLoading();
                t.printStackTrace();
                showToast(t.getMessage());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Map result. Under RESULT_OK the returned intent is expected to be non-null.
        if (requestCode == CustomConst.ActivityPushCode && resultCode == RESULT_OK) {
            AddDeviceAddressModel returnModel = (AddDeviceAddressModel) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
            if (returnModel != null && returnModel instanceof AddDeviceAddressModel) {
                // Joins the three region names for display. For example, "A", "B" and "C" show as
                // "ABC".
                String provinceName = returnModel.province + returnModel.city + returnModel.district;
                etTerminalProvince.setText(provinceName);
                etTerminalAddress.setText(returnModel.detailAddress);
                // The returned model fully replaces the current one, including its codes and
                // coordinates.
                currentAddressModel = returnModel;
            }
        } else if (requestCode == CustomConst.ActivityPopCode && resultCode == RESULT_OK) {
            // Group result. A missing model or a null group id leaves the current selection
            // unchanged.
            if (data != null) {
                AppUserGroup model = (AppUserGroup) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                if (model != null && model.getGroupId() != null) {
                    selectGroupId = model.getGroupId();
                    item_group_name.setRightText(model.getGroupName());
                }
            }
        }
    }

    // 请求终端图标列表
    private void requestTerminalIconList() {
        // The access token is passed to the service call as its first argument.
        String auth_token = App.getInstance().getAccessToken();
        SingleObserver<NetResponse<List<TerminalTypeListModel>>> myObserver = new SingleObserver<NetResponse<List<TerminalTypeListModel>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Loading is shown on subscribe and hidden in either terminal callback.
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<List<TerminalTypeListModel>> response) {
                dismissLoading();
                if (response.getCode() == 200) {
                    // Caches the list so later opens of the picker skip the request, then reopens
                    // the picker now that data exists.
                    terminalTypeListModelArray = response.getData();
                    showBottomTerminalIconView();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        };

        // observeOn moves the observer callbacks to the main thread, since they update views.
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .getTerminalTypeList(auth_token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    // 请求终端类型列表
    private void requestTerminalCategoryList() {
        // The category list is requested by the chosen icon type's id, so an icon type must be
        // picked first.
        if (currentTerminalTypeModel == null) {
            showToast("请选择终端图标后再选择终端类型");
            return;
        }
        String auth_token = App.getInstance().getAccessToken();
        SingleObserver<NetResponse<List<TerminalTypeExplainListModel>>> myObserver = new SingleObserver<NetResponse<List<TerminalTypeExplainListModel>>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                showLoading("", true);
            }

            @Override
            public void onSuccess(@NonNull NetResponse<List<TerminalTypeExplainListModel>> response) {
                dismissLoading();
                if (response.getCode() == 200) {
                    // Passes the fetched list straight to the view, which then builds the wheel
                    // instead of requesting again.
                    showBottomTerminalCategoryView(response.getData());
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        };

        // The current type's id is sent with the token as the query key.
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .getTerminalTypeExplainList(auth_token, currentTerminalTypeModel.getTerminalTypeId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myObserver);
    }

    // 显示选择终端图标的对话框
    @SuppressLint("SetTextI18n")
    private void showBottomTerminalIconView() {
        // Lazy load: the first call only starts the request and returns. The request's success
        // handler calls this method again with the cached list.
        if (terminalTypeListModelArray == null) {
            requestTerminalIconList();
            return;
        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(MineAddTeminalActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                //返回的分别是三个级别的选中位置
                TerminalTypeListModel picked = terminalTypeListModelArray.get(options1);
                // The comparison is by reference. Picking the same list entry again keeps the
                // category. Picking another type clears the category and its row text, because
                // categories belong to a type.
                if (picked != currentTerminalTypeModel) {
                    currentTerminalCategoryModel = null;
                    item_terminal_category.setRightText("");
                }
                currentTerminalTypeModel = picked;
                item_terminal_icon.setRightText(currentTerminalTypeModel.getName());
            }
        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(0xFF535353)//取消按钮文字颜色
                .setSubmitColor(0xFF535353)//确定按钮文字颜色
                .build();

        // A single-level picker built from the cached type list.
        pvOptions.setPicker(terminalTypeListModelArray);//一级选择器
        pvOptions.show();
    }

    // 显示选择终端类别的对话框
    @SuppressLint("SetTextI18n")
    private void showBottomTerminalCategoryView(List<TerminalTypeExplainListModel> list) {
        // Null means the list is not loaded yet: request it and return. The request's success
        // handler calls back with the list.
        if (list == null) {
            PNDLogger.logCustomMessage("请求终端类型列表失败，请先选择终端图标");
            requestTerminalCategoryList();
            return;
        }
        PNDLogger.logCustomMessage("显示终端类型选择对话框");

        // Bottom sheet holding a non-cyclic wheel that shows the fetched categories.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        @SuppressLint("InflateParams")
        View dialogContentView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_group_select, null, false);
        WheelView wheelView = dialogContentView.findViewById(R.id.wheelview);

        wheelView.setCyclic(false);
        wheelView.setBackgroundColor(Color.WHITE);
        wheelView.setSelectedItemTextColor(Color.BLACK);
        wheelView.setTextSize(22, true);
        wheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));
        // The wheel shows exactly the list returned for the current icon type.
        wheelView.setData(list);

        dialogContentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        dialogContentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // The selected wheel item is cast back to the category model. A null selection leaves
            // the current category as it is.
            TerminalTypeExplainListModel selectedData = (TerminalTypeExplainListModel) wheelView.getSelectedItemData();
            if (selectedData == null) {
                return;
            }
            currentTerminalCategoryModel = selectedData;
            item_terminal_category.setRightText(selectedData.getName());
        });

        // The content is set and shown before the bottom-sheet view is looked up below, because
        // that view only exists once the content is set.
        bottomSheetDialog.setContentView(dialogContentView);
        bottomSheetDialog.show();
        ((TextView) dialogContentView.findViewById(R.id.tv_confirm)).setTextColor(Color.parseColor("#196ef5"));

        // Making the sheet non-hideable stops a downward swipe from hiding it, so the sheet's own
        // cancel and confirm buttons close it.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        behavior.setHideable(false);
    }
}
