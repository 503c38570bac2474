/*
 * Shows one insurance order's details, fetched by order id, and offers the follow-up actions that
 * the order's status allows. getExtraParams reads the Input extra, initUIComponent binds the
 * views, and setListener wires the clicks. requestInsuranceDetail then stores the response in
 * model, and updateUI fills every row, the photo grid, the status image and the two action buttons
 * from it. onClick reads the captions that updateUI wrote to decide which screen to open or
 * whether to show the refund dialog. A successful refund reloads the detail, so the status image
 * and buttons follow the new server state.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.lxj.xpopup.XPopup;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.InsuranceDetailModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle3Item;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class InsuranceDetailActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    //region Property介面属性
    static class Model {
        /**
         * Null until the first successful detail response, and replaced whole on each reload. The
         * bill, clause and button handlers all dereference it, so they depend on a load having
         * completed.
         */
        public InsuranceDetailModel insuranceDetailModel;
    }

    private Model model = new Model();

    /**
     * Serializable so that it can travel as the CustomConst.INPUT_DATA_KEY intent extra. orderId
     * drives the detail request and is copied into the edit screens' inputs; orderNumber is sent
     * only with the refund request.
     */
    public static class Input implements Serializable {
        public String orderId;
        public String orderNumber;
    }

    /**
     * Set from the launching intent in getExtraParams and read by both request methods and by
     * onClick; it stays null when the intent carries no extra.
     */
    private Input input;
    //endregion

    //region UI介面组件属性
    private TitleBar titleBar;

    /**
     * Containers that updateUI shows or hides: ll_failure holds the audit failure reason,
     * ll_change the pending change log, and ll_photos the photo grid.
     */
    private LinearLayout ll_failure, ll_change, ll_photos;

    /**
     * Label rows whose right-hand text updateUI fills; item_insurance_bill and
     * item_insurance_clause also act as links through the listeners set in setListener.
     */
    private ListViewStyle3Item item_failure_reason, item_change_time, item_change_reason, item_change_content, item_belong_terminal,
            item_merchant_name, item_insured_person, item_phone, item_certificate_type_name, item_certificate_number, item_address,
            item_company_name, item_indusrty_name, item_insurance_type, item_month, item_insurance_quota, item_start_time, item_end_time,
            item_effective_time, item_insurance_content, item_insurance_remark, item_insurance_bill, item_insurance_clause;

    /**
     * Image chosen in updateUI from the combination of status, payStatus, orderType and isRefund.
     */
    private ImageView statusImageView;
    //region 凭证照片集合视图
    private BGASortableNinePhotoLayout mNinePhotoLayout;
    //endregion
    private QMUIRoundButton btn1, btn2;
    //endregion

    //region 初始化基类方法
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_detail;
    }

    @Override
    protected void initUIComponent() {
        // Every id looked up here must exist in activity_insurance_detail, because later methods
        // call setters on these fields without null checks.
        titleBar = findView(R.id.title_bar);

        ll_failure = findView(R.id.ll_failure);
        ll_change = findView(R.id.ll_change);
        ll_photos = findView(R.id.ll_photos);

        item_failure_reason = findView(R.id.item_failure_reason);

        item_change_time = findView(R.id.item_change_time);
        item_change_reason = findView(R.id.item_change_reason);
        item_change_content = findView(R.id.item_change_content);

        item_belong_terminal = findView(R.id.item_belong_terminal);
        item_merchant_name = findView(R.id.item_merchant_name);
        item_insured_person = findView(R.id.item_insured_person);
        item_phone = findView(R.id.item_phone);
        item_certificate_type_name = findView(R.id.item_certificate_type_name);
        item_certificate_number = findView(R.id.item_certificate_number);
        item_address = findView(R.id.item_address);

        item_company_name = findView(R.id.item_company_name);
        item_indusrty_name = findView(R.id.item_indusrty_name);
        item_insurance_type = findView(R.id.item_insurance_type);
        item_month = findView(R.id.item_month);
        item_insurance_quota = findView(R.id.item_insurance_quota);
        item_start_time = findView(R.id.item_start_time);
        item_end_time = findView(R.id.item_end_time);
        item_effective_time = findView(R.id.item_effective_time);

        item_insurance_content = findView(R.id.item_insurance_content);
        item_insurance_remark = findView(R.id.item_insurance_remark);
        item_insurance_bill = findView(R.id.item_insurance_bill);
        item_insurance_clause = findView(R.id.item_insurance_clause);
        statusImageView = findView(R.id.iv_status);
        mNinePhotoLayout = findView(R.id.photos);

        btn1 = findView(R.id.btn_1);
        btn2 = findView(R.id.btn_2);
    }

    @Override
    protected void processLogic() {
        // Loads the detail and registers this activity as the grid delegate, so taps on thumbnails
        // reach onClickNinePhotoItem. onStart issues the same request.
        requestInsuranceDetail();
        mNinePhotoLayout.setDelegate(this);
    }

    @Override
    protected void setListener() {
        // The left title-bar button only closes the screen; no other title-bar click is handled
        // here.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // Both buttons share onClick, which tells them apart by their current caption rather than
        // by view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        item_insurance_bill.setListener(new ListViewStyle3Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                // Opens the bill list keyed by the policy number from the loaded detail. The row
                // is visible only when an electronic bill exists, as set in updateUI.
                Intent intent = new Intent(InsuranceDetailActivity.this, InsuranceBillListActivity.class);
                InsuranceBillListActivity.Input input = new InsuranceBillListActivity.Input();
                input.insuranceNumber = model.insuranceDetailModel.getNumber();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
        item_insurance_clause.setListener(new ListViewStyle3Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                // Opens the agreement text for this policy, passing its company, industry and type
                // ids from the loaded detail.
                Intent intent = new Intent(InsuranceDetailActivity.this, InsuranceAttentionActivity.class);
                InsuranceAttentionActivity.Input input = new InsuranceAttentionActivity.Input();
                input.attentionType = InsuranceAttentionActivity.AttentionType.Agreement;
                input.companyID = model.insuranceDetailModel.getInsuranceCompanyId();
                input.industryId = model.insuranceDetailModel.getInsuranceIndustryId();
                input.typeId = model.insuranceDetailModel.getInsuranceTypeId();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });
    }
    //endregion

    //region Override方法
    @Override
    protected void getExtraParams() {
        // A missing extra leaves input null. An extra of another Serializable type makes the cast
        // throw ClassCastException.
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onStart() {
        // Fetches the detail again each time the activity becomes visible, including when a screen
        // opened from here is closed, so the status and buttons are rebuilt from fresh data.
        super.onStart();
        requestInsuranceDetail();
    }

    //endregion

    //region 按钮点击事件
    @Override
    public void onClick(View view) {
        // Only btn1 and btn2 are registered, and updateUI sets their captions. Each branch below
        // must therefore use exactly the strings that updateUI writes; a caption that matches no
        // branch makes the tap do nothing.
        if (view instanceof QMUIRoundButton) {
            QMUIRoundButton button = (QMUIRoundButton) view;
            String text = button.getText().toString();
            if (text == null) {
                return;
            }
            if (text.equals("重新编辑")) {
                // The shared InsuranceInfoParam singleton is cleared before the edit screen
                // starts, so that screen begins from its cleared state.
                InsuranceInfoParam.getInstance().clean();
                Intent intent = new Intent(this, InsuranceInfoInputActivity.class);
                InsuranceInfoInputActivity.Input input = new InsuranceInfoInputActivity.Input();
                input.orderId = this.input.orderId;
                // The renewInfo, supplementInfo and changeInfo branches all open
                // InsuranceInfoInputActivity with the same order and terminal ids; only fromType
                // differs between them.
                input.fromType = InsuranceFromType.renewInfo;
                input.terminalID = model.insuranceDetailModel.getTerminalId();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            } else if (text.equals("补充信息")) {
                InsuranceInfoParam.getInstance().clean();
                Intent intent = new Intent(this, InsuranceInfoInputActivity.class);
                InsuranceInfoInputActivity.Input input = new InsuranceInfoInputActivity.Input();
                input.orderId = this.input.orderId;
                input.fromType = InsuranceFromType.supplementInfo;
                input.terminalID = model.insuranceDetailModel.getTerminalId();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            } else if (text.equals("变更信息")) {
                InsuranceInfoParam.getInstance().clean();
                Intent intent = new Intent(this, InsuranceInfoInputActivity.class);
                InsuranceInfoInputActivity.Input input = new InsuranceInfoInputActivity.Input();
                input.orderId = this.input.orderId;
                input.fromType = InsuranceFromType.changeInfo;
                input.terminalID = model.insuranceDetailModel.getTerminalId();
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            } else if (text.equals("申请退款")) {
                // The refund reason is typed into a custom DialogTextView shown through XPopup;
                // the listener decides whether the request is sent.
                DialogTextView dialogView = new DialogTextView(this);
                dialogView.setTitle("申请退款");

                dialogView.listener = new DialogTextView.IDialogTextView() {
                    @Override
                    public void onConfirm(DialogTextView dialog) {
                        // An empty reason shows a toast and returns before dismiss, so the dialog
                        // stays open for correction. Only a non-empty reason closes the dialog and
                        // sends the request.
                        String content = dialog.et_content.getText().toString();
                        if (content == null || content.isEmpty()) {
                            showToast("请填写退款原因");
                            return;
                        }
                        dialog.dismiss();
                        requestRefundInsurance(content);
                    }
                };

                // isDestroyOnDismiss(true) discards the popup when it closes, so each tap on the
                // caption builds a fresh DialogTextView and listener.
                new XPopup.Builder(this)
                        .hasShadowBg(true)
                        .enableDrag(false)
                        .borderRadius(10)
                        .isDestroyOnDismiss(true)
                        .asCustom(dialogView)
                        .show();
            } else if (text.equals("更多")) {
                // The sheet lists the same three options wherever 更多 appears: status 49, 42, 40,
                // and status 38 when refunded. The callback matches the chosen item by its text,
                // so these strings must stay identical to the checks in data().
                ArrayList<String> list = new ArrayList<>();
                list.add("变更保额");
                list.add("变更信息");
                list.add("保单续保");
                new ActionSheet(this, list)
                        .hideTitle()
                        .setCancelTitle("取消")
                        .setColorTitleCancel(0xFF196EF5)
                        .setColorData(0xFF196EF5)
                        .create(new ActionSheetCallBack() {
                            @Override
                            public void data(String data, int which) {
                                // The index in which is ignored; the branch is picked only by the
                                // item text.
                                if (data.equals("变更保额")) {
                                    InsuranceInfoParam.getInstance().clean();
                                    // Changing the amount goes to the expenses screen with
                                    // changePrice as fromType, after InsuranceInfoParam is cleared
                                    // as in the info-edit flows.
                                    Intent intent = new Intent(InsuranceDetailActivity.this, InsuranceExpensesInputActivity.class);
                                    InsuranceExpensesInputActivity.Input input = new InsuranceExpensesInputActivity.Input();
                                    input.orderId = InsuranceDetailActivity.this.input.orderId;
                                    input.fromType = InsuranceFromType.changePrice;
                                    input.terminalID = model.insuranceDetailModel.getTerminalId();
                                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                    startActivity(intent);
                                } else if (data.equals("变更信息")) {
                                    InsuranceInfoParam.getInstance().clean();
                                    Intent intent = new Intent(InsuranceDetailActivity.this, InsuranceInfoInputActivity.class);
                                    InsuranceInfoInputActivity.Input input = new InsuranceInfoInputActivity.Input();
                                    input.orderId = InsuranceDetailActivity.this.input.orderId;
                                    input.fromType = InsuranceFromType.changeInfo;
                                    input.terminalID = model.insuranceDetailModel.getTerminalId();
                                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                    startActivity(intent);
                                } else if (data.equals("保单续保")) {
                                    // Renewal also uses the expenses screen, with
                                    // continueInsurance as fromType and the same order and
                                    // terminal ids.
                                    Intent intent = new Intent(InsuranceDetailActivity.this, InsuranceExpensesInputActivity.class);
                                    InsuranceExpensesInputActivity.Input input = new InsuranceExpensesInputActivity.Input();
                                    input.orderId = InsuranceDetailActivity.this.input.orderId;
                                    input.fromType = InsuranceFromType.continueInsurance;
                                    input.terminalID = model.insuranceDetailModel.getTerminalId();
                                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        }
    }
    //endregion

    //region 网络接口请求
    private void requestInsuranceDetail() {
        // Fetches the order by input.orderId with the current access token. Results are observed
        // on the main thread because every callback below touches views.
        String pToken = App.getInstance().getAccessToken();
        InsuranceService service = NetworkClient.getInstance().rxCreate(InsuranceService.class);

        service.getInsuranceDetail(pToken, input.orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsuranceDetailModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is added to the base class disposables. The loading
                        // indicator stays up until onSuccess or onError dismisses it.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<InsuranceDetailModel> netResponse) {
                        dismissLoading();
                        // Only code 200 counts as success. Any other code keeps the previous model
                        // and UI and shows the server message instead.
                        if (netResponse.getCode() == 200) {
                            model.insuranceDetailModel = netResponse.getData();
                            updateUI();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Request or parsing failures show the exception message and also leave
                        // the screen as it was.
                        showToast(e.getMessage());
                    }
                });
    }

    private void requestRefundInsurance(String reason) {
        String pToken = App.getInstance().getAccessToken();
        InsuranceService service = NetworkClient.getInstance().rxCreate(InsuranceService.class);

        // The refund is keyed by orderNumber, not orderId, and carries the reason typed in the
        // dialog.
        service.refundInsurance(pToken, input.orderNumber, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            showToast("退款提交成功");
                            // A successful refund triggers a reload, so updateUI redraws the
                            // status image and buttons from whatever payStatus and isRefund the
                            // server now reports.
                            requestInsuranceDetail();
                        } else {
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }
    //endregion

    //region 私有方法
    private void updateUI() {
        // Called only from the success branch of requestInsuranceDetail. It sets every row,
        // visibility and button on each call, so repeated reloads reuse the same views without
        // leftovers, apart from the status image cases covered below.
        item_belong_terminal.setRightText(model.insuranceDetailModel.getTerminalName());

        // Optional text fields show '-' when the value is null or empty. For example, an empty
        // merchant name is displayed as '-'.
        if (model.insuranceDetailModel.getMerchantName() != null && !model.insuranceDetailModel.getMerchantName().isEmpty()) {
            item_merchant_name.setRightText(model.insuranceDetailModel.getMerchantName());
        } else {
            item_merchant_name.setRightText("-");
        }

        if (model.insuranceDetailModel.getInsured() != null && !model.insuranceDetailModel.getInsured().isEmpty()) {
            item_insured_person.setRightText(model.insuranceDetailModel.getInsured());
        } else {
            item_insured_person.setRightText("-");
        }

        if (model.insuranceDetailModel.getPhone() != null && !model.insuranceDetailModel.getPhone().isEmpty()) {
            item_phone.setRightText(model.insuranceDetailModel.getPhone());
        } else {
            item_phone.setRightText("-");
        }

        if (model.insuranceDetailModel.getDocumentTypeValue() != null && !model.insuranceDetailModel.getDocumentTypeValue().isEmpty()) {
            item_certificate_type_name.setRightText(model.insuranceDetailModel.getDocumentTypeValue());
        } else {
            item_certificate_type_name.setRightText("-");
        }

        if (model.insuranceDetailModel.getDocumentNumber() != null && !model.insuranceDetailModel.getDocumentNumber().isEmpty()) {
            item_certificate_number.setRightText(model.insuranceDetailModel.getDocumentNumber());
        } else {
            item_certificate_number.setRightText("-");
        }

        if (model.insuranceDetailModel.getDetailAddress() != null && !model.insuranceDetailModel.getDetailAddress().isEmpty()) {
            item_address.setRightText(model.insuranceDetailModel.getDetailAddress());
        } else {
            item_address.setRightText("-");
        }

        if (model.insuranceDetailModel.getInsuranceContent() != null && !model.insuranceDetailModel.getInsuranceContent().isEmpty()) {
            item_insurance_content.setRightText(model.insuranceDetailModel.getInsuranceContent());
        } else {
            item_insurance_content.setRightText("-");
        }

        // Any time string that contains the substring 1990 is shown as '-', exactly like null or
        // empty. For example, '1990-01-01 00:00:00' displays '-'. The same check applies to the
        // end and effective times.
        if (model.insuranceDetailModel.getStartTime() != null && !model.insuranceDetailModel.getStartTime().isEmpty()
                && !model.insuranceDetailModel.getStartTime().contains("1990")) {
            item_start_time.setRightText(model.insuranceDetailModel.getStartTime());
        } else {
            item_start_time.setRightText("-");
        }

        if (model.insuranceDetailModel.getEndTime() != null && !model.insuranceDetailModel.getEndTime().isEmpty()
                && !model.insuranceDetailModel.getEndTime().contains("1990")) {
            item_end_time.setRightText(model.insuranceDetailModel.getEndTime());
        } else {
            item_end_time.setRightText("-");
        }

        if (model.insuranceDetailModel.getEstimateTakeTime() != null && !model.insuranceDetailModel.getEstimateTakeTime().isEmpty()
                && !model.insuranceDetailModel.getEstimateTakeTime().contains("1990")) {
            item_effective_time.setRightText(model.insuranceDetailModel.getEstimateTakeTime());
        } else {
            item_effective_time.setRightText("-");
        }

        // These rows, like the terminal name and remark, are set straight from the model without
        // the '-' fallback used above.
        item_company_name.setRightText(model.insuranceDetailModel.getInsuranceCompany());
        item_indusrty_name.setRightText(model.insuranceDetailModel.getInsuranceIndustry());
        item_insurance_type.setRightText(model.insuranceDetailModel.getInsuranceType());

        // %d requires an integral value and %.2f a floating one, or String.format throws
        // IllegalFormatConversionException. For example, 12 becomes '12月' and 5 becomes '5.00万元'.
        // The default locale chooses the decimal separator.
        item_month.setRightText(String.format("%d月", model.insuranceDetailModel.getInsuranceTime()));
        item_insurance_quota.setRightText(String.format("%.2f万元", model.insuranceDetailModel.getInsurancePrice()));
        item_insurance_remark.setRightText(model.insuranceDetailModel.getRemark());

        if (model.insuranceDetailModel.getPhoto() != null && !model.insuranceDetailModel.getPhoto().isEmpty()) {
            //照片地址以逗号分隔
            String photo = model.insuranceDetailModel.getPhoto();
            // For example, 'a.jpg,b.jpg' yields two entries. split drops trailing empty strings
            // but keeps inner ones, so 'a,,b' yields three entries with an empty middle one. The
            // list is copied into an ArrayList because Arrays.asList returns a fixed-size list.
            ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo.split(",")));
            ll_photos.setVisibility(View.VISIBLE);
            mNinePhotoLayout.setData(photos);
        } else {
            ll_photos.setVisibility(View.GONE);
        }

        // The bill row appears only when the detail carries a non-empty electronic bill, which is
        // also the only time its click handler can be reached.
        if (model.insuranceDetailModel.getElectronicBill() != null && !model.insuranceDetailModel.getElectronicBill().isEmpty()) {
            item_insurance_bill.setVisibility(View.VISIBLE);
        } else {
            item_insurance_bill.setVisibility(View.GONE);
        }

        // ll_failure, ll_change and both buttons are hidden first, and each status below shows what
        // it needs. Any status or payStatus combination not listed leaves the image as the previous
        // load or the layout left it, with no buttons. Examples are status -1 with payStatus 4 or 5,
        // and status 38 with a payStatus outside 1 to 5.
        int status = model.insuranceDetailModel.getStatus();
        int payStatus = model.insuranceDetailModel.getPayStatus();
        int orderType = model.insuranceDetailModel.getOrderType();
        int isRefund = model.insuranceDetailModel.getIsRefund();
        ll_failure.setVisibility(View.GONE);
        ll_change.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);

        // Status 36 with payStatus 2 shows only the refund-in-progress image. Any other payStatus
        // offers re-editing and a refund request.
        if (status == 36) { //审核失败
            if (payStatus == 2) { //退款中
                statusImageView.setImageResource(R.mipmap.shen_he_shi_bai_tui_kuan_zhong);
            } else {
                statusImageView.setImageResource(R.mipmap.shen_he_shi_bai);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn1.setText("重新编辑");
                btn2.setText("申请退款");
            }

            // The audit reason is shown for every payStatus under this status, whenever the server
            // sends an audit log.
            InsuranceDetailModel.AudiLogModel audiLogModel = model.insuranceDetailModel.getAudiLogModel();
            if (audiLogModel != null) {
                ll_failure.setVisibility(View.VISIBLE);
                item_failure_reason.setRightText(audiLogModel.getContent());
            }
        } else if (status == 38) {  //变更失败
            // isRefund is checked before payStatus. For example, isRefund 1 with payStatus 1 shows
            // the refunded image and 更多, not 变更信息 and 申请退款.
            if (isRefund == 1) { //已退款 更多
                statusImageView.setImageResource(R.mipmap.bian_geng_shi_bai_yi_tui_kuan);
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("更多");
            } else {
                // payStatus 1 and 3 are handled alike. Only payStatus 5 offers changing without a
                // refund option.
                if (payStatus == 1 || payStatus == 3) { //变更信息  申请退款
                    statusImageView.setImageResource(R.mipmap.bian_geng_shi_bai);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn1.setText("变更信息");
                    btn2.setText("申请退款");
                } else if (payStatus == 2) { //退款中  啥也没有
                    statusImageView.setImageResource(R.mipmap.bian_geng_shi_bai);
                } else if (payStatus == 4) { //已退款 更多
                    statusImageView.setImageResource(R.mipmap.bian_geng_shi_bai_yi_tui_kuan);
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText("更多");
                } else if (payStatus == 5) { //变更信息
                    statusImageView.setImageResource(R.mipmap.bian_geng_shi_bai);
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText("变更信息");
                }
            }

            InsuranceDetailModel.AudiLogModel audiLogModel = model.insuranceDetailModel.getAudiLogModel();
            if (audiLogModel != null) {
                ll_failure.setVisibility(View.VISIBLE);
                item_failure_reason.setRightText(audiLogModel.getContent());
            }
        } else if (status == 35) {  //待变更
            statusImageView.setImageResource(R.mipmap.dai_bian_geng);

            // The pending change log fills the change rows only when present; otherwise ll_change
            // stays hidden from the reset above.
            InsuranceDetailModel.UpdateLogModel updateLogModel = model.insuranceDetailModel.getUpdateLogModel();
            if (updateLogModel != null) {
                ll_change.setVisibility(View.VISIBLE);
                item_change_time.setRightText(updateLogModel.getCreateTime());
                item_change_reason.setRightText(updateLogModel.getUpdateReason());
                item_change_content.setRightText(updateLogModel.getUpdateContent());
            }
        } else if (status == 32) {  //待审核
            statusImageView.setImageResource(R.mipmap.dai_shen_he);
        } else if (status == 33) {  //审核中
            statusImageView.setImageResource(R.mipmap.shen_he_zhong);
        } else if (status == -1) {  //未提交
            // orderType 0 takes the supplement path; any other orderType takes the change path.
            // For example, orderType 1 with payStatus 3 shows wei_ti_jiao_bian_geng with 变更信息 and
            // 申请退款.
            if (orderType == 0) {
                if (payStatus == 1 || payStatus == 3) { //显示补充信息  申请退款
                    statusImageView.setImageResource(R.mipmap.wei_ti_jiao);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn1.setText("补充信息");
                    btn2.setText("申请退款");
                } else if (payStatus == 2) { //退款中  啥也没有
                    statusImageView.setImageResource(R.mipmap.wei_ti_jiao_tui_kuan_zhong);
                }
            } else {  //未提交——变更订单
                if (payStatus == 1 || payStatus == 3) { //显示变更信息  申请退款
                    statusImageView.setImageResource(R.mipmap.wei_ti_jiao_bian_geng);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn1.setText("变更信息");
                    btn2.setText("申请退款");
                } else if (payStatus == 2) { //退款中  啥也没有
                    statusImageView.setImageResource(R.mipmap.wei_ti_jiao_bian_geng_tui_kuan_zhong);
                }
            }
        } else if (status == 49) {  //即将到期 更多
            // Statuses 49, 42 and 40 each pair their image with the single 更多 button. Statuses 39
            // and 48, like 32 and 33, set only the image.
            statusImageView.setImageResource(R.mipmap.ji_jiang_dao_qi);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("更多");
        } else if (status == 42) {  //已变更 更多
            statusImageView.setImageResource(R.mipmap.yi_bian_geng);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("更多");
        } else if (status == 39) {  //已审核
            statusImageView.setImageResource(R.mipmap.yi_shen_he);
        } else if (status == 40) {  //已生效 更多
            statusImageView.setImageResource(R.mipmap.yi_sheng_xiao);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("更多");
        } else if (status == 48) {  //已逾期
            statusImageView.setImageResource(R.mipmap.yi_yu_qi);
        }
    }
    //endregion

    //region 照片点击事件
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the full-screen browser over all grid URLs at the tapped position. It reads
        // mNinePhotoLayout.getData() instead of the models argument.
        PhotoBrowse.with(this)
                .url(mNinePhotoLayout.getData())
                .showType(ShowType.MULTIPLE_URL)
                .position(position)
                .show();
    }

    /**
     * The add, delete and reorder callbacks take no action, so the grid is used here only for
     * viewing.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }
    //endregion
}
