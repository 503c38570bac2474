/*
 * Collects the policyholder details for an insurance order and then opens the photo step. Every
 * value the form reads, validates or shows passes through the InsuranceInfoParam singleton, which
 * other screens of the flow also use. For editing, renewal, continuation or supplement flows, the
 * screen first loads an existing order from the server and copies it into that singleton before
 * the widgets are filled. The certificate-type and region pickers fetch their option lists on
 * first use and cache them in Model. The next button checks the form, writes the typed values back
 * to the singleton and starts InsurancePhotoActivity with the flow type, terminal ID and order ID.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RegexUtils;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.InsuranceConstModel;
import com.galsalor.zhihuianfang.model.InsuranceEditDetailModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.RegionModel;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle2Item;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Needs getExtraParams to have set input before processLogic or any click handler runs, because
 * they all read input.fromType without a null check.
 */
public class InsuranceInfoInputActivity extends BaseActivity {

    /**
     * Passed through the intent under CustomConst.INPUT_DATA_KEY, so it must stay Serializable.
     * orginOrderId is used instead of orderId only when loading details for the continueInsurance
     * and changePrice flows.
     */
    public static class Input implements Serializable {
        public InsuranceFromType fromType;
        public String orderId;
        public String orginOrderId;
        public int terminalID;
    }

    /**
     * Caches the option lists loaded from the server. A null list means not yet fetched, and the
     * picker methods use that to decide whether to send a request.
     */
    static class Model {
        public List<InsuranceConstModel> certificateTypeModelArray;
        public List<RegionModel> regionArray;
    }

    private Input input;
    private Model model;
    private TitleBar titleBar;
    private ListViewStyle2Item item_merchant_name;
    private ListViewStyle2Item item_insurance_person;
    private ListViewStyle2Item item_phone;
    private ListViewStyle2Item item_certificate_number;
    private ListViewStyle2Item item_address;
    private ListViewStyle2Item item_mark;
    private ListViewStyle2Item item_certificate_type;
    private ListViewStyle2Item item_district;
    private ListViewStyle2Item item_effective_time;
    private QMUIRoundButton btn_next;
    private EditText et_insurance_conent;

    /**
     * Model is created here so the pickers' null checks on its lists work from the first click.
     */
    public InsuranceInfoInputActivity() {
        this.model = new Model();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_info_input;
    }

    @Override
    protected void initUIComponent() {
        this.titleBar = this.findView(R.id.title_bar);
        this.btn_next = this.findView(R.id.btn_next);
        this.et_insurance_conent = this.findView(R.id.et_insurance_conent);
        this.item_merchant_name = this.findView(R.id.item_merchant_name);
        this.item_insurance_person = this.findView(R.id.item_insurance_person);
        this.item_phone = this.findView(R.id.item_phone);
        this.item_certificate_number = this.findView(R.id.item_certificate_number);
        this.item_address = this.findView(R.id.item_address);
        this.item_mark = this.findView(R.id.item_mark);
        this.item_certificate_type = this.findView(R.id.item_certificate_type);
        this.item_district = this.findView(R.id.item_district);
        this.item_effective_time = this.findView(R.id.item_effective_time);
        this.btn_next = this.findView(R.id.btn_next);
    }

    @Override
    protected void processLogic() {

        // All five of these flows edit or extend an existing order, so its saved data is loaded
        // into the form. Other flow types start with whatever is already in InsuranceInfoParam.
        if (this.input.fromType == InsuranceFromType.changeInfo
                || this.input.fromType == InsuranceFromType.changePrice
                || this.input.fromType == InsuranceFromType.renewInfo
                || this.input.fromType == InsuranceFromType.continueInsurance
                || this.input.fromType == InsuranceFromType.supplementInfo) {
            this.requestInsuranceEditDetail();
        }

        // In the change flows the effective time is fixed, so the arrow is hidden to match the
        // click handler, which ignores taps in the same two cases.
        if (this.input.fromType == InsuranceFromType.changeInfo ||
                this.input.fromType == InsuranceFromType.changePrice) {
            this.item_effective_time.setRightImageVisibility(View.GONE);
        } else {
            this.item_effective_time.setRightImageVisibility(View.VISIBLE);
        }

        // The title has three cases: the two change flows, continueInsurance, and every other
        // flow. Only the last case logs entry to the fee-entry screen.
        if (this.input.fromType == InsuranceFromType.changeInfo
                || this.input.fromType == InsuranceFromType.changePrice) {
            this.titleBar.setTitle("变更保单");
        } else if (this.input.fromType == InsuranceFromType.continueInsurance) {
            this.titleBar.setTitle("续保保单");
        } else {
            this.titleBar.setTitle("填写保单");
            PNDLogger.logCustomMessage("进入保险费用填写界面");
        }
    }

    @Override
    protected void setListener() {
        this.titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        // The certificate-type and region rows open pickers. The first tap may only start a
        // download, and the picker opens when the data arrives.
        this.item_certificate_type.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                showBottomCertificateTypeView();
            }
        });

        this.item_district.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                showBottomRegionView();
            }
        });

        // This check must stay in line with the arrow visibility set in processLogic.
        this.item_effective_time.setListener(new ListViewStyle2Item.IOnClick() {
            @Override
            public void OnRightClickListener() {
                // The effective time cannot be changed when editing an existing policy
                if (input.fromType == InsuranceFromType.changeInfo
                        || input.fromType == InsuranceFromType.changePrice) {

                } else {
                    showBottomDatePickerView();
                }
            }
        });

        // Checks are done in a fixed order: required fields, blocked words, phone, then
        // certificate number. The first failure shows a toast and stops, so nothing is written to
        // the singleton until every check passes.
        this.btn_next.setOnClickListener(view -> {

            String insuranceContent = this.et_insurance_conent.getText().toString();
            String merchantName = this.item_merchant_name.getRightText();
            String insuredPerson = this.item_insurance_person.getRightText();
            String phone = this.item_phone.getRightText();
            String address = this.item_address.getRightText();
            String certificateNumber = this.item_certificate_number.getRightText();

            // Certificate type, region and effective time are not read from the widgets. They come
            // from the singleton, set by the pickers or by the loaded order, so a value shown on
            // screen is only accepted if it was stored there.
            Integer certificateTypeId = InsuranceInfoParam.getInstance().getCertificateTypeId();
            String proviceName = InsuranceInfoParam.getInstance().getProviceName();
            String cityName = InsuranceInfoParam.getInstance().getCityName();
            String districtName = InsuranceInfoParam.getInstance().getDistrictName();
            String effectiveTime = InsuranceInfoParam.getInstance().getEffectiveTime();

            // This check rejects null values, and empty text for content, merchant name, insured
            // person and address.
            if (insuranceContent == null || merchantName == null || insuredPerson == null
                    || phone == null || address == null || certificateTypeId == null
                    || certificateNumber == null || proviceName == null || cityName == null
                    || districtName == null || effectiveTime == null
                    || insuranceContent.isEmpty() || merchantName.isEmpty()
                    || insuredPerson.isEmpty() || address.isEmpty()) {
                showToast("请完整保单信息");
                return;
            }

            // Rejects the content if any one of the listed words appears anywhere in it. find()
            // matches substrings, so a blocked word inside a longer phrase is also rejected.
            if (Pattern.compile("等|销售|批发|系统|零售|设计|服务|彩票|刮刮乐|文件|软件|古币|古玩|古书|古画|邮票|字画|艺术品").matcher(insuranceContent).find()) {
                showToast("承保内容包含禁止输入词");
                return;
            }

            // The phone must be exactly 11 characters and pass RegexUtils.checkDigit. An empty
            // phone fails here because of the length check.
            if (!(phone.length() == 11 && RegexUtils.checkDigit(phone))) {
                showToast("请填写合法的手机号");
                return;
            }

            // The certificate number format is checked only when the type name contains one of
            // these two markers. Any other type accepts the number without a format check.
            String _certificateTypeName = InsuranceInfoParam.getInstance().getCertificateTypeName();
            if (_certificateTypeName.contains("法人身份证")){
                if (!RegexUtils.checkIdCard(certificateNumber)) {
                    showToast("请填写合法的身份证号");
                    return;
                }
            } else if (_certificateTypeName.contains("统一社会信用代码")){
                // A unified social credit code must pass the digit-and-letter check and be exactly
                // 18 characters long. A 17-character value is rejected even if every character is
                // valid.
                if (!(RegexUtils.checkDigitAndEnglishWord(certificateNumber) && certificateNumber.length() == 18)) {
                    showToast("请填写合法的统一社会信息代码");
                    return;
                }
            }

            // The remark is optional and is not part of the completeness check above.
            String remark = this.item_mark.getRightText();

            // The typed values are written to the singleton only after validation, so the next
            // screen sees only a form that passed the checks.
            InsuranceInfoParam.getInstance().setInsuranceContent(insuranceContent);
            InsuranceInfoParam.getInstance().setMerchantName(merchantName);
            InsuranceInfoParam.getInstance().setInsuredPerson(insuredPerson);
            InsuranceInfoParam.getInstance().setCertificateNumber(certificateNumber);
            InsuranceInfoParam.getInstance().setPhone(phone);
            InsuranceInfoParam.getInstance().setAddress(address);
            InsuranceInfoParam.getInstance().setRemark(remark);
            // Joins the parts with no separators. For example, province "A", city "B", district
            // "C" and address "No. 5" give "ABCNo. 5".
            InsuranceInfoParam.getInstance().setDetailAddress(String.format("%s%s%s%s", proviceName, cityName, districtName, address));

            // Only fromType, terminalID and orderId are passed on. The form data reaches the photo
            // screen through the singleton, not through the intent.
            Intent intent = new Intent(InsuranceInfoInputActivity.this, InsurancePhotoActivity.class);
            InsurancePhotoActivity.Input input = new InsurancePhotoActivity.Input();
            input.fromType = this.input.fromType;
            input.terminalID = this.input.terminalID;
            input.orderId = this.input.orderId;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
    }

    @Override
    protected void getExtraParams() {

        // 获取其他界面传递的参数.
        Intent intent = this.getIntent();
        if (intent != null) {
            // If the intent has no extra under this key, input is null, and the later reads of
            // input.fromType depend on it being set.
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Copies the singleton's current values into the widgets. It is called after a loaded order
     * has been stored, so the form shows the server data, including the remark and the combined
     * region text.
     */
    private void updateUI() {

        this.et_insurance_conent.setText(InsuranceInfoParam.getInstance().getInsuranceContent());
        this.item_merchant_name.setRightText(InsuranceInfoParam.getInstance().getMerchantName());
        this.item_insurance_person.setRightText(InsuranceInfoParam.getInstance().getInsuredPerson());
        this.item_phone.setRightText(InsuranceInfoParam.getInstance().getPhone());
        this.item_certificate_type.setRightText(InsuranceInfoParam.getInstance().getCertificateTypeName());
        this.item_certificate_number.setRightText(InsuranceInfoParam.getInstance().getCertificateNumber());
        this.item_district.setRightText(InsuranceInfoParam.getInstance().getProviceCityDistrict());
        this.item_address.setRightText(InsuranceInfoParam.getInstance().getAddress());
        this.item_effective_time.setRightText(InsuranceInfoParam.getInstance().getEffectiveTime());

        this.item_mark.setRightText(InsuranceInfoParam.getInstance().getRemark());
    }

    private void requestInsuranceEditDetail() {

        String token = App.getInstance().getAccessToken();
        String orderId = this.input.orderId;
        // Continuation and price-change flows fetch the original order's details. All other flows
        // that load details use orderId itself.
        if (this.input.fromType == InsuranceFromType.continueInsurance
                || this.input.fromType == InsuranceFromType.changePrice) {
            orderId = this.input.orginOrderId;
        }

        // The result is handled on the main thread because every callback touches views or shows
        // toasts.
        NetworkClient.getInstance().rxCreate(InsuranceService.class).
                getInsuranceEditDetail(token, orderId).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<InsuranceEditDetailModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the inherited disposables collection. The
                        // loading indicator stays up until dismissLoading runs in onSuccess or
                        // onError.
                        InsuranceInfoInputActivity.this.disposables.add(d);
                        InsuranceInfoInputActivity.this.showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<InsuranceEditDetailModel> model) {

                        InsuranceInfoInputActivity.this.dismissLoading();

                        // A response code of 200 counts as success. Any other code shows the
                        // server message and leaves both the singleton and the form unchanged.
                        if (model.getCode() == 200) {
                            InsuranceEditDetailModel.InsuranceInfoModel insuranceInfoModel = model.getData().getPolicyInfo();
                            InsuranceEditDetailModel.PrivateInfoModel priveInfoModel = model.getData().getPriveInfo();

                            // Company, industry, type, term and quota are stored here even though
                            // this form does not show them, so later screens in the flow get them
                            // from the singleton.
                            InsuranceInfoParam.getInstance().setInsuranceCompanyID(insuranceInfoModel.getInsuranceCompanyId());
                            InsuranceInfoParam.getInstance().setInsuranceIndustryID(insuranceInfoModel.getInsuranceIndustryId());
                            InsuranceInfoParam.getInstance().setInsuranceTypeID(insuranceInfoModel.getInsuranceTypeId());

                            InsuranceInfoParam.getInstance().setInsuranceCompanyName(insuranceInfoModel.getInsuranceCompanyValue());
                            InsuranceInfoParam.getInstance().setInsuranceIndustryName(insuranceInfoModel.getInsuranceIndustryValue());
                            InsuranceInfoParam.getInstance().setInsuranceTypeName(insuranceInfoModel.getInsuranceTypeValue());

                            InsuranceInfoParam.getInstance().setInsuranceMonth(insuranceInfoModel.getInsuranceTime());
                            InsuranceInfoParam.getInstance().setInsuranceQuota(insuranceInfoModel.getInsurancePrice());

                            InsuranceInfoParam.getInstance().setInsuranceContent(priveInfoModel.getInsuranceContent());
                            InsuranceInfoParam.getInstance().setMerchantName(priveInfoModel.getMerchantName());
                            InsuranceInfoParam.getInstance().setInsuredPerson(priveInfoModel.getInsured());
                            InsuranceInfoParam.getInstance().setPhone(priveInfoModel.getPhone());
                            // Both the certificate type ID and its name are stored, because the
                            // next button validates using the name and the picker normally sets
                            // both.
                            InsuranceInfoParam.getInstance().setCertificateTypeId(priveInfoModel.getDocumentTypeId());
                            InsuranceInfoParam.getInstance().setCertificateTypeName(priveInfoModel.getDocumentTypeValue());

                            InsuranceInfoParam.getInstance().setCertificateNumber(priveInfoModel.getDocumentNumber());
                            // Region IDs and names are stored together, matching what the region
                            // picker sets, so a loaded order passes the completeness check without
                            // being picked again.
                            InsuranceInfoParam.getInstance().setProviceId(priveInfoModel.getProvinceId());
                            InsuranceInfoParam.getInstance().setCityId(priveInfoModel.getMunicipalId());
                            InsuranceInfoParam.getInstance().setDistrictId(priveInfoModel.getDistrictId());

                            InsuranceInfoParam.getInstance().setProviceName(priveInfoModel.getProvinceValue());
                            InsuranceInfoParam.getInstance().setCityName(priveInfoModel.getMunicipalValue());
                            InsuranceInfoParam.getInstance().setDistrictName(priveInfoModel.getDistrictValue());

                            InsuranceInfoParam.getInstance().setAddress(priveInfoModel.getAddress());
                            InsuranceInfoParam.getInstance().setEffectiveTime(priveInfoModel.getEstimateTakeTime());

                            InsuranceInfoParam.getInstance().setRemark(priveInfoModel.getRemark());
                            // A null or empty photo string gives an empty list, not a list holding
                            // one empty entry.
                            if (priveInfoModel.getPhoto() == null || priveInfoModel.getPhoto().isEmpty()) {
                                InsuranceInfoParam.getInstance().setPhotoArray(new ArrayList<>());
                            } else {
                                // The photo string is split on commas. For example, "a.jpg,b.jpg"
                                // becomes two entries.
                                ArrayList photoArray = new ArrayList<>(Arrays.asList(priveInfoModel.getPhoto().split(",")));
                                InsuranceInfoParam.getInstance().setPhotoArray(photoArray);
                            }

                            // The widgets are filled only after every field has been stored, so
                            // updateUI reads a complete set of values.
                            InsuranceInfoInputActivity.this.updateUI();
                        } else {
                            InsuranceInfoInputActivity.this.showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        InsuranceInfoInputActivity.this.dismissLoading();
                        InsuranceInfoInputActivity.this.showToast(e.getMessage());
                    }
                });
    }

    /**
     * This runs only while the certificate-type cache is null. On success it stores the list and
     * calls the picker method again, which now finds the cache filled and opens the picker.
     */
    private void requestCertificateType() {

        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().rxCreate(InsuranceService.class).
                getCertificateTypeList(token).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<List<InsuranceConstModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        InsuranceInfoInputActivity.this.disposables.add(d);
                        InsuranceInfoInputActivity.this.showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<InsuranceConstModel>> model) {

                        InsuranceInfoInputActivity.this.dismissLoading();

                        if (model.getCode() == 200) {
                            // The list must be stored before showBottomCertificateTypeView is
                            // called, or that method would send another request instead of showing
                            // the picker.
                            InsuranceInfoInputActivity.this.model.certificateTypeModelArray = model.getData();
                            InsuranceInfoInputActivity.this.showBottomCertificateTypeView();
                        } else {
                            InsuranceInfoInputActivity.this.showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        InsuranceInfoInputActivity.this.dismissLoading();
                        InsuranceInfoInputActivity.this.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Works like requestCertificateType, but for the full province, city and district tree.
     */
    private void requestInsuranceRegion() {

        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().rxCreate(InsuranceService.class).
                getInsuranceAllRegion(token).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<NetResponse<List<RegionModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        InsuranceInfoInputActivity.this.disposables.add(d);
                        InsuranceInfoInputActivity.this.showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<RegionModel>> model) {

                        InsuranceInfoInputActivity.this.dismissLoading();

                        if (model.getCode() == 200) {
                            // Stored before showBottomRegionView is called for the same reason as
                            // the certificate list.
                            InsuranceInfoInputActivity.this.model.regionArray = model.getData();
                            InsuranceInfoInputActivity.this.showBottomRegionView();
                        } else {
                            InsuranceInfoInputActivity.this.showToast(model.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        InsuranceInfoInputActivity.this.dismissLoading();
                        InsuranceInfoInputActivity.this.showToast(e.getMessage());
                    }
                });
    }

    /**
     * Opens a one-column picker of every certificate type. The types are grouped on the server,
     * but the picker shows them as one flat list.
     */
    private void showBottomCertificateTypeView() {

        if (this.model.certificateTypeModelArray == null) {
            this.requestCertificateType();
            return;
        }

        // Flattens each group's entries into one list in order. For example, groups of 2 and 3
        // entries give 5 rows, and row index 3 is the second entry of the second group.
        List<InsuranceConstModel.ConstListModel> constListModelList = new ArrayList<>();
        this.model.certificateTypeModelArray.stream().map(model -> model.getList()).collect(Collectors.toList()).
                forEach(list -> list.forEach(model -> constListModelList.add(model)));

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is an index into the flattened list built above. Type ID and name are
                // stored together so validation and the request use the same choice.
                InsuranceConstModel.ConstListModel model = constListModelList.get(options1);
                InsuranceInfoParam.getInstance().setCertificateTypeId(model.getId());
                InsuranceInfoParam.getInstance().setCertificateTypeName(model.getValue());
                InsuranceInfoInputActivity.this.item_certificate_type.setRightText(model.getValue());
            }
        }).
                setCancelText("取消").
                setSubmitText("确定").
                setCancelColor(0xff535353).
                setSubmitColor(0xff535353).
                build();

        pickerView.setPicker(constListModelList);
        pickerView.show();
    }

    /**
     * Opens a three-level linked picker. The three lists are built in parallel so one set of
     * indexes locates the chosen province, city and district.
     */
    private void showBottomRegionView() {

        if (this.model.regionArray == null) {
            this.requestInsuranceRegion();
            return;
        }

        // firstCityList.get(i) holds the cities of province i. secondDistrictList.get(i).get(j)
        // holds the districts of city j in province i.
        List<RegionModel> provinceList = this.model.regionArray;
        List<List<RegionModel>> firstCityList = provinceList.stream().map(model -> model.getSon()).collect(Collectors.toList());
        List<List<List<RegionModel>>> secondDistrictList = firstCityList.stream().map(model -> model.stream().map(_model -> _model.getSon()).collect(Collectors.toList())).collect(Collectors.toList());

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // The three picker indexes are applied to the same nested lists that were passed
                // to setPicker. This keeps the names and IDs in line with what the user saw.
                String provinceName = provinceList.get(options1).getName();
                String cityName = (firstCityList.get(options1)).get(option2).getName();
                String districtName = secondDistrictList.get(options1).get(option2).get(options3).getName();

                Integer proviceID = provinceList.get(options1).getId();
                Integer cityID = (firstCityList.get(options1)).get(option2).getId();
                Integer districtID = secondDistrictList.get(options1).get(option2).get(options3).getId();

                InsuranceInfoParam.getInstance().setProviceName(provinceName);
                InsuranceInfoParam.getInstance().setCityName(cityName);
                InsuranceInfoParam.getInstance().setDistrictName(districtName);
                InsuranceInfoParam.getInstance().setProviceId(proviceID);
                InsuranceInfoParam.getInstance().setCityId(cityID);
                InsuranceInfoParam.getInstance().setDistrictId(districtID);

                // The row shows the three names joined with no separator, the same way the
                // combined region text is shown when an order is loaded.
                InsuranceInfoInputActivity.this.item_district.setRightText(provinceName + cityName + districtName);
            }
        }).
                setCancelText("取消").
                setSubmitText("确定").
                setCancelColor(0xff535353).
                setSubmitColor(0xff535353).
                build();

        pickerView.setPicker(provinceList, firstCityList, secondDistrictList);
        pickerView.show();
    }

    /**
     * Opens a date-only picker limited to a window measured from today. The choice is shown as a
     * date and stored with a time part.
     */
    private void showBottomDatePickerView() {

        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);;

        // Selectable range: from 3 days ahead up to 6 months ahead
        Calendar startDate = Calendar.getInstance();
        // Calendar.set is lenient by default, so day + 3 past the end of a month rolls forward.
        // For example, January 30 of a non-leap year becomes February 2. The time of day stays
        // that of getInstance().
        startDate.set(year, month, day + 3);

        Calendar endDate = Calendar.getInstance();
        // MONTH is zero-based and rolls over the year. For example, August (7) + 6 = 13, which is
        // February of the next year.
        endDate.set(year, month + 6, day);

        TimePickerView pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The row shows only the date. The value stored for the request also includes
                // hours, minutes and seconds, because the next button sends the singleton value
                // and not this text.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                InsuranceInfoInputActivity.this.item_effective_time.setRightText(formatter.format(date));

                DateFormat detailFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                InsuranceInfoParam.getInstance().setEffectiveTime(detailFormatter.format(date));
            }
        }).
                setType(new boolean[]{true, true, true, false, false, false}).
                setCancelText("取消").
                setSubmitText("确定").
                setCancelColor(0xff535353).
                setSubmitColor(0xff535353).
                setRangDate(startDate, endDate).
                build();

        pickerView.show();
    }
}
