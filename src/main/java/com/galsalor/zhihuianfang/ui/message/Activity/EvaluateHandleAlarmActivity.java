/*
 * Collects a text evaluation, a star rating and optional photos for one alarm event, then submits
 * them. The alarm id arrives as a serialized Input in the launching Intent and is read in
 * getExtraParams; without it, pressing publish does nothing. Photos enter the sortable grid
 * through the add-item delegate callback: camera results are added by their returned paths, while
 * gallery results are first resolved from content URIs to file paths by getRealPathFromURI. On
 * publish, if the grid holds photos they are uploaded first, and the image value from the upload
 * response is passed to the evaluation request; with no photos, the evaluation is sent directly
 * with a null image. Both paths show a loading indicator, add their subscription to the inherited
 * disposables, and close the screen only when the server answers code 200.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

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
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.UploadImageModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.willy.ratingbar.ScaleRatingBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 报警评价
 */
public class EvaluateHandleAlarmActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    /**
     * Sortable photo grid whose getData() path strings are what publishing uploads, so each entry
     * must be a path that a File can open.
     */
    private BGASortableNinePhotoLayout mPhotosSnpl;

    private TitleBar mTitleBar;

    /**
     * The star rating's float value is sent unchanged as the score, for example 3.5 stars is sent
     * as 3.5.
     */
    private ScaleRatingBar mRatingBar;

    private QMUIRoundButton mBtnPublish;

    private EditText mEtContent;

    /**
     * Launch payload put into the Intent under CustomConst.INPUT_DATA_KEY; it is Serializable so
     * that it can travel as an Intent extra.
     */
    public static class Input implements Serializable {

        // 评价的报警事件id
        public String alarmID;
    }

    /**
     * Stays null until getExtraParams finds the extra; while it is null, publishing returns
     * without any message.
     */
    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_evaluate_handle_alarm;
    }

    @Override
    protected void initUIComponent() {
        mPhotosSnpl = findView(R.id.snpl_moment_add_photos);
        mTitleBar = findView(R.id.title_bar);
        mRatingBar = findView(R.id.ratingBar);
        mBtnPublish = findView(R.id.btn_publish);
        mEtContent = findView(R.id.et_content);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        // Sends the grid's add, delete, click and exchange events to this activity's Delegate
        // methods; only the add callback has a body.
        mPhotosSnpl.setDelegate(this);

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        mBtnPublish.setOnClickListener(v -> {

            requestEvaluationHandleAlarmMessage();


        });

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves input null, and the publish handler then does nothing.
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Checks first, then sends the evaluation through one of two chains: upload-then-evaluate when
     * the grid has photos, or a single evaluate call otherwise. The content check only tests for
     * emptiness, so text made only of spaces passes.
     */
    private void requestEvaluationHandleAlarmMessage() {

        if (this.input == null) {
            return;
        }

        String content = mEtContent.getText().toString();
        if (content.isEmpty()) {
            showToast("请输入评价内容");
            return;
        }

        float starCount = mRatingBar.getRating();

        String token = App.getInstance().getAccessToken();

        // Each grid path becomes one multipart part with form name "Image", file name "Avatar" and
        // type image/png, whatever the real image format is; three photos give three parts under
        // the same name.
        List<MultipartBody.Part> list = new ArrayList<>();
        for (String path :
                this.mPhotosSnpl.getData()) {
            File f1 = new File(path);
            MultipartBody.Part part1 = MultipartBody.Part.createFormData("Image", "Avatar", RequestBody.create(MediaType.parse("image/png"), f1));
            list.add(part1);
        }

        if (list.size() > 0) {

            // The upload carries the text "3" as its type field, and the token travels as a text
            // part; the evaluation call below gets the same token as a plain string.
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(3));
            RequestBody token_ = RequestBody.create(MediaType.parse("text/plain"), token);

            NetworkClient.getInstance().rxCreate(XdafMessageService.class).uploadImage(token_, type, list).flatMap(new io.reactivex.rxjava3.functions.Function<NetResponse<UploadImageModel>, Single<NetResponse<String>>>() {
                @Override
                public Single<NetResponse<String>> apply(NetResponse<UploadImageModel> uploadImageModelNetResponse) throws Throwable {
                    // A non-200 upload is turned into an error by throwing, so the evaluation
                    // request is never sent and the server's message reaches onError below.
                    if (uploadImageModelNetResponse.getCode() == 200) {
                        // The image argument is whatever the upload response's data reports, so
                        // the evaluation refers to the images that were just stored.
                        return NetworkClient.getInstance().rxCreate(XdafMessageService.class).evaluationHandleAlarmMessage(token, EvaluateHandleAlarmActivity.this.input.alarmID, uploadImageModelNetResponse.getData().getImage(), content, starCount);
                    } else {
                        throw new Throwable(uploadImageModelNetResponse.getMsg());
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The loading indicator appears on subscription, before either request has
                    // answered.
                    disposables.add(d);
                    showLoading("", true);
                }

                @Override
                public void onSuccess(NetResponse<String> response) {
                    dismissLoading();
                    // Only code 200 closes the screen; any other code keeps the text, rating and
                    // photos in place so the user can send again, and shows the server's message.
                    if (response.getCode() == 200) {
                        showToast("已评价成功");
                        finish();
                    } else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On this path, errors, including a failed upload, hide the loading and
                    // show the error message.
                    e.printStackTrace();
                    dismissLoading();
                    showToast(e.getMessage());
                }
            });

        } else {
            // With an empty grid there is nothing to upload, so the evaluation goes out at once
            // with a null image argument.
            NetworkClient.getInstance().rxCreate(XdafMessageService.class).evaluationHandleAlarmMessage(token, input.alarmID, null, content, starCount).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<NetResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                    showLoading("", true);
                }

                @Override
                public void onSuccess(NetResponse<String> response) {
                    dismissLoading();
                    if (response.getCode() == 200) {
                        showToast("已评价成功");
                        finish();
                    } else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Network or parsing failures hide the loading indicator and leave the form as
                    // it was.
                    dismissLoading();
                    showToast(e.getMessage());
                }
            });
        }


    }

    /**
     * Opens an action sheet with two choices. The callback picks the branch by comparing the
     * chosen label text, so the labels added to actionList must match the strings tested in data()
     * exactly.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("拍照");
        actionList.add("从相册获取");

        new ActionSheet(EvaluateHandleAlarmActivity.this, actionList)
                .setTitle("请选择获取照片方式")
                .setCancelTitle("取消")
                .setColorTitleCancel(0xFF196EF5)//取消字体color
                .setColorData(0xFF196EF5)//其他文字的color
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int which) {
                        if (data.equals("拍照")) {
                            // The camera capture is written under Configs.Path.Temp, and its
                            // LocalMedia paths go into the grid as they are, without URI
                            // conversion.
                            PictureSelector.create(EvaluateHandleAlarmActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setOutputCameraDir(Configs.Path.Temp)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {

                                            List<String> imgePaths = result.stream().map(new java.util.function.Function<LocalMedia, String>() {
                                                @Override
                                                public String apply(LocalMedia localMedia) {
                                                    return localMedia.getPath();
                                                }
                                            }).collect(Collectors.toList());
                                            ArrayList<String> newPaths = new ArrayList<>();
                                            newPaths.addAll(imgePaths);
                                            // addMoreData adds to the photos already in the grid,
                                            // so repeated captures or picks build up.
                                            mPhotosSnpl.addMoreData(newPaths);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                        }

                                    });
                        } else if (data.equals("从相册获取")) {
                            // Gallery picker that uses the Glide engine to load images.
                            PictureSelector.create(EvaluateHandleAlarmActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {

                                            List<String> imgePaths = result.stream().map(new java.util.function.Function<LocalMedia, String>() {
                                                @Override
                                                public String apply(LocalMedia localMedia) {
                                                    // Gallery results are treated as content URIs and
                                                    // turned into file paths, because upload builds a
                                                    // File from each grid path. If that fails, the
                                                    // entry is skipped.
                                                    Uri uri = Uri.parse(localMedia.getPath());
                                                    // Uses the application context for the lookup, not
                                                    // the activity.
                                                    String realPath = getRealPathFromURI(App.getAppContext(),
                                                            uri);
                                                    return realPath;
                                                }
                                            }).filter(p -> p != null).collect(Collectors.toList());
                                            ArrayList<String> newPaths = new ArrayList<>();
                                            newPaths.addAll(imgePaths);
                                            mPhotosSnpl.addMoreData(newPaths);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                        }

                                    });
                        }
                    }
                });
    }

    /**
     * Reads the MediaStore DATA column for the given URI and returns the value in the first row.
     * Any failure, such as a null cursor from the resolver, a missing column or an empty result,
     * is caught and returns null, which the gallery callback filters out. The cursor is closed in
     * finally on every path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // On an empty cursor moveToFirst returns false, so the getString below throws and the
            // catch turns that into null.
            cursor.moveToFirst();
            return cursor.getString(column_index);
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
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }
}
