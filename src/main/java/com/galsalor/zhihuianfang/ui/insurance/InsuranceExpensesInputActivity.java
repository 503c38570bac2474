/*
 * Collects the insurer, industry, insurance type and coverage amount for a policy, prices it and
 * pays for it. The selections are held in the InsuranceInfoParam instance returned by getInstance,
 * not in this activity. Each picker row opens only once the level above it has an ID, and choosing
 * a new value at one level clears every level below it. Option lists and quota ranges are fetched
 * on first use, cached under keys built from the IDs they depend on, and the picker reopens from
 * the cache when the request returns. The next button fetches the price and shows a payment
 * dialog, which creates the order and then starts Alipay or WeChat Pay, or hands off to the
 * offline payment screen.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.PayUtil;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.AliPayResultModel;
import com.galsalor.zhihuianfang.model.InsuranceAvailableQuota;
import com.galsalor.zhihuianfang.model.InsuranceEditDetailModel;
import com.galsalor.zhihuianfang.model.InsurancePriceModel;
import com.galsalor.zhihuianfang.model.InsuranceProductDetailModel;
import com.galsalor.zhihuianfang.model.PlaceInsuranceOrderResultModel;
import com.galsalor.zhihuianfang.model.WechatPayResultModel;
import com.galsalor.zhihuianfang.model.WxPayResult;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.OfflinePayActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle2Item;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 保险费用填写
 */
public class InsuranceExpensesInputActivity extends BaseActivity implements OnClickableSpanListener {

    /**
     * 支付宝支付成功的消息Flag
     */
    private static final int ALIPAY_MSG_FLAG = 17;

    /**
     * Launch arguments, read from the intent extra under CustomConst.INPUT_DATA_KEY. fromType
     * chooses the title, whether an existing policy is loaded, and which price and order endpoints
     * are called. orderId identifies that existing policy. terminalID is sent with the order
     * request and passed on to the later screens.
     */
    public static class Input implements Serializable {
        //操作来源
        public InsuranceFromType fromType;
        //订单id
        public String orderId;
        //终端id
        public int terminalID;
    }

    private TitleBar            titleBar;
    private ListViewStyle2Item  item_company_name;      //保险公司
    private ListViewStyle2Item  item_insurance_industry;    //保险行业
    private ListViewStyle2Item  item_insurance_type;    //保险类型
    private ListViewStyle2Item  item_insurance_quota;   //可投保额度
    /**
     * Shows the policy term taken from the quota reply or from the loaded policy. No click
     * listener is set on it in this class, so it is display only.
     */
    private ListViewStyle2Item  item_month;
    private QMUIRoundButton     btn_next;

    /**
     * Option lists for the three product pickers. The key is "companyId-industryId", with 0 for a
     * level that is not needed: "0-0" for insurers, for example "12-0" for the industries of
     * insurer 12, and "12-3" for the types under insurer 12 and industry 3. Entries are only ever
     * added, so a list fetched once is reused for the life of the activity.
     */
    private Map<String,List<InsuranceProductDetailModel>> productCache = new HashMap<>();
    /**
     * Whole quota replies keyed by "companyId-industryId-typeId", for example "12-3-7".
     * showBottomQuotaView reads and requestInsuranceAvailableQuota writes with the same key
     * format. If the two keys differed, every reply would miss the cache and start another
     * request.
     */
    private Map<String,InsuranceAvailableQuota> availableQuotaCache = new HashMap<>();

    /**
     * Set in getExtraParams. It is then dereferenced by processLogic, by the pay dialog and by
     * both order paths.
     */
    private Input               input;
    /**
     * Holds the order ID and number from the most recent order placed on this screen, so that the
     * Alipay handler and the WeChat event can pass the number on.
     */
    private Model               model = new Model();

    /**
     * Passed to PayUtil.AlyPay together with ALIPAY_MSG_FLAG. handleMessage reads neither msg.what
     * nor msg.obj, so any message delivered to this handler opens the order detail screen for the
     * order number saved in model.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(InsuranceExpensesInputActivity.this,InsuranceOrderDetailActivity.class);
            InsuranceOrderDetailActivity.Input input1 = new InsuranceOrderDetailActivity.Input();
            // The flatMap in requestCreateOrderAndAliPay fills model.orderResultModel before the
            // payment request starts, so this is the number of the order just placed.
            input1.orderNumber = model.orderResultModel.getOrderNumber();
            input1.fromType = input.fromType;
            input1.terminalID = input.terminalID;
            input1.orderId = input.orderId;
            // isInputInsurance is set to true on both navigations from this screen to order
            // detail, here and in onEventMainThread.
            input1.isInputInsurance = true;
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input1);
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_expenses_input;
    }

    @Override
    protected void initUIComponent() {
        titleBar                            = findView(R.id.title_bar);
        item_company_name                   = findView(R.id.item_company_name);
        item_insurance_industry             = findView(R.id.item_insurance_industry);
        item_insurance_type                 = findView(R.id.item_insurance_type);
        item_insurance_quota                = findView(R.id.item_insurance_quota);
        item_month                          = findView(R.id.item_month);
        btn_next                            = findView(R.id.btn_next);

        // Rounded button background with corner radius 20, built in code from the given colour.
        GradientDrawable drawable = PNDUIUtils.cornerRadius(InsuranceExpensesInputActivity.this,
                Color.parseColor("#196ef5"),20);
        btn_next.setBackground(drawable);
    }

    @Override
    protected void processLogic() {
        // Only renewInfo, changePrice and continueInsurance load the existing policy to prefill
        // the form. changeInfo gets the change title below but starts with whatever
        // InsuranceInfoParam already holds.
        if(input.fromType == InsuranceFromType.renewInfo ||
            input.fromType == InsuranceFromType.changePrice ||
            input.fromType == InsuranceFromType.continueInsurance){
            requestInsuranceEditDetail();
        }
        // Title choice: changeInfo and changePrice share the change title, and continueInsurance
        // gets the renewal title. Every other fromType gets the fill-in title and is the only case
        // that writes the entry log message.
        if(input.fromType == InsuranceFromType.changeInfo || input.fromType == InsuranceFromType.changePrice) {
            titleBar.setTitle("变更保单");
        } else {
            if (input.fromType == InsuranceFromType.continueInsurance) {
                titleBar.setTitle("续保保单");
            } else {
                titleBar.setTitle("填写保单");
                PNDLogger.logCustomMessage("进入保险费用填写界面");
            }
        }
    }

    @Override
    protected void setListener() {
        // Only the left button is handled. It closes the screen without clearing the selections
        // held in InsuranceInfoParam.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // The right-side click of each row opens its picker. The rows below the insurer first
        // check that the ID one level up is not null, so a picker is not opened before the level
        // it depends on has an ID.
        item_company_name.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                showBottomInsuranceProductView(InsuranceInfoParam.InsuranceProductDetailType.InsuranceCompany);
            }
        });

        item_insurance_industry.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                // Industry options depend on the insurer, so a toast is shown instead of a picker
                // while no insurer ID is set.
                if(InsuranceInfoParam.getInstance().getInsuranceCompanyID() != null) {
                    showBottomInsuranceProductView(InsuranceInfoParam.InsuranceProductDetailType.InsuranceIndustry);
                } else {
                    showToast("请先选择保险公司");
                }
            }
        });

        item_insurance_type.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                if(InsuranceInfoParam.getInstance().getInsuranceIndustryID() != null){
                    showBottomInsuranceProductView(InsuranceInfoParam.InsuranceProductDetailType.InsuranceType);
                } else {
                    showToast("请先选择保险行业");
                }
            }
        });

        // The quota needs all three IDs, but only the type ID is checked here. Choosing a new
        // insurer or industry clears the type ID through clearInsuranceInfoParam.
        item_insurance_quota.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                if(InsuranceInfoParam.getInstance().getInsuranceTypeID() != null) {
                    showBottomQuotaView();
                } else {
                    showToast("请先选择保险类型");
                }
            }
        });

        // The price lookup and the payment choice start only from this button. The pay dialog
        // opens once the price reply arrives.
        btn_next.setOnClickListener(v->{
            requestInsurancePayPriceAndShowBottomPayView();
        });
    }

    @Override
    protected void getExtraParams() {
        // input stays null if there is no intent or no extra under INPUT_DATA_KEY.
        Intent intent = getIntent();
        if(intent != null){
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * 显示选择保险公司或行业或类型的弹出底部视图(保险公司,保险行业,保险类型)
     */
    private void showBottomInsuranceProductView(InsuranceInfoParam.InsuranceProductDetailType queryType){
        // Cache key for this level: "0-0" for insurers, "companyId-0" for industries and
        // "companyId-industryId" for types. requestInsuranceProduct builds the same key when it
        // stores a reply.
        String productKey = null;
        switch (queryType) {
            case InsuranceCompany: {
                productKey = String.format("%d-%d", 0,0);
                break;
            }
            case InsuranceIndustry: {
                productKey = String.format("%d-%d",
                        InsuranceInfoParam.getInstance().getInsuranceCompanyID(), 0);
                break;
            }
            case InsuranceType: {
                productKey = String.format("%d-%d",
                        InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                        InsuranceInfoParam.getInstance().getInsuranceIndustryID());
                break;
            }
        }
        // On a cache miss the list is fetched, and the success callback calls this method again;
        // it then finds the entry and opens the picker. A failed request stores nothing, so the
        // next tap tries the network again.
        List<InsuranceProductDetailModel> product = productCache.get(productKey);
        if(product == null){
            requestInsuranceProduct(queryType);
            return;
        }

        // option1 is the index into product, the list handed to setPicker below. Only one column
        // is used, so option2 and option3 are ignored.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                InsuranceProductDetailModel productDetailModel = product.get(option1);
                Integer value = productDetailModel.getId();
                switch (queryType){
                    case InsuranceCompany: {
                        // The selection is applied only when the ID changes, so picking the same
                        // insurer again keeps the industry, type, quota and month already chosen.
                        // A new insurer stores its ID and name, updates the row text and clears
                        // every level below it.
                        if (!Objects.equals(InsuranceInfoParam.getInstance().getInsuranceCompanyID(), value)) {
                            InsuranceInfoParam.getInstance().setInsuranceCompanyID(value);
                            InsuranceInfoParam.getInstance().setInsuranceCompanyName(productDetailModel.getValue());
                            item_company_name.setRightText(productDetailModel.getValue());
                            clearInsuranceInfoParam(queryType);
                        }
                        break;
                    }
                    case InsuranceIndustry: {
                        // The same rule applies one level down: a new industry clears the type,
                        // quota and month and keeps the insurer.
                        if(!Objects.equals(InsuranceInfoParam.getInstance().getInsuranceIndustryID(), value)) {
                            InsuranceInfoParam.getInstance().setInsuranceIndustryID(value);
                            InsuranceInfoParam.getInstance().setInsuranceIndustryName(productDetailModel.getValue());
                            item_insurance_industry.setRightText(productDetailModel.getValue());
                            clearInsuranceInfoParam(queryType);
                        }
                        break;
                    }
                    case InsuranceType: {
                        // A new type keeps the insurer and industry and clears only the quota and
                        // month, so an amount from the new type's quota list has to be picked.
                        if(!Objects.equals(InsuranceInfoParam.getInstance().getInsuranceTypeID(), value)){
                            InsuranceInfoParam.getInstance().setInsuranceTypeID(value);
                            InsuranceInfoParam.getInstance().setInsuranceTypeName(productDetailModel.getValue());
                            item_insurance_type.setRightText(productDetailModel.getValue());
                            clearInsuranceInfoParam(queryType);
                        }
                        break;
                    }
                }
            }
        }).setCancelText("取消").setSubmitText("确定").setCancelColor(0xFF535353).setSubmitColor(0xFF535353)
                .build();
        // The picker is given the cached list itself, the same object the select callback indexes.
        pvOptions.setPicker(product);
        pvOptions.show();
    }

    /**
     * 显示选择可投保额度的弹出底部视图
     */
    private void showBottomQuotaView(){
        // Key built from all three current IDs, for example "12-3-7". It must equal the key
        // written in requestInsuranceAvailableQuota.
        String key = String.format("%d-%d-%d",
                InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                InsuranceInfoParam.getInstance().getInsuranceTypeID());

        InsuranceAvailableQuota cachedQuota = availableQuotaCache.get(key);
        // A missing cache entry and an entry without a price list are both treated as a miss, and
        // both lead to a network request.
        List<InsuranceAvailableQuota.QuotaModel> availableQuota = cachedQuota == null ? null : cachedQuota.getPriceData();
        if(availableQuota == null){
            /**
             * 需要请求一次网络
             */
            requestInsuranceAvailableQuota();
            return;
        }

        // The ranges are sorted by their max, so the picker lists amounts in ascending order from
        // one range to the next. The ranges are not merged, so an amount covered by two ranges
        // appears twice.
        List<InsuranceAvailableQuota.QuotaModel> sortedQuotaModel = availableQuota.stream()
                .sorted((obj1, obj2) -> Double.compare(obj1.getMax(), obj2.getMax()))
                .collect(Collectors.toList());

        //生成可选择的列表
        List<Double> quotaList = new ArrayList<>();
        // Each range is expanded in steps of 5 from min for as long as the value is at or below
        // max. For example, min 10 and max 30 give 10, 15, 20, 25 and 30, while min 10 and max 22
        // give 10, 15 and 20, leaving max itself out. A range whose min is above its max adds
        // nothing.
        for(InsuranceAvailableQuota.QuotaModel quotaModel : sortedQuotaModel){
            double min = quotaModel.getMin();
            while (min <= quotaModel.getMax()){
                quotaList.add(min);
                min += 5;
            }
        }

        //把列表转化为字符串列表
        List<String> quoatStringList = quotaList.stream().map(obj-> String.format("%.0f万元",obj)).collect(Collectors.toList());
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index1, int index2, int index3, View v) {
                // index1 reads the label and the numeric amount from the two parallel lists at the
                // same position.
                String selectedQuota = quoatStringList.get(index1);
                Double quotaValue = quotaList.get(index1);
                item_insurance_quota.setRightText(selectedQuota);
                // The month shown here is the one cached with this quota list, not a value read
                // from the selected row.
                InsuranceInfoParam.getInstance().setInsuranceMonth(cachedQuota.getMonth());
                item_month.setRightText(String.format("%d",InsuranceInfoParam.getInstance().getInsuranceMonth()));
                // The amount is stored as a float. The next button checks this value against 0,
                // and the price and order requests send it.
                InsuranceInfoParam.getInstance().setInsuranceQuota(quotaValue.floatValue());
            }
        }).setCancelText("取消").setSubmitText("确定").setCancelColor(0xFF535353).setSubmitColor(0xFF535353)
                .build();
        pvOptions.setPicker(quoatStringList);
        pvOptions.show();
    }

    /**
     * 显示选择支付方式的弹出底部视图
     */
    private void showBottomPayView(){
        // setViewListener receives the dialog's view once the layout set below has been inflated,
        // and wires up all its controls there.
        BottomDialog bottomDialog = BottomDialog.create(getSupportFragmentManager());
        bottomDialog.setViewListener(v -> {
            AppCompatImageView cancelBtn = v.findViewById(R.id.cancel_btn);
            ViewGroup wxPayGroup = v.findViewById(R.id.wx_pay_group);
            ViewGroup aliPayGroup = v.findViewById(R.id.ali_pay_group);
            ViewGroup offlinePayGroup = v.findViewById(R.id.offline_pay_group);
            TextView  moneyText = v.findViewById(R.id.tv_need_money);
            ImageView agreeImage = v.findViewById(R.id.iv_selected_agree);

            /**
             * 角色为4并且不是变更保单时才显示线下支付
             */
            if(SPHelper.getInstance().getRoleID() == 4 && input.fromType != InsuranceFromType.changePrice && input.fromType != InsuranceFromType.changeInfo) {
                offlinePayGroup.setVisibility(View.VISIBLE);
            }

            // Each payment option first requires the agreement image to be selected, a state that
            // only the toggle below sets. The dialog is dismissed after the request chain has been
            // started, and that chain shows its own loading indicator.
            wxPayGroup.setOnClickListener(view -> {
                if(!agreeImage.isSelected()){
                    showToast("请同意《保险服务条款》,《注意事项》");
                    return;
                }
                requestCreateOrderAndWxPay();
                bottomDialog.dismiss();
            });
            aliPayGroup.setOnClickListener(view->{
                if(!agreeImage.isSelected()){
                    showToast("请同意《保险服务条款》,《注意事项》");
                    return;
                }
                requestCreateOrderAndAliPay();
                bottomDialog.dismiss();
            });
            // Offline payment creates no order on this screen. It only forwards fromType,
            // terminalID and orderId to OfflinePayActivity.
            offlinePayGroup.setOnClickListener(view->{
                if(!agreeImage.isSelected()){
                    showToast("请同意《保险服务条款》,《注意事项》");
                    return;
                }
                bottomDialog.dismiss();

                Intent intent = new Intent(this, OfflinePayActivity.class);
                OfflinePayActivity.Input input1 = new OfflinePayActivity.Input();
                input1.insurenceInput = new OfflinePayActivity.Input.InsurenceInput();
                input1.insurenceInput.fromType = input.fromType;
                input1.insurenceInput.terminalID = input.terminalID;
                input1.insurenceInput.orderId = input.orderId;

                intent.putExtra(CustomConst.INPUT_DATA_KEY,input1);
                startActivity(intent);
            });
            cancelBtn.setOnClickListener((view-> bottomDialog.dismiss()));
            // Shows, with two decimals, the price stored by
            // requestInsurancePayPriceAndShowBottomPayView before the dialog opened; 1234.5
            // becomes "1234.50".
            moneyText.setText(String.format("%.2f",InsuranceInfoParam.getInstance().getPayPrice()));
            // The agreement image works as a checkbox: each tap flips its selected state, and the
            // payment clicks read that state.
            v.findViewById(R.id.iv_selected_agree).setOnClickListener(view->{
                view.setSelected(!view.isSelected());
            });
            TextView agreementText = v.findViewById(R.id.etv_agreement);

            // The agreement line has two clickable spans. Both report to this activity's onClick,
            // which tells them apart by their exact text, so the span strings here and the
            // comparisons there must stay identical.
            SimplifySpanBuild sp1 = new SimplifySpanBuild();
            sp1.append(new SpecialTextUnit("我已阅读并同意").setTextSize(11)
                            .setTextColor(0xFF999999).setTextStyle(Typeface.NORMAL))
                    .append(new SpecialTextUnit("《保险服务条款》").setClickableUnit(new SpecialClickableUnit(agreementText, InsuranceExpensesInputActivity.this))
                            .setTextColor(0xFF316DDF).setTextSize(12).setTextStyle(Typeface.NORMAL))
                    .append(new SpecialTextUnit("，").setTextSize(11).setTextColor(0xFF999999).setTextStyle(Typeface.NORMAL))
                    .append(new SpecialTextUnit("《注意事项》").setClickableUnit(new SpecialClickableUnit(agreementText, InsuranceExpensesInputActivity.this))
                            .setTextColor(0xFF316DDF).setTextSize(12).setTextStyle(Typeface.NORMAL));

            agreementText.setText(sp1.build());
        });
        bottomDialog.setLayoutRes(R.layout.dialog_bottom_insurance_pay);
        bottomDialog.setDimAmount(0.3f);
        // Tapping outside does not close the dialog. Closing is left to the cancel button or to a
        // payment choice.
        bottomDialog.setCancelOutside(false);
        bottomDialog.show();
    }

    /**
     * 请求保险的编辑详情
     */
    private void requestInsuranceEditDetail(){
        final String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance()
                .rxCreate(InsuranceService.class)
                .getInsuranceEditDetail(token,input.orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsuranceEditDetailModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Every request in this class shows the loading indicator on subscribe and
                        // dismisses it in both onSuccess and onError.
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<InsuranceEditDetailModel> netResponse) {
                        dismissLoading();
                        // Only code 200 fills the form. Any other code shows the server message
                        // and leaves the current selections as they are.
                        if(netResponse.getCode() == 200){
                            InsuranceEditDetailModel.InsuranceInfoModel insuranceInfo = netResponse.getData().getPolicyInfo();
                            InsuranceEditDetailModel.PrivateInfoModel privateInfo = netResponse.getData().getPriveInfo();
                            /**
                             * 填充插险参数
                             */
                            InsuranceInfoParam.getInstance().setInsuranceCompanyID(insuranceInfo.getInsuranceCompanyId());
                            InsuranceInfoParam.getInstance().setInsuranceIndustryID(insuranceInfo.getInsuranceIndustryId());
                            InsuranceInfoParam.getInstance().setInsuranceTypeID(insuranceInfo.getInsuranceTypeId());
                            InsuranceInfoParam.getInstance().setInsuranceCompanyName(insuranceInfo.getInsuranceCompanyValue());
                            InsuranceInfoParam.getInstance().setInsuranceIndustryName(insuranceInfo.getInsuranceIndustryValue());
                            InsuranceInfoParam.getInstance().setInsuranceTypeName(insuranceInfo.getInsuranceTypeValue());
                            InsuranceInfoParam.getInstance().setInsuranceMonth(insuranceInfo.getInsuranceTime());
                            InsuranceInfoParam.getInstance().setInsuranceQuota(insuranceInfo.getInsurancePrice());
                            InsuranceInfoParam.getInstance().setInsuranceContent(privateInfo.getInsuranceContent());
                            InsuranceInfoParam.getInstance().setMerchantName(privateInfo.getMerchantName());
                            InsuranceInfoParam.getInstance().setInsuredPerson(privateInfo.getInsured());
                            InsuranceInfoParam.getInstance().setPhone(privateInfo.getPhone());
                            InsuranceInfoParam.getInstance().setCertificateTypeId(privateInfo.getDocumentTypeId());
                            InsuranceInfoParam.getInstance().setCertificateTypeName(privateInfo.getDocumentTypeValue());
                            InsuranceInfoParam.getInstance().setCertificateNumber(privateInfo.getDocumentNumber());
                            InsuranceInfoParam.getInstance().setProviceId(privateInfo.getProvinceId());
                            InsuranceInfoParam.getInstance().setCityId(privateInfo.getMunicipalId());
                            InsuranceInfoParam.getInstance().setDistrictId(privateInfo.getDistrictId());
                            InsuranceInfoParam.getInstance().setProviceName(privateInfo.getProvinceValue());
                            InsuranceInfoParam.getInstance().setCityName(privateInfo.getMunicipalValue());
                            InsuranceInfoParam.getInstance().setDistrictName(privateInfo.getDistrictValue());
                            InsuranceInfoParam.getInstance().setAddress(privateInfo.getAddress());
                            InsuranceInfoParam.getInstance().setEffectiveTime(privateInfo.getEstimateTakeTime());
                            InsuranceInfoParam.getInstance().setRemark(privateInfo.getRemark());
                            // The photo field is a comma-separated string. A null or empty value
                            // becomes an empty list, and "a.jpg,b.jpg" becomes two entries.
                            // Copying into a new ArrayList gives a resizable list, which the
                            // fixed-size list from Arrays.asList is not.
                            if (privateInfo.getPhoto() == null || privateInfo.getPhoto().isEmpty()) {
                                InsuranceInfoParam.getInstance().setPhotoArray(new ArrayList<>());
                            } else {
                                List<String> photoArray = new ArrayList<>(Arrays.asList(privateInfo.getPhoto().split(",")));
                                InsuranceInfoParam.getInstance().setPhotoArray(photoArray);
                            }

                            item_company_name.setRightText(InsuranceInfoParam.getInstance().getInsuranceCompanyName());
                            item_insurance_industry.setRightText(InsuranceInfoParam.getInstance().getInsuranceIndustryName());
                            item_insurance_type.setRightText(InsuranceInfoParam.getInstance().getInsuranceTypeName());
                            // The loaded quota is shown with two decimals, unlike the whole-number
                            // labels the quota picker writes.
                            item_insurance_quota.setRightText(String.format("%.2f", InsuranceInfoParam.getInstance().getInsuranceQuota()));
                            item_month.setRightText(String.format("%d", InsuranceInfoParam.getInstance().getInsuranceMonth()));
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

    /**
     * 保险产品选择 for 保险公司,保险行业,保险类型
     */
    private void requestInsuranceProduct(InsuranceInfoParam.InsuranceProductDetailType queryType){
        final String token = App.getInstance().getAccessToken();
        // Sends the level ID from queryType.getId() together with all three current IDs, whether
        // or not that level needs them.
        NetworkClient.getInstance().rxCreate(InsuranceService.class)
                .getInsuranceProductDetail(token,
                        queryType.getId(),
                        InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                        InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                        InsuranceInfoParam.getInstance().getInsuranceTypeID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<InsuranceProductDetailModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<InsuranceProductDetailModel>> listNetResponse) {
                        dismissLoading();
                        if(listNetResponse.getCode() == 200){
                            // The key is rebuilt from the IDs current when the reply arrives. It
                            // matches the lookup in showBottomInsuranceProductView as long as the
                            // selections did not change while the request was running.
                            String key = null;
                            switch (queryType){
                                case InsuranceCompany: {
                                    key = String.format("%d-%d",0,0);
                                    break;
                                }
                                case InsuranceIndustry: {
                                    key = String.format("%d-%d",
                                            InsuranceInfoParam.getInstance().getInsuranceCompanyID(),0);
                                    break;
                                }
                                case InsuranceType: {
                                    key = String.format("%d-%d",
                                            InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                                            InsuranceInfoParam.getInstance().getInsuranceIndustryID());
                                    break;
                                }
                            }
                            productCache.put(key,listNetResponse.getData());
                            // Calling the show method again now hits the cache and opens the
                            // picker.
                            showBottomInsuranceProductView(queryType);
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
     * 请求可用额度
     */
    private void requestInsuranceAvailableQuota(){
        final String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(InsuranceService.class)
                .getInsuranceAvailableQuota(token,
                        InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                        InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                        InsuranceInfoParam.getInstance().getInsuranceTypeID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsuranceAvailableQuota>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<InsuranceAvailableQuota> insuranceAvailableQuotaNetResponse) {
                        dismissLoading();
                        if(insuranceAvailableQuotaNetResponse.getCode() == 200){
                            InsuranceAvailableQuota availableQuota = insuranceAvailableQuotaNetResponse.getData();
                            // This must match the key in showBottomQuotaView, which is called
                            // right after the put. The whole reply is cached because the quota
                            // picker displays its month as well as its price list.
                            String key = String.format("%d-%d-%d",
                                    InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                                    InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                                    InsuranceInfoParam.getInstance().getInsuranceTypeID());
                            availableQuotaCache.put(key,availableQuota);
                            // The month is stored as soon as the reply arrives, before any amount
                            // is picked. The picker's select callback sets it again from the
                            // cached reply.
                            InsuranceInfoParam.getInstance().setInsuranceMonth(availableQuota.getMonth());
                            showBottomQuotaView();
                        } else {
                            showToast(insuranceAvailableQuotaNetResponse.getMsg());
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
     * 请求支付金额并且展示支付方式选择视图
     */
    private void requestInsurancePayPriceAndShowBottomPayView(){
        // The price is requested only when the insurer, industry and type IDs are set and the
        // quota is nonzero. clearInsuranceInfoParam resets the quota to 0, so after a changed
        // selection this button is blocked until a new amount is picked.
        if(InsuranceInfoParam.getInstance().getInsuranceCompanyID() == null
            || InsuranceInfoParam.getInstance().getInsuranceIndustryID() == null
            || InsuranceInfoParam.getInstance().getInsuranceTypeID() == null
            || InsuranceInfoParam.getInstance().getInsuranceQuota() == 0){
            showToast("请完善保单信息");
            return;
        }
        final String token = App.getInstance().getAccessToken();
        Single<NetResponse<InsurancePriceModel>> priceSingle;
        // changePrice uses the change-price endpoint, which also takes the existing orderId. Every
        // other fromType, changeInfo included, uses the plain price endpoint.
        if(input.fromType == InsuranceFromType.changePrice){
            priceSingle = NetworkClient.getInstance().rxCreate(InsuranceService.class)
                    .getChangeInsurancePayPrice(token,
                            InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                            InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                            InsuranceInfoParam.getInstance().getInsuranceTypeID(),
                            InsuranceInfoParam.getInstance().getInsuranceQuota(),
                            input.orderId);
        } else {
            priceSingle = NetworkClient.getInstance().rxCreate(InsuranceService.class)
                    .getInsurancePayPrice(token,
                            InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                            InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                            InsuranceInfoParam.getInstance().getInsuranceTypeID(),
                            InsuranceInfoParam.getInstance().getInsuranceQuota());
        }
        priceSingle.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<InsurancePriceModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<InsurancePriceModel> insurancePriceModelNetResponse) {
                        dismissLoading();
                        if(insurancePriceModelNetResponse.getCode() == 200){
                            // The returned price is shown in the pay dialog and is also sent with
                            // the order in createOrderSingle.
                            InsuranceInfoParam.getInstance().setPayPrice(insurancePriceModelNetResponse.getData().getPrice());
                            showBottomPayView();
                        } else {
                            showToast(insurancePriceModelNetResponse.getMsg());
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
     * 请求投保
     */
    private Single<NetResponse<PlaceInsuranceOrderResultModel>> createOrderSingle(){
        // Returns the order request, onto which a payment flow chains its payment call with
        // flatMap.
        final String token = App.getInstance().getAccessToken();
        // Only changePrice uses the change-order endpoint, which adds orderId. Both endpoints send
        // the three IDs, the quota, the stored pay price and terminalID.
        boolean isChange = input.fromType == InsuranceFromType.changePrice;
        Single<NetResponse<PlaceInsuranceOrderResultModel>> retObj;
        if(isChange){
            retObj = NetworkClient.getInstance().rxCreate(InsuranceService.class)
                    .placeChangeInsuranceOrder(token,
                            InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                            InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                            InsuranceInfoParam.getInstance().getInsuranceTypeID(),
                            InsuranceInfoParam.getInstance().getInsuranceQuota(),
                            InsuranceInfoParam.getInstance().getPayPrice(),
                            input.terminalID,
                            input.orderId);
        } else {
            retObj = NetworkClient.getInstance().rxCreate(InsuranceService.class)
                    .placeInsuranceOrder(token,
                            InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                            InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                            InsuranceInfoParam.getInstance().getInsuranceTypeID(),
                            InsuranceInfoParam.getInstance().getInsuranceQuota(),
                            InsuranceInfoParam.getInstance().getPayPrice(),
                            input.terminalID);

        }
        return retObj;
    }

    /**
     * 创建订单并且请求支付宝支付
     */
    private void requestCreateOrderAndAliPay(){
        final String token = App.getInstance().getAccessToken();
        // Order creation and the payment request run as one chain. A non-200 order reply is turned
        // into an error, so onError shows its message and no payment request is made.
        createOrderSingle().flatMap(new io.reactivex.rxjava3.functions.Function<NetResponse<PlaceInsuranceOrderResultModel>, Single<NetResponse<AliPayResultModel>>>() {
            @Override
            public Single<NetResponse<AliPayResultModel>> apply(NetResponse<PlaceInsuranceOrderResultModel> netResponse) throws Throwable {
                if(netResponse.getCode() != 200){
                    throw new Throwable(netResponse.getMsg());
                }
                PlaceInsuranceOrderResultModel resultModel = netResponse.getData();
                // The order ID and number are saved in model before the payment request, so that
                // the handler can later open the detail screen for this order.
                model.orderResultModel.setOrderID(resultModel.getOrderID());
                model.orderResultModel.setOrderNumber(resultModel.getOrderNumber());
                // The payment request uses the order number, not the order ID.
                return NetworkClient.getBaseInstance()
                        .rxCreate(InsuranceService.class)
                        .payByAliPayForInsurance(token,resultModel.getOrderNumber());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<AliPayResultModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<AliPayResultModel> aliPayResultModelNetResponse) {
                        // A non-200 payment reply dismisses the loading indicator and shows the
                        // server message, and the payment is not started.
                        if (aliPayResultModelNetResponse.getCode() != 200) {
                            dismissLoading();
                            showToast(aliPayResultModelNetResponse.getMsg());
                            return;
                        }
                        // Passes the payment string from the reply together with handler and
                        // ALIPAY_MSG_FLAG. Navigation happens later, when a message reaches
                        // handler.
                        PayUtil.AlyPay(InsuranceExpensesInputActivity.this, handler, ALIPAY_MSG_FLAG,
                                aliPayResultModelNetResponse.getData().getAliapy());
                        dismissLoading();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * 创建订单并调起微信支付
     */
    private void requestCreateOrderAndWxPay(){
        // WeChat support is checked before any order is created, so an unsupported device gets a
        // toast and no order.
        if(!PayUtil.isSupperPay(InsuranceExpensesInputActivity.this)){
            showToast("不支持微信支付");
            return;
        }
        final String token = App.getInstance().getAccessToken();
        createOrderSingle().flatMap(new io.reactivex.rxjava3.functions.Function<NetResponse<PlaceInsuranceOrderResultModel>, Single<NetResponse<WechatPayResultModel>>>() {
            @Override
            public Single<NetResponse<WechatPayResultModel>> apply(NetResponse<PlaceInsuranceOrderResultModel> netResponse) throws Throwable {
                if(netResponse.getCode() != 200){
                    throw new Throwable(netResponse.getMsg());
                }
                PlaceInsuranceOrderResultModel resultModel = netResponse.getData();
                model.orderResultModel.setOrderID(resultModel.getOrderID());
                model.orderResultModel.setOrderNumber(resultModel.getOrderNumber());
                return NetworkClient.getBaseInstance()
                        .rxCreate(InsuranceService.class)
                        .payByWechatPayForInsurance(token,resultModel.getOrderNumber());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<WechatPayResultModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("",true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<WechatPayResultModel> wechatPayResultModelNetResponse) {
                        dismissLoading();
                        if (wechatPayResultModelNetResponse.getCode() != 200) {
                            showToast(wechatPayResultModelNetResponse.getMsg());
                            return;
                        }
                        // Unlike the Alipay path, no handler is passed here. Completion comes back
                        // through the WxPayResult event handled by onEventMainThread.
                        PayUtil.waPay(InsuranceExpensesInputActivity.this,
                                wechatPayResultModelNetResponse.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Resets every selection below the given level: the IDs, names, quota and month, and the
     * matching row texts. Stale child choices therefore cannot be sent with a new parent. The
     * quota goes back to 0 and the month to null, and the next button's check for 0 depends on
     * that.
     */
    private void clearInsuranceInfoParam(InsuranceInfoParam.InsuranceProductDetailType type){
        if(type == InsuranceInfoParam.InsuranceProductDetailType.InsuranceCompany){
            InsuranceInfoParam.getInstance().setInsuranceIndustryID(null);
            InsuranceInfoParam.getInstance().setInsuranceIndustryName(null);
            InsuranceInfoParam.getInstance().setInsuranceTypeID(null);
            InsuranceInfoParam.getInstance().setInsuranceTypeName(null);
            InsuranceInfoParam.getInstance().setInsuranceQuota(0);
            InsuranceInfoParam.getInstance().setInsuranceMonth(null);
            item_insurance_industry.setRightText(null);
            item_insurance_type.setRightText(null);
            item_insurance_quota.setRightText(null);
            item_month.setRightText(null);
        } else if(type == InsuranceInfoParam.InsuranceProductDetailType.InsuranceIndustry){
            InsuranceInfoParam.getInstance().setInsuranceTypeID(null);
            InsuranceInfoParam.getInstance().setInsuranceTypeName(null);
            InsuranceInfoParam.getInstance().setInsuranceQuota(0);
            InsuranceInfoParam.getInstance().setInsuranceMonth(null);
            item_insurance_type.setRightText(null);
            item_insurance_quota.setRightText(null);
            item_month.setRightText(null);
        } else if(type == InsuranceInfoParam.InsuranceProductDetailType.InsuranceType){
            InsuranceInfoParam.getInstance().setInsuranceQuota(0);
            InsuranceInfoParam.getInstance().setInsuranceMonth(null);
            item_insurance_quota.setRightText(null);
            item_month.setRightText(null);
        }
    }

    /**
     * 微信支付完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEventMainThread(WxPayResult result) {
        // Runs on the UI thread because of ThreadMode.MAIN. The result object is not read, so
        // every delivered WxPayResult opens the order detail screen for the order number saved in
        // model.
        Intent intent = new Intent(InsuranceExpensesInputActivity.this,InsuranceOrderDetailActivity.class);
        InsuranceOrderDetailActivity.Input input1 = new InsuranceOrderDetailActivity.Input();
        input1.orderNumber = model.orderResultModel.getOrderNumber();
        input1.fromType = input.fromType;
        input1.terminalID = input.terminalID;
        input1.orderId = input.orderId;
        input1.isInputInsurance = true;
        intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
        startActivity(intent);
    }

    /**
     * State kept across requests for this activity. orderResultModel is created up front, so the
     * pay flows can set fields on it without a null check.
     */
    static class Model {
        //可用保额
        public InsuranceAvailableQuota availableQuota;

        //下单结果参数
        public PlaceInsuranceOrderResultModel orderResultModel = new PlaceInsuranceOrderResultModel();
    }

    /**
     * Handles taps on the two agreement spans. Both open InsuranceAttentionActivity with the
     * current insurer, industry and type IDs and differ only in attentionType. A span whose text
     * matches neither title does nothing.
     */
    @Override
    public void onClick(TextView etv, CustomClickableSpan clickableSpan) {
        if(clickableSpan.getClickText().equals("《保险服务条款》")){
            Intent intent = new Intent(this,InsuranceAttentionActivity.class);
            InsuranceAttentionActivity.Input input = new InsuranceAttentionActivity.Input();
            input.attentionType = InsuranceAttentionActivity.AttentionType.Agreement;
            input.companyID = InsuranceInfoParam.getInstance().getInsuranceCompanyID();
            input.industryId = InsuranceInfoParam.getInstance().getInsuranceIndustryID();
            input.typeId = InsuranceInfoParam.getInstance().getInsuranceTypeID();
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        } else if(clickableSpan.getClickText().equals("《注意事项》")){
            Intent intent = new Intent(this,InsuranceAttentionActivity.class);
            InsuranceAttentionActivity.Input input = new InsuranceAttentionActivity.Input();
            input.attentionType = InsuranceAttentionActivity.AttentionType.Attention;
            input.companyID = InsuranceInfoParam.getInstance().getInsuranceCompanyID();
            input.industryId = InsuranceInfoParam.getInstance().getInsuranceIndustryID();
            input.typeId = InsuranceInfoParam.getInstance().getInsuranceTypeID();
            intent.putExtra(CustomConst.INPUT_DATA_KEY,input);
            startActivity(intent);
        }
    }
}
