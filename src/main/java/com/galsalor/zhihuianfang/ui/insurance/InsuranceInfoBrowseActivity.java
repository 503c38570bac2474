/*
 * Shows a read-only summary of an insurance policy whose values are held in the InsuranceInfoParam
 * singleton, and submits that policy to the server. The Input object from the launching intent
 * selects the mode: the title, whether the change-reason row is shown, and the operation type sent
 * with the commit. On submit, photo entries are split into local file paths and remote URLs. Local
 * files go up first in one multipart request, and the commit request is chained after it. With no
 * local files, the commit is sent directly. On success the screen navigates up to the policy
 * detail screen if one is open, otherwise to the main screen.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.InsuranceUploadImageModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.galsalor.zhihuianfang.ui.widget.ListViewStyle3Item;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Summary and submit screen for a policy; it acts as the nine-photo layout's delegate only to open
 * tapped photos in a full-screen browser.
 */
public class InsuranceInfoBrowseActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    private TitleBar titleBar;
    private BGASortableNinePhotoLayout mNinePhotoLayout;
    private ListViewStyle3Item item_company_name;
    private ListViewStyle3Item item_insurance_industry;
    private ListViewStyle3Item item_insurance_type;
    private ListViewStyle3Item item_insurance_quota;
    private ListViewStyle3Item item_insurance_month;

    private ListViewStyle3Item item_merchant_name;
    private ListViewStyle3Item item_insurance_person;
    private ListViewStyle3Item item_phone;
    private ListViewStyle3Item item_certificate_type;
    private ListViewStyle3Item item_certificate_number;
    private ListViewStyle3Item item_district;
    private ListViewStyle3Item item_address;
    private ListViewStyle3Item item_effective_time;
    private ListViewStyle3Item item_change_reason;
    private ListViewStyle3Item item_mark;
    private TextView tv_insurance_content;
    private QMUIRoundButton btn_next;
    /**
     * Set by getExtraParams from the intent extra and read by processLogic, updateUI and
     * createCommitInsuranceSingle, so it must be assigned before any of those run; it stays null
     * when there is no intent.
     */
    private Input input;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_info_browse;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        mNinePhotoLayout = findView(R.id.photos);
        item_company_name = findView(R.id.item_company_name);
        item_insurance_industry = findView(R.id.item_insurance_industry);
        item_insurance_type = findView(R.id.item_insurance_type);
        item_insurance_quota = findView(R.id.item_insurance_quota);
        item_insurance_month = findView(R.id.item_insurance_month);

        item_merchant_name = findView(R.id.item_merchant_name);
        item_insurance_person = findView(R.id.item_insurance_person);
        item_phone = findView(R.id.item_phone);
        item_certificate_type = findView(R.id.item_certificate_type);
        item_certificate_number = findView(R.id.item_certificate_number);
        item_district = findView(R.id.item_district);
        item_address = findView(R.id.item_address);
        item_effective_time = findView(R.id.item_effective_time);
        item_change_reason = findView(R.id.item_change_reason);
        item_mark = findView(R.id.item_mark);
        tv_insurance_content = findView(R.id.tv_insurance_content);
        btn_next = findView(R.id.btn_next);
    }

    @Override
    protected void processLogic() {
        mNinePhotoLayout.setDelegate(this);
        // changeInfo and changePrice are treated the same here and in updateUI and
        // createCommitInsuranceSingle; continueInsurance differs only in title, and every other
        // mode falls into the fill-in branch, which also writes a log entry.
        if (input.fromType == InsuranceFromType.changeInfo || input.fromType == InsuranceFromType.changePrice)
            titleBar.setTitle("变更保单");
        else if (input.fromType == InsuranceFromType.continueInsurance)
            titleBar.setTitle("续保保单");
        else {
            titleBar.setTitle("填写保单");
            PNDLogger.logCustomMessage("进入保险费用填写界面");
        }
        updateUI();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        btn_next.setOnClickListener(v -> {
            requestCommitInsurance();
        });

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Copies every displayed field from the InsuranceInfoParam singleton into the rows; nothing is
     * edited here, so the singleton must already be filled by earlier screens.
     */
    private void updateUI() {
        item_company_name.setRightText(InsuranceInfoParam.getInstance().getInsuranceCompanyName());
        item_insurance_industry.setRightText(InsuranceInfoParam.getInstance().getInsuranceIndustryName());
        item_insurance_type.setRightText(InsuranceInfoParam.getInstance().getInsuranceTypeName());
        // "%.2f" needs a floating-point quota and "%d" an integral month, or String.format throws;
        // e.g. 1500.0 shows as "1500.00" and 12 shows as "12月" (default locale formatting).
        item_insurance_quota.setRightText(String.format("%.2f", InsuranceInfoParam.getInstance().getInsuranceQuota()));
        item_insurance_month.setRightText(String.format("%d月", InsuranceInfoParam.getInstance().getInsuranceMonth()));

        item_merchant_name.setRightText(InsuranceInfoParam.getInstance().getMerchantName());
        item_insurance_person.setRightText(InsuranceInfoParam.getInstance().getInsuredPerson());
        item_phone.setRightText(InsuranceInfoParam.getInstance().getPhone());
        item_certificate_type.setRightText(InsuranceInfoParam.getInstance().getCertificateTypeName());
        item_certificate_number.setRightText(InsuranceInfoParam.getInstance().getCertificateNumber());
        item_district.setRightText(InsuranceInfoParam.getInstance().getProviceCityDistrict());
        item_address.setRightText(InsuranceInfoParam.getInstance().getAddress());
        item_effective_time.setRightText(InsuranceInfoParam.getInstance().getEffectiveTime());
        item_mark.setRightText(InsuranceInfoParam.getInstance().getRemark());
        tv_insurance_content.setText(InsuranceInfoParam.getInstance().getInsuranceContent());
        // The change-reason row is shown only in the two change modes and hidden (GONE, taking no
        // space) for purchase and renewal.
        if (input.fromType == InsuranceFromType.changeInfo || input.fromType == InsuranceFromType.changePrice) {
            item_change_reason.setVisibility(View.VISIBLE);
            item_change_reason.setRightText(InsuranceInfoParam.getInstance().getChangeReason());
        } else {
            item_change_reason.setVisibility(View.GONE);
        }

        // A null or empty photo list hides the photo grid; otherwise the entries are copied into a
        // new ArrayList before being handed to the layout.
        List<String> photos = InsuranceInfoParam.getInstance().getPhotoArray();
        if (photos != null && photos.size() > 0) {
            mNinePhotoLayout.setVisibility(View.VISIBLE);
            ArrayList<String> datas = new ArrayList<>();
            datas.addAll(photos);
            mNinePhotoLayout.setData(datas);
        } else {
            mNinePhotoLayout.setVisibility(View.GONE);
        }
    }

    private Single<NetResponse<String>> createCommitInsuranceSingle(String photoStr) {
        // Operation type 2 is sent for changeInfo and changePrice and 1 for every other mode,
        // continueInsurance included; the initial 1 is always overwritten by the branch below.
        int operationType = 1;
        if (input.fromType == InsuranceFromType.changeInfo || input.fromType == InsuranceFromType.changePrice)
            operationType = 2;
        else
            operationType = 1;
        String accessToken = App.getInstance().getAccessToken();
        // Only builds the request from the singleton's current values plus the given comma-joined
        // photo string; nothing is sent until the returned Single is subscribed by
        // requestCommitInsurance.
        Single<NetResponse<String>> commitInsuranceSigle = NetworkClient.getInstance()
                .rxCreate(InsuranceService.class)
                .commitInsurance(accessToken, input.orderId, operationType,
                        InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                        InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                        InsuranceInfoParam.getInstance().getInsuranceTypeID(),
                        InsuranceInfoParam.getInstance().getInsuranceQuota(), InsuranceInfoParam.getInstance().getMerchantName(), InsuranceInfoParam.getInstance().getInsuredPerson(),
                        InsuranceInfoParam.getInstance().getPhone(), InsuranceInfoParam.getInstance().getCertificateTypeId(), InsuranceInfoParam.getInstance().getCertificateNumber(),
                        InsuranceInfoParam.getInstance().getProviceId(), InsuranceInfoParam.getInstance().getCityId(), InsuranceInfoParam.getInstance().getDistrictId(), InsuranceInfoParam.getInstance().getAddress(),
                        InsuranceInfoParam.getInstance().getDetailAddress(),
                        InsuranceInfoParam.getInstance().getEffectiveTime(),
                        InsuranceInfoParam.getInstance().getInsuranceContent(), photoStr,
                        InsuranceInfoParam.getInstance().getRemark(),
                        InsuranceInfoParam.getInstance().getChangeReason());
        return commitInsuranceSigle;
    }

    /**
     * Photos decide the path: local files force an upload before the commit, while all-remote
     * lists commit at once; both paths show a loading indicator and handle the result the same
     * way.
     */
    private void requestCommitInsurance() {//类型 1:购买,2:变更
        String accessToken = App.getInstance().getAccessToken();
        PNDLogger.logCustomMessage("开始提交保单");
        //上传图片
        List<String> allPhotos = InsuranceInfoParam.getInstance().getPhotoArray();
        List<String> localPhotos = allPhotos.stream().filter(s -> !s.contains("http")).collect(Collectors.toList());
        List<String> netImageList = allPhotos.stream().filter(s -> s.contains("http")).collect(Collectors.toList());
        if (localPhotos.size() > 0) {
            //上传图片
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (String path : localPhotos) {
                File file = new File(path);
                PNDLogger.logCustomMessage("开始上传图片filesize:" + file.length());
                // Every file becomes a part under form field "Image" with file name "Avatar" and
                // media type image/png, whatever its real format, and all parts go in one request.
                MultipartBody.Part part = MultipartBody.Part.createFormData("Image", "Avatar", RequestBody.create(MediaType.parse("image/png"), file));
                parts.add(part);
            }
            PNDLogger.logCustomMessage("开始上传图片");
            // The access token travels as a plain-text multipart body here, while the commit call
            // passes it as an ordinary argument.
            RequestBody bodyToken = RequestBody.create(MediaType.parse("text/plain"), accessToken);
            NetworkClient.getInstance()
                    .rxCreate(InsuranceService.class)
                    .uploadImage(bodyToken, parts)
                    .flatMap(new Function<NetResponse<InsuranceUploadImageModel>, Single<NetResponse<String>>>() {
                        @Override
                        public Single<NetResponse<String>> apply(NetResponse<InsuranceUploadImageModel> insuranceUploadImageModelNetResponse) throws Throwable {
                            // Only code 200 continues to the commit; any other code throws with
                            // the server message, which ends the chain in onError without sending
                            // the commit.
                            if (insuranceUploadImageModelNetResponse.getCode() == 200) {
                                PNDLogger.logCustomMessage("上传图片成功");
                                String allPhotoStr = "";
                                if (netImageList.size() > 0) {
                                    // Remote URLs come first, then the upload's image string, e.g.
                                    // remote ["u1","u2"] with image "i1" gives "u1,u2,i1"; with no
                                    // remote URLs the image string is used alone.
                                    allPhotoStr = String.format("%s,%s", String.join(",", netImageList), insuranceUploadImageModelNetResponse.getData().getImage());
                                } else {
                                    allPhotoStr = insuranceUploadImageModelNetResponse.getData().getImage();
                                }
                                PNDLogger.logCustomMessage(String.format("allPhotoStr:%s", allPhotoStr));

                                Single<NetResponse<String>> commitInsuranceSigle = createCommitInsuranceSingle(allPhotoStr);
                                return commitInsuranceSigle;
                            } else {
                                PNDLogger.logCustomMessage("上传图片失败");
                                throw new Throwable(insuranceUploadImageModelNetResponse.getMsg());
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<NetResponse<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // The loader appears as soon as the chain is subscribed and is
                            // dismissed in both onSuccess and onError, so it covers the upload and
                            // the commit together.
                            showLoading("", true);
                        }

                        @Override
                        public void onSuccess(@NonNull NetResponse<String> stringNetResponse) {
                            dismissLoading();
                            // A commit response other than 200 keeps the user on this screen and
                            // shows the server's message.
                            if (stringNetResponse.getCode() == 200) {
                                PNDLogger.logCustomMessage("提交保单成功");
                                // When a policy detail screen is in the task, navigateUpTo returns
                                // to it and finishes the screens above; otherwise a toast is shown
                                // and the jump to the main screen is posted 10 ms later on this
                                // thread's looper.
                                if (CommonUtil.isExistActivity(InsuranceDetailActivity.class)) {
                                    Intent intent = new Intent(InsuranceInfoBrowseActivity.this, InsuranceDetailActivity.class);
                                    navigateUpTo(intent);
                                } else {
                                    showToast("保单提交成功");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(InsuranceInfoBrowseActivity.this, PNDZMainActivity.class);
                                            navigateUpTo(intent);
                                        }
                                    }, 10);
                                }
                            } else {
                                PNDLogger.logCustomMessage("提交保单失败");
                                PNDUIUtils.showToast(stringNetResponse.getMsg(), InsuranceInfoBrowseActivity.this);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Reached by network failures and by the throw for a failed upload, so
                            // the message shown may come from the server or from the network
                            // layer.
                            e.printStackTrace();
                            PNDLogger.logCustomMessage(e.getMessage());
                            dismissLoading();
                            PNDUIUtils.showToast(e.getMessage(), InsuranceInfoBrowseActivity.this);
                        }
                    })
            ;
        } else {
            // All entries are remote here, so they are joined as they are, e.g. ["u1","u2"] gives
            // "u1,u2".
            String allPhotoStr = String.join(",", allPhotos);
            Single<NetResponse<String>> commitInsuranceSigle = createCommitInsuranceSingle(allPhotoStr);
            // Same success and failure handling as the upload path, but messages go through the
            // activity's own showToast rather than PNDUIUtils.
            commitInsuranceSigle.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<NetResponse<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            showLoading("", true);
                        }

                        @Override
                        public void onSuccess(@NonNull NetResponse<String> stringNetResponse) {
                            dismissLoading();
                            if (stringNetResponse.getCode() == 200) {
                                PNDLogger.logCustomMessage("提交保单成功");
                                if (CommonUtil.isExistActivity(InsuranceDetailActivity.class)) {
                                    Intent intent = new Intent(InsuranceInfoBrowseActivity.this, InsuranceDetailActivity.class);
                                    navigateUpTo(intent);
                                } else {
                                    showToast("保单提交成功");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(InsuranceInfoBrowseActivity.this, PNDZMainActivity.class);
                                            navigateUpTo(intent);
                                        }
                                    }, 10);
                                }
                            } else {
                                PNDLogger.logCustomMessage("提交保单失败");
                                // The server message is shown and nothing else changes, so the
                                // user can tap submit again.
                                showToast(stringNetResponse.getMsg());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // The loader is dismissed before the toast, and the screen stays open
                            // for another attempt.
                            dismissLoading();
                            PNDLogger.logCustomMessage(e.getMessage());
                            showToast(e.getMessage());
                        }
                    });
        }
    }


    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the whole photo list from the layout starting at the tapped index, e.g. tapping
        // the third photo starts the browser at position 2.
        PhotoBrowse.with(this)
                .url(mNinePhotoLayout.getData())
                .showType(ShowType.MULTIPLE_URL)
                .position(position)
                .show();
    }

    /**
     * Left empty because photos are not added, deleted or reordered on this screen.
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

    /**
     * Serializable so it can be passed as an intent extra under CustomConst.INPUT_DATA_KEY;
     * orderId and fromType are read here, terminalID is not read in this class.
     */
    public static class Input implements Serializable {
        public int terminalID; //终端ID
        public String orderId;
        public InsuranceFromType fromType;
    }

}
