/*
 * Runs a form that creates a new work order or edits an existing one, in one of four kinds:
 * install, after-sales, patrol or police dispatch. Pickers, child screens started for a result and
 * network lookups fill a shared Model with the chosen terminal, address, group, terminal icon and
 * category, alarm message and accounts. updateWorkOrderType wipes that Model and the form whenever
 * the kind changes, so it must run before any field is filled. On confirm, requestCreateWorkOrder
 * validates the form and chains three steps: upload new local photos, get a terminal id (adding a
 * terminal when none was picked), then create or change the order. A photo grid collects pictures
 * from the camera or gallery once the needed permission is granted.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.common.collect.HashBiMap;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.king.zxing.util.PermissionUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.MessageInfo;
import com.galsalor.zhihuianfang.model.TerminalTypeExplainListModel;
import com.galsalor.zhihuianfang.model.TerminalTypeListModel;
import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.WorkOrderDetailModel;
import com.galsalor.zhihuianfang.model.WorkUserListModel;
import com.galsalor.zhihuianfang.model.req.TeminalAddModel;
import com.galsalor.zhihuianfang.model.resp.AddTerminalResultModel;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RegionModel;
import com.galsalor.zhihuianfang.model.resp.TerminalDetail;
import com.galsalor.zhihuianfang.networkservice.XdafGroupService;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.networkservice.XdafWorkOrderService;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ChooseTerminalActivity;
import com.galsalor.zhihuianfang.ui.addDevice.AddDeviceAddressModel;
import com.galsalor.zhihuianfang.ui.addDevice.MapChooseAddressActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.widget.ListViewItem;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkOrderCreateActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Both
     * terminal pickers share TO_SELECT_TERMINAL, so either result lands in setSelectTerminal.
     */
    private static final int TO_SELECT_TERMINAL = 1;
    private static final int TO_SELECT_TERMINAL_ADRESS = 2;
    private static final int To_Select_Merchandiser = 3;
    private static final int To_Select_Coo_Merchandiser = 4;
    private static final int To_Select_AlarmMessage = 5;

    /**
     * Chooses the mode. Create lets the user pick the order kind; change loads the order named by
     * Input.workNumber and locks the kind.
     */
    public enum EWorkOrderFromType {
        // 创建工单
        CreateWorkOrder,
        // 修改工单
        ChangeWorkOrder,
    }

    /**
     * Arrives in the intent extra under CustomConst.INPUT_DATA_KEY and is Serializable so it can
     * travel in an Intent. On create, a set messageDetailModel opens the form as a police order
     * prefilled from that alarm.
     */
    public static class Input implements Serializable {
        public EWorkOrderFromType from;
        // 工单号(修改工单时，必传)
        public String workNumber;
        // 出警时选中后，作为输入传给本控制器
        public MessageDetailModel messageDetailModel;
    }

    /**
     * Holds every choice that has no plain text field. updateWorkOrderType and setSelectTerminal
     * reset it, and requestCreateWorkOrder reads it.
     */
    private Model model = new Model();

    private Input input;

    private TitleBar titleBar;
    private ListViewItem item_order_type;
    private ListViewItem item_order_name;
    private ListViewItem item_start_time;
    private ListViewItem item_end_time;
    private ListViewItem item_belong_terminal;
    private ListViewItem item_terminal_icon;
    private ListViewItem item_terminal_category;
    private ListViewItem item_terminal_contact;
    private ListViewItem item_terminal_phone;
    private ListViewItem item_terminal_group;
    private ListViewItem item_terminal_province;
    private ListViewItem item_terminal_address;
    private ListViewItem item_other_type_belong_terminal;
    private ListViewItem item_coo_merchandiser;
    private ListViewItem item_merchandiser;
    private EditText et_work_order_content;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private LinearLayout ll_terminal_info_other_type;
    private LinearLayout ll_terminal_info_install_type;
    private QMUIRoundButton btnConfrm;
    private TextView tv_alarm_photo_key;
    /**
     * Carries the "|"-joined photo string from the upload step to the create or change step of the
     * request chain.
     */
    private String uploadPhotoUrl;
    private LinearLayout ll_alarm_group;
    private ListViewItem item_alarm_time;
    private ListViewItem item_alarm_handle_content;
    private ImageView iv_alarm;

    /**
     * Bidirectional, so the picker can show the labels and map the chosen label back to its kind
     * through inverse(). The labels must stay distinct for that lookup to work.
     */
    private HashBiMap<EWorkOrderType, String> mWorkOrderTypeMap;
    /**
     * Starts null, so the first updateWorkOrderType call always gets past its same-kind check.
     */
    private EWorkOrderType mCurrentworkOrderType;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_order_create;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        item_order_type = findView(R.id.item_order_type);
        item_order_name = findView(R.id.item_order_name);
        item_start_time = findView(R.id.item_start_time);
        item_end_time = findView(R.id.item_end_time);

        // 安装工单

        item_belong_terminal = findView(R.id.item_belong_terminal);
        item_terminal_contact = findView(R.id.item_terminal_contact);
        item_terminal_phone = findView(R.id.item_terminal_phone);
        item_terminal_group = findView(R.id.item_terminal_group);
        item_terminal_province = findView(R.id.item_terminal_province);
        item_terminal_address = findView(R.id.item_terminal_address);

        // 售后、巡逻、出警

        item_alarm_time = findView(R.id.item_alarm_time);
        item_alarm_handle_content = findView(R.id.item_alarm_handle_content);
        tv_alarm_photo_key = findView(R.id.tv_alarm_photo_key);
        item_other_type_belong_terminal = findView(R.id.item_other_type_belong_terminal);

        item_merchandiser = findView(R.id.item_merchandiser);
        item_coo_merchandiser = findView(R.id.item_coo_merchandiser);
        et_work_order_content = findView(R.id.et_work_order_content);
        mPhotosSnpl = findView(R.id.snpl_moment_add_photos);
        iv_alarm = findView(R.id.iv_alarm);

        ll_terminal_info_other_type = findView(R.id.ll_terminal_info_other_type);
        ll_terminal_info_install_type = findView(R.id.ll_terminal_info_install_type);
        ll_alarm_group = findView(R.id.ll_alarm_group);
        item_terminal_icon = findView(R.id.item_terminal_icon);
        item_terminal_category = findView(R.id.item_terminal_category);
        btnConfrm = findView(R.id.btn_confirm);


        // The red asterisk prefix marks a required field. The coordinator label gets a blank in
        // its place because requestCreateWorkOrder never requires coordinators.
        item_order_type.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"工单类型："));
        item_order_name.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"工单标题："));
        item_start_time.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"发起时间："));
        item_end_time.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"截止时间："));
        item_belong_terminal.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"终端名称："));
        item_terminal_icon.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"终端图标："));
        item_terminal_category.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"终端类型："));
        item_terminal_contact.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"联系人："));
        item_terminal_phone.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"联系电话："));
        item_terminal_group.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"所属分组："));
        item_terminal_province.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"所在区域："));
        item_terminal_address.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"详情地址："));
        item_other_type_belong_terminal.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"终端名称："));
        item_merchandiser.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"跟单账号："));
        item_coo_merchandiser.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'> </font>"+"协同账号："));

        item_alarm_time.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"报警时间："));
        item_alarm_handle_content.getTitleTextView().setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"处理说明："));
        tv_alarm_photo_key.setText(Html.fromHtml("<font color='#ff0000'>*</font>"+"报警图片："));
    }

    @Override
    protected void processLogic() {
        // Sends add, delete, tap and reorder events from the photo grid to the Delegate methods at
        // the end of this class.
        mPhotosSnpl.setDelegate(this);

        // Without a key listener these fields cannot be typed into but still take clicks. Their
        // values therefore come only from the pickers and child screens wired in setListener.
        item_terminal_icon.getEditText().setKeyListener(null);
        item_terminal_category.getEditText().setKeyListener(null);
        item_order_type.getEditText().setKeyListener(null);
        item_start_time.getEditText().setKeyListener(null);
        item_end_time.getEditText().setKeyListener(null);
        item_terminal_province.getEditText().setKeyListener(null);
        item_other_type_belong_terminal.getEditText().setKeyListener(null);
        item_terminal_group.getEditText().setKeyListener(null);
        item_merchandiser.getEditText().setKeyListener(null);
        item_coo_merchandiser.getEditText().setKeyListener(null);


        // Must be filled before updateWorkOrderType runs below, since that method reads the label
        // for the chosen kind from this map.
        mWorkOrderTypeMap = HashBiMap.create();
        mWorkOrderTypeMap.put(EWorkOrderType.WorkOrderType_Install, "安装");
        mWorkOrderTypeMap.put(EWorkOrderType.WorkOrderType_AfterSales, "售后");
        mWorkOrderTypeMap.put(EWorkOrderType.WorkOrderType_Patrol, "巡逻");
        mWorkOrderTypeMap.put(EWorkOrderType.WorkOrderType_Police, "出警");

        // The alarm time and handling note are display-only; setCurrentAlarmModel fills them from
        // the selected alarm message.
        item_alarm_time.getEditText().setEnabled(false);
        item_alarm_handle_content.getEditText().setEnabled(false);

        if (input.from == EWorkOrderFromType.CreateWorkOrder) {
            titleBar.setTitle("创建工单");
            item_order_type.getRightImageView().setVisibility(View.VISIBLE);

            // With no alarm passed in, a new order starts as an install order.
            if (input.messageDetailModel == null) {
                updateWorkOrderType(EWorkOrderType.WorkOrderType_Install);
            } else {
                MessageDetailModel messageDetailModel = input.messageDetailModel;
                // The kind is set before the alarm is stored because updateWorkOrderType clears
                // model.currentAlarmModel; in the other order the prefill would be wiped. Only the
                // first alarm image is kept, as MessageInfo holds a single image string.
                updateWorkOrderType(EWorkOrderType.WorkOrderType_Police);
                MessageInfo info = new MessageInfo();
                info.setTerminalname(messageDetailModel.getTerminalInfo().getTerminalName());
                info.setAlarmtime(messageDetailModel.getAlarmTime());
                info.setHandResult(messageDetailModel.getAlarmDetail());
                if (messageDetailModel.getAlarmImage()!=null
                        && messageDetailModel.getAlarmImage().size()>0){
                    info.setImage(messageDetailModel.getAlarmImage().get(0));
                }
                info.setTerminalId(messageDetailModel.getTerminalInfo().getTerminalId());
                info.setId(messageDetailModel.getAlarmId());

                setCurrentAlarmModel(info);
            }
        } else {
            // In change mode the form stays empty until requestOrderDetail returns and updateUI
            // fills it.
            titleBar.setTitle("修改工单");
            item_order_type.getRightImageView().setVisibility(View.GONE);
            requestOrderDetail();
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
               finish();
            }
        });

        // The order kind can only be changed when creating. In change mode the tap does nothing,
        // and processLogic has hidden the arrow.
        item_order_type.setOnClickListener((view)->{
            if (input.from == EWorkOrderFromType.CreateWorkOrder) {
                showBottomWorkOrderType();
            }
        });

        item_start_time.setOnClickListener((view)->{ showBottomDatePickerView(true);});
        item_end_time.setOnClickListener((view)->{ showBottomDatePickerView(false);});

        // The right-hand text works as a toggle. setSelectTerminal shows the select label when
        // nothing is chosen and the cancel label once a terminal is chosen, so a tap either opens
        // the terminal chooser or clears the selection.
        item_belong_terminal.getRighTextView().setOnClickListener((view -> {
            if (item_belong_terminal.getRighTextView().getText().toString().equals("选择")){
                Intent intent = new Intent(this, AddDevice2ChooseTerminalActivity.class);
                startActivityForResult(intent,TO_SELECT_TERMINAL);
            }else {
                setSelectTerminal(null);
            }
        }));

        // Police orders pick an alarm message instead of a terminal. state -1 and
        // onlySelectMessage are handed to that list screen, and its result returns under
        // To_Select_AlarmMessage.
        item_other_type_belong_terminal.setOnClickListener((view -> {
            if (mCurrentworkOrderType == EWorkOrderType.WorkOrderType_Police){
                Intent intent = new Intent(this, WorkOrderAlarmMessageActivity.class);
                WorkOrderAlarmMessageActivity.Input input = new WorkOrderAlarmMessageActivity.Input();
                input.state = -1;
                input.onlySelectMessage = true;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivityForResult(intent,To_Select_AlarmMessage);
            }else {
                Intent intent = new Intent(this, AddDevice2ChooseTerminalActivity.class);
                startActivityForResult(intent,TO_SELECT_TERMINAL);
            }
        }));
        item_terminal_icon.setOnClickListener((view) -> {showBottomTerminalIconView();});
        item_terminal_category.setOnClickListener((view) -> {showBottomTerminalCategoryView(null);});
        item_terminal_group.setOnClickListener((view) -> {showBottomGroupDialog();});
        // The map chooser's answer may come through onActivityResult or through onNewIntent. Both
        // paths store the address model and fill the region and address fields the same way.
        item_terminal_province.setOnClickListener((view) -> {
            Intent intent = new Intent(this, MapChooseAddressActivity.class);
            startActivityForResult(intent,TO_SELECT_TERMINAL_ADRESS);
        });
        // Both account pickers open the same screen. They are told apart by isCooMerchandiser and
        // by the request code their results return under.
        item_merchandiser.setOnClickListener((view) -> {
            Intent intent = new Intent(this, WorkOrderChooseMerchandiserActivity.class);
            WorkOrderChooseMerchandiserActivity.Input input = new WorkOrderChooseMerchandiserActivity.Input();
            input.isCooMerchandiser = false;
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivityForResult(intent,To_Select_Merchandiser);
        });
        item_coo_merchandiser.setOnClickListener((view) -> {
            Intent intent = new Intent(this, WorkOrderChooseMerchandiserActivity.class);
            WorkOrderChooseMerchandiserActivity.Input input = new WorkOrderChooseMerchandiserActivity.Input();
            input.isCooMerchandiser = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivityForResult(intent,To_Select_Coo_Merchandiser);
        });

        // All validation and the network chain live in requestCreateWorkOrder.
        btnConfrm.setOnClickListener((view) -> {requestCreateWorkOrder();});
    }

    /**
     * Receives an address model under POP_DATA_KEY when this screen is brought back with a new
     * intent. setIntent makes later getIntent calls return this newest intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("---","--------onNewIntent");

        this.setIntent(intent);

        if (intent != null){
            Serializable sdt = intent.getSerializableExtra(CustomConst.POP_DATA_KEY);
            if (sdt!=null && sdt instanceof AddDeviceAddressModel){
                AddDeviceAddressModel addressModel = (AddDeviceAddressModel) sdt;
                item_terminal_address.getEditText().setText(addressModel.detailAddress);
                this.model.currentAddressModel = addressModel;
                String provice = addressModel.province + addressModel.city + addressModel.district;
                item_terminal_province.getEditText().setText(provice);
            }
        }
    }

    /**
     * processLogic and the listeners read input.from without a null check, so the caller must put
     * an Input under INPUT_DATA_KEY.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = this.getIntent();
        if(intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("---","--------onActivityResult");

        // Cancelled or failed child screens are ignored, leaving the current choices unchanged.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == TO_SELECT_TERMINAL){
                Serializable stl = data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                if (stl != null){
                    TerminalDetail terminalDetail = (TerminalDetail) stl;
                    setSelectTerminal(terminalDetail);
                }
            } else if (requestCode == TO_SELECT_TERMINAL_ADRESS){
                Serializable stl = data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                if (stl != null){
                    AddDeviceAddressModel addressModel = (AddDeviceAddressModel) stl;
                    String provice = addressModel.province + addressModel.city + addressModel.district;
                    item_terminal_province.getEditText().setText(provice);
                    item_terminal_address.getEditText().setText(addressModel.detailAddress);
                    this.model.currentAddressModel = addressModel;
                }
            } else if (requestCode == To_Select_Merchandiser){
                // Only the first chosen account becomes the responsible account; a null list
                // leaves the previous choice in place.
                Serializable tmp = data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                List<WorkUserListModel> cooModels = (List<WorkUserListModel>) tmp;
                if (cooModels != null){
                    this.model.workUserListModel = cooModels.get(0);
                    item_merchandiser.getEditText().setText(model.workUserListModel.getUserName());
                }
            } else if (requestCode == To_Select_Coo_Merchandiser){
                // A comma is appended after each name and the last comma is then dropped: a list
                // of A and B builds "A,B," and shows "A,B". An empty list leaves the field empty.
                Serializable tmp = data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                List<WorkUserListModel> cooModels = (List<WorkUserListModel>) tmp;
                this.model.cooWorkUserListModelList = cooModels;
                StringBuffer stringBuffer = new StringBuffer();
                cooModels.forEach((model) ->{
                    stringBuffer.append(model.getUserName());
                    stringBuffer.append(",");
                });
                if (stringBuffer.length()>0){
                    stringBuffer.deleteCharAt(stringBuffer.length()-1);
                }

                item_coo_merchandiser.getEditText().setText(stringBuffer.toString());
            } else if (requestCode == To_Select_AlarmMessage){
                // For police orders the chosen alarm takes the place of a terminal.
                // setCurrentAlarmModel fills in the terminal name, alarm time, note and picture.
                Serializable ser = data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                MessageInfo info = (MessageInfo) ser;
                setCurrentAlarmModel(info);
            }
        }
    }

    /**
     * Resets the whole form for a new kind. It clears every Model choice and shows the panel for
     * that kind: the install fields, or the shared terminal field plus the alarm panel for police.
     * It also blanks all fields and photos and unlocks the terminal fields through
     * setSelectTerminal(null). Choosing the kind that is already active returns at once and keeps
     * the entered data.
     */
    private void updateWorkOrderType(EWorkOrderType workOrderType){
        if (workOrderType == mCurrentworkOrderType){
            return;
        }
        mCurrentworkOrderType = workOrderType;

        model.currentGroup = null;
        model.currentAddressModel = null;
        model.cooWorkUserListModelList = null;
        model.workUserListModel = null;
        model.currentAlarmModel = null;


        ll_alarm_group.setVisibility(View.GONE);

        if (workOrderType == EWorkOrderType.WorkOrderType_Install){
            ll_terminal_info_install_type.setVisibility(View.VISIBLE);
            ll_terminal_info_other_type.setVisibility(View.GONE);
        }else if (workOrderType == EWorkOrderType.WorkOrderType_AfterSales
                || workOrderType == EWorkOrderType.WorkOrderType_Patrol){
            ll_terminal_info_install_type.setVisibility(View.GONE);
            ll_terminal_info_other_type.setVisibility(View.VISIBLE);
        }else if (workOrderType == EWorkOrderType.WorkOrderType_Police){
            ll_terminal_info_install_type.setVisibility(View.GONE);
            ll_terminal_info_other_type.setVisibility(View.VISIBLE);
            ll_alarm_group.setVisibility(View.VISIBLE);
        }

        item_order_type.setRightText(mWorkOrderTypeMap.get(mCurrentworkOrderType));
        item_order_name.setRightText(null);
        item_start_time.setRightText(null);
        item_end_time.setRightText(null);

        et_work_order_content.setText(null);
        mPhotosSnpl.setData(new ArrayList<>());

        item_belong_terminal.setRightText(null);
        item_terminal_icon.setRightText(null);
        item_terminal_category.setRightText(null);
        item_terminal_contact.setRightText(null);
        item_terminal_phone.setRightText(null);
        item_terminal_group.setRightText(null);
        item_terminal_province.setRightText(null);
        item_terminal_address.setRightText(null);

        item_other_type_belong_terminal.setRightText(null);
        item_alarm_time.setRightText(null);
        item_alarm_handle_content.setRightText(null);

        item_merchandiser.setRightText(null);
        item_coo_merchandiser.setRightText(null);

        setSelectTerminal(null);
    }

    private void updateUI(WorkOrderDetailModel orderModel){
        // EWorkOrderType.valueOf maps the server's numeric kind to the enum. updateWorkOrderType
        // runs first because it blanks everything, and the fields are filled after it.
        EWorkOrderType workOrderType = EWorkOrderType.valueOf(orderModel.getWorkTypeInt());

        if (workOrderType != null){
            updateWorkOrderType(workOrderType);

            item_belong_terminal.getEditText().setText(orderModel.getTerminalName());

            item_order_type.setRightText(mWorkOrderTypeMap.get(mCurrentworkOrderType));
            item_order_name.setRightText(orderModel.getWorkTitle());

            // Server times that include seconds are cut to the picker's format: a 19-character
            // "yyyy-MM-dd HH:mm:ss" value keeps its first 16 characters, dropping ":ss". Values of
            // any other length are shown as they arrive.
            if (orderModel.getStartTime() != null && orderModel.getStartTime().length() == "2020-01-01 00:00:00".length()){
                String timeStr = orderModel.getStartTime().substring(0, "2020-01-01 00:00".length());
                orderModel.setStartTime(timeStr);
            }
            if (orderModel.getEndTime() != null && orderModel.getEndTime().length() == "2020-01-01 00:00:00".length()){
                String timeStr = orderModel.getEndTime().substring(0, "2020-01-01 00:00".length());
                orderModel.setEndTime(timeStr);
            }
            item_start_time.setRightText(orderModel.getStartTime());
            item_end_time.setRightText(orderModel.getEndTime());

            et_work_order_content.setText(orderModel.getWorkContent());
            // Stored photos come as one "|"-separated string, the same separator
            // createUploadImageSingle produces. On submit, entries containing "http" are sent back
            // as they are rather than uploaded again.
            String photoStr = orderModel.getWorkPhotos();
            if (!TextUtils.isEmpty(photoStr)) {
                ArrayList<String> pList = new ArrayList<>(Arrays.asList(photoStr.split("\\|")));
                mPhotosSnpl.setData(pList);
            }

            // The responsible account is rebuilt from its id and name. That lets
            // requestCreateWorkOrder pass its check and send the same id without the picker being
            // reopened.
            WorkUserListModel wModel = new WorkUserListModel();
            wModel.setUserId(orderModel.getFollowAccountUserId());
            wModel.setUserName(orderModel.getFollowAccountName());
            model.workUserListModel = wModel;
            item_merchandiser.setRightText(orderModel.getFollowAccountName());


            // Coordinator names are joined with commas placed only between names; with no
            // coordinators the field stays blank.
            model.cooWorkUserListModelList = orderModel.getSynergyAccounts();
            if (model.cooWorkUserListModelList!=null && model.cooWorkUserListModelList.size()>0){
                String users = "";
                for (WorkUserListModel workUserModel : model.cooWorkUserListModelList) {
                    if (!users.isEmpty()) {
                        users += ",";
                    }
                    users +=  workUserModel.getUserName();
                }
                item_coo_merchandiser.setRightText(users);
            }

            // A police order restores its alarm through setCurrentAlarmModel. Other kinds rebuild
            // a TerminalDetail, and with a nonzero terminal id createAddTerminalSingle later
            // reuses that terminal instead of adding one.
            if (EWorkOrderType.valueOf(orderModel.getWorkTypeInt()) == EWorkOrderType.WorkOrderType_Police){
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setTerminalname(orderModel.getTerminalName());
                messageInfo.setAlarmtime(orderModel.getAlarmTime());
                messageInfo.setHandResult(orderModel.getAlarmHandleExplain());
                messageInfo.setId(orderModel.getAlarmId());
                messageInfo.setImage(orderModel.getAlarmPhotos());
                messageInfo.setTerminalId(orderModel.getTerminalId());

                setCurrentAlarmModel(messageInfo);
            }else {
                TerminalDetail terminalDetail = new TerminalDetail();
                terminalDetail.setTerminalName(orderModel.getTerminalName());
                terminalDetail.setTerminalType(orderModel.getTerminalType());
                terminalDetail.setTerminalTypeId(orderModel.getTerminalTypeId());
                terminalDetail.setTerminalTypeExplain(orderModel.getTerminalTypeExplain());
                terminalDetail.setTerminalTypeExplainId(orderModel.getTerminalTypeExplainId());
                terminalDetail.setDetailAddress(orderModel.getDetailAddress());
                terminalDetail.setContactOne(orderModel.getTerminalContactOne());
                terminalDetail.setContactsPhoneOne(orderModel.getTerminalContactsPhoneOne());
                terminalDetail.setGroupName(orderModel.getGroupName());

                terminalDetail.setProvinceName(orderModel.getProvinceName());
                terminalDetail.setMarketName(orderModel.getCityName());
                terminalDetail.setCountyName(orderModel.getCountyName());
                terminalDetail.setTerminalId(orderModel.getTerminalId());
                terminalDetail.setGroupId(orderModel.getGroupId());
                setSelectTerminal(terminalDetail);
            }

        }
    }

    /**
     * Stores the alarm that supplies the terminal id, alarm id and alarm picture for police
     * orders. Glide shows the placeholder icon while the picture loads.
     */
    private void setCurrentAlarmModel(MessageInfo info){
        this.model.currentAlarmModel = info;
        this.item_other_type_belong_terminal.getEditText().setText(info.getTerminalname());
        this.item_alarm_time.getEditText().setText(info.getAlarmtime());
        this.item_alarm_handle_content.getEditText().setText(info.getHandResult());
        Glide.with(this).load(info.getImage()).placeholder(R.mipmap.icon_img_thumb).into(iv_alarm);
    }

    /**
     * Picking a terminal fills every terminal field from it and disables them, because an existing
     * terminal is reused rather than edited. Its address, group, icon and category choices are
     * cleared since they are only needed to add a new terminal. Passing null blanks and re-enables
     * the same fields so a new terminal can be described. The right-hand text is switched so the
     * next tap does the opposite.
     */
    private void setSelectTerminal(TerminalDetail terminalDetail) {
        if (terminalDetail != null ) {
            this.model.selectTerminalModel = terminalDetail;
            this.model.currentAddressModel = null;
            this.model.currentGroup = null;
            this.model.currentTerminalTypeModel = null;
            this.model.currentTerminalCategoryModel = null;


            this.item_belong_terminal.getEditText().setText(terminalDetail.getTerminalName());
            this.item_terminal_icon.getEditText().setText(terminalDetail.getTerminalType());
            this.item_terminal_category.getEditText().setText(terminalDetail.getTerminalTypeExplain());

            this.item_other_type_belong_terminal.getEditText().setText(terminalDetail.getTerminalName());

            String province = terminalDetail.getProvinceName();
            String city = terminalDetail.getMarketName();
            String district = terminalDetail.getCountyName();
            // The region line is written only when all three parts are present; otherwise the
            // field is left unchanged.
            if (province != null && city != null && district != null){
                String provice = province + city + district;
                item_terminal_province.getEditText().setText(provice);
            }

            this.item_terminal_address.getEditText().setText(terminalDetail.getDetailAddress());
            this.item_terminal_contact.getEditText().setText(terminalDetail.getContactOne());
            this.item_terminal_phone.getEditText().setText(terminalDetail.getContactsPhoneOne());
            this.item_terminal_group.getEditText().setText(terminalDetail.getGroupName());

            this.item_belong_terminal.getRighTextView().setText("取消");

            // 编辑处理
            this.item_belong_terminal.getEditText().setEnabled(false);
            this.item_terminal_icon.setEnabled(false);
            this.item_terminal_category.setEnabled(false);
            this.item_terminal_icon.getEditText().setEnabled(false);
            this.item_terminal_category.getEditText().setEnabled(false);
            this.item_terminal_province.getEditText().setEnabled(false);
            this.item_terminal_province.setEnabled(false);
            this.item_terminal_address.getEditText().setEnabled(false);
            this.item_terminal_address.setEnabled(false);
            this.item_terminal_contact.getEditText().setEnabled(false);
            this.item_terminal_phone.getEditText().setEnabled(false);
            this.item_terminal_group.getEditText().setEnabled(false);
            this.item_terminal_group.setEnabled(false);
            this.item_terminal_province.getRightImageView().setEnabled(false);

        } else {
            this.model.selectTerminalModel = null;
            this.model.currentAddressModel = null;
            this.model.currentGroup = null;
            this.model.currentTerminalTypeModel = null;
            this.model.currentTerminalCategoryModel = null;

            this.item_belong_terminal.getEditText().setText(null);
            this.item_other_type_belong_terminal.getEditText().setText(null);
            this.item_terminal_icon.getEditText().setText(null);
            this.item_terminal_category.getEditText().setText(null);
            this.item_terminal_province.getEditText().setText(null);
            this.item_terminal_address.getEditText().setText(null);
            this.item_terminal_contact.getEditText().setText(null);
            this.item_terminal_phone.getEditText().setText(null);
            this.item_terminal_group.getEditText().setText(null);


            this.item_belong_terminal.getRighTextView().setText("选择");
            // 新增时处理
            this.item_belong_terminal.getEditText().setEnabled(true);
            this.item_terminal_province.getEditText().setEnabled(true);
            this.item_terminal_address.getEditText().setEnabled(true);
            this.item_terminal_icon.setEnabled(true);
            this.item_terminal_category.setEnabled(true);
            this.item_terminal_icon.getEditText().setEnabled(true);
            this.item_terminal_category.getEditText().setEnabled(true);
            this.item_terminal_province.setEnabled(true);
            this.item_terminal_address.setEnabled(true);
            this.item_terminal_contact.getEditText().setEnabled(true);
            this.item_terminal_phone.getEditText().setEnabled(true);
            this.item_terminal_group.getEditText().setEnabled(true);
            this.item_terminal_group.setEnabled(true);
            this.item_terminal_province.getRightImageView().setEnabled(true);
        }
    }

    /**
     * The picker and its listener share workOrderList, so index options1 names the same label that
     * inverse() turns back into a kind. Picking the current kind changes nothing because
     * updateWorkOrderType returns early.
     */
    private void showBottomWorkOrderType(){
        List<String> workOrderList = new ArrayList<>(mWorkOrderTypeMap.values());
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String str = workOrderList.get(options1);
                EWorkOrderType workOrderType = mWorkOrderTypeMap.inverse().get(str);
                WorkOrderCreateActivity.this.updateWorkOrderType(workOrderType);
            }
        })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        pickerView.setPicker(workOrderList);
        pickerView.show();
    }

    /**
     * The flag chooses which field receives the time. The type array shows year, month, day, hour
     * and minute but no seconds, matching the "yyyy-MM-dd HH:mm" text written here and compared as
     * strings in requestCreateWorkOrder.
     */
    private void showBottomDatePickerView(boolean canSelectStartTime){
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (canSelectStartTime){
                    WorkOrderCreateActivity.this.item_start_time.setRightText(format.format(date));
                }else {
                    WorkOrderCreateActivity.this.item_end_time.setRightText(format.format(date));
                }

            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText(canSelectStartTime ? "设置开始时间" : "设置截止时间")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        pvTime.show();
    }

    /**
     * Loads the groups on first use. While model.groupArray is null this fetches them, and
     * requestGroupList calls back into this method once they are stored; later opens reuse the
     * cached list.
     */
    private void showBottomGroupDialog(){
        if (model.groupArray == null){
            requestGroupList();
        } else {
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    WorkOrderCreateActivity.this.model.currentGroup = model.groupArray.get(options1);
                    WorkOrderCreateActivity.this.item_terminal_group.getEditText().setText(WorkOrderCreateActivity.this.model.currentGroup.getGroupName());
                }
            })
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(0xFF535353)
                    .setSubmitColor(0xFF535353)
                    .build();
            pickerView.setPicker(model.groupArray);
            pickerView.show();
        }
    }

    /**
     * Same pattern for icons: the first tap fetches the list, and requestTerminalIconList reopens
     * this picker after storing it.
     */
    private void showBottomTerminalIconView(){
        if (model.terminalTypeListModelArray == null){
            requestTerminalIconList();
        } else{
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    WorkOrderCreateActivity.this.model.currentTerminalTypeModel = model.terminalTypeListModelArray.get(options1);
                    WorkOrderCreateActivity.this.item_terminal_icon.setRightText(WorkOrderCreateActivity.this.model.currentTerminalTypeModel.getName());
                }
            })
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(0xFF535353)
                    .setSubmitColor(0xFF535353)
                    .build();
            pickerView.setPicker(model.terminalTypeListModelArray);
            pickerView.show();
        }
    }

    /**
     * Category lists are not cached. A null argument starts a fresh request for the chosen icon,
     * and that request's success calls back here with the fetched list.
     */
    private void showBottomTerminalCategoryView(List<TerminalTypeExplainListModel> terminalTypeExplainListModels){
        if (terminalTypeExplainListModels == null){
            requestTerminalCategoryList();
        } else {
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    WorkOrderCreateActivity.this.model.currentTerminalCategoryModel = terminalTypeExplainListModels.get(options1);
                    WorkOrderCreateActivity.this.item_terminal_category.setRightText(WorkOrderCreateActivity.this.model.currentTerminalCategoryModel.getName());
                 }
            }).setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(0xFF535353)
                    .setSubmitColor(0xFF535353)
                    .build();
            pickerView.setPicker(terminalTypeExplainListModels);
            pickerView.show();
        }
    }

    /**
     * Builds the Single that yields the final "|"-joined photo string. Grid entries containing
     * "http" are treated as already stored URLs; every other entry is a local file path sent as an
     * "Image" part.
     */
    private Single<NetResponse<UploadImageModel>> createUploadImageSingle(){
        String token = App.getInstance().getAccessToken();
        List<MultipartBody.Part> parts = new ArrayList<>();
        ArrayList<String> photoArray = mPhotosSnpl.getData();

        List<String> uploadArray = photoArray.stream().filter(item -> !item.contains("http")).collect(Collectors.toList());
        List<String> netImageList = photoArray.stream().filter(item -> item.contains("http")).collect(Collectors.toList());

        for (String item : uploadArray) {
            File file = new File(item);
            MultipartBody.Part body = MultipartBody.Part.createFormData("Image", "Avatar", RequestBody.create(MediaType.parse("image/png"), file));
            parts.add(body);
        }

        // After a 200 reply, uploaded and existing photos are merged. With one stored URL u and
        // two local files, the result is the server's image string followed by "|u". A non-200
        // reply passes through unchanged, and the chain in requestCreateWorkOrder turns it into an
        // error.
        if (parts.size() > 0){
            RequestBody requestBodyToken = RequestBody.create(MediaType.parse("text/plain"), token);
            RequestBody requestBodyType = RequestBody.create(MediaType.parse("text/plain"), "1");
            Single<NetResponse<UploadImageModel>> singleImage = NetworkClient.getInstance().rxCreate(XdafMessageService.class).uploadImage(requestBodyToken,requestBodyType,parts).map(new Function<NetResponse<UploadImageModel>, NetResponse<UploadImageModel>>() {
                @Override
                public NetResponse<UploadImageModel> apply(NetResponse<UploadImageModel> uploadImageModelNetResponse) throws Throwable {
                    if (uploadImageModelNetResponse.getCode() == 200){
                        if (netImageList.size() > 0){
                            String photoStr = String.join("|",netImageList);
                            photoStr = String.format("%s|%s",uploadImageModelNetResponse.getData().getImage(), photoStr);
                            uploadImageModelNetResponse.getData().setImage(photoStr);
                        }
                    }
                    return uploadImageModelNetResponse;
                }
            });
            return singleImage;
        }else {
            // With nothing to upload, a synthetic 200 reply carries the existing URLs joined by
            // "|", or null when the grid is empty. The next step can then treat both paths alike.
            Single<NetResponse<UploadImageModel>> singleImage = Single.create(new SingleOnSubscribe<NetResponse<UploadImageModel>>(){
                @Override
                public void subscribe(SingleEmitter<NetResponse<UploadImageModel>> emitter) throws Throwable {
                    NetResponse<UploadImageModel> response = new NetResponse<>();
                    UploadImageModel model = new UploadImageModel();
                    String imageUrl = netImageList.size() > 0 ? String.join("|", netImageList) : null;
                    model.setImage(imageUrl);
                    response.setCode(200);
                    response.setData(model);
                    emitter.onSuccess(response);
                }
            });
            return singleImage;
        }
    }

    /**
     * Returns a terminal id for the order. A picked terminal with a nonzero id, or a chosen alarm,
     * yields a synthetic 200 reply without any request: police orders take the id from the alarm,
     * other kinds from the picked terminal. In every other case the terminal described by
     * terminalAddModel is added on the server, and its reply supplies the id.
     */
    private Single<NetResponse<AddTerminalResultModel>> createAddTerminalSingle(TeminalAddModel terminalAddModel){
        if ((model.selectTerminalModel != null && model.selectTerminalModel.getTerminalId()!=0) || model.currentAlarmModel != null){
            Single<NetResponse<AddTerminalResultModel>> single = Single.create(new SingleOnSubscribe<NetResponse<AddTerminalResultModel>>() {
                @Override
                public void subscribe(SingleEmitter<NetResponse<AddTerminalResultModel>> emitter) throws Throwable {
                    NetResponse<AddTerminalResultModel> response = new NetResponse<>();
                    AddTerminalResultModel resultModel = new AddTerminalResultModel();
                    if (mCurrentworkOrderType == EWorkOrderType.WorkOrderType_Police){
                        resultModel.setTerminalId(model.currentAlarmModel.getTerminalId());
                    }else {
                        resultModel.setTerminalId(model.selectTerminalModel.getTerminalId());
                    }
                    response.setCode(200);
                    response.setData(resultModel);
                    emitter.onSuccess(response);
                }
            });
            return single;
        }else {
            return NetworkClient.getBaseInstance().rxCreate(XdafTerminalService.class).addTerminal(terminalAddModel);
        }
    }

    /**
     * Fetches the icon list with the access token. The loading indicator starts on subscribe and
     * is dismissed on both success and error. A non-200 code shows the server message and leaves
     * the cache null, so the next tap asks again.
     */
    private void requestTerminalIconList(){
        String token = App.getInstance().getAccessToken();

        Single<NetResponse<List<TerminalTypeListModel>>> teminalTypeSingle = NetworkClient.getInstance().rxCreate(XdafTerminalService.class).getTerminalTypeList(token);
        teminalTypeSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<TerminalTypeListModel>>>() {

            @Override
            public void onSubscribe(Disposable d) {
                WorkOrderCreateActivity.this.showLoading("",true);
            }

            @Override
            public void onSuccess(NetResponse<List<TerminalTypeListModel>> listNetResponse) {
                dismissLoading();
                if (listNetResponse.getCode() == 200) {
                    WorkOrderCreateActivity.this.model.terminalTypeListModelArray = listNetResponse.getData();
                    showBottomTerminalIconView();
                } else {
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                WorkOrderCreateActivity.this.dismissLoading();
                WorkOrderCreateActivity.this.showToast(e.getMessage());
            }
        });
    }

    /**
     * Categories depend on the chosen icon's type id, so this stops with a prompt until an icon is
     * picked.
     */
    private void requestTerminalCategoryList(){
        if (model.currentTerminalTypeModel == null){
            showToast("请选择终端图标后再选择终端类型");
            return;
        }

        String token = App.getInstance().getAccessToken();

        Single<NetResponse<List<TerminalTypeExplainListModel>>> teminalTypeSingle = NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .getTerminalTypeExplainList(token, WorkOrderCreateActivity.this.model.currentTerminalTypeModel.getTerminalTypeId());

        teminalTypeSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<List<TerminalTypeExplainListModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                WorkOrderCreateActivity.this.showLoading("",true);
            }

            @Override
            public void onSuccess(NetResponse<List<TerminalTypeExplainListModel>> listNetResponse) {
                dismissLoading();
                if (listNetResponse.getCode() == 200) {
                    showBottomTerminalCategoryView(listNetResponse.getData());
                } else {
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Loads the order named by input.workNumber. A 200 reply goes to updateUI, which rebuilds the
     * form from it.
     */
    private void requestOrderDetail(){
        String token = App.getInstance().getAccessToken();

        Single<NetResponse<WorkOrderDetailModel>> teminalTypeSingle = NetworkClient.getXdafInstance().rxCreate(XdafWorkOrderService.class)
                .getWorkOrderDetail(token, input.workNumber);

        teminalTypeSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<WorkOrderDetailModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                WorkOrderCreateActivity.this.showLoading("",true);
            }

            @Override
            public void onSuccess(NetResponse<WorkOrderDetailModel> listNetResponse) {
                dismissLoading();
                if (listNetResponse.getCode() == 200) {
                    WorkOrderDetailModel orderDetailModel = listNetResponse.getData();
                    updateUI(orderDetailModel);
                } else {
                    showToast(listNetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Asks for the first page of up to 100 groups with an empty keyword, so only groups on that
     * page can be picked. A missing body shows the HTTP reason message; a 200 code caches the list
     * and reopens the group picker.
     */
    private void requestGroupList(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Page",1);
        params.put("Count",100);
        params.put("KeyWord","");

        Call<NetResponse<List<AppUserGroup>>> call = NetworkClient.getXdafInstance().create(XdafGroupService.class).list(params);
        call.enqueue(new Callback<NetResponse<List<AppUserGroup>>>(){

            @Override
            public void onResponse(Call<NetResponse<List<AppUserGroup>>> call, Response<NetResponse<List<AppUserGroup>>> response) {
                dismissLoading();
                NetResponse<List<AppUserGroup>> ret = response.body();
                if (ret == null) {
                    showToast(response.message());
                    return;
                }
                PNDLogger.logCustomMessage("requestGroupList:" +new Gson().toJson(ret.getData()));

                if(ret.getCode() == 200) {
                    model.groupArray = ret.getData();
                    showBottomGroupDialog();
                } else {
                    showToast(ret.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<AppUserGroup>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Checks run in form order and stop at the first failure with a prompt, so only one problem is
     * reported per tap.
     */
    private void requestCreateWorkOrder(){
        // 工单标题
        String strOrderTitle = item_order_name.getEditText().getText().toString();
        if (TextUtils.isEmpty(strOrderTitle)){
            showToast("请输入工单标题");
            return;
        }

        // 开始时间
        String strStartTime = item_start_time.getEditText().getText().toString();
        if (TextUtils.isEmpty(strStartTime)){
            showToast("请选择开始时间");
            return;
        }

        // 截止时间
        String strEndTime = item_end_time.getEditText().getText().toString();
        if (TextUtils.isEmpty(strEndTime)){
            showToast("请选择截止时间");
            return;
        }

        // Both times use the fixed-width "yyyy-MM-dd HH:mm" form, so string order matches time
        // order: on the same day "09:30" sorts before "10:00". An end time equal to the start is
        // rejected, as is an earlier one.
        if (strEndTime.compareTo(strStartTime) <= 0) {
            showToast("截止时间必须大于开始时间");
            return;
        }

        // 工单描述
        String strOrderDesc = et_work_order_content.getText().toString();

        TeminalAddModel terminalAddModel = null;
        String strAlarmId = null;
        String strAlarmPhotos = null;

        // Install orders need a full terminal description only when no existing terminal was
        // picked. With one picked, terminalAddModel stays null and createAddTerminalSingle reuses
        // its id.
        if (mCurrentworkOrderType == EWorkOrderType.WorkOrderType_Install){
            if (model.selectTerminalModel == null){
                // 终端名称
                String strTerminalName = item_belong_terminal.getEditText().getText().toString();
                if (TextUtils.isEmpty(strTerminalName)){
                    showToast("请输入终端名称");
                    return;
                }

                // 终端联系人
                String strContact = item_terminal_contact.getEditText().getText().toString();
                if (TextUtils.isEmpty(strContact)){
                    showToast("请输入终端联系人名称");
                    return;
                }

                // 手机号码
                String strMobile = item_terminal_phone.getEditText().getText().toString();
                // The phone number must be exactly 11 characters, all digits, so a 10-digit number
                // or one containing a space or dash is rejected.
                String regex = "[0-9]+";
                Pattern pattern = Pattern.compile(regex);
                if (TextUtils.isEmpty(strMobile) ||  (strMobile.length() != 11) || !pattern.matcher(strMobile).matches()){
                    showToast("请输入正确的手机号码");
                    return;
                }

                // 分组
                if (model.currentGroup == null){
                    showToast("请填写分组名称");
                    return;
                }

                // 地址信息
                if (model.currentAddressModel == null){
                    showToast("请选择地址信息");
                    return;
                }

                // 终端图标
                if (model.currentTerminalTypeModel == null){
                    showToast("请选择终端图标");
                    return;
                }

                // 终端类型
                if (model.currentTerminalCategoryModel == null){
                    showToast("请选择终端类型");
                    return;
                }

                // Coordinates are sent as strings. The region codes come from the map chooser's
                // address model.
                String strlongitude = String.valueOf(model.currentAddressModel.longitude);
                String strlatitude = String.valueOf(model.currentAddressModel.latitude);
                terminalAddModel = new TeminalAddModel();

                terminalAddModel.setTerminalName(strTerminalName);
                terminalAddModel.setTerminalTypeId(model.currentTerminalTypeModel.getTerminalTypeId());
                terminalAddModel.setTerminalTypeExplainId(model.currentTerminalCategoryModel.getTerminalTypeExplainId());

                terminalAddModel.setContract(strContact);
                terminalAddModel.setContractPhone(strMobile);
                terminalAddModel.setGroupId(model.currentGroup.getGroupId());
                terminalAddModel.setProvinceId(model.currentAddressModel.provinceCode);
                terminalAddModel.setMarketId(model.currentAddressModel.cityCode);
                terminalAddModel.setCountyId(model.currentAddressModel.districtCode);
                terminalAddModel.setLatitude(strlatitude);
                terminalAddModel.setLongitude(strlongitude);

                // The detail address joins province, city, district and street text, while the
                // address field gets the street text alone.
                String strDetailAddress =  model.currentAddressModel.province + model.currentAddressModel.city + model.currentAddressModel.district + model.currentAddressModel.detailAddress;

                terminalAddModel.setAddress(model.currentAddressModel.detailAddress);
                terminalAddModel.setDetailAddress(strDetailAddress);
            }
        }else if (mCurrentworkOrderType == EWorkOrderType.WorkOrderType_Police){
            // Police orders need an alarm, and its id and picture are sent with the order.
            if (model.currentAlarmModel == null){
                showToast("请选择终端");
                return;
            }

            strAlarmId = model.currentAlarmModel.getId();

            strAlarmPhotos = model.currentAlarmModel.getImage();
        }else {
            // After-sales and patrol orders need a picked terminal.
            if (model.selectTerminalModel == null){
                showToast("请选择终端");
                return;
            }
        }

        // 跟单人员
        if (model.workUserListModel == null){
            showToast("请选择跟单人员");
            return;
        }

        // The responsible account is required. Coordinators are optional, and an empty list is
        // sent as null.
        Integer uid = model.workUserListModel.getUserId();
        // 协同人员
        List<Integer> uids = null;
        if (model.cooWorkUserListModelList!=null && model.cooWorkUserListModelList.size()>0){
            uids = model.cooWorkUserListModelList.stream().map((model1 -> model1.getUserId())).collect(Collectors.toList());
        }

        String token = App.getInstance().getAccessToken();

        // The anonymous Function classes below can only capture effectively final variables.
        // terminalAddModel, strAlarmId, strAlarmPhotos and uids are reassigned above, so they are
        // copied into final locals here.
        TeminalAddModel finalTeminalAddModel = terminalAddModel;

        String finalStrAlarmId = strAlarmId;
        String finalStrAlarmPhotos = strAlarmPhotos;
        List<Integer> finalUids = uids;
        // Runs the upload, then the terminal lookup or creation, then the create or change call.
        // Each step checks for a 200 code and otherwise throws a Throwable carrying the server
        // message; that skips the remaining steps and reaches onError, which shows the message as
        // a toast.
        createUploadImageSingle().subscribeOn(AndroidSchedulers.mainThread()).flatMap(new Function<NetResponse<UploadImageModel>, Single<NetResponse<AddTerminalResultModel>>>() {
            @Override
            public Single<NetResponse<AddTerminalResultModel>> apply(NetResponse<UploadImageModel> uploadImageModelNetResponse) throws Throwable {
                if (uploadImageModelNetResponse.getCode() == 200){
                    WorkOrderCreateActivity.this.uploadPhotoUrl = uploadImageModelNetResponse.getData().getImage();

                    return createAddTerminalSingle(finalTeminalAddModel);
                }else {
                    throw new Throwable(uploadImageModelNetResponse.getMsg());
                }
            }
        }).flatMap(new Function<NetResponse<AddTerminalResultModel>, Single<NetResponse<String>>>() {
            @Override
            public Single<NetResponse<String>> apply(NetResponse<AddTerminalResultModel> addTerminalResultModelNetResponse) throws Throwable {
                if (addTerminalResultModelNetResponse.getCode() == 200){
                    Integer terminalId = addTerminalResultModelNetResponse.getData().getTerminalId();
                    // Create sends the order kind's value and returns the new work number; change
                    // sends input.workNumber instead. Both send the photo string stored by the
                    // upload step.
                    if (input.from == EWorkOrderFromType.CreateWorkOrder) {
                        return NetworkClient.getBaseInstance().rxCreate(XdafWorkOrderService.class).createWorkOrder(token,
                                WorkOrderCreateActivity.this.mCurrentworkOrderType.getValue(),
                                strOrderTitle, strStartTime,
                                strEndTime, strOrderDesc,
                                uploadPhotoUrl, terminalId, finalStrAlarmId,finalStrAlarmPhotos,uid,finalUids);
                    }else {
                        return NetworkClient.getBaseInstance().rxCreate(XdafWorkOrderService.class).changeWorkOrder(token,
                                WorkOrderCreateActivity.this.input.workNumber,
                                strOrderTitle, strStartTime,
                                strEndTime, strOrderDesc,
                                uploadPhotoUrl, terminalId, finalStrAlarmId,finalStrAlarmPhotos,uid,finalUids);
                    }
                }else {
                    throw new Throwable(addTerminalResultModelNetResponse.getMsg());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                WorkOrderCreateActivity.this.showLoading("",true);
            }

            // Results are observed on the main thread because this handler and onError touch views
            // and start activities.
            @Override
            public void onSuccess(NetResponse<String> addTerminalResultModelNetResponse) {
                dismissLoading();
                // After a create, the new order's detail screen opens with the returned work
                // number. After a change, this screen closes and reports success.
                if (addTerminalResultModelNetResponse.getCode() == 200){
                    if (input.from == EWorkOrderFromType.CreateWorkOrder) {
                        Intent intent = new Intent(WorkOrderCreateActivity.this, WorkOrderDetailActivity.class);
                        WorkOrderDetailActivity.Input detailInput = new WorkOrderDetailActivity.Input();
                        detailInput.workNumber = addTerminalResultModelNetResponse.getData();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, detailInput);
                        startActivity(intent);
                    }else {
                        finish();
                        showToast("修改成功");
                    }

                }else {
                    showToast(addTerminalResultModelNetResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Hides the soft keyboard on every touch before normal dispatch, so tapping a picker field or
     * anywhere else closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CommonUtil.hideInputMethod(this, getCurrentFocus());

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. Any failure,
     * including a missing row, returns null, and the cursor is closed in every case.
     */
    private static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(column_index);
            return imagePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Offers the camera or the gallery. Each option checks its permission first; when it is
     * missing, the permission is requested through XXPermissions with an explanatory interceptor.
     * The action starts only when onGranted reports every permission granted; otherwise this
     * screen closes.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
                builder.setGravityCenter(true)
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .setTitle("请选择获取照片方式")
                        .setAddCancelBtn(true)
                        .setAllowDrag(false)
                        .setNeedRightMark(false)
                        .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {

                            @Override
                            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                                dialog.dismiss();
                                if (tag.equals("拍照")) {
                                    // 开始拍照
                                    String [] p_array = {
                                            Manifest.permission.CAMERA
                                    };
                                    if (PermissionUtils.checkPermission(WorkOrderCreateActivity.this,p_array[0])){
                                        showCameraView();
                                    }else {
                                        PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相机权限，实现拍摄图片创建工单功能。");
                                        interceptor.setTitleString("智慧安防app请求“相机”权限使用说明");
                                        XXPermissions.with(WorkOrderCreateActivity.this)
                                                .permission(p_array[0])
                                                .interceptor(interceptor)
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        if (all){
                                                            showCameraView();
                                                        }else {
                                                            // 没有相机权限
                                                            finish();
                                                        }
                                                    }
                                                });
                                    }
                                } else if (tag.equals("从相册获取")) {
                                    // 开始选择图片
                                    String [] p_array = {
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    };

                                    if (PermissionUtils.checkPermission(WorkOrderCreateActivity.this,p_array[0])){
                                        showPictureSelectView();
                                    }else {
                                        PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相册权限，实现获取相册图片创建工单功能。");
                                        interceptor.setTitleString("智慧安防app请求“相册”权限使用说明");
                                        XXPermissions.with(WorkOrderCreateActivity.this)
                                                .permission(p_array[0])
                                                .interceptor(interceptor)
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        if (all){
                                                            showPictureSelectView();
                                                        }else {
                                                            // 没有相册权限
                                                            finish();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        });
                builder.addItem("拍照");
                builder.addItem("从相册获取");
                QMUIBottomSheet sheet = builder.build();
                sheet.setCanceledOnTouchOutside(false);
                sheet.show();
    }

    /**
     * Captured photos are saved under Configs.Path.Temp and their paths are appended to the grid
     * as local files, so createUploadImageSingle uploads them.
     */
    void showCameraView(){
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setOutputCameraDir(Configs.Path.Temp)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> imagePathList = result.stream().map(item -> {
                            return item.getPath();
                        }).collect(Collectors.toList());

                        ArrayList<String> cameraResultArray = new ArrayList<>();
                        cameraResultArray.addAll(imagePathList);
                        WorkOrderCreateActivity.this.mPhotosSnpl.addMoreData(cameraResultArray);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Limits the pick to the grid's free slots: a grid allowing 9 that already holds 3 lets up to
     * 6 be chosen. Picked paths are resolved to file paths, and any that fail to resolve are
     * dropped.
     */
    void showPictureSelectView(){
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(WorkOrderCreateActivity.this.mPhotosSnpl.getMaxItemCount() - WorkOrderCreateActivity.this.mPhotosSnpl.getItemCount())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> imagePathList = result.stream().map(item -> {
                            String path = item.getPath();
                            Uri uri = Uri.parse(path);
                            return getRealPathFromURI(App.getAppContext(), uri);
                        }).filter(p -> p != null).collect(Collectors.toList());

                        ArrayList<String> albumResultArray = new ArrayList<>();
                        albumResultArray.addAll(imagePathList);
                        WorkOrderCreateActivity.this.mPhotosSnpl.addMoreData(albumResultArray);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Removal only changes the grid; the photos are read from it again when the order is
     * submitted.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String s, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
    }

    /**
     * Opens a browser over all grid entries, starting at the tapped one.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String s, ArrayList<String> models) {
        PhotoBrowse.with(this)
                .url(sortableNinePhotoLayout.getData())
                .showType(ShowType.MULTIPLE_URL)
                .position(position)
                .show();
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {
        
    }
    
    /**
     * Choices for this screen. A null list means it has not been loaded yet, and a null choice
     * means nothing has been picked, which requestCreateWorkOrder reports where it is required.
     */
    static class Model {
        /// 分组列表
        public List<AppUserGroup> groupArray;

        /// 终端图标列表
        private List<TerminalTypeListModel> terminalTypeListModelArray;

        /// 行政区域
        public List<RegionModel> regionArray;

        // 选中的分组
        public AppUserGroup currentGroup;

        /**
         * The chosen terminal icon. Its type id keys the category request and is sent when a
         * terminal is added.
         */
        private TerminalTypeListModel currentTerminalTypeModel;

        /**
         * The chosen category, sent as the type-explain id for a new terminal.
         */
        private TerminalTypeExplainListModel currentTerminalCategoryModel;

        /**
         * Set from the map chooser. It supplies the region codes, coordinates and address text for
         * a new terminal.
         */
        public AddDeviceAddressModel currentAddressModel;

        //// 用户选择的终端
        public TerminalDetail selectTerminalModel;

        /// 责任人
        public WorkUserListModel workUserListModel;

        /**
         * Coordinator accounts; null or empty means none, and then the id list is sent as null.
         */
        public List<WorkUserListModel> cooWorkUserListModelList;

        /// 当前选择的报警信息
        public MessageInfo currentAlarmModel;
    }

}
