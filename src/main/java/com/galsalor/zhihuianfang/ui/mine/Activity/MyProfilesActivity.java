/*
 * Shows the signed-in user's profile rows and lets the user change the avatar, open the password
 * and account-closing screens, and log out. Profile data comes from the App singleton's cached
 * UserInfo, or from a getUserInfo request when that cache is empty; setUserInfo writes it into the
 * rows and back into the cache. To change the avatar, the user picks an option in an action sheet,
 * which asks XXPermissions for camera or storage access, opens PictureSelector, and passes the
 * first resulting file path to uploadImage. uploadImage previews the file with Glide and posts it
 * as a multipart request. A lazily created TakePhoto instance follows the saved-state and
 * activity-result callbacks, and its takeSuccess callback uploads the compressed image the same
 * way.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galsalor.zhihuianfang.Api;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SettingRestServiceV2;
import com.galsalor.zhihuianfang.SignInRestServiceV2;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.UserInfo;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;
import com.galsalor.zhihuianfang.ui.Login.Activity.LoginActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.widget.CircleImageView;
import com.galsalor.zhihuianfang.ui.widget.CommonDialog;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import com.galsalor.zhihuianfang.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TakeResultListener so that TakePhoto reports results through takeSuccess, takeFail
 * and takeCancel. Implements InvokeListener so that the proxy built in getTakePhoto routes its
 * permission checks through invoke.
 */
public class MyProfilesActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "MyProfilesActivity";

    private AppCompatImageView ivBack;
    private CircleImageView ivAvatar;
    private View rlAvatar;
    private ActionLayoutWithMultiValue actionAccount;
    private ActionLayoutWithMultiValue actionWeChatBind;
    private ActionLayoutWithMultiValue actionPhone;
    private ActionLayoutWithMultiValue actionPhoneID;
    private ActionLayoutWithMultiValue actionModifyPwd;
    private ActionLayoutWithMultiValue actionCloseAccount;
    private AppCompatButton btnLogout;
    /**
     * Profile currently shown. It is null until it is read from the App cache or loaded from the
     * server. The password click handler and onActivityResult both test it for null before use.
     */
    private UserInfo userInfo;

    private TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that was waiting on a permission. invoke sets it only when the
     * check returns WAIT.
     */
    private InvokeParam invokeParam;
    /**
     * Last image chosen for the avatar. uploadImage and takeSuccess assign it before calling
     * loadLocalPhoto, which reads it, so it must be set first.
     */
    private File photoFile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_profiiles;
    }

    // 请求相机和相册权限的请求码
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1001;
    /**
     * ActivityCompat request codes matched in onRequestPermissionsResult. The action sheet path
     * asks through XXPermissions and does not go through these codes.
     */
    private static final int REQUEST_CODE_GALLERY_PERMISSION = 1002;

    @Override
    protected void getExtraParams() {

    }

    /**
     * 检查相册权限是否已经被授予
     */
    private boolean checkGalleryPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查相机权限是否已经被授予
     */
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求相册权限
     */
    private void requestGalleryPermission() {
        // The request is asynchronous. The answer arrives later in onRequestPermissionsResult with
        // code 1002, not as a return value.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY_PERMISSION);
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the superclass sees the result, only the two codes above are handled here; any
        // other code falls through untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // 处理相机权限请求结果
            handleCameraPermissionResult(permissions, grantResults);
        } else if (requestCode == REQUEST_CODE_GALLERY_PERMISSION) {
            // 处理相册权限请求结果
            handleGalleryPermissionResult(permissions, grantResults);
        }
    }

    /**
     * 处理相机权限请求结果
     */
    private void handleCameraPermissionResult(String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, hence the length check. Only
        // index 0 is read because exactly one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 相机权限已被授予，执行相机相关操作
            onCameraPermissionGranted();
        } else {
            // 相机权限被拒绝，提示用户权限被拒绝
            onCameraPermissionDenied();
        }
    }

    /**
     * 处理相册权限请求结果
     */
    private void handleGalleryPermissionResult(String[] permissions, int[] grantResults) {
        // A denial splits on shouldShowRequestPermissionRationale: false after a denial means the
        // system will no longer show the prompt, so the user is sent to settings instead of
        // getting a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 相册权限已被授予，执行相册相关操作
            onGalleryPermissionGranted();
        } else {
            // 相册权限被拒绝，检查是否选择了"不再提醒"
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 用户选择了"不再提醒"，引导用户到应用设置中手动开启权限
                new android.app.AlertDialog.Builder(this)
                        .setTitle("权限被永久拒绝")
                        .setMessage("您已经拒绝了相册权限，并选择了不再提醒。请在设置中手动开启相册权限以使用选择照片功能。")
                        .setPositiveButton("去设置", (dialog, which) -> {
                            // Opens the system details page for this app, with a Uri built as the
                            // "package" scheme plus this app's package name, where the user can
                            // switch the permission on by hand.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                // 用户选择了"仅本次拒绝"，提示用户权限被拒绝
                onGalleryPermissionDenied();
            }
        }
    }

    /**
     * 相册权限已被授予时的操作
     */
    private void onGalleryPermissionGranted() {
        // 执行相册相关操作，比如打开相册选择图片
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // setMaxSelectNum(1) caps the picker at one item, so list.get(0) is that
                        // item's resolved path. If it cannot be resolved, the filtered list is
                        // empty and nothing is uploaded.
                        List<String> list = result
                                .stream()
                                .map(localMedia -> {
                                    // Gallery results are parsed as a Uri and resolved to a file
                                    // path through the content resolver; one that cannot be
                                    // resolved is skipped. Camera results at 244 are used as
                                    // plain paths.
                                    Uri uri = Uri.parse(localMedia.getPath());
                                    // Any failure inside getRealPathFromURI yields null, and the
                                    // filter on the next step removes those entries.
                                    String realPath = getRealPathFromURI(App.getAppContext(), uri);
                                    return realPath;
                                })
                                .filter(p -> p != null)
                                .collect(Collectors.toList());
                        // A cancelled or unresolvable pick leaves the avatar and server untouched.
                        if (list.size() > 0) {
                            uploadImage(list.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 相册权限被拒绝时的操作
     */
    private void onGalleryPermissionDenied() {
        // 提示用户相册权限被拒绝，并提供相关信息
        showToast("您已拒绝获取相册权限，不能更换头像。");
    }

    /**
     * 相机权限已被授予时的操作
     */
    private void onCameraPermissionGranted() {
        // Camera shots are written into Configs.Path.Temp and their returned path is passed to
        // uploadImage as is.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setOutputCameraDir(Configs.Path.Temp)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<String> list = result
                                .stream()
                                .map(localMedia -> localMedia.getPath())
                                .collect(Collectors.toList());
                        if (list.size() > 0) {
                            uploadImage(list.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 相机权限被拒绝时的操作
     */
    private void onCameraPermissionDenied() {
        // 提示用户相机权限被拒绝，并提供相关信息
        showToast("您已拒绝获取相机权限，不能更换头像。");
    }


    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivAvatar = (CircleImageView) findView(R.id.ivAvatar);
        rlAvatar = (View) findView(R.id.rlAvatar);
        actionAccount = (ActionLayoutWithMultiValue) findView(R.id.actionAccount);
        // Account, phone and phone ID rows hide their right arrow, marking them as display rows;
        // the other rows keep it.
        actionAccount.findViewById(R.id.action_layout_ivRightIcon).setVisibility(View.INVISIBLE);
        actionWeChatBind = (ActionLayoutWithMultiValue) findView(R.id.actionWeChatBind);
        actionPhone = (ActionLayoutWithMultiValue) findView(R.id.actionPhone);
        actionPhone.findViewById(R.id.action_layout_ivRightIcon).setVisibility(View.INVISIBLE);
        actionPhoneID = (ActionLayoutWithMultiValue) findView(R.id.actionPhoneID);
        actionPhoneID.findViewById(R.id.action_layout_ivRightIcon).setVisibility(View.INVISIBLE);
        actionModifyPwd = (ActionLayoutWithMultiValue) findView(R.id.actionModifyPwd);
        actionCloseAccount = (ActionLayoutWithMultiValue) findView(R.id.actionCloseAccount);
        btnLogout = (AppCompatButton) findView(R.id.btnLogout);
    }

    @Override
    protected void processLogic() {
        // The App-wide cache is preferred; the network request runs only when nothing is cached.
        // setUserInfo needs the views bound in initUIComponent, so that must have run first.
        userInfo = App.getInstance().getUserInfo();
        if (userInfo == null) {
            getUserInfo();
        } else {
            setUserInfo(userInfo);
        }
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        // Creates TakePhoto through getTakePhoto if needed and lets it restore its own state
        // before the superclass handles the bundle.
        getTakePhoto().onCreate(savedInstanceState);
        super.handleSavedInstanceState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets TakePhoto add its state to the same bundle after the superclass has written its
        // own.
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> {
            finish();
        });
        // Tapping the avatar area offers two sources; each one asks for its permission before
        // opening the picker.
        rlAvatar.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("拍照");
            list.add("从相册获取");
            // The callback matches on the item text, not its position, so the two strings added to
            // the list must stay identical to the ones compared in data().
            new ActionSheet(this, list)
                    .setTitle("请选择获取照片方式")
                    .setCancelTitle("取消")
                    .setColorTitleCancel(0xFF196EF5)
                    .setColorData(0xFF196EF5)
                    .create(new ActionSheetCallBack() {
                        @Override
                        public void data(String data, int position) {
                            if (data.equals("拍照")) {
                                // The interceptor shows the explanation text and title around the
                                // system request.
                                PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相机权限，实现拍摄照片，上传到服务器，更换你的头像功能。");
                                interceptor.setTitleString("智慧安防app请求“相机”权限使用说明");
                                XXPermissions.with(MyProfilesActivity.this)
                                        .permission(Manifest.permission.CAMERA)
                                        .interceptor(interceptor)
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                // all is true only when every requested permission
                                                // was granted. With one permission that means camera
                                                // access was given; otherwise nothing opens.
                                                if (all) {
                                                    // Same camera flow as onCameraPermissionGranted:
                                                    // output goes to the temp directory and the raw path
                                                    // is uploaded.
                                                    PictureSelector.create(MyProfilesActivity.this)
                                                            .openCamera(SelectMimeType.ofImage())
                                                            .setOutputCameraDir(Configs.Path.Temp)
                                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                @Override
                                                                public void onResult(ArrayList<LocalMedia> result) {
                                                                    List<String> list = result
                                                                            .stream()
                                                                            .map(localMedia -> localMedia.getPath())
                                                                            .collect(Collectors.toList());
                                                                    if (list.size() > 0) {
                                                                        uploadImage(list.get(0));
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                }
                                            }
                                        });

                            } else if (data.equals("从相册获取")) {
                                PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相册权限，实现获取相册照片，上传到服务器，更换你的头像功能。");
                                interceptor.setTitleString("智慧安防app请求“相册”权限使用说明");
                                XXPermissions.with(MyProfilesActivity.this)
                                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .interceptor(interceptor)
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (all) {
                                                    // 如果相册权限已被授予，则执行相关操作
                                                    PictureSelector.create(MyProfilesActivity.this)
                                                            .openGallery(SelectMimeType.ofImage())
                                                            .setImageEngine(GlideEngine.createGlideEngine())
                                                            .setMaxSelectNum(1)
                                                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                                @Override
                                                                public void onResult(ArrayList<LocalMedia> result) {
                                                                    List<String> list = result
                                                                            .stream()
                                                                            .map(localMedia -> {
                                                                                // Resolves the picker path the same way as
                                                                                // onGalleryPermissionGranted; a null result is
                                                                                // dropped by the filter that follows.
                                                                                Uri uri = Uri.parse(localMedia.getPath());
                                                                                String realPath = getRealPathFromURI(App.getAppContext(), uri);
                                                                                return realPath;
                                                                            })
                                                                            .filter(p -> p != null)
                                                                            .collect(Collectors.toList());
                                                                    if (list.size() > 0) {
                                                                        uploadImage(list.get(0));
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
        });
        // Asks for confirmation first; only the confirm button reaches unBindWeChat, and the
        // negative button just closes the dialog.
        actionWeChatBind.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog();
            dialog.setMainMessage("解除关联后将无法使用微信登录");
            dialog.setTitle("提示");
            dialog.setTitleBackgroundColor(Color.parseColor("#F5911B"));
            dialog.setConfirmText("解除关联");
            dialog.setNegativeText("取消");
            dialog.setConfirmTextColor(Color.parseColor("#196ef5"));
            dialog.setNegativeTextColor(Color.parseColor("#212121"));
            dialog.setCallback(new CommonDialog.CallbackAdapter() {
                @Override
                public void onOKClick() {
                    unBindWeChat();
                }
            });
            dialog.show(getSupportFragmentManager(), "解除关联");
        });
        actionPhone.setOnClickListener(v -> {

        });
        actionModifyPwd.setOnClickListener(v -> {
            // The "phoneNo" extra is left out when userInfo or its phone is null, so the next
            // screen can receive no number.
            Intent intent = new Intent(this, VerificationCodeActivity.class);
            if (userInfo != null) {
                if (userInfo.getPhone() != null)
                    intent.putExtra("phoneNo", userInfo.getPhone());
            }
            startActivity(intent);
        });
        actionCloseAccount.setOnClickListener(v -> {
            startActivity(new Intent(this, DeleteAccountTipActivity.class));
        });
        btnLogout.setOnClickListener(v -> {
            // Cancel only dismisses. Confirm dismisses, logs the event and starts the logout
            // request; it uses the ACTION_PROP_NEGATIVE style and passes 0 as its first argument.
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提醒")
                    .setMessage("退出登录后，你将无法接收到报警信息")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            PNDLogger.logCustomMessage("logout");
                            logout();
                        }
                    })
                    .create(R.style.DialogTheme2)
                    .show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 with a non-empty "content" extra is treated as a new nickname. It is
        // written into the local profile and the cache, then the profile is fetched again so the
        // rows reflect the server.
        if (requestCode == 3 && data != null) {
            String content = data.getStringExtra("content");
            if (TextUtils.isEmpty(content))
                return;
            if (userInfo != null) {
                userInfo.setNickname(content);
            }
            // Runs even when userInfo is null, in which case null is what gets stored.
            App.getInstance().setUserInfo(userInfo);
            getUserInfo();
        }
        // Every result, including code 3 and results with null data, is also handed to TakePhoto
        // so it can finish any capture or crop it started.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    // 通过内容提供者查询 Uri 对应的文件路径，失败时返回 null
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Asks the content resolver for the MediaStore DATA column of the Uri. A null cursor, a
        // missing column or an empty cursor all throw inside the try, and any of these ends with
        // null being returned.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result of moveToFirst is not checked. With no rows, getString throws and the
            // catch below turns that into a null return.
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on both the success and the exception path.
                cursor.close();
            }
        }

        return null;
    }

    private void logout() {
        showLoading("正在退出", false);
        String accessToken = App.getInstance().getAccessToken();
        String regd = App.getInstance().getRegId();
        // Stays empty if the package lookup throws; the request is still sent.
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SignInRestServiceV2 restService = NetworkClient.getInstance().create(SignInRestServiceV2.class);
        // Sends the access token, the regd value and the app version name to the logout endpoint.
        Call<ResultCodeReponse> call = restService.logout(accessToken, regd, version);
        call.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                PNDLogger.logCustomMessage("logout onresponse");
                dismissLoading();
                // The loading dialog is dismissed first, then the UI work is skipped if the
                // activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                ResultCodeReponse model = response.body();
                // Retrofit gives a null body for non-2xx statuses or when the body cannot be
                // converted.
                if (model == null) {
                    showToast("退出失败，请重试");
                    return;
                }
                String msg = model.getMsg();
                // Only code 200 leaves for the login screen. Any other code shows the server's msg
                // when it has one, and otherwise shows nothing.
                if (model.getCode() == 200) {
                    LoginActivity.gologinActivity(MyProfilesActivity.this);
                } else {
                    if (msg != null) {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                // A transport failure clears the loading dialog and reports the failed logout; the
                // user stays on this screen.
                dismissLoading();
                showToast("退出失败，请检查网络");
            }
        });
    }

    private void uploadImage(String pathImage) {
        // The local preview is shown before the upload finishes, so the avatar changes on screen
        // even if the upload then fails.
        photoFile = new File(pathImage);
        loadLocalPhoto();
        String accessToken = App.getInstance().getAccessToken();
        // Form field "Image" with file name "Avatar"; the part is declared as image/png whatever
        // the file's real format.
        MultipartBody.Part part = MultipartBody.Part.createFormData("Image","Avatar", RequestBody.create(okhttp3.MediaType.parse("image/png"),photoFile));
        // The access token is sent as its own text/plain part next to the image.
        RequestBody token = RequestBody.create(okhttp3.MediaType.parse("text/plain"), accessToken);
        SettingRestServiceV2 restService = NetworkClient.getInstance().create(SettingRestServiceV2.class);
        Call<ResultCodeReponse> call = restService.uploadAvatar(token, part);
        call.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                ResultCodeReponse model = response.body();
                // Logs the response body as JSON; Gson writes a null body as "null".
                Log.e("----", new Gson().toJson(model).toString());
                // body() is null for non-2xx responses. Those end silently; network failures
                // show a message in onFailure.
                if (model == null) {
                    return;
                }

                // The server's message is shown whether its code reports success or failure.
                String msg = model.getMsg();
                if (msg != null) {
                    showToast(msg);
                }

            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                showToast("头像上传失败，请重试");
            }
        });

    }

    @Override
    public void takeSuccess(TResult result) {
        // Only a non-empty compressed path is used, because getTakePhoto enables compression; a
        // result without an image or compressed path does nothing.
        if (result.getImage() != null) {
            if (!TextUtils.isEmpty(result.getImage().getCompressPath())) {
                photoFile = new File(result.getImage().getCompressPath());
                loadLocalPhoto();

                String accessToken = App.getInstance().getAccessToken();
                // Builds the same multipart request as uploadImage: an "Image" part named "Avatar"
                // plus a text/plain token part.
                MultipartBody.Part part = MultipartBody.Part.createFormData("Image","Avatar", RequestBody.create(okhttp3.MediaType.parse("image/png"), photoFile));
                RequestBody token = RequestBody.create(okhttp3.MediaType.parse("text/plain"), accessToken);
                SettingRestServiceV2 restService = NetworkClient.getInstance().create(SettingRestServiceV2.class);
                Call<ResultCodeReponse> call = restService.uploadAvatar(token, part);
                call.enqueue(new Callback<ResultCodeReponse>() {
                    @Override
                    public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                        ResultCodeReponse model = response.body();
                        Log.e("----", new Gson().toJson(model).toString());
                        if (model == null) {
                            return;
                        }

                        String msg = model.getMsg();
                        if (msg != null) {
                            showToast(msg);
                        }

                    }

                    // Here a network failure ends silently, unlike uploadImage, which shows a
                    // toast.
                    @Override
                    public void onFailure(Call<ResultCodeReponse> call, Throwable t) {

                    }
                });
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission that the requested TakePhoto method needs. WAIT means a request is
        // pending, so the call is saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal aspect values of 300 and 300 give a 1:1, square crop.
        builder.setAspectX(300).setAspectY(300);
        return builder.create();
    }

    private void loadLocalPhoto() {
        // Both disk and memory caches are skipped so that a new image written to a path loaded
        // before is read again rather than served from cache.
        Glide.with(this)
                .load(photoFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(ivAvatar);
    }

    public TakePhoto getTakePhoto() {
        // Created on first use from handleSavedInstanceState, onSaveInstanceState or
        // onActivityResult. The invocation handler wraps TakePhotoImpl, whose permission-annotated
        // calls go through invoke on this activity.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
            takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), true);
        }
        return takePhoto;
    }


    private void getUserInfo() {
        Api api = NetworkClient.getInstance().create(Api.class);
        // Looks the profile up by App.getInstance().getUserId_2().
        api.getUserInfo(App.getInstance().getUserId_2()).enqueue(new Callback<UserInfoResp>() {
            @Override
            public void onResponse(Call<UserInfoResp> call, Response<UserInfoResp> response) {
                // Skips view updates when the response arrives after the activity has started
                // finishing.
                if (isFinishing()) {
                    return;
                }
                // A null body (an HTTP error status), another code or a missing user leaves the
                // rows as they are.
                UserInfoResp body = response.body();
                if (body != null && body.getCode() == 200 && body.getUserInfo() != null) {
                    userInfo = body.getUserInfo();
                    setUserInfo(userInfo);
                }
            }

            @Override
            public void onFailure(Call<UserInfoResp> call, Throwable t) {
            }
        });
    }

    private void setUserInfo(UserInfo userInfo) {
        // A null profile changes neither the rows nor the cache.
        if (userInfo == null) return;
        // Writing back to the App cache lets the next processLogic use the cache and skip the
        // request.
        App.getInstance().setUserInfo(userInfo);
        String nickname = userInfo.getNickname();
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            actionPhone.setValue("未设置手机");
        } else {
            actionPhone.setValue(userInfo.getPhone());
        }
        // The phone ID row shows App's regId, not a field of the profile passed in.
        actionPhoneID.setValue(App.getInstance().getRegId());
        // getBandWX decides between the two labels of the binding row.
        if (userInfo.getBandWX()) {
            actionWeChatBind.setValue("已关联");
        } else {
            actionWeChatBind.setValue("未关联");
        }
        actionAccount.setValue(userInfo.getUsername());
        // The remote avatar loads only when a head URL is present; otherwise ivAvatar keeps
        // whatever it shows, such as a just-uploaded local preview.
        if (!TextUtils.isEmpty(userInfo.getUserhead())) {
            Glide.with(this)
                    .load(userInfo.getUserhead())
                    .placeholder(R.mipmap.xd_android_setting_default_avatar)
                    .dontAnimate()
                    .into(ivAvatar);
        }
    }

    private void bindWeChat() {
    }

    private void unBindWeChat() {
    }

}
