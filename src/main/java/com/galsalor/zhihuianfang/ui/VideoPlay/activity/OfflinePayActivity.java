/*
 * Lets the user attach photos as proof of an offline payment, uploads them, and then places an
 * order with the returned image URLs. Photos are added to a sortable nine-photo grid from the
 * camera or the gallery, through an action sheet. The publish button picks one of two flows,
 * depending on which member of the Input read from the launching Intent is set. Each flow sends
 * every grid photo in one multipart upload, splits the returned image string into URLs, and chains
 * an order request. On a 200 response it opens a detail screen. The grid's data and the input
 * field are the state shared by these steps.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.PlaceInsuranceOrderResultModel;
import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.ValueAddOrder;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.InsuranceService;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceFromType;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceInfoParam;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceOrderDetailActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.mine.Activity.OrderDetailActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves as its own photo-grid delegate, and only the add-tile callback does any work.
 */
public class OfflinePayActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {
    private TitleBar mTitleBar;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private QMUIRoundButton mBtnPublish;

    /**
     * Deserialized from the launching Intent, and read by the publish handler and both request
     * methods; one of its two members is expected to be set.
     */
    private Input input;

    /**
     * Serializable so it can be carried as an Intent extra under CustomConst.INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        /**
         * 付款保险的信息
         */
        public InsurenceInput insurenceInput;

        /**
         *付款包服务或增值服务的信息
         */
        public PackageOrValueAddInput packageOrValueAddInput;


        /**
         * Only terminalID is sent with the order request; fromType and orderId are passed
         * unchanged to InsuranceOrderDetailActivity.
         */
        public static class InsurenceInput implements Serializable{
            public InsuranceFromType fromType;
            public int terminalID;
            public String orderId;
        }

        /**
         * isPackageType chooses the order endpoint, terminalIDs are joined into one
         * comma-separated string, and totalPrice is sent as a float through floatValue.
         */
        public static class PackageOrValueAddInput implements Serializable {
            public boolean isPackageType;
            public List<Integer> terminalIDs;
            public String packageOrServiceID;
            public String specId;
            public BigDecimal totalPrice;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_offline_pay;
    }

    @Override
    protected void initUIComponent() {
        // setListener dereferences all three views, so they must be looked up before it runs.
        mPhotosSnpl = findView(R.id.snpl_moment_add_photos);
        mTitleBar = findView(R.id.title_bar);
        mBtnPublish = findView(R.id.btn_publish);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        // Registering this activity routes taps on the grid's add tile to onClickAddNinePhotoItem.
        mPhotosSnpl.setDelegate(this);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // The insurance member is checked first, so it wins if both are set; if neither is set,
        // the tap does nothing.
        mBtnPublish.setOnClickListener(v -> {
            if (input.insurenceInput != null) {
                PNDLogger.logCustomMessage("保险线下支付");
                requestInsuranceOfflinePay();
            } else if (input.packageOrValueAddInput != null) {
                PNDLogger.logCustomMessage("保险增值线下支付");
                requestOfflinePay();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, input is left null and both request methods return without
            // doing anything.
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    /**
     * Runs two requests in sequence, an image upload and then an insurance offline order. Company,
     * industry, type, quota and price come from the InsuranceInfoParam singleton; only the
     * terminal ID comes from input.
     */
    private void requestInsuranceOfflinePay() {
        if (input == null) {
            return;
        }

        String token = App.getInstance().getAccessToken();


        List<MultipartBody.Part> parts = new ArrayList<>();
        ArrayList<String> paths = this.mPhotosSnpl.getData();

        // An empty grid stops the flow with a toast before any network call is made.
        if (paths.size() == 0) {
            showToast("至少上传一张照片");
            return;
        }

        // Each path becomes its own part, all with form name "Image" and file name "Avatar", and
        // every part is labelled image/png whatever the file's real format.
        for (String str : paths) {
            File file = new File(str);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part avatar = MultipartBody.Part.createFormData("Image", "Avatar", requestBody);
            parts.add(avatar);
        }

        // The token and the fixed photo type value "2" are sent as plain-text form parts next to
        // the image parts.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody strPhotoType = RequestBody.create(MediaType.parse("text/plain"), "2");

        // The chain is only built here; no request runs until subscribe is called at the end.
        NetworkClient.getInstance().rxCreate(XdafMessageService.class)
                .uploadImage(body, strPhotoType, parts)
                .flatMap(new Function<NetResponse<UploadImageModel>, Single<NetResponse<PlaceInsuranceOrderResultModel>>>() {
                    @Override
                    public Single<NetResponse<PlaceInsuranceOrderResultModel>> apply(NetResponse<UploadImageModel> uploadImageModelNetResponse) throws Throwable {
                        // A non-200 upload code is thrown, which fails the Single, skips the order
                        // request and sends the server message to onError's toast.
                        if (uploadImageModelNetResponse.getCode() != 200) {
                            throw new Throwable(uploadImageModelNetResponse.getMsg());
                        }

                        String imgStr = uploadImageModelNetResponse.getData().getImage();
                        // The server returns every uploaded URL in one '|'-separated string, so
                        // "a.png|b.png" becomes ["a.png", "b.png"]; the pipe is escaped because
                        // split takes a regex.
                        String arr[] = imgStr.split("\\|");
                        List<String> finalUrls = new ArrayList<String>(Arrays.asList(arr));

                        Single<NetResponse<PlaceInsuranceOrderResultModel>> placeInsuranceResultModelSingle =
                                NetworkClient.getInstance().rxCreate(InsuranceService.class).placeInsuranceOfflineOrder(token,
                                        finalUrls,
                                        InsuranceInfoParam.getInstance().getInsuranceCompanyID(),
                                        InsuranceInfoParam.getInstance().getInsuranceIndustryID(),
                                        InsuranceInfoParam.getInstance().getInsuranceTypeID(),
                                        InsuranceInfoParam.getInstance().getInsuranceQuota(),
                                        InsuranceInfoParam.getInstance().getPayPrice(),
                                        input.insurenceInput.terminalID);

                        // flatMap subscribes to this Single, so the observer receives the order
                        // response and not the upload response.
                        return placeInsuranceResultModelSingle;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<PlaceInsuranceOrderResultModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes into the base activity's disposables collection,
                        // and the loading dialog shows before the upload starts.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<PlaceInsuranceOrderResultModel> placeInsuranceResultModelNetResponse) {
                        // The dialog is dismissed before the code check, so it closes for both 200
                        // and non-200 responses.
                        dismissLoading();
                        PNDLogger.logCustomMessage("保险线下支付成功");
                        if (placeInsuranceResultModelNetResponse.getCode() == 200) {
                            // The detail screen gets the new order number from the response, plus
                            // fromType, terminalID and orderId from input, and isInputInsurance is
                            // set to true. This activity is not finished.
                            Intent intent = new Intent(OfflinePayActivity.this, InsuranceOrderDetailActivity.class);
                            InsuranceOrderDetailActivity.Input input1 = new InsuranceOrderDetailActivity.Input();
                            input1.orderNumber = placeInsuranceResultModelNetResponse.getData().getOrderNumber();
                            input1.fromType = input.insurenceInput.fromType;
                            input1.terminalID = input.insurenceInput.terminalID;

                            input1.orderId = input.insurenceInput.orderId;
                            input1.isInputInsurance = true;

                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input1);
                            startActivity(intent);
                        } else {
                            PNDLogger.logCustomMessage("保险线下支付失败");
                            showToast(placeInsuranceResultModelNetResponse.getMsg());
                        }
                    }

                    // Handles both transport failures and the Throwable raised for a non-200
                    // upload code.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        PNDLogger.logCustomMessage(e.getMessage());
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Same upload steps as the insurance flow, then a package or value-add offline order built
     * from packageOrValueAddInput.
     */
    private void requestOfflinePay() {
        if (input == null) {
            return;
        }
        String token = App.getInstance().getAccessToken();

        List<MultipartBody.Part> parts = new ArrayList<>();
        ArrayList<String> paths = this.mPhotosSnpl.getData();

        if (paths.size() == 0) {
            showToast("至少上传一张照片");
            return;
        }

        for (String str : paths) {
            File file = new File(str);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part avatar = MultipartBody.Part.createFormData("Image", "Avatar", requestBody);
            parts.add(avatar);
        }

        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody strPhotoType = RequestBody.create(MediaType.parse("text/plain"), "2");

        NetworkClient.getInstance().rxCreate(XdafMessageService.class)
                .uploadImage(body, strPhotoType, parts)
                .flatMap(new Function<NetResponse<UploadImageModel>, Single<NetResponse<ValueAddOrder>>>() {
                    @Override
                    public Single<NetResponse<ValueAddOrder>> apply(NetResponse<UploadImageModel> uploadImageModelNetResponse) throws Throwable {
                        if (uploadImageModelNetResponse.getCode() != 200) {
                            throw new Throwable(uploadImageModelNetResponse.getMsg());
                        }

                        // Terminal IDs are joined with commas, so [12, 34] is sent as "12,34".
                        String str = input.packageOrValueAddInput.terminalIDs.stream().map(t -> String.valueOf(t)).collect(Collectors.joining(","));
                        String imgStr = uploadImageModelNetResponse.getData().getImage();
                        String arr[] = imgStr.split("\\|");
                        List<String> finalUrls = new ArrayList<String>(Arrays.asList(arr));

                        // Both endpoints take the same arguments in the same order and return a
                        // ValueAddOrder response; only the method called differs.
                        Single<NetResponse<ValueAddOrder>> packetServerOfflineOrderResultModelSingle = null;

                        // true calls createPacketServerOfflineOrder; false calls
                        // createIncrementServerOfflineOrder.
                        if (input.packageOrValueAddInput.isPackageType) {
                            packetServerOfflineOrderResultModelSingle =
                                    NetworkClient.getInstance().rxCreate(ManagerRestService.class).createPacketServerOfflineOrder(token,
                                            input.packageOrValueAddInput.packageOrServiceID, input.packageOrValueAddInput.specId,
                                            input.packageOrValueAddInput.totalPrice.floatValue(), finalUrls, str);
                        } else {
                            packetServerOfflineOrderResultModelSingle =
                                    NetworkClient.getInstance().rxCreate(ManagerRestService.class).createIncrementServerOfflineOrder(token,
                                            input.packageOrValueAddInput.packageOrServiceID, input.packageOrValueAddInput.specId,
                                            input.packageOrValueAddInput.totalPrice.floatValue(), finalUrls, str);
                        }

                        return packetServerOfflineOrderResultModelSingle;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<ValueAddOrder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked by the base activity and shows the loading dialog, as in the
                        // insurance flow.
                        disposables.add(d);
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<ValueAddOrder> paidSuccessModelNetResponse) {
                        dismissLoading();
                        // On 200 the returned order ID is passed to OrderDetailActivity as a
                        // string under the "ORDERID" extra; any other code shows the server
                        // message.
                        if (paidSuccessModelNetResponse.getCode() == 200) {
                            Intent intent = new Intent(OfflinePayActivity.this, OrderDetailActivity.class);
                            intent.putExtra("ORDERID", String.valueOf(paidSuccessModelNetResponse.getData().getOrderID()));
                            startActivity(intent);
                        } else {
                            showToast(paidSuccessModelNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In this flow a failure prints the trace, dismisses the loading
                        // dialog and shows the message.
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Reads the MediaStore DATA column from the first row for the URI. Any exception returns null,
     * including a null cursor, a missing column or an empty result. The cursor is closed in
     * finally whether or not the read succeeds.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The callback below matches the chosen option by its text, so these labels must stay the
        // same as the strings compared there.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("拍照");
        arrayList.add("从相册获取");

        new ActionSheet(this, arrayList)
                .setTitle("请选择获取照片方式")
                .setCancelTitle("取消")
                .setColorTitleCancel(0xFF196EF5)
                .setColorData(0xFF196EF5)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int pos) {
                        // The choice is matched by label, not by pos, so reordering the list does
                        // not change which picker opens.
                        if (data.equals("拍照")) {
                            PictureSelector.create(OfflinePayActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setOutputCameraDir(Configs.Path.Temp)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // Each LocalMedia path is taken as-is and copied into
                                            // an ArrayList, the type addMoreData accepts.
                                            List<String> photoPaths = result.stream().map(t -> t.getPath()).collect(Collectors.toList());
                                            ArrayList<String> imgs = new ArrayList<>();
                                            imgs.addAll(photoPaths);
                                            // addMoreData appends to the grid's list, and the
                                            // request methods later read that list through
                                            // getData.
                                            mPhotosSnpl.addMoreData(imgs);
                                        }

                                        @Override
                                        public void onCancel() {
                                            //取消
                                        }
                                    });
                        } else if (data.equals("从相册获取")) {
                            PictureSelector.create(OfflinePayActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            List<String> photoPaths = result.stream().map(t -> {
                                                // Gallery results are parsed as content URIs and
                                                // resolved to file paths; an entry is skipped when the
                                                // lookup fails.
                                                Uri uriFromPath = Uri.parse(t.getPath());
                                                String picturePath = getRealPathFromURI(App.getAppContext(), uriFromPath);
                                                return picturePath;
                                            }).filter(p -> p != null).collect(Collectors.toList());

                                            // Only paths that resolved to a non-null value get
                                            // here, so a picked item can be silently left out of
                                            // the grid.
                                            ArrayList<String> photos = new ArrayList<>();
                                            photos.addAll(photoPaths);
                                            mPhotosSnpl.addMoreData(photos);
                                        }

                                        @Override
                                        public void onCancel() {
                                            //取消
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * This callback and the two below do nothing; the grid's list is read only when publishing, so
     * whatever it holds at that moment is uploaded.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }
}
