/*
 * Shows the signed-in user's profile (account, nickname, phone, WeChat link state and avatar) and
 * lets the user change the avatar or nickname, or log out. processLogic fills the rows from the
 * user cached in App, and calls getUserInfo to fetch one when none is cached; setUserInfo writes
 * both the rows and that cache. Avatar changes go through the proxied TakePhoto from getTakePhoto:
 * a pick or capture with a square crop ends in takeSuccess, which shows the file at once and
 * uploads it. The nickname editor returns through onActivityResult with request code 3, and logout
 * asks the server before clearing auto-login and restarting at LoginActivity.
 */
package com.galsalor.zhihuianfang.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.galsalor.zhihuianfang.Api;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.SettingRestServiceV2;
import com.galsalor.zhihuianfang.SignInRestServiceV2;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.model.ResultCodeReponse;
import com.galsalor.zhihuianfang.model.UserInfo;
import com.galsalor.zhihuianfang.model.resp.UserInfoResp;
import com.galsalor.zhihuianfang.ui.entrance.LoginActivity;
import com.galsalor.zhihuianfang.ui.widget.ChoicePhotoDialog;
import com.galsalor.zhihuianfang.ui.widget.CircleImageView;
import com.galsalor.zhihuianfang.ui.widget.CommonDialog;
import com.galsalor.zhihuianfang.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.galsalor.zhihuianfang.Tool.SPHelper;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * TakeResultListener receives the crop results, and InvokeListener lets the TakePhoto proxy ask
 * this activity for a permission check before each photo call.
 */
public class MyProfilesActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = "MyProfilesActivity";
    private AppCompatImageView ivBack;
    private CircleImageView ivAvatar;
    private View rlAvatar;
    private ActionLayoutWithMultiValue actionAccount;
    private ActionLayoutWithMultiValue actionName;
    private ActionLayoutWithMultiValue actionWeChatBind;
    private ActionLayoutWithMultiValue actionPhone;
    private ActionLayoutWithMultiValue actionModifyPwd;
    private AppCompatButton btnLogout;
    /**
     * Set only by getTakePhoto. The avatar dialog callbacks read this field directly, so it must
     * already exist when they run, as it does once handleSavedInstanceState has called
     * getTakePhoto.
     */
    private TakePhoto takePhoto;
    /**
     * The photo call that invoke held back while a permission request is pending;
     * onRequestPermissionsResult hands it back to PermissionManager so the call can resume.
     */
    private InvokeParam invokeParam;
    /**
     * The image path from the last successful take, set in takeSuccess and read by loadLocalPhoto.
     */
    private File photoFile;
    /**
     * May be null until getUserInfo succeeds, which is why the click handlers check it before
     * reading fields.
     */
    private UserInfo userInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_profiiles;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void initUIComponent() {
        ivBack = (AppCompatImageView) findView(R.id.ivBack);
        ivAvatar = (CircleImageView) findView(R.id.ivAvatar);
        rlAvatar = findView(R.id.rlAvatar);
        actionAccount = (ActionLayoutWithMultiValue) findView(R.id.actionAccount);
        actionName = (ActionLayoutWithMultiValue) findView(R.id.actionName);
        actionWeChatBind = (ActionLayoutWithMultiValue) findView(R.id.actionWeChatBind);
        actionPhone = (ActionLayoutWithMultiValue) findView(R.id.actionPhone);
        actionModifyPwd = (ActionLayoutWithMultiValue) findView(R.id.actionModifyPwd);
        btnLogout = (AppCompatButton) findView(R.id.btnLogout);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
        userInfo = App.getInstance().getUserInfo();
        if (userInfo == null) {
            //request data if not exist
            getUserInfo();
        } else {
            // load ui with userinfo
            setUserInfo(userInfo);
        }
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        // Creates TakePhoto here and gives it the saved bundle, so its state survives a recreated
        // activity; onSaveInstanceState writes the matching state.
        getTakePhoto().onCreate(savedInstanceState);
        super.handleSavedInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoicePhotoDialog choicePhotoDialog = new ChoicePhotoDialog();
                choicePhotoDialog.setOnOkClickListener(new ChoicePhotoDialog.CallbackAdapter() {
                    @Override
                    public void onChoiceAPhotoClick() {
                        super.onChoiceAPhotoClick();
                        // A limit of 1 makes the multi-pick act as a single pick, and the chosen
                        // image is then cropped with the square options.
                        takePhoto.onPickMultipleWithCrop(1, getCropOptions());
                    }

                    @Override
                    public void onTaleAPhotoClick() {
                        super.onTaleAPhotoClick();
                        // The capture is written to a fresh file at the fixed avatar path, and the
                        // cropped image arrives later in takeSuccess.
                        Uri photoUri = Uri.fromFile(getAvatarFile());
                        takePhoto.onPickFromCaptureWithCrop(photoUri, getCropOptions());
                    }
                });
                choicePhotoDialog.show(getFragmentManager(), "拍照");
            }
        });
        actionName.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChangeNameActivity.class);
            intent.putExtra("title", "修改名称");
            if (userInfo != null) {
                intent.putExtra("content", userInfo.getNickname());
            }
            // Request code 3 is matched in onActivityResult to read the edited name back from the
            // "content" extra.
            startActivityForResult(intent, 3);
        });
        actionWeChatBind.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog();
            dialog.setMainMessage("解除关联后将无法使用微信登录");
            dialog.setTitle("提示");
            dialog.setTitleBackgroundColor(Color.parseColor("#F5911B"));
            dialog.setConfirmText("解除关联");
            dialog.setNegativeText("取消");
            dialog.setConfirmTextColor(Color.parseColor("#2196F3"));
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
            Intent intent = new Intent(this, VerificationCodeActivity.class);
            // The phone number is passed only when known; otherwise the next screen starts without
            // a "phoneNo" extra.
            if (userInfo != null && userInfo.getPhone() != null) {
                intent.putExtra("phoneNo", userInfo.getPhone());
            }
            startActivity(intent);
        });

        btnLogout.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog();
            dialog.setMainMessage("退出登录后，你将无法接收到报警信息");
            dialog.setTitle("退出提示");
            dialog.setTitleBackgroundColor(Color.parseColor("#FF0000"));
            dialog.setConfirmText("暂时不退出");
            dialog.setNegativeText("狠心退出");
            dialog.setConfirmTextColor(Color.parseColor("#212121"));
            dialog.setNegativeTextColor(Color.parseColor("#FF0000"));
            dialog.setCallback(new CommonDialog.CallbackAdapter() {
                @Override
                public void onCancelClick() {
                    // The confirm button here is "stay logged in" and the negative button is the
                    // real exit, so logout runs from onCancelClick. The JPush alias is removed
                    // in logout() once the server logout is accepted.
                    logout();
                }
            });
            dialog.show(getSupportFragmentManager(), "注销");
        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname editor uses code 3. An empty or missing name returns early, and every
        // other code falls through to TakePhoto's handler at the end.
        if (requestCode == 3 && data != null) {
            String val = data.getStringExtra("content");
            if (TextUtils.isEmpty(val)) {
                return;
            }
            if (userInfo != null) {
                userInfo.setNickname(val);
            }

            //refresh local cache
            App.getInstance().setUserInfo(userInfo);
            // The row shows the new name at once, and the following getUserInfo replaces the rows
            // again only if the server answers with code 200 and a user.
            actionName.setValue(val);
            //request user info from server again
            getUserInfo();
        }
        // TakePhoto needs every pick, capture and crop result passed through here, or takeSuccess
        // is never called.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the access token and the device's ANDROID_ID to the logout endpoint; the loading
     * dialog is dismissed in both callbacks.
     */
    final void logout() {
        showLoading("正在退出", false);
        String token = App.getInstance().getAccessToken();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<ResultCodeReponse> call = SettingRetrofitInstance.getRetrofitInstance().create(SignInRestServiceV2.class).logout(token, deviceId);
        call.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                dismissLoading();
                // If the activity is already closing, the result is dropped, so no login screen is
                // started.
                if (isFinishing()) {
                    return;
                }
                ResultCodeReponse codeReponse = response.body();
                if (codeReponse == null) {
                    return;
                }
                String msg = codeReponse.getMsg();
                // On code 200 the push alias is removed, auto-login is turned off, and
                // LoginActivity starts with NEW_TASK plus CLEAR_TASK, so the whole back stack is
                // dropped and Back cannot return to signed-in screens.
                if (codeReponse.getCode() == 200) {
                    // The int cast keeps only the low 32 bits of the clock, which gives a
                    // changing, possibly negative sequence number.
                    JPushInterface.deleteAlias(MyProfilesActivity.this, (int) System.currentTimeMillis());
                    SPHelper.saveAutoLogin(App.getInstance(), false);
                    Intent intent = new Intent(MyProfilesActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other code runs the same local logout after showing the server message,
                    // but only when a message exists; a null message leaves the user on this
                    // screen, still signed in.
                    if (msg != null) {
                        showToast(msg);
                        JPushInterface.deleteAlias(MyProfilesActivity.this, (int) System.currentTimeMillis());
                        SPHelper.saveAutoLogin(App.getInstance(), false);
                        Intent intent = new Intent(MyProfilesActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                // A network failure keeps the user signed in and only shows a toast.
                dismissLoading();
                showToast("退出失败，请检查网络");
            }
        });
    }

    private void bindWeChat() {

    }

    final void unBindWeChat() {

    }

    @Override
    public void takeSuccess(TResult result) {
        // Returns without uploading when no image or path came back, so photoFile keeps the
        // previous value.
        if (result.getImage() == null || TextUtils.isEmpty(result.getImage().getOriginalPath())) {
            return;
        }
        photoFile = new File(result.getImage().getOriginalPath());
        // The avatar is shown from the local file before the upload starts, so it changes even if
        // the upload fails later.
        loadLocalPhoto();

        // upload to server
        String token = App.getInstance().getAccessToken();
        // The multipart body sends the file as part "Image" with the file name "Avatar"; the token
        // goes as a separate text/plain part, passed as the first argument to changeAvatar.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("Image", "Avatar", requestBody);
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), token);
        Call<ResultCodeReponse> call = SettingRetrofitInstance.getRetrofitInstance().create(SettingRestServiceV2.class).changeAvatar(filename, fileToUpload);
        call.enqueue(new Callback<ResultCodeReponse>() {
            @Override
            public void onResponse(Call<ResultCodeReponse> call, Response<ResultCodeReponse> response) {
                // The reply only produces a toast with the server message; the picture set by
                // loadLocalPhoto stays whatever the result.
                ResultCodeReponse codeReponse = response.body();
                if (codeReponse != null) {
                    String msg = codeReponse.getMsg();
                    if (msg != null) {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultCodeReponse> call, Throwable t) {
                showToast("头像上传失败，请检查网络");
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the raw grant results to a TPermissionType, then lets PermissionManager resume or
        // drop the saved invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called through the proxy before each TakePhoto method. WAIT means a permission request
        // was started, so the call is stored until the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap
                .of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 设置裁剪的宽高
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal X and Y aspect values give a square crop, which suits the round avatar view.
        builder.setAspectX(300).setAspectY(300);
        return builder.create();
    }

    /**
     * 生成头像缓存文件
     */
    private File getAvatarFile() {
        // The same path under external storage is used for each capture, so the parent folders are
        // created if needed and any old file is deleted first.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/avatar.jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * 加载头像
     */
    private void loadLocalPhoto() {
        // Disk and memory caches are skipped because a new image can appear at the same path, such
        // as the reused avatar.jpg, and a cached copy would show the old picture.
        Glide.with(this).load(photoFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate().into(ivAvatar);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps TakePhotoImpl in the invocation handler's proxy bound to this activity, so
            // each call first goes through invoke for the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    // methods to deal with UserInfo or loading data

    /**
     * 获取用户信息.
     */
    private void getUserInfo() {
        //通过身份id获取用户信息
        RetrofitUtil
                .getInstance()
                .create(Api.class)
                .getUserInfo(App.getInstance().getUserId_2())
                .enqueue(new Callback<UserInfoResp>() {
                    @Override
                    public void onResponse(Call<UserInfoResp> call, Response<UserInfoResp> response) {
                        // A result that arrives after the activity starts finishing is ignored, so
                        // no rows are written.
                        if (isFinishing()) {
                            return;
                        }
                        // A null body (an HTTP error status), another code or a missing user
                        // leaves the rows as they are.
                        UserInfoResp body = response.body();
                        if (body != null && body.getCode() == 200 && body.getUserInfo() != null) {
                            userInfo = body.getUserInfo();
                            setUserInfo(userInfo);
                        }
                    }

                    // A failed request is silent, and the rows keep whatever they showed before.
                    @Override
                    public void onFailure(Call<UserInfoResp> call, Throwable t) {
                    }
                });

    }

    /**
     * Also stores the user in App, so a user loaded from the server replaces the cached one that
     * processLogic reads.
     */
    private void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        App.getInstance().setUserInfo(userInfo);
        // Empty nickname or phone values show placeholder text instead of a blank row.
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            actionName.setValue("未设置昵称");
        } else {
            actionName.setValue(userInfo.getNickname());
        }
        if (TextUtils.isEmpty(userInfo.getPhone())) {
            actionPhone.setValue("未设置手机");
        } else {
            actionPhone.setValue(userInfo.getPhone());
        }
        if (userInfo.getBandWX()) {
            actionWeChatBind.setValue("已关联");
        } else {
            actionWeChatBind.setValue("未关联");
        }
        actionAccount.setValue(userInfo.getUsername());
        // The remote avatar loads only when a URL is present; otherwise the view keeps its current
        // image, and the placeholder covers the time while loading.
        if (!TextUtils.isEmpty(userInfo.getUserhead())) {
            Glide.with(this).load(userInfo.getUserhead())
                    .placeholder(R.mipmap.xd_android_setting_default_avatar)
                    .dontAnimate().into(ivAvatar);
        }
    }
}
