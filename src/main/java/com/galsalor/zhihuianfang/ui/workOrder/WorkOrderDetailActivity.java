/*
 * Shows one work order fetched by its work number, and lets the current user act on it according
 * to the order's state and their relation to it. requestOrderDetail loads the order, trims its
 * times to minute precision and stores it in model, then updateUI redraws every section and
 * decides which edit controls and bottom buttons appear. Each action (follow-up, submit, audit,
 * cancel, end-time change) posts to the server and, on a 200 code, calls requestOrderDetail again,
 * so the screen is always rebuilt from fresh server data. Follow-up and submit first upload any
 * photos the user attached through createUploadImageSingle and pass the returned image reference
 * along.
 */
package com.galsalor.zhihuianfang.ui.workOrder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.CoordinateConverter;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.WorkOrderDetailModel;
import com.galsalor.zhihuianfang.model.WorkUserListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.networkservice.XdafWorkOrderService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.insurance.DialogTextView;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle3Item;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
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
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as the delegate for both photo grids: the editable grid holding photos to attach to a
 * follow-up, and the read-only grids for the order's own photos and for each follow-up record's
 * photos.
 */
public class WorkOrderDetailActivity extends BaseActivity
        implements BGASortableNinePhotoLayout.Delegate, BGANinePhotoLayout.Delegate {
    /**
     * Carries the work number from the launching intent; requestOrderDetail reads input.workNumber
     * on every fetch.
     */
    private Input input;
    private TitleBar titleBar;
    private TextView view_color;
    private TextView tv_state;

    private RecyclerView recyclerView;
    private ListViewStyle3Item item_title_order_content;
    private ListViewStyle3Item item_title_alarm_info;
    private ListViewStyle3Item item_title_follow_up;

    private ListViewStyle3Item item_order_number;
    private ListViewStyle3Item item_order_title;
    private ListViewStyle3Item item_order_type;
    private ListViewStyle3Item item_terminal_name;
    private ListViewStyle3Item item_follow_up;
    private ListViewStyle3Item item_start_time;
    private ListViewStyle3Item item_end_time;
    private ListViewStyle3Item item_detail_address;
    private ListViewStyle3Item item_contact;
    private ListViewStyle3Item item_phone;

    private ListViewStyle3Item item_alarm_time;
    private ListViewStyle3Item item_alarm_handle_content;
    private ListViewStyle3Item item_alarm_type;

    private LinearLayout ll_order_content_group;
    private LinearLayout ll_alarm_info_group;
    private LinearLayout ll_follow_up_group;
    private LinearLayout ll_commit_follow;

    private ListViewStyle3Item item_coo_merchandiser;

    private ListViewStyle3Item item_work_order_content;
    private BGANinePhotoLayout photoLayout;
    /**
     * Built in processLogic, before the first fetch, because updateUI calls setNewInstance on it.
     */
    private Adapter mAdapter = null;

    /**
     * Holds local file paths of photos picked for the next follow-up or submission;
     * createUploadImageSingle reads these paths when it builds the upload.
     */
    private BGASortableNinePhotoLayout addFollowPhotoLayout;
    private EditText et_follow_up_content;

    /**
     * Shown only for orders whose type maps to EWorkOrderType.WorkOrderType_Police.
     */
    private LinearLayout ll_alarm_group;
    private LinearLayout ll_coo_merchandiser_edit;
    private LinearLayout ll_merchandiser_edit;
    private QMUIRoundButton btn_add_follow_up;
    private QMUIRoundButton btn_add_follow_up_2;
    private QMUIRoundButton btn_add_coo;
    private ImageView iv_alarm;
    private LinearLayout ll_bottom;
    private QMUIRoundButton btn_1, btn_2;

    //region 重写（按键响应的处理 ）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled, so a held key does not run onActivityBack
        // repeatedly; the press is routed to the same logic as the title bar's left button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onActivityBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    //endregion

    //region 重写Activity
    @Override
    protected int getLayoutResId() {
        // Layout that holds every view looked up in initUIComponent.
        return R.layout.activity_work_order_detail;
    }

    @Override
    protected void initUIComponent() {
        // The title bar's right view opens the edit screen; it stays hidden here until updateUI
        // checks role and state.
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.getRightView().setVisibility(View.GONE);
        view_color = (TextView) findView(R.id.view_color);
        tv_state = (TextView) findView(R.id.tv_state);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        item_title_order_content = (ListViewStyle3Item) findView(R.id.item_title_order_content);
        item_title_alarm_info = (ListViewStyle3Item) findView(R.id.item_title_alarm_info);
        item_title_follow_up = (ListViewStyle3Item) findView(R.id.item_title_follow_up);
        item_order_number = (ListViewStyle3Item) findView(R.id.item_order_number);
        item_order_title = (ListViewStyle3Item) findView(R.id.item_order_title);
        item_order_type = (ListViewStyle3Item) findView(R.id.item_order_type);
        item_terminal_name = (ListViewStyle3Item) findView(R.id.item_terminal_name);
        item_follow_up = (ListViewStyle3Item) findView(R.id.item_follow_up);
        item_start_time = (ListViewStyle3Item) findView(R.id.item_start_time);
        item_end_time = (ListViewStyle3Item) findView(R.id.item_end_time);
        item_detail_address = (ListViewStyle3Item) findView(R.id.item_detail_address);
        item_contact = (ListViewStyle3Item) findView(R.id.item_contact);
        item_phone = (ListViewStyle3Item) findView(R.id.item_phone);

        item_alarm_time = (ListViewStyle3Item) findView(R.id.item_alarm_time);
        item_alarm_handle_content = (ListViewStyle3Item) findView(R.id.item_alarm_handle_content);
        item_alarm_type = (ListViewStyle3Item) findView(R.id.item_alarm_type);

        ll_order_content_group = (LinearLayout) findView(R.id.ll_order_content_group);
        ll_alarm_info_group = (LinearLayout) findView(R.id.ll_alarm_info_group);
        ll_follow_up_group = (LinearLayout) findView(R.id.ll_follow_up_group);
        ll_commit_follow = (LinearLayout) findView(R.id.ll_commit_follow);

        item_coo_merchandiser = (ListViewStyle3Item) findView(R.id.item_coo_merchandiser);
        item_work_order_content = (ListViewStyle3Item) findView(R.id.item_work_order_content);
        photoLayout = (BGANinePhotoLayout) findView(R.id.photoLayout);
        addFollowPhotoLayout = (BGASortableNinePhotoLayout) findView(R.id.snpl_moment_add_photos);
        et_follow_up_content = (EditText) findView(R.id.et_follow_up_content);
        ll_alarm_group = (LinearLayout) findView(R.id.ll_alarm_group);
        ll_coo_merchandiser_edit = (LinearLayout) findView(R.id.ll_coo_merchandiser_edit);
        ll_merchandiser_edit = (LinearLayout) findView(R.id.ll_merchandiser_edit);
        btn_add_follow_up = (QMUIRoundButton) findView(R.id.btn_add_follow_up);
        btn_add_follow_up_2 = (QMUIRoundButton) findView(R.id.btn_add_follow_up_2);
        btn_add_coo = (QMUIRoundButton) findView(R.id.btn_add_coo);
        iv_alarm = (ImageView) findView(R.id.iv_alarm);
        ll_bottom = (LinearLayout) findView(R.id.ll_bottom);
        btn_1 = (QMUIRoundButton) findView(R.id.btn_1);
        btn_2 = (QMUIRoundButton) findView(R.id.btn_2);
        // Both bottom buttons start hidden; updateUI makes them visible and assigns their labels
        // only after the order has loaded, and their click handlers dispatch on those labels.
        btn_1.setVisibility(View.GONE);
        btn_2.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {
        // Converts 10dp and 4dp to pixels for this screen's density; the padding enlarges the tap
        // area of each section's collapse arrow without changing the icon size.
        int padding = CommonUtil.dip2px(this, 10);
        int paddingVertical = CommonUtil.dip2px(this, 4);
        item_title_order_content.getRightImageView().setPadding(padding, paddingVertical, padding, paddingVertical);
        item_title_alarm_info.getRightImageView().setPadding(padding, paddingVertical, padding, paddingVertical);
        item_title_follow_up.getRightImageView().setPadding(padding, paddingVertical, padding, paddingVertical);

        // Registers this activity for clicks, deletions and reordering in the editable grid and
        // for clicks in the order-photo grid.
        addFollowPhotoLayout.setDelegate(this);
        photoLayout.setDelegate(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        int padding2 = CommonUtil.dip2px(this, 10);
        item_detail_address.getRightImageView().setPadding(padding2, padding2, padding2, padding2);

        // Runs last so the adapter and delegates are in place when the response reaches updateUI.
        requestOrderDetail();
    }

    /**
     * When CommonUtil.isExistActivity reports WorkOrderCreateActivity, navigateUpTo goes to
     * PNDZMainActivity and clears the activities above it, so Back does not land on the create
     * screen; otherwise only this screen closes.
     */
    private void onActivityBack() {
        if (CommonUtil.isExistActivity(WorkOrderCreateActivity.class)) {
            Intent intent = new Intent(this, PNDZMainActivity.class);
            navigateUpTo(intent);
        } else {
            finish();
        }
    }

    /**
     * Every handler that reads model.workOrderDetailModel depends on a fetch having succeeded;
     * iv_alarm and the map chooser check for null first, the others do not.
     */
    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onActivityBack();
            }

            // Opens the create screen in ChangeWorkOrder mode for the current work number; the
            // edited data is picked up by onRestart when the user returns.
            @Override
            public void onRightClick(TitleBar titleBar) {
                Intent intent = new Intent(WorkOrderDetailActivity.this, WorkOrderCreateActivity.class);
                WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
                input.from = WorkOrderCreateActivity.EWorkOrderFromType.ChangeWorkOrder;
                input.workNumber = model.workOrderDetailModel.getWorkNumber();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });

        // Each section header toggles on the arrow's selected flag: selected shows the arrow_down
        // icon and the group, unselected shows arrow_up and hides it, so the icon and the group's
        // visibility always change together.
        item_title_order_content.getRightImageView().setOnClickListener(v -> {
            ImageView iv = (ImageView) v;
            boolean isSelected = !iv.isSelected();
            iv.setSelected(isSelected);
            if (isSelected) {
                iv.setImageResource(R.mipmap.arrow_down);
                ll_order_content_group.setVisibility(View.VISIBLE);
            } else {
                iv.setImageResource(R.mipmap.arrow_up);
                ll_order_content_group.setVisibility(View.GONE);
            }
        });

        item_title_alarm_info.getRightImageView().setOnClickListener(v -> {
            ImageView iv = (ImageView) v;
            boolean isSelected = !iv.isSelected();
            iv.setSelected(isSelected);
            if (isSelected) {
                iv.setImageResource(R.mipmap.arrow_down);
                ll_alarm_info_group.setVisibility(View.VISIBLE);
            } else {
                iv.setImageResource(R.mipmap.arrow_up);
                ll_alarm_info_group.setVisibility(View.GONE);
            }
        });

        item_title_follow_up.getRightImageView().setOnClickListener(v -> {
            ImageView iv = (ImageView) v;
            boolean isSelected = !iv.isSelected();
            iv.setSelected(isSelected);
            if (isSelected) {
                iv.setImageResource(R.mipmap.arrow_down);
                ll_follow_up_group.setVisibility(View.VISIBLE);
            } else {
                iv.setImageResource(R.mipmap.arrow_up);
                ll_follow_up_group.setVisibility(View.GONE);
            }
        });

        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed without
        // the user confirming there.
        item_phone.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ((TextView) v).getText().toString();
                if (phone != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });


        // Copies exactly the address text that updateUI composed, not the raw model field, and
        // labels the clip with the Chinese word for address.
        item_detail_address.getRightImageView().setOnClickListener(v -> {
            String detailAddress = item_detail_address.getRightTextView().getText().toString();

            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("地址", detailAddress));
            showToast("已复制到剪切板");
        });

        // Tapping the address text itself offers navigation in an installed map app.
        item_detail_address.getRightTextView().setOnClickListener(v -> {
            showBottomChooseMap();
        });

        // The end-time icon is only visible to servicers and distributors on pending or
        // awaiting-review orders, so only they reach the time picker.
        item_end_time.getRightImageView().setOnClickListener(v -> {
            showBottomDatePickerView();
        });

        // Two buttons post the same follow-up; updateUI shows one edit group or the other
        // depending on whether the user is the responsible person or a co-worker.
        btn_add_follow_up.setOnClickListener(v -> {
            requestAddFollowUp();
        });

        btn_add_follow_up_2.setOnClickListener(v -> {
            requestAddFollowUp();
        });

        // The alarm photo is browsed only when the photo field contains "http"; a missing or
        // non-URL value leaves the click without effect.
        iv_alarm.setOnClickListener(v -> {
            if (model.workOrderDetailModel != null) {
                if (model.workOrderDetailModel.getAlarmPhotos() != null
                        && model.workOrderDetailModel.getAlarmPhotos().contains("http")) {
                    PhotoBrowse.with(this)
                            .url(model.workOrderDetailModel.getAlarmPhotos())
                            .showType(ShowType.SINGLE_URL)
                            .show();
                }
            }
        });

        // Opens the helper picker in co-worker mode for this work number; the chosen users come
        // back to onActivityResult under request code To_Select_Coo_Merchandiser.
        btn_add_coo.setOnClickListener(v -> {
            Intent intent = new Intent(this, WorkOrderAddMerchandiserActivity.class);
            WorkOrderAddMerchandiserActivity.Input input = new WorkOrderAddMerchandiserActivity.Input();
            input.isCooMerchandiser = true;
            input.workNumber = model.workOrderDetailModel.getWorkNumber();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivityForResult(intent, To_Select_Coo_Merchandiser);
        });

        // The action depends on the label updateUI gave btn_1: "完成" (complete) asks for
        // confirmation and submits, "取消工单" (cancel order) cancels at once, and "不通过" (reject) asks
        // for a reason.
        btn_1.setOnClickListener(v -> {
            String text1 = ((QMUIRoundButton) v).getText().toString();

            // The submission runs only from the confirmation dialog's "是" (yes) action; "否" (no)
            // just closes the dialog.
            if (text1.equals("完成")) {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("工单提交")
                        .setMessage("是否确认提交")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("是", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                requestSubmitWorkOrder();
                            }
                        })
                        .addAction("否", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });
                builder.create(R.style.DialogTheme2).show();

            } else if (text1.equals("取消工单")) {
                // Cancels immediately, with no confirmation step.
                requestCancelWorkOrder();

            } else if (text1.equals("不通过")) {
                // The rejection popup keeps itself open until a non-empty reason is typed, then
                // closes and sends an audit with that reason.
                DialogTextView dialogView = new DialogTextView(this);
                dialogView.setTitle("不通过原因");
                dialogView.listener = new DialogTextView.IDialogTextView() {
                    @Override
                    public void onConfirm(DialogTextView p) {
                        String text = p.et_content.getText().toString();
                        // An empty reason shows a prompt and returns before dismiss, so the popup
                        // stays open for correction.
                        if (text == null || text.isEmpty()) {
                            showToast("请填写不通过");
                            return;
                        }

                        p.dismiss();
                        requestAuditWorkOrder(false, text);
                    }
                };

                // isDestroyOnDismiss(true) releases the popup when it closes, so each click builds
                // a fresh DialogTextView and listener.
                new XPopup.Builder(this)
                        .hasShadowBg(true)
                        .enableDrag(false)
                        .borderRadius(10f)
                        .isDestroyOnDismiss(true)
                        .asCustom(dialogView)
                        .show();
            }
        });

        // btn_2 is only labelled "通过" (pass) for managers viewing an order awaiting review; any
        // other label does nothing here.
        btn_2.setOnClickListener(v -> {
            String text1 = ((QMUIRoundButton) v).getText().toString();
            // A pass sends no reason, so refuseReason is null.
            if (text1.equals("通过")) {
                requestAuditWorkOrder(true, null);
            }
        });
    }

    /**
     * Reads the Input passed under CustomConst.INPUT_DATA_KEY; with no intent, input stays null.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the extra was put as this activity's Input type.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Refetches whenever the user returns from another screen such as the edit or helper pages, so
     * changes made there appear here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        requestOrderDetail();
    }

    /**
     * Only successful results for the helper picker are handled; other request codes and cancelled
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is checked first, so data is only read when the picker finished normally.
        if (resultCode == RESULT_OK) {
            if (requestCode == To_Select_Coo_Merchandiser) {
                //添加协同人员
                List<WorkUserListModel> selectedItems = (List<WorkUserListModel>) data.getSerializableExtra(CustomConst.POP_DATA_KEY);
                if (selectedItems != null) {
                    // Maps each selected user to their user name; with users "A" and "B" this
                    // gives the list [A, B].
                    List<String> userNames = selectedItems.stream().map(o -> o.getUserName()).collect(Collectors.toList());
                    String text = item_coo_merchandiser.getRightText().toString();
                    String joinText = TextUtils.join("、", userNames);
                    // The joined names are appended directly after the text already shown, with no
                    // separator added between the old text and the new names.
                    String newText = text + joinText;
                    item_coo_merchandiser.getRightTextView().setText(newText);
                }
            }
        }
    }

    /**
     * Rebuilds the whole screen from model.workOrderDetailModel; it must only run after a fetch
     * has stored a non-null model, since every getter below is called on it.
     */
    private void updateUI() {
        WorkOrderDetailModel model = this.model.workOrderDetailModel;

        // Editing the order from the title bar is limited to servicer or distributor roles and to
        // state 0, the pending state.
        RoleManager.ERole role = RoleManager.getInstance().getRole();
        if ((role == RoleManager.ERole.Role_Servicer || role == RoleManager.ERole.Role_Distributor)
                && model.getStateInt() == 0) {
            titleBar.getRightView().setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightView().setVisibility(View.GONE);
        }

        // Type code is shown through EWorkOrderType.descriptionOf; the times shown here are
        // already trimmed to minutes by requestOrderDetail.
        item_order_number.setRightText(model.getWorkNumber());
        item_order_title.setRightText(model.getWorkTitle());
        item_order_type.setRightText(EWorkOrderType.descriptionOf(model.getWorkTypeInt()));
        item_terminal_name.setRightText(model.getTerminalName());
        item_follow_up.setRightText(model.getFollowAccountName());
        item_start_time.setRightText(model.getStartTime());
        item_end_time.setRightText(model.getEndTime());

        // City and county are prefixed only when both are present, then the detail address is
        // appended: city "A", county "B", detail "C" gives "ABC"; with county null it gives just
        // "C"; with all three null it stays "".
        String cityName = model.getCityName();
        String countyName = model.getCountyName();
        String detailAddress = "";
        if (cityName != null && countyName != null) {
            detailAddress = cityName + countyName;
        }
        if (model.getDetailAddress() != null) {
            detailAddress += model.getDetailAddress();
        }
        item_detail_address.setRightText(detailAddress);

        item_contact.setRightText(model.getTerminalContactOne());
        item_phone.setRightText(model.getTerminalContactsPhoneOne());

        // Alarm time, handling note, type and photo are filled only for the alarm-handling order
        // type; for other types the whole group is hidden and its views keep stale or empty
        // values.
        if (EWorkOrderType.valueOf(model.getWorkTypeInt()) == EWorkOrderType.WorkOrderType_Police) {    //告警处置
            ll_alarm_group.setVisibility(View.VISIBLE);

            item_alarm_time.setRightText(model.getAlarmTime());
            item_alarm_handle_content.setRightText(model.getAlarmHandleExplain());
            item_alarm_type.setRightText(model.getAlarmType());

            // Glide shows a placeholder image while loading the alarm photo URL.
            Glide.with(this)
                    .load(model.getAlarmPhotos())
                    .placeholder(R.mipmap.no_image_style_1)
                    .into(iv_alarm);
        } else {
            ll_alarm_group.setVisibility(View.GONE);
        }

        // Helper names are joined with the Chinese enumeration comma; with no helper list the row
        // keeps its previous text.
        if (model.getSynergyAccounts() != null) {
            List<String> userNames = model.getSynergyAccounts().stream().map(o -> o.getUserName()).collect(Collectors.toList());
            String cooUserNames = TextUtils.join("、", userNames);
            item_coo_merchandiser.setRightText(cooUserNames);
        }
        item_work_order_content.setRightText(model.getWorkContent());

        // Order photos arrive as one string separated by "|": "a.jpg|b.jpg" becomes two grid
        // entries, and an empty or null string clears the grid.
        if (TextUtils.isEmpty(model.getWorkPhotos())) {
            photoLayout.setData(new ArrayList<>());
        } else {
            // The regex escape is needed because split takes a pattern and a bare "|" would split
            // between every character.
            String[] photos = model.getWorkPhotos().split("\\|");
            ArrayList<String> photoUrls = new ArrayList<>(Arrays.asList(photos));
            photoLayout.setData(photoUrls);
        }

        // Follow-up records are handed to the adapter, which draws one row per record through
        // convert.
        mAdapter.setNewInstance(model.getFollowRecord());

        // Everything at the bottom is first made visible and the follow-up form hidden; each
        // branch below then hides what does not apply, so the defaults must stay before the
        // branches.
        ll_bottom.setVisibility(View.VISIBLE);
        btn_1.setVisibility(View.VISIBLE);
        btn_2.setVisibility(View.VISIBLE);
        ll_commit_follow.setVisibility(View.GONE);

        // Work account type 0 is the responsible person: while the order is pending they see the
        // follow-up form in its responsible-person layout and a blue "完成" (complete) button; in
        // other states no bottom buttons remain.
        if (model.getWorkAccountType() == 0) {      //责任人

            // State 0 (pending) is the only state in which any follow-up form is shown.
            if (model.getStateInt() == 0) {
                ll_commit_follow.setVisibility(View.VISIBLE);
                ll_merchandiser_edit.setVisibility(View.VISIBLE);
                ll_coo_merchandiser_edit.setVisibility(View.GONE);
            } else {
                ll_commit_follow.setVisibility(View.GONE);
            }

            // Sets only the label and colour; the btn_1 click handler relies on this exact label
            // text to choose the submit path.
            if (model.getStateInt() == 0) {
                btn_1.setText("完成");
                btn_1.setBackgroundColor(Color.parseColor("#196ef5"));
            } else {
                btn_1.setVisibility(View.GONE);
            }
            btn_2.setVisibility(View.GONE);

        } else if (model.getWorkAccountType() == 1) {   //协同人
            // Work account type 1 is a co-worker: they may add follow-ups while pending, using the
            // co-worker layout, but never get bottom buttons.
            if (model.getStateInt() == 0) {
                ll_commit_follow.setVisibility(View.VISIBLE);
                ll_merchandiser_edit.setVisibility(View.GONE);
                ll_coo_merchandiser_edit.setVisibility(View.VISIBLE);
            } else {
                ll_commit_follow.setVisibility(View.GONE);
            }
            btn_1.setVisibility(View.GONE);
            btn_2.setVisibility(View.GONE);

        } else if (model.getWorkAccountType() == 2) {   //管理权限
            // Work account type 2 has management rights: no follow-up form; pending orders get a
            // cancel button, state 1 gets red reject and pass buttons, and any other state hides
            // the bottom bar.
            ll_commit_follow.setVisibility(View.GONE);

            // For pending orders only btn_1 remains, labelled "取消工单" (cancel order).
            if (model.getStateInt() == 0) {
                btn_1.setText("取消工单");
                btn_1.setBackgroundColor(Color.parseColor("#196ef5"));
                btn_2.setVisibility(View.GONE);

            } else if (model.getStateInt() == 1) {
                // Red marks the rejecting action; btn_2 keeps the visibility set above and becomes
                // the pass button.
                btn_1.setText("不通过");
                btn_1.setBackgroundColor(Color.parseColor("#ff0000"));
                btn_2.setText("通过");

            } else {
                ll_bottom.setVisibility(View.GONE);
            }
        }

        // The status badge maps state 0 to pending (or overdue), 1 to awaiting review, 2 to
        // completed and 3 to cancelled, each with its own colour; other states leave the badge
        // unchanged.
        if (model.getStateInt() == 0) {     //待完成

            // Trims a 19-character "yyyy-MM-dd HH:mm:ss" value to its first 16 characters so it
            // matches the format used just below; after requestOrderDetail this is already trimmed
            // and the check no longer matches.
            if (model.getEndTime() != null && model.getEndTime().length() == "2020-01-01 00:00:00".length()) {
                model.setEndTime(model.getEndTime().substring(0, "2020-01-01 00:00".length()));
            }
            String workOrderEndTime = model.getEndTime();
            // Both strings use "yyyy-MM-dd HH:mm", where fields run from largest to smallest with
            // fixed widths, so comparing them as text orders them by time.
            String currentTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            // A greater comparison means now is past the deadline: on the same day an end time of
            // 09:30 against a current time of 10:00 compares above zero, so the order shows as
            // overdue in red.
            if (workOrderEndTime != null && currentTimeString.compareTo(workOrderEndTime) > 0) {
                tv_state.setText("已超时");
                view_color.setBackgroundColor(Color.parseColor("#c9002e"));

            } else {
                tv_state.setText("待完成");
                view_color.setBackgroundColor(Color.parseColor("#ffc540"));
            }

        } else if (model.getStateInt() == 1) {  //待审核
            tv_state.setText("待审核");
            view_color.setBackgroundColor(Color.parseColor("#ffc540"));

        } else if (model.getStateInt() == 2) {  //已完成
            tv_state.setText("已完成");
            view_color.setBackgroundColor(Color.parseColor("#00c763"));

        } else if (model.getStateInt() == 3) {  //已取消
            tv_state.setText("已取消");
            view_color.setBackgroundColor(Color.parseColor("#c9002e"));
        }


        // The end-time icon appears only for servicers and distributors while the order is pending
        // or awaiting review; elsewhere it is hidden, so no other user can open the time picker.
        if ((role == RoleManager.ERole.Role_Servicer || role == RoleManager.ERole.Role_Distributor)
                && (model.getStateInt() == 0 || model.getStateInt() == 1)) {
            ImageView iv_red = item_end_time.getRightImageView();

            // Shifts the icon 80dp in from the right edge and pads it by 10dp, placing it beside
            // the time text with a larger tap area; the cast assumes the icon sits in a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_red.getLayoutParams();
            layoutParams.setMargins(0, 0, CommonUtil.dip2px(this, 80), 0);
            int padding3 = CommonUtil.dip2px(this, 10);
            iv_red.setPadding(padding3, padding3, padding3, padding3);
            iv_red.setLayoutParams(layoutParams);
            iv_red.setVisibility(View.VISIBLE);

        } else {
            // Hiding it also removes the only entry point to showBottomDatePickerView.
            item_end_time.getRightImageView().setVisibility(View.GONE);
        }
    }
    //endregion

    class Model {
        /**
         * Latest order returned by a successful detail fetch; null until the first one arrives and
         * replaced on every refresh.
         */
        WorkOrderDetailModel workOrderDetailModel;
    }

    /**
     * Shared by updateUI and every request and click handler; it is only written in
     * requestOrderDetail's success path.
     */
    private Model model = new Model();

    /**
     * Lets the user pick a new deadline and sends it straight to the server when confirmed.
     */
    private void showBottomDatePickerView() {
        //时间选择器（自定义控件内容）
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Formats to minute precision, the same layout as the trimmed end time, so the
                // value shown after the refresh matches what was picked.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                requestChangeWorkOrderEndTime(time);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTitleText("修改截止时间")
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xFF535353)
                .setSubmitColor(0xFF535353)
                .build();
        // The picker's type flags show year, month, day, hour and minute, leaving out seconds.
        pvTime.show();
    }

    /**
     * Offers only the map apps whose package names CommonUtil.isInstallApk finds on the device,
     * then opens the chosen app on the order's coordinates.
     */
    private void showBottomChooseMap() {
        ArrayList<String> selections = new ArrayList<>();
        // The list is built in a fixed order, and the callback matches on the label text, not on
        // the position.
        if (CommonUtil.isInstallApk(this, "com.baidu.BaiduMap")) {
            selections.add("百度地图");
        }
        if (CommonUtil.isInstallApk(this, "com.autonavi.minimap")) {
            selections.add("高德地图");
        }

        // With neither app installed, a toast asks the user to install one and no sheet is shown.
        if (selections.size() == 0) {
            showToast("请安装百度地图或者高德地图导航");

        } else {
            // Title, cancel text and item colours are set before create, which builds and shows
            // the sheet with the callback.
            ActionSheet actionSheet = new ActionSheet(this, selections);
            actionSheet.setTitle("请选择地图");
            actionSheet.setCancelTitle("取消");
            actionSheet.setColorTitleCancel(0xFF196EF5);
            actionSheet.setColorData(0xFF196EF5);
            actionSheet.create(new ActionSheetCallBack() {
                @Override
                public void data(String data, int pos) {
                    // Package and app name are passed to the map apps as the source of the
                    // request.
                    String pkn = getApplication().getPackageName();
                    String appName = CommonUtil.getAppName(WorkOrderDetailActivity.this);

                    // The order may not have loaded yet; with no model nothing is opened.
                    if (model.workOrderDetailModel == null) {
                        return;
                    }
                    String lat = model.workOrderDetailModel.getLatitude();
                    String lon = model.workOrderDetailModel.getLongitude();
                    String detailAddress = model.workOrderDetailModel.getDetailAddress();

                    // Latitude and longitude are stored as strings and must parse as numbers;
                    // Double.valueOf throws on null or non-numeric text.
                    if (data.equals("百度地图")) {
                        // For this app the coordinates go through CoordinateConverter.bd09Encrypt
                        // before they are put into the link.
                        CoordinateConverter.LatLng latLng = CoordinateConverter.bd09Encrypt(Double.valueOf(lat), Double.valueOf(lon));

                        Intent intent = new Intent();
                        // %f writes each coordinate with six decimal places; the address is
                        // URI-encoded so spaces and non-ASCII text survive inside the query
                        // string.
                        intent.setData(Uri.parse(String.format("baidumap://map/marker?location=%f,%f&title=Marker&content=%s&src=%s",
                                latLng.getLatitude(), latLng.getLongitude(), Uri.encode(detailAddress), pkn)));
                        WorkOrderDetailActivity.this.startActivity(intent);

                    } else if (data.equals("高德地图")) {
                        // For this app the coordinates are first wrapped in a LatLng and passed
                        // through CoordinateConverter.gcj02ToWgs84.
                        CoordinateConverter.LatLng latLng = CoordinateConverter.gcj02ToWgs84(new CoordinateConverter.LatLng(Double.valueOf(lat), Double.valueOf(lon)));

                        Intent intent = new Intent();
                        // Here the coordinates go in through %s, so the double's default string
                        // form is used rather than six fixed decimals.
                        intent.setData(Uri.parse(String.format("androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=1",
                                Uri.encode(appName), Uri.encode(detailAddress), latLng.getLatitude(), latLng.getLongitude())));
                        WorkOrderDetailActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Fetches the order for input.workNumber, normalises its times and stores it before drawing;
     * every successful action calls this again to refresh.
     */
    private void requestOrderDetail() {
        // The same access token read from App is sent with every request in this activity.
        String token = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .getWorkOrderDetail(token, input.workNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<WorkOrderDetailModel>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<WorkOrderDetailModel> resp) {
                        dismissLoading();

                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the previous model and UI as they were.
                        if (resp.getCode() == 200) {
                            WorkOrderDetailModel model = resp.getData();

                            // Start and end times of 19 characters lose their seconds, so
                            // "HH:mm:ss" becomes "HH:mm"; values of any other length are kept as
                            // they arrive.
                            if (model.getStartTime() != null && model.getStartTime().length() == "2020-01-01 00:00:00".length()) {
                                model.setStartTime(model.getStartTime().substring(0, "2020-01-01 00:00".length()));
                            }
                            if (model.getEndTime() != null && model.getEndTime().length() == "2020-01-01 00:00:00".length()) {
                                model.setEndTime(model.getEndTime().substring(0, "2020-01-01 00:00".length()));
                            }

                            // The model is stored before updateUI, which reads it from this field
                            // rather than from a parameter.
                            WorkOrderDetailActivity.this.model.workOrderDetailModel = model;

                            updateUI();

                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        // Network and parsing errors dismiss the loading view and show the
                        // exception message.
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Posts a follow-up note with optional photos: photos are uploaded first, then the note is
     * sent with the returned image reference and the user's work account type.
     */
    private void requestAddFollowUp() {
        String workNumber = model.workOrderDetailModel.getWorkNumber();
        int workAccountType = model.workOrderDetailModel.getWorkAccountType();
        String recordContent = et_follow_up_content.getText().toString();
        // An empty note stops here with a prompt, before anything is uploaded.
        if (TextUtils.isEmpty(recordContent)) {
            showToast("请填写跟进内容");
            return;
        }

        String token = App.getInstance().getAccessToken();

        // flatMap chains the two requests, so the follow-up is posted only after the upload result
        // arrives; a failed upload never reaches addFollowUp.
        createUploadImageSingle()
                .flatMap(new Function<NetResponse<UploadImageModel>, Single<NetResponse<String>>>() {
                    @Override
                    public Single<NetResponse<String>> apply(@io.reactivex.rxjava3.annotations.NonNull NetResponse<UploadImageModel> p) throws Throwable {
                        // A non-200 upload response is thrown as an error, which skips addFollowUp
                        // and ends in onError with the server's message.
                        if (p.getCode() != 200) {
                            throw new Throwable(p.getMsg());
                        }
                        // An empty image reference becomes null, so with no photos the request
                        // carries no image value; this is also the case for the stub response when
                        // nothing was attached.
                        String image = p.getData().getImage();
                        image = TextUtils.isEmpty(image) ? null : image;

                        return NetworkClient.getXdafInstance()
                                .rxCreate(XdafWorkOrderService.class)
                                .addFollowUp(token, workNumber, workAccountType, recordContent, image);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<String> resp) {
                        dismissLoading();
                        if (resp.getCode() == 200) {
                            // On success the photo grid and note field are cleared so the same
                            // content is not sent twice, then the order is refetched to show the
                            // new record.
                            addFollowPhotoLayout.setData(new ArrayList<String>());
                            et_follow_up_content.setText(null);
                            requestOrderDetail();

                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Submits the order as complete with the current note text and any attached photos, through
     * the same upload-then-post chain as a follow-up.
     */
    private void requestSubmitWorkOrder() {
        String recordContent = et_follow_up_content.getText().toString();
        String token = App.getInstance().getAccessToken();
        createUploadImageSingle()
                .flatMap(new Function<NetResponse<UploadImageModel>, Single<NetResponse<String>>>() {
                    @Override
                    public Single<NetResponse<String>> apply(@io.reactivex.rxjava3.annotations.NonNull NetResponse<UploadImageModel> p) throws Throwable {
                        // Unlike the follow-up path, success of the upload is judged by
                        // isNormalCode rather than by comparing the code to 200.
                        if (p.isNormalCode() == false) {
                            throw new Throwable(p.getMsg());
                        }

                        // The note is not required here; an empty note is sent as it is, and an
                        // empty image reference becomes null.
                        String image = p.getData().getImage();
                        image = TextUtils.isEmpty(image) ? null : image;

                        return NetworkClient.getXdafInstance()
                                .rxCreate(XdafWorkOrderService.class)
                                .submitWorkOrder(token, model.workOrderDetailModel.getWorkNumber(), recordContent, image);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<String> resp) {
                        dismissLoading();
                        if (resp.getCode() == 200) {
                            showToast("提交成功");
                            requestOrderDetail();

                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Sends an audit decision: a pass is sent as 1 and a rejection as 2, so
     * requestAuditWorkOrder(false, "x") sends 2 with reason "x".
     */
    private void requestAuditWorkOrder(boolean isPass, String refuseReason) {
        String token = App.getInstance().getAccessToken();
        // A successful audit refetches the order, which changes the state and therefore the
        // buttons shown by updateUI.
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .auditWorkOrder(token, model.workOrderDetailModel.getWorkNumber(),
                        isPass ? 1 : 2, refuseReason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<String> resp) {
                        dismissLoading();
                        if (resp.getCode() == 200) {
                            showToast("审核成功");
                            requestOrderDetail();
                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Cancels the order by work number; on success the refetch leaves the state to decide the
     * badge and buttons.
     */
    private void requestCancelWorkOrder() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .cancelWorkOrder(token, model.workOrderDetailModel.getWorkNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<String> resp) {
                        dismissLoading();

                        if (resp.getCode() == 200) {
                            showToast("取消成功");
                            requestOrderDetail();
                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Sends the new deadline in "yyyy-MM-dd HH:mm" form as produced by the time picker, then
     * refetches so the badge's overdue check uses the new time.
     */
    private void requestChangeWorkOrderEndTime(String endTime) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getXdafInstance()
                .rxCreate(XdafWorkOrderService.class)
                .changeWorkOrderEndTime(token, model.workOrderDetailModel.getWorkNumber(), endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull NetResponse<String> resp) {
                        dismissLoading();
                        if (resp.getCode() == 200) {
                            showToast("修改成功");
                            requestOrderDetail();
                        } else {
                            showToast(resp.getMsg());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }


    //region 图片
    private Single<NetResponse<UploadImageModel>> createUploadImageSingle() {
        String token = App.getInstance().getAccessToken();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Each entry must be a readable local file path; gallery picks are converted to such paths
        // before they are added to the grid.
        for (String path : addFollowPhotoLayout.getData()) {
            File file = new File(path);
            // Every file is sent with the image/png media type whatever its real format.
            RequestBody multiPart = RequestBody.create(MediaType.parse("image/png"), file);
            // All parts share the form field name "Image" and the file name "Avatar"; the server
            // tells them apart only by order.
            MultipartBody.Part part = MultipartBody.Part.createFormData("Image", "Avatar", multiPart);
            parts.add(part);
        }
        // The upload runs through NetworkClient.getInstance() and XdafMessageService, while the
        // order calls use getXdafInstance; token and the second field go as plain-text parts.
        if (parts.size() > 0) {
            RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"), token);
            RequestBody isHuaWeiDocumentBody = RequestBody.create(MediaType.parse("text/plain"), "1");
            Single<NetResponse<UploadImageModel>> single = NetworkClient.getInstance()
                    .rxCreate(XdafMessageService.class)
                    .uploadImage(tokenBody, isHuaWeiDocumentBody, parts);
            return single;
        } else {
            // With no photos, the Single emits a response with code 200 and a null image right
            // away, which both isNormalCode and the 200 check are expected to accept, so the
            // follow-up or submission goes ahead without an upload.
            Single<NetResponse<UploadImageModel>> single = Single.create(new SingleOnSubscribe<NetResponse<UploadImageModel>>() {
                @Override
                public void subscribe(@io.reactivex.rxjava3.annotations.NonNull SingleEmitter<NetResponse<UploadImageModel>> emitter) throws Throwable {
                    NetResponse<UploadImageModel> resp = new NetResponse<>();
                    UploadImageModel m = new UploadImageModel();
                    m.setImage(null);
                    resp.setCode(200);
                    resp.setData(m);
                    emitter.onSuccess(resp);
                }
            });
            return single;
        }
    }

    /**
     * Called when the add tile of the editable grid is tapped; it offers "拍照" (take photo) and
     * "从相册获取" (choose from album) in a bottom sheet.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, ArrayList<String> models) {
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

                        // Choices are matched by their tag text, which is the same string passed
                        // to addItem below.
                        if (tag.equals("拍照")) {
                            PictureSelector.create(WorkOrderDetailActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setOutputCameraDir(Configs.Path.Temp)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // Camera results already carry file paths, so they are
                                            // added to the grid as they are.
                                            List<String> selectMedia = result.stream().map(r -> r.getPath()).collect(Collectors.toList());
                                            ArrayList<String> realPaths = new ArrayList<>();
                                            realPaths.addAll(selectMedia);
                                            addFollowPhotoLayout.addMoreData(realPaths);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else if (tag.equals("从相册获取")) {
                            // The album picker allows only the slots left in the grid: with a
                            // maximum of 9 and 3 photos present, up to 6 more can be chosen.
                            PictureSelector.create(WorkOrderDetailActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setMaxSelectNum(addFollowPhotoLayout.getMaxItemCount() - addFollowPhotoLayout.getItemCount())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // Gallery results are turned into file-system paths
                                            // through MediaStore, so createUploadImageSingle can
                                            // open them as Files. A path that cannot be resolved
                                            // is skipped.
                                            List<String> selectMedia = result.stream().map(r -> {
                                                Uri uri = Uri.parse(r.getPath());
                                                return getRealPathFromURI(App.getAppContext(), uri);
                                            }).filter(p -> p != null).collect(Collectors.toList());

                                            ArrayList<String> realPaths = new ArrayList<>();
                                            realPaths.addAll(selectMedia);
                                            addFollowPhotoLayout.addMoreData(realPaths);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });

        // Items are added after the click listener is set but before build, so both appear in the
        // sheet.
        builder.addItem("拍照");
        builder.addItem("从相册获取");

        QMUIBottomSheet sheet = builder.build();
        // Touching outside does not close the sheet; the user must pick an item or press cancel.
        sheet.setCanceledOnTouchOutside(false);
        sheet.show();
    }

    /**
     * Returns the file path stored in MediaStore's DATA column for a content URI, or null when it
     * cannot be read.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, since the path is the only value used.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Any failure is caught below: a null cursor raises a NullPointerException here and a
            // missing column raises IllegalArgumentException.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With no matching row moveToFirst returns false and getString then throws, so the
            // method returns null instead of a path.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            // Every exception ends in null, which the album callback filters out.
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes the tapped photo from the pending follow-up photos, so it is left out of the next
     * upload.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, String model, ArrayList<String> models) {
        addFollowPhotoLayout.removeItem(position);
    }

    /**
     * Shows the pending local photos full screen starting at the tapped one.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, String model, ArrayList<String> models) {
        PhotoBrowse.with(this)
                .url(helper.getData())
                .showType(ShowType.MULTIPLE_URL)
                .position(position)
                .show();
    }

    /**
     * Shared by the order-photo grid and each follow-up row's grid, since the adapter also sets
     * this activity as their delegate; it browses that grid's own list.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        PhotoBrowse.with(this)
                .url(ninePhotoLayout.getData())
                .showType(ShowType.MULTIPLE_URL)
                .position(position)
                .show();
    }

    /**
     * No action on expand for the read-only grids.
     */
    @Override
    public void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {

    }

    /**
     * Reordering needs no handling here: the upload reads the grid's data in its current order.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout helper, int fromPosition, int toPosition, ArrayList<String> models) {

    }
    //endregion

    //region DetailAdapter
    class Adapter extends BaseQuickAdapter<WorkOrderDetailModel.FollowRecord, BaseViewHolder> {
        /**
         * Each follow-up record uses the adapter_work_order_follow_up row layout.
         */
        public Adapter() {
            super(R.layout.adapter_work_order_follow_up);
        }

        /**
         * Fills one follow-up row with time, author, action text, optional content and photos.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, WorkOrderDetailModel.FollowRecord info) {
            // The record time is shown exactly as the server sends it.
            baseViewHolder.setText(R.id.tv_time, info.getRecordTime());
            String name = info.getRecordUserName();
            String action = info.getRecord();

            // The user name is shown in blue. The record content goes on a second line only when
            // present. Name and action are placed into the HTML as they are; the content is
            // escaped first.
            if(TextUtils.isEmpty(info.getRecordContent())){
                baseViewHolder.setText(R.id.tv_content, Html.fromHtml(String.format("<font color='#196ef5'>%s</font>   %s", name, action)));
            }else{
                baseViewHolder.setText(R.id.tv_content, Html.fromHtml(String.format("<font color='#196ef5'>%s</font>   %s <br>%s", name, action, TextUtils.htmlEncode(info.getRecordContent()))));
            }

            // Setting the activity as delegate routes photo taps in this row to
            // onClickNinePhotoItem for BGANinePhotoLayout.
            BGANinePhotoLayout photos = baseViewHolder.getView(R.id.photos);
            photos.setDelegate(WorkOrderDetailActivity.this);

            // Starts empty so a row with no photos clears any images left from the recycled view.
            ArrayList<String> photoList = new ArrayList<>();
            if(!TextUtils.isEmpty(info.getRecordPhotos())){
                // Record photos use the same "|" separator as the order photos; "a|b|c" gives
                // three images.
                String[] photos1 = info.getRecordPhotos().split("\\|");
                photoList = new ArrayList<>(Arrays.asList(photos1));
            }
            // Always called, so every bound row replaces the grid contents rather than keeping old
            // ones.
            photos.setData(photoList);
        }
    }
    //endregion

    public static class Input implements Serializable {
        /**
         * Work number of the order to show; it is the only key used to fetch and act on the order.
         */
        public String workNumber;
    }

    /**
     * Request code for the helper picker, shared by the launch in setListener and the match in
     * onActivityResult.
     */
    private static final int To_Select_Coo_Merchandiser = 4;
}
