/*
 * Builds and submits a user feedback form with a type chosen from three tiles, a description of at
 * least 10 characters, and optional photos from the camera or gallery. onCreate looks up the
 * views, attaches listeners and fetches the type list, which fills the tile texts and is kept in
 * modelList. Tapping a tile stores its index in typeIndex, and the commit button later uses that
 * index to pick a type id from modelList. On commit, each photo in select_Picture_view is
 * uploaded, the returned image names are joined with "|", and the feedback is posted. There are
 * two permission paths: a library-based one used by the photo chooser, and platform request codes
 * routed through onRequestPermissionsResult.
 */
package com.galsalor.zhihuianfang.ui.mine.FeedBack.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.internal.LinkedTreeMap;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.FileUtil;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Adapter.PNDFeedBackSelectPictureRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Model.PNDZFeedbackselectModel;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Request.PNDFeedBackRequest;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.View.PNDFeedBackSelectPictureView;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.View.PNDFeedBackTitleView;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds references to the form views and two pieces of shared state, the loaded type list and the
 * chosen type index, which have to agree before a submission can go through.
 */
public class PNDFeedBackMainActivity extends BaseActivity {

    /**
     * Request codes for the platform permission dialog; onRequestPermissionsResult compares
     * against them to decide between the camera and gallery handlers, so the two values only need
     * to differ.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1001;
    private static final int REQUEST_CODE_GALLERY_PERMISSION = 1002;


    /**
     * The three type tiles are fixed to indices in initListener: app_error_linearlayout selects 0,
     * app_change_linearlayout selects 1, other_suggest_layout selects 2.
     */
    private LinearLayout other_suggest_layout,app_error_linearlayout ,app_change_linearlayout;
    private ConstraintLayout feed_back_content_layout ;
    private LinearLayout feed_back_contact_linearlayout,commit_linearlayout;

    private TitleBar mTitleBar;
    private PNDFeedBackTitleView styleTitleView;
    private PNDFeedBackTitleView feed_back_content_title;
    private PNDFeedBackTitleView feed_back_photo_title;
    private PNDFeedBackTitleView feed_back_contact_title;
    private PNDFeedBackSelectPictureView select_Picture_view ;
    /**
     * Assigned only when the server returns exactly three types and otherwise stays null; entry i
     * must be the type that the tile selecting index i stands for, because didClickCommit reads
     * modelList.get(typeIndex).
     */
    List<PNDZFeedbackselectModel> modelList ;

    /**
     * The first two tiles show a title and a subtitle split from the server text, while the third
     * tile shows only a title.
     */
    private TextView error_1_title_text_view,error_2_title_text_view,error_3_title_text_view;
    private TextView error_1_sub_title_text_view , error_2_sub_title_text_view;
    /**
     * Check marks for the three tiles; selectType leaves exactly one of them visible.
     */
    private ImageView select_image_1,select_image_2,select_image_3 ;
    private EditText feed_back_content_edittext;

    //选择的状态
    private int typeIndex = -1;




    /**
     * initView must run before initListener, since the listeners attach to the views it looks up;
     * loadData comes last so that its callback finds the text views already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        loadData();
    }




    /**
     * These base-class hooks stay empty; all setup for this screen is done directly in onCreate.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pndfeed_back_main;
    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }


    /**
     * Fetches the feedback types and, only when there are exactly three, stores them and writes
     * their text into the tiles.
     */
    private void loadData(){
        PNDFeedBackRequest.getFeedbackSelectList(new PNDFeedBackRequest.getFeedbackSelectListCallback() {
            @Override
            public void onSuccess(List<PNDZFeedbackselectModel> modelIist) {
                // A null list is ignored, so the tiles keep their layout text and modelList stays
                // null.
                if(modelIist==null){
                    return;
                }
                // Any count other than three leaves modelList null, so commit is refused with the
                // load-failure toast.
                if(modelIist.size() ==3){
                    modelList = modelIist;
                    // The first four characters become the title and the rest becomes the
                    // subtitle; for example, an 8-character content gives two 4-character parts,
                    // and a 4-character content gives an empty subtitle. Text shorter than four
                    // characters is not shown at all.
                    if(modelIist.get(0).getContent().length() >=4){
                        error_1_title_text_view.setText(modelIist.get(0).getContent().substring(0,4)) ;
                        error_1_sub_title_text_view.setText(modelIist.get(0).getContent().substring(4));
                    }
                    if(modelIist.get(1).getContent().length() >=4){
                        error_2_title_text_view.setText(modelIist.get(1).getContent().substring(0,4)) ;
                        error_2_sub_title_text_view.setText(modelIist.get(1).getContent().substring(4));
                    }
                    // The third tile has no subtitle view, so any characters after the first four
                    // are not displayed.
                    if(modelIist.get(2).getContent().length() >=4){
                        error_3_title_text_view.setText(modelIist.get(2).getContent().substring(0,4)) ;
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure is only logged; modelList stays null and a later commit shows the
                // load-failure toast.
                PNDLogger.logCustomMessage(e.getMessage());
            }
        });

    }

    /**
     * Looks up every view, sets the section titles and their required markers, applies the shared
     * rounded-border style, and hides the check marks and the contact section.
     */
    private void initView(){
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);

        styleTitleView = (PNDFeedBackTitleView)findViewById(R.id.styleTitleView);
        styleTitleView.setTitleString("反馈类型");
        styleTitleView.setShowNeedInput(true);

        other_suggest_layout = (LinearLayout)findViewById(R.id.other_suggest_layout);
        app_error_linearlayout = (LinearLayout)findViewById(R.id.app_error_linearlayout);
        app_change_linearlayout = (LinearLayout)findViewById(R.id.app_change_linearlayout);

        // Each bordered box uses the same corner radius, border color, border width and fill; only
        // the commit button at the end uses its own color for both border and fill.
        PNDUIUtils.setRoundCornerBorder(app_error_linearlayout, 4.0F,
                Color.parseColor("#26000000"),1, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundCornerBorder(other_suggest_layout, 4.0F,
                Color.parseColor("#26000000"),1, Color.parseColor("#FFFFFF"));
        PNDUIUtils.setRoundCornerBorder(app_change_linearlayout, 4.0F,
                Color.parseColor("#26000000"),1, Color.parseColor("#FFFFFF"));

        feed_back_content_title =  (PNDFeedBackTitleView)findViewById(R.id.feed_back_content_title);
        feed_back_content_title.setTitleString("反馈描述");
        feed_back_content_title.setShowNeedInput(true);
        feed_back_content_layout = (ConstraintLayout)findViewById(R.id.feed_back_content_layout);
        PNDUIUtils.setRoundCornerBorder(feed_back_content_layout, 4.0F,
                Color.parseColor("#26000000"),1, Color.parseColor("#FFFFFF"));

        feed_back_photo_title = (PNDFeedBackTitleView) findViewById(R.id.feed_back_photo_title);
        feed_back_photo_title.setTitleString("上传照片");
        feed_back_photo_title.setShowNeedInput(false);

        feed_back_contact_title = (PNDFeedBackTitleView)findViewById(R.id.feed_back_contact_title);
        feed_back_contact_title.setTitleString("回访联系方式");
        feed_back_contact_title.setShowNeedInput(false);
        // The contact title and its input box are hidden, and nothing in this class reads a
        // contact value; uploadFeedbackContent passes an empty string in that position.
        feed_back_contact_title.setVisibility(View.GONE);
        feed_back_contact_linearlayout = (LinearLayout)findViewById(R.id.feed_back_contact_linearlayout);
        PNDUIUtils.setRoundCornerBorder(feed_back_contact_linearlayout, 4.0F,
                Color.parseColor("#26000000"),1, Color.parseColor("#FFFFFF"));
        feed_back_contact_linearlayout.setVisibility(View.GONE);

        commit_linearlayout = (LinearLayout)findViewById(R.id.commit_linearlayout);
        PNDUIUtils.setRoundCornerBorder(commit_linearlayout, 4.0F,
                Color.parseColor("#FF4084F3"),1, Color.parseColor("#FF4084F3"));
        select_Picture_view = (PNDFeedBackSelectPictureView)findViewById(R.id.select_Picture_view);
        // Locks the screen to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏方向


        error_1_title_text_view = (TextView)findViewById(R.id.error_1_title_text_view);
        error_2_title_text_view = (TextView)findViewById(R.id.error_2_title_text_view);
        error_3_title_text_view = (TextView)findViewById(R.id.error_3_title_text_view);
        error_1_sub_title_text_view = (TextView)findViewById(R.id.error_1_sub_title_text_view);
        error_2_sub_title_text_view = (TextView)findViewById(R.id.error_2_sub_title_text_view);

        select_image_1 = (ImageView) findViewById(R.id.select_image_1);
        select_image_2 =(ImageView) findViewById(R.id.select_image_2);
        select_image_3 = (ImageView) findViewById(R.id.select_image_3);
        // All check marks start hidden, which matches typeIndex starting at -1, meaning no type is
        // chosen yet.
        select_image_1.setVisibility(View.GONE);
        select_image_2.setVisibility(View.GONE);
        select_image_3.setVisibility(View.GONE);

        feed_back_content_edittext = (EditText)findViewById(R.id.feed_back_content_edittext);


    }

    /**
     * Wires the commit button, the picture cells, the back button in the title bar, and the three
     * type tiles.
     */
    private void initListener(){
        commit_linearlayout.setOnClickListener(view -> {
                PNDLogger.logCustomMessage("提交反馈");
                didClickCommit();
        });

        // Tapping any picture cell opens the camera or gallery chooser and ignores the position;
        // the delete callback does nothing here.
        select_Picture_view.setMonItemClickListener(new PNDFeedBackSelectPictureRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    showPhotoAndCameraSelectView();
            }

            @Override
            public void onItemClickDelete(View view, int position) {

            }
        });

        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });

        // These indices are used directly in modelList, so they must follow the order in which the
        // server returns the types.
        other_suggest_layout.setOnClickListener(view -> {
            selectType(2);
        });
        app_error_linearlayout.setOnClickListener(view -> {
            selectType(0);
        });
        app_change_linearlayout.setOnClickListener(view -> {
            selectType(1);
        });

    }

    /**
     * Checks the form in a fixed order (type chosen, types loaded, description length), then
     * uploads any photos and submits; each failed check shows a toast and returns before the
     * loading indicator appears.
     */
    void didClickCommit(){

        // -1 is the initial value of typeIndex, so this check catches a commit made before any
        // tile was tapped.
        if(typeIndex == -1){
            Toast.makeText(this, "请选择反馈类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if(modelList == null){
            Toast.makeText(this, "反馈类型加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // typeIndex is 0, 1 or 2 and modelList is only kept when it holds exactly three entries,
        // so this lookup stays in range.
        String type_id = modelList.get(typeIndex).getId();
        String content = feed_back_content_edittext.getText().toString() ;
        // Length counts UTF-16 characters, so a 9-character description is rejected and a
        // 10-character one passes; the isEmpty test is already covered by the length test.
        if(content.isEmpty() || content.length() < 10){
            Toast.makeText(this, "反馈描述最少需要10个字", Toast.LENGTH_SHORT).show();
            return;
        }




        // From here every ending path has to call dismissLoading; on success it is called in
        // uploadFeedbackContent.
        showLoading();
        List<String> pictureArrayList = select_Picture_view.getPictureArrayList();
        // All uploads are started inside the loop without waiting for each other, so their
        // callbacks can arrive in any order.
        if(pictureArrayList.size() >0){
                    List<String> imageUploadList = new ArrayList<>();
                    // 批量上传图片
                    for(int i = 0 ; i < pictureArrayList.size();i++){
                            String mediaPath = pictureArrayList.get(i);
                            // Each stored entry is a URI string that is turned into a File; a
                            // missing file is only logged, and the upload is still attempted.
                            File file  = FileUtil.uriToFile(this, Uri.parse(mediaPath));
                            if(!file.exists()){
                                PNDLogger.logCustomMessage("图片不存在:" + mediaPath);
                            }
                        PNDNetWrokTool.getInstance().postRequestUploadPictureTokenJson(file, new  PNDNetWrokTool.PNDNetCallback(){
                            @Override
                            public void onSuccess(PNDNetWrokTool.PNDNetModel responseModel) {
                                    PNDLogger.logCustomMessage("上传图片成功");
                                    Object data = responseModel.Data;
                                    // The response Data has to be a Gson LinkedTreeMap; anything
                                    // else stops the loading indicator and abandons the submission
                                    // without a message.
                                    if(data==null || !(data instanceof LinkedTreeMap)){
                                        dismissLoading();
                                        return;
                                    }
                                PNDLogger.logCustomMessage(data.getClass().toString());
                                PNDLogger.logCustomMessage("data:" + data);
                                LinkedTreeMap Data = (LinkedTreeMap)data;
                                // The "Image" value is the name of the stored picture that the
                                // server returns, and it is what gets sent with the feedback.
                                String image = (String)Data.get("Image");
                                if(image != null){
                                        imageUploadList.add(image);
                                }
                                // Completion is found by counting successes against the number of
                                // selected pictures, and names are joined in the order their
                                // responses arrived; for example, two replies "a" then "b" give
                                // "a|b".
                                if(imageUploadList.size() == pictureArrayList.size()){ // 全部上传完成
                                                String uniteImageListStr = String.join("|", imageUploadList);;
                                                uploadFeedbackContent(type_id,content,uniteImageListStr);
                                }

                            }

                            @Override
                            public void onFailure(Exception exception, int code) {
                                PNDLogger.logCustomMessage("上传图片失败");
                                dismissLoading();
                                showToast("图片上传失败:" + exception.getMessage());
                            }
                        });
                    }
        }else{
                // With no photos the feedback is posted right away, with an empty image string.
                uploadFeedbackContent(type_id,content,"");
        }
    }

    /**
     * Posts the type id, the description and the "|"-joined image names; on success it shows a
     * toast and closes the page after a delay, and on failure it only logs and stops the loading
     * indicator.
     */
    public void uploadFeedbackContent(String typeId, String content, String imageJoinedStr){
        PNDFeedBackRequest.addFeedbackContent(typeId, content, imageJoinedStr, "", new PNDFeedBackRequest.addFeedbackContentCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                Toast.makeText(PNDFeedBackMainActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                // 关闭这个页面
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000); // 2000 毫秒（2 秒）后执行 finish()
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage(e.getMessage());
                dismissLoading();
            }
        });
    }

    //选择类型
    void selectType(int index){
        // Stores the index that didClickCommit uses later; any value other than 0 or 1 shows the
        // third check mark.
        typeIndex = index;
        PNDLogger.logCustomMessage("选择反馈类型" + String.valueOf(typeIndex));
        if(index == 0){
            select_image_1.setVisibility(View.VISIBLE);
            select_image_2.setVisibility(View.GONE);
            select_image_3.setVisibility(View.GONE);
        }else if(index == 1){
            select_image_1.setVisibility(View.GONE);
            select_image_2.setVisibility(View.VISIBLE);
            select_image_3.setVisibility(View.GONE);
        }else{
            select_image_1.setVisibility(View.GONE);
            select_image_2.setVisibility(View.GONE);
            select_image_3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an action sheet with a camera option and a gallery option; each option asks for its
     * permission through an interceptor that explains why, and then opens the picture selector.
     */
    public void showPhotoAndCameraSelectView(){

        ArrayList<String> dataList=new ArrayList<>();
        dataList.add("拍照");
        dataList.add("从相册获取");
        new ActionSheet(this, dataList).
                setTitle("请选择获取照片方式").
                setCancelTitle("取消").
                setColorTitleCancel(0xff196EF5).
                setColorData(0xff196EF5).
                create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int Postion) {
                            // The chosen option is found by comparing its text, so these strings
                            // must match the labels added to dataList.
                            if(data.equals("拍照")){
                                // The interceptor shows the explanation text and title before the
                                // system permission prompt.
                                PermissionInterceptor permissionInterceptor = new PermissionInterceptor("需要获取相机权限，实现拍摄照片，上传到服务器，反馈您的问题功能。");
                                permissionInterceptor.setTitleString("智慧安防app请求“相机”权限使用说明");
                                XXPermissions.with(PNDFeedBackMainActivity.this)
                                        .permission(Permission.CAMERA)
                                        .interceptor(permissionInterceptor).request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                // The camera only opens when every requested
                                                // permission is granted; a partial grant does
                                                // nothing.
                                                if (all) {
                                                    PictureSelector.create(PNDFeedBackMainActivity.this)
                                                            .openCamera(SelectMimeType.ofImage())
                                                            .setOutputCameraDir(Configs.Path.Temp)
                                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                @Override
                                                                public void onResult(ArrayList<LocalMedia> result) {
                                                                    // Each captured item's path is added to the picture
                                                                    // view in the order the selector returns them.
                                                                    List<String> paths = result.stream().map(LocalMedia::getPath).collect(Collectors.toList());
                                                                    if(paths.size() >0){
                                                                            for(int i = 0 ; i < paths.size() ; i++){
                                                                                    select_Picture_view.addNewPicture(paths.get(i));
                                                                            }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                            else if(data.equals("从相册获取")){
                                  PermissionInterceptor permissionInterceptor = new PermissionInterceptor("需要获取相册权限，实现选择相册中的照片，上传到服务器，反馈您的问题功能。");
                                permissionInterceptor.setTitleString("智慧安防app请求“相册”权限使用说明");

                                XXPermissions.with(PNDFeedBackMainActivity.this)
                                        .permission(Permission.READ_EXTERNAL_STORAGE)
                                        .interceptor(permissionInterceptor).request(new OnPermissionCallback() {
                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (all) {
                                                    // The gallery path lets the user pick up to three
                                                    // images at a time, and each chosen path is added to
                                                    // the picture view.
                                                    PictureSelector.create(PNDFeedBackMainActivity.this)
                                                            .openGallery(SelectMimeType.ofImage())
                                                            .setImageEngine(GlideEngine.createGlideEngine())
                                                            .setMaxSelectNum(3)
                                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                @Override
                                                                public void onResult(ArrayList<LocalMedia> result) {
                                                                    PNDLogger.logCustomMessage("选择图片成功");
                                                                    PNDLogger.logCustomMessage("选择图片路径：" + result.get(0).getPath());
                                                                    if(result.size() > 0){
                                                                            for(int i = 0 ; i < result.size() ; i++){
                                                                                    select_Picture_view.addNewPicture(result.get(i).getPath());
                                                                            }
                                                                    }
                                                                }
                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            });
                                                }
                                            }
                                        });

                            }
                    }
                });
    }
    /**
     * Platform permission request; the result comes back through onRequestPermissionsResult with
     * REQUEST_CODE_GALLERY_PERMISSION.
     */
    private void requestGalleryPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_GALLERY_PERMISSION);
    }
    private void onGalleryPermissionGranted() {

        // Opens the gallery for a single image and adds each returned path to the picture view.
        PictureSelector.create(PNDFeedBackMainActivity.this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine()).setMaxSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>(){
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    PNDLogger.logCustomMessage("选择图片成功");
                    PNDLogger.logCustomMessage("选择图片路径：" + result.get(0).getPath());
                    if(result.size() > 0){
                        for(int i = 0 ; i < result.size() ; i++){
                            select_Picture_view.addNewPicture(result.get(i).getPath());
                        }

                    }
                }
                @Override
                public void onCancel() {

                }
            });
    }

    /**
     * Returns true only when read access to external storage is already granted.
     */
    private boolean checkGalleryPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Returns true only when camera access is already granted.
     */
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the camera the same way as the action sheet path, saving into Configs.Path.Temp and
     * adding each returned path.
     */
    private void onCameraPermissionGranted() {
        // 打开相机拍摄照片
        PictureSelector.create(PNDFeedBackMainActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .setOutputCameraDir(Configs.Path.Temp)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> paths = result.stream().map(LocalMedia::getPath).collect(Collectors.toList());
                        if(paths.size() >0){
                                for(int i = 0 ; i < paths.size() ; i++){
                                        select_Picture_view.addNewPicture(paths.get(i));
                                }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Platform permission request; the result comes back through onRequestPermissionsResult with
     * REQUEST_CODE_CAMERA_PERMISSION.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CODE_CAMERA_PERMISSION);
    }


    /**
     * Looks up the file path stored in the media DATA column for a content URI, returning null
     * when any step throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // getColumnIndexOrThrow throws if the column is missing; the catch block below turns
            // that into a null result.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * Routes platform permission results by request code; any other code is only passed to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            handleCameraPermissionResult(permissions, grantResults);
        } else if (requestCode == REQUEST_CODE_GALLERY_PERMISSION) {
            handleGalleryPermissionResult(permissions, grantResults);
        }
    }

    /**
     * Any result other than a grant of the first permission, including an empty result array, is
     * treated as a denial.
     */
    private void handleCameraPermissionResult(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGranted();
        } else {
            onCameraPermissionDenied();
        }
    }

    private void handleGalleryPermissionResult(String[] permissions, int[] grantResults) {
        // Empty grantResults counts as a denial and falls through to the rationale check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGalleryPermissionGranted();
        } else {
            // 用户选择了拒绝权限并设置了"不再提醒"，或者拒绝了权限
            // 使用 shouldShowRequestPermissionRationale 判断是否是拒绝并选择了"不再提醒"
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 用户选择了永久拒绝
                new AlertDialog.Builder(this)
                        .setTitle("权限被永久拒绝")
                        .setMessage("您已经拒绝了相册权限，并选择了不再提醒。请在设置中手动开启相册权限以使用选择照片功能。")
                        .setPositiveButton("去设置", (dialog, which) -> {
                            // A "package" URI with this app's package name opens this app's own
                            // details page in system settings, where the permission can be turned
                            // on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                // 正常拒绝权限，不设置"不再提醒"
                onGalleryPermissionDenied();
            }
        }
    }
    /**
     * Only shows a toast; the camera is not opened.
     */
    private void onCameraPermissionDenied() {
        showToast("您已拒绝获取相机权限，不能拍摄图片。");
    }

    /**
     * Only shows a toast; unlike the permanent-denial case, no dialog points the user to settings.
     */
    private void onGalleryPermissionDenied() {
        showToast("您已拒绝获取相册权限，不能选择图片。");
    }




}
