/*
 * Shows one terminal, identified by the "TerminalId" intent extra, and lets the user open its
 * related screens, change its photo, share it or delete it. getDetailInfo fetches the detail into
 * terminalDetail, fills the views and sets which rows are shown; onClick ignores taps until that
 * first load has succeeded. A broadcast receiver, registered once in onResume and released in
 * onDestroy, and a RESULT_OK from the edit screen both call getDetailInfo again. The photo flow
 * runs action sheet, then permission request, then PictureSelector, then uploadImage. Sharing
 * first asks for the existing share accounts, then either lists them or asks for an account to
 * share with. Deleting takes a shared or an owned path, decided by the isShare flag.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.ShareUserIDModel;
import com.galsalor.zhihuianfang.model.ShareUserListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.model.resp.TerminalDetail;
import com.galsalor.zhihuianfang.networkservice.XdafShareService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.AttachmentInfoActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceListActivity;
import com.galsalor.zhihuianfang.ui.message.GlideEngine;
import com.galsalor.zhihuianfang.ui.mine.service.MineServiceListActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.AlarmAndRemoteLinkageActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.TimingArmingListActivity;
import com.galsalor.zhihuianfang.ui.share.ShareAuthoritySettingActivity;
import com.galsalor.zhihuianfang.ui.share.TerminalShareUserActivity;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The single onClick below serves every row that setListener registers with this. BaseActivity
 * supplies findView, showLoading, dismissLoading and showToast, and the hook methods overridden
 * here are its extension points.
 */
public class TerminalInfoActivity extends BaseActivity implements View.OnClickListener {

    private NestedScrollView mainScrollView;
    /**
     * Null until the first detail response with code 200 arrives, and replaced on every later
     * successful reload. onClick and the safe-area row check it before use; several request
     * methods still read the terminal id from the intent instead of from this object.
     */
    private TerminalDetail terminalDetail;
    private TextView tv_terminal_name, tv_terminal_group, tv_terminal_user, tv_terminal_phone, tv_terminal_region, tv_terminal_address, tv_terminal_remark;
    private RelativeLayout rl_terminal_name, rl_terminal_group, rl_terminal_user, rl_terminal_phone, rl_terminal_region, rl_terminal_address, rl_device_info, rl_device_baoxian, rl_device_fujian, rl_terminal_servicem, rl_device_expirationtime, rl_safe_area_picture;
    private TextView tv_delete, tv_terminal_edit, tv_device_info, tv_device_baoxian, tv_device_expirationtime;
    private RelativeLayout  rl_dingshi, rl_avatar, rl_share, rl_alarm_link,rl_remote_link;
    /**
     * onResume runs every time the screen returns to the foreground, so this flag keeps the
     * receiver registered at most once, and onDestroy unregisters it only when the flag shows a
     * registration.
     */
    private boolean isRegisterReceiver=false;

    /**
     * Reacts only to the renewal-success action and reloads the detail, so the service expiration
     * text is updated after a renewal made on another screen.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PNDLogger.logCustomMessage("TerminalInfoActivity.onReceive");
            String action = intent.getAction();
            // This action string must match the one given to the IntentFilter in onResume; if only
            // one of them is changed, the reload never fires.
            if ("pndz_set_terminal_basicservicerenew_success_notificationname".equals(action)) {
                getDetailInfo();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_terminal_info;
    }

    @Override
    protected void processLogic() {
        // Role 3, read from SPHelper, hides the alarm-linkage and remote-linkage rows.
        // getDetailInfo also hides them for shared terminals, and no code path makes them visible
        // again.
        Integer roleID = SPHelper.getInstance().getRoleID();
        if(roleID.intValue()==3){
            rl_alarm_link.setVisibility(View.GONE);
            rl_remote_link.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initUIComponent() {
        rl_safe_area_picture=findView(R.id.rl_safe_area_picture);
        rl_device_expirationtime=findView(R.id.rl_device_expirationtime);
        // Hidden until a detail response reports expirePower 1, so the renewal row can't be tapped
        // before terminalDetail exists.
        rl_device_expirationtime.setVisibility(View.GONE);
        mainScrollView = findView(R.id.scroll_main);

        tv_terminal_name = findView(R.id.tv_terminal_name);
        tv_terminal_group = findView(R.id.tv_terminal_group);
        tv_terminal_user = findView(R.id.tv_terminal_user);
        tv_terminal_phone = findView(R.id.tv_terminal_phone);
        tv_terminal_region = findView(R.id.tv_terminal_region);
        tv_terminal_address = findView(R.id.tv_terminal_address);
        tv_terminal_remark = findView(R.id.tv_terminal_remark);

        rl_alarm_link=findView(R.id.rl_alarm_link);
        rl_remote_link=findView(R.id.rl_remote_link);
        tv_device_expirationtime=findView(R.id.tv_device_expirationtime);
        rl_device_baoxian = findView(R.id.rl_device_baoxian);
        rl_device_fujian = findView(R.id.rl_device_fujian);
        rl_dingshi = findView(R.id.rl_dingshi);
        rl_avatar = findView(R.id.rl_avatar);

        rl_share = findView(R.id.rl_share);
        tv_delete = findView(R.id.tv_delete);
        tv_terminal_edit = findView(R.id.tv_terminal_edit);
        tv_device_info = findView(R.id.tv_device_info);
        tv_device_baoxian = findView(R.id.tv_device_baoxian);


        // The first load starts only after every view above is bound, because its response handler
        // writes straight into these TextViews and rows.
        getDetailInfo();
    }

    @Override
    protected void setListener() {
        // Opens the renewal input screen with the terminal id and the raw server end time. The row
        // only becomes visible inside a successful detail response, after terminalDetail has been
        // assigned.
        rl_device_expirationtime.setOnClickListener(view -> {
            Intent intent = new Intent(this, PNDZInputTimeAndMoneyActivity.class);
            intent.putExtra("TerminalId",terminalDetail.getTerminalId().intValue());
            intent.putExtra("currentDateString",terminalDetail.getServerEndTime());
            startActivity(intent);
        });

        rl_safe_area_picture.setOnClickListener(view -> {
            if (terminalDetail == null) return;
            Intent intent = new Intent(this, PNDSafeAreaPictureActivity.class);
            intent.putExtra("TerminalId", terminalDetail.getTerminalId().intValue());
            startActivity(intent);
        });
        // Finishes without setting a result of its own, so the caller sees any RESULT_OK that was
        // set earlier by a successful edit.
        findView(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });

        // All these rows share the onClick below, which dispatches on the view id.
        findView(R.id.rl_terminal_name).setOnClickListener(this);
        findView(R.id.rl_terminal_group).setOnClickListener(this);
        findView(R.id.rl_terminal_user).setOnClickListener(this);
        findView(R.id.rl_terminal_phone).setOnClickListener(this);
        findView(R.id.rl_terminal_region).setOnClickListener(this);
        findView(R.id.rl_terminal_address).setOnClickListener(this);

        findView(R.id.rl_device_info).setOnClickListener(this);
        findView(R.id.rl_device_baoxian).setOnClickListener(this);
        findView(R.id.rl_device_fujian).setOnClickListener(this);

        findView(R.id.rl_terminal_service).setOnClickListener(this);
        findView(R.id.rl_dingshi).setOnClickListener(this);
        findView(R.id.rl_avatar).setOnClickListener(this);
        findView(R.id.tv_terminal_edit).setOnClickListener(this);
        findView(R.id.tv_delete).setOnClickListener(this);

        findView(R.id.rl_alarm_link).setOnClickListener(this);
        findView(R.id.rl_remote_link).setOnClickListener(this);
        findView(R.id.rl_share).setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        PNDLogger.logCustomMessage("TerminalInfoActivity.onResume");
        // Registration happens here rather than in a one-time setup method. The flag turns every
        // resume after the first into a no-op for the receiver.
        if(isRegisterReceiver==false)
        {
            isRegisterReceiver=true;

            PNDLogger.logCustomMessage("TerminalInfoActivity.onResume");
            IntentFilter intentFilter = new IntentFilter("pndz_set_terminal_basicservicerenew_success_notificationname");
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PNDLogger.logCustomMessage("TerminalInfoActivity.onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so the flag is checked first
        // and then cleared.
        if(isRegisterReceiver==true)
        {
            isRegisterReceiver=false;
            PNDLogger.logCustomMessage("TerminalInfoActivity.onDestroy");
            unregisterReceiver(receiver);
        }

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        // A tap before the detail has loaded does nothing, so every branch below can read
        // terminalDetail directly. If the first load fails, every row stays inert.
        if (terminalDetail == null) {
            return;
        }
        int id = v.getId();
        // These information rows are registered for clicks but deliberately take no action.
        if (id == R.id.rl_terminal_name || id == R.id.rl_terminal_group || id == R.id.rl_terminal_user || id == R.id.rl_terminal_phone || id == R.id.rl_terminal_region
                || id == R.id.rl_terminal_address) {
            //这些行点击暂不处理
        } else if (id==R.id.rl_alarm_link) {
            Intent intent = new Intent(this, AlarmAndRemoteLinkageActivity.class);
            AlarmAndRemoteLinkageActivity.Input input = new AlarmAndRemoteLinkageActivity.Input();
            // Alarm linkage and remote linkage open the same screen, told apart only by
            // linkageType: 1 here and 2 in the next branch. The Input object travels under
            // CustomConst.INPUT_DATA_KEY.
            input.linkageType = 1;
            input.terminalID = terminalDetail.getTerminalId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (id == R.id.rl_remote_link) {
            Intent intent = new Intent(this, AlarmAndRemoteLinkageActivity.class);
            AlarmAndRemoteLinkageActivity.Input input = new AlarmAndRemoteLinkageActivity.Input();
            input.linkageType = 2;
            input.terminalID = terminalDetail.getTerminalId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (id == R.id.rl_device_info) {
            // The device screen receives both the id and the isShare flag, so it can behave
            // differently for shared terminals.
            Intent intent = new Intent(this, MineDeviceActivity.class);
            intent.putExtra("TerminalId", terminalDetail.getTerminalId().intValue());
            intent.putExtra("IsShare", terminalDetail.getIsShare());
            startActivity(intent);
        } else if (id == R.id.rl_device_baoxian) {
            Intent intent = new Intent(this, InsuranceListActivity.class);
            InsuranceListActivity.Input input = new InsuranceListActivity.Input();
            input.isFromTerminal = true;
            input.terminalID = terminalDetail.getTerminalId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (id == R.id.rl_device_fujian) {
            // The extra key here is "TERMINALID" in upper case, unlike the "TerminalId" key passed
            // to the other screens, so the receiving screen must read this exact spelling.
            Intent intent = new Intent(getApplicationContext(), AttachmentInfoActivity.class);
            intent.putExtra("TERMINALID", terminalDetail.getTerminalId().intValue());
            startActivity(intent);
        } else if (id == R.id.rl_terminal_service) {
            startActivity(new Intent(this, MineServiceListActivity.class).putExtra("TerminalId", terminalDetail.getTerminalId().intValue()));
        } else if (id == R.id.rl_dingshi) {
            Intent intent = new Intent(this, TimingArmingListActivity.class);
            TimingArmingListActivity.Input input = new TimingArmingListActivity.Input();
            input.terminalID = terminalDetail.getTerminalId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        } else if (id == R.id.rl_share) {
            // 分享
            requestTerminalShareAccountList();
        } else if (id == R.id.tv_terminal_edit) {
            // Editing needs the RuleManager edit permission. Request code 1000 is the one
            // onActivityResult checks before reloading.
            if (RuleManager.getInstance().isEnableTerminalEdit()) {
                if (terminalDetail != null) {
                    startActivityForResult(new Intent(this, MineAddTeminalActivity.class).putExtra("mode", 1).putExtra("terminalDetail", terminalDetail),
                            1000);
                }
            } else {
                showToast("没有该权限");
            }
        } else if (id == R.id.tv_delete) {
            // Shared terminals always go straight to the confirmation dialog. Owned terminals need
            // the delete permission and no devices left: a deviceCount of 2 shows the failure
            // dialog, while 0 shows the confirmation.
            if (terminalDetail.getIsShare()) {
                showDeleteDialog();
            } else if (RuleManager.getInstance().isEnableTerminalDelete()) {
                if (terminalDetail.getDeviceCount().intValue() > 0) {
                    //提示删除失败
                    showDeleteFailDialog();
                } else {
                    //提示逻辑删除
                    showDeleteDialog();
                }
            } else {
                showToast("没有该权限");
            }
        } else if (id == R.id.rl_avatar) {
            // Opens the photo-source sheet; the chosen image ends up in uploadImage, or the reset
            // request is sent.
            choosePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen is started with code 1000. On RESULT_OK the result is passed on to
        // this screen's caller, and the detail is reloaded to show the edited values.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getDetailInfo();
        }
    }

    //选择照片
    private void choosePhoto() {
        // The callback below matches on these label strings, not on their position, so renaming a
        // label means changing the matching equals check as well.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("恢复默认");
        arrayList.add("拍照");
        arrayList.add("从相册获取");

        new ActionSheet(this, arrayList)
                .setTitle("请选择获取照片方式")
                .setCancelTitle("取消")
                .setColorTitleCancel(0xFF196EF5)
                .setColorData(0xFF196EF5)
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(String data, int position) {
                        if (data.equals("拍照")) {
                            PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相机权限来获取照片，实现上传更换终端照片功能。");
                            interceptor.setTitleString("智慧安防app请求“相机”权限使用说明");
                            XXPermissions.with(TerminalInfoActivity.this)
                                    // 申请相机权限
                                    .permission(Manifest.permission.CAMERA)
                                    .interceptor(interceptor)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // all is true only when every requested permission,
                                            // here just the camera, is granted; otherwise the
                                            // sheet closes and nothing else happens.
                                            if (all) {
                                                PictureSelector.create(TerminalInfoActivity.this)
                                                        .openCamera(SelectMimeType.ofImage())
                                                        .setOutputCameraDir(Configs.Path.Temp)
                                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                            @Override
                                                            public void onResult(ArrayList<LocalMedia> result) {
                                                                // Camera results are mapped to their paths and only
                                                                // the first one is uploaded; an empty result uploads
                                                                // nothing.
                                                                List<String> resList = result.stream().map(item -> item.getPath())
                                                                        .collect(Collectors.toList());
                                                                if (resList.size() > 0) {
                                                                    uploadImage(resList.get(0));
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
                            PermissionInterceptor interceptor = new PermissionInterceptor("需要获取相册权限来获取照片，实现上传更换终端照片功能。");
                            interceptor.setTitleString("智慧安防app请求“相册”权限使用说明");
                            XXPermissions.with(TerminalInfoActivity.this)
                                    // 申请读取权限
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .interceptor(interceptor)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                // The gallery limits selection to one image, so
                                                // resList holds at most one entry.
                                                PictureSelector.create(TerminalInfoActivity.this)
                                                        .openGallery(SelectMimeType.ofImage())
                                                        .setImageEngine(GlideEngine.createGlideEngine())
                                                        .setMaxSelectNum(1)
                                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                            @Override
                                                            public void onResult(ArrayList<LocalMedia> result) {
                                                                // Gallery paths are parsed as content Uris and
                                                                // resolved to file paths through MediaStore. A
                                                                // failed lookup yields null, which uploadImage
                                                                // ignores.
                                                                List<String> resList = result.stream().map(item -> {
                                                                    Uri contentUri = Uri.parse(item.getPath());
                                                                    String realPath = getRealPathFromURI(App.getAppContext(), contentUri);
                                                                    return realPath;
                                                                }).collect(Collectors.toList());
                                                                if (resList.size() > 0) {
                                                                    uploadImage(resList.get(0));
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancel() {

                                                            }
                                                        });
                                            }
                                        }
                                    });
                        } else if (data.equals("恢复默认")) {
                            requestResetTerminalPhoto();
                        }
                    }
                });

    }

    /**
     * Queries the MediaStore DATA column for the Uri and reads it from the first row. Any
     * exception, such as a null cursor or a query with no row to read, is caught and the method
     * returns null. The cursor is closed in finally on both paths.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    //上传图片
    void uploadImage(String path) {
        // A null path, from a failed Uri lookup, stops the upload before any request is built.
        if (path == null) return;
        String token = App.getInstance().getAccessToken();
        List<MultipartBody.Part> parts = new ArrayList<>();
        File file = new File(path);
        // The file is always sent as form part "Image" with file name "Avatar" and type image/png,
        // whatever the picked file's real format is.
        final RequestBody requestBody1 = RequestBody.create(MediaType.parse("image/png"), file);
        parts.add(MultipartBody.Part.createFormData("Image", "Avatar", requestBody1));
        // The body named roleID carries the access token and the one named userName carries the
        // terminal id from terminalDetail. They are passed to uploadTerminalAvatar in that order,
        // so their order must match the service signature.
        RequestBody roleID = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody userName = RequestBody.create(MediaType.parse("text/plain"), terminalDetail.getTerminalId().toString());

        // Results are observed on the main thread because the callbacks show dialogs and toasts.
        // Success only shows a toast; the detail is not reloaded.
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .uploadTerminalAvatar(roleID, userName, parts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> response) {
                        dismissLoading();
                        // Code 200 in the response body is treated as success; any other code
                        // shows the server's message.
                        if (response.getCode() == 200) {
                            showToast("上传成功");
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast("上传失败");
                    }
                });
    }

    /**
     * Resets the photo for the terminal id taken from the intent, using the getBaseInstance
     * client. No loading dialog is shown, and the detail is not reloaded afterwards.
     */
    private void requestResetTerminalPhoto() {
        String token = App.getInstance().getAccessToken();
        // The id falls back to 0 when the extra is missing; the same default is used in every
        // request method below.
        int terminalId = getIntent().getIntExtra("TerminalId", 0);
        NetworkClient.getBaseInstance().rxCreate(XdafTerminalService.class)
                .resetTerminalLogo(token, terminalId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> stringNetResponse) {
                        if (stringNetResponse.getCode() == 200) {
                            showToast("修改成功");
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showToast(e.getMessage());
                    }
                });
    }

    //分步分享弹窗，输入账号
    private void showAlertShareTerminal() {
        // Reuses the shared dialog layout: the message text is hidden and the et_content field
        // collects the account to share with.
        final QMUIDialog dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);

        //设置标题
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_title.setText("分享终端");
        tv_content.setVisibility(View.GONE);//提示内容
        final EditText et = dialog.findViewById(R.id.et_content);
        et.setHint("请输入账号");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        //设置跳转名称
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
        tv_confirm.setText("立即分享");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so whitespace alone counts as empty. An empty account
                // shows a toast and leaves the dialog open for another try.
                String content = et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("账号不能为空");
                    return;
                }
                // The dialog closes before the request starts, so the loading dialog shown in
                // onSubscribe doesn't appear behind it.
                dialog.dismiss();
                requestShareTerminal(content);
            }
        });
        dialog.show();
    }

    //删除弹窗，根据需求不同在这里需要进行接口请求
    private void showDeleteDialog() {
        // The same confirmation serves shared and owned terminals; deleteTerminal decides which
        // request to send. The input field of the common layout is hidden.
        final QMUIDialog dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        //设置跳转名称
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        dialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        tv_title.setText("删除终端");
        tv_content.setText("删除终端前请先清空\n该终端下的设备");
        //点击确定后的逻辑删除
        tv_confirm.setText("删除");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //逻辑删除
                dialog.dismiss();
                deleteTerminal();
            }
        });
        dialog.show();
    }

    //删除弹窗，提示失败
    private void showDeleteFailDialog() {
        // A single-button notice: the cancel button and its divider are hidden, leaving only the
        // button that dismisses it.
        final QMUIDialog dialog = new QMUIDialog(this);
        dialog.setContentView(R.layout.dialog_layout_common);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        //设置跳转名称
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        dialog.findViewById(R.id.et_content).setVisibility(View.GONE);
        dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.view_line).setVisibility(View.GONE);
        tv_title.setText("无法删除");
        tv_content.setText("该终端还有设备未删除");
        tv_confirm.setText("知道了");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //终端分享帐号列表
    private void requestTerminalShareAccountList() {
        // Asks which accounts the terminal is already shared with. A non-empty list opens the
        // share-user screen; a null or empty list, for example 0 accounts, opens the account input
        // dialog instead.
        String token = App.getInstance().getAccessToken();
        int terminalId = getIntent().getIntExtra("TerminalId", 0);
        NetworkClient.getInstance().rxCreate(XdafShareService.class)
                .getTerminalShareAccountList(token, terminalId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<ShareUserListModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<ShareUserListModel>> listNetResponse) {
                        if (listNetResponse.getCode() == 200) {

                            if (listNetResponse.getData() != null && listNetResponse.getData().size() > 0) {
                                //跳转到我被分享终端的账号列表
                                Intent intent = new Intent(TerminalInfoActivity.this, TerminalShareUserActivity.class);
                                TerminalShareUserActivity.Input input = new TerminalShareUserActivity.Input();
                                // The next screen gets the id from terminalDetail, although the
                                // request above used the intent extra.
                                input.terminalOrGroupID = terminalDetail.getTerminalId();
                                input.isFromTerminal = true;
                                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                startActivity(intent);
                            } else {
                                //终端没有被任何账号分享
                                showAlertShareTerminal();
                            }
                        } else {
                            showToast(listNetResponse.getMsg());
                        }
                    }

                    // Network errors here show the error message to the user.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        showToast(e.getMessage());
                    }
                });
    }

    //请求分享终端
    private void requestShareTerminal(String userName) {
        // Shares the terminal with the entered account. On code 200 the returned user id is passed
        // to the authority setting screen, where that user's permissions are set.
        String token = App.getInstance().getAccessToken();
        int terminalId = getIntent().getIntExtra("TerminalId", 0);
        NetworkClient.getBaseInstance().rxCreate(XdafShareService.class)
                .shareTerminal(token, terminalId, userName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<ShareUserIDModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<ShareUserIDModel> listNetResponse) {
                        dismissLoading();
                        if (listNetResponse.getCode() == 200) {
                            //跳转到分享权限设置界面
                            Intent intent = new Intent(TerminalInfoActivity.this, ShareAuthoritySettingActivity.class);
                            ShareAuthoritySettingActivity.Input input = new ShareAuthoritySettingActivity.Input();
                            // This reads getData without a null check, so a code 200 reply here is
                            // expected to carry the shared user's id.
                            input.userID = listNetResponse.getData().getUserId();
                            input.terminalOrGroupID = terminalId;
                            input.isFromTerminal = true;
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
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

    //删除终端
    private void deleteTerminal() {
        // Shared terminals use the Rx deleteShareTerminal call on XdafShareService. Owned
        // terminals use the callback-based delete on XdafTerminalService with a map body. Both
        // finish with RESULT_OK on code 200.
        if (terminalDetail.getIsShare()) {
            //调用逻辑删除接口
            String accessToken = App.getInstance().getAccessToken();
            int terminalID = getIntent().getIntExtra("TerminalId", 0);
            NetworkClient.getInstance().rxCreate(XdafShareService.class)
                    .deleteShareTerminal(accessToken, terminalID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<NetResponse<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            showLoading("删除中...", true);
                        }

                        @Override
                        public void onSuccess(@NonNull NetResponse<String> netResponse) {
                            dismissLoading();
                            if (netResponse.getCode() == 200) {
                                // RESULT_OK tells the calling screen the terminal is gone before
                                // this screen closes.
                                setResult(RESULT_OK);
                                finish();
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
        } else {
            // The Retrofit Call path has no onSubscribe hook, so the loading dialog is shown
            // before the request is queued.
            showLoading("删除中...", true);
            int terminalId = getIntent().getIntExtra("TerminalId", 0);
            HashMap<String, Object> body = new HashMap<>();
            body.put("TerminalId", terminalId);

            NetworkClient.getXdafInstance().create(XdafTerminalService.class).delete(body).enqueue(new Callback<NetResponse<Object>>() {
                @Override
                public void onResponse(Call<NetResponse<Object>> call, Response<NetResponse<Object>> response) {
                    dismissLoading();
                    NetResponse<Object> netResponse = response.body();
                    // A null body, for example from a non-2xx reply, returns silently once the
                    // loading dialog has been dismissed.
                    if (netResponse == null) return;
                    if (netResponse.getCode() == 200) {
                        // On success the server's message is shown as a toast before the screen
                        // closes.
                        showToast(netResponse.getMsg());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(netResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
                    dismissLoading();
                    t.printStackTrace();
                    showToast(t.getMessage());
                }
            });
        }
    }

    //终端基本信息
    private void getDetailInfo() {
        // Sends the TerminalId from the intent in a map body; the response handler is the only
        // place terminalDetail gets assigned.
        showLoading("加载中...", true);
        int terminalId = getIntent().getIntExtra("TerminalId", 0);
        HashMap<String, Object> body = new HashMap<>();
        body.put("TerminalId", terminalId);

        Call<NetResponse<TerminalDetail>> call = NetworkClient.getXdafInstance().create(XdafTerminalService.class).detail(body);
        call.enqueue(new Callback<NetResponse<TerminalDetail>>() {
            @Override
            public void onResponse(Call<NetResponse<TerminalDetail>> call, Response<NetResponse<TerminalDetail>> response) {
                dismissLoading();
                NetResponse<TerminalDetail> detailNetResponse = response.body();
                // The whole response is logged as JSON before the null check, so a null body is
                // logged too.
                PNDLogger.logCustomObject(new Gson().toJson(detailNetResponse));
                if (detailNetResponse == null) return;
                if (detailNetResponse.getCode() == 200) {
                    terminalDetail = detailNetResponse.getData();
                    tv_terminal_name.setText(terminalDetail.getTerminalName());
                    tv_terminal_group.setText(terminalDetail.getGroupName());
                    tv_terminal_user.setText(terminalDetail.getContactOne());
                    tv_terminal_phone.setText(terminalDetail.getContactsPhoneOne());
                    terminalDetail.getDetailAddress();
                    String provinceName = terminalDetail.getProvinceName();
                    String marketName = terminalDetail.getMarketName();
                    String countyName = terminalDetail.getCountyName();
                    // The region is shown only when all three names are present, joined with no
                    // separator: "A", "B" and "C" give "ABC". Otherwise the view keeps its
                    // previous text.
                    if (provinceName != null && marketName != null && countyName != null) {
                        tv_terminal_region.setText(provinceName + marketName + countyName);
                    }
                    tv_terminal_address.setText(terminalDetail.getAddress());
                    tv_terminal_remark.setText(terminalDetail.getRemark());
                    // The device count is shown with the unit suffix appended, so 3 shows as "3台".
                    tv_device_info.setText(terminalDetail.getDeviceCount() + "台");
                    // Shared terminals lose the insurance, attachment, linkage, timing, photo and
                    // edit entries. These rows are only hidden here and never shown again on a
                    // later reload.
                    if (terminalDetail.getIsShare()) {
                        rl_device_baoxian.setVisibility(View.GONE);
                        rl_device_fujian.setVisibility(View.GONE);
                        rl_alarm_link.setVisibility(View.GONE);
                        rl_dingshi.setVisibility(View.GONE);
                        rl_remote_link.setVisibility(View.GONE);
                        rl_avatar.setVisibility(View.GONE);
                        tv_terminal_edit.setVisibility(View.GONE);
                    }
                    // The share row is shown only for role 4 as reported by RoleManager, which is
                    // a different source from the SPHelper role checked in processLogic.
                    if (RoleManager.getInstance().getRoleID().intValue() != 4) {
                        rl_share.setVisibility(View.GONE);
                    } else {
                        rl_share.setVisibility(View.VISIBLE);
                    }

                    //有到期权限时显示服务到期时间
                    Integer expirePower = terminalDetail.getExpirePower();
                    // expirePower 1 shows the renewal row; any other value hides it.
                    if(expirePower.intValue()==1){
                        rl_device_expirationtime.setVisibility(View.VISIBLE);
                        String serverEndTime=null;
                        String timeStr = null;
                        if(terminalDetail!=null){
                            serverEndTime=terminalDetail.getServerEndTime();
                        }
                        if(serverEndTime!=null&&serverEndTime.isEmpty()==false){
                            // Only the part before the first space is kept, so "X Y" shows as "X".
                            // A null or empty end time leaves timeStr null, and it then shows as
                            // "-".
                            String[] tempList=serverEndTime.split(" ");
                            if(tempList.length>0){
                                timeStr=tempList[0];
                            }
                        }
                        if(timeStr==null){
                            timeStr="-";
                        }
                        // The text ends with a renewal prompt; tapping the row opens the renewal
                        // screen set up in setListener.
                        String showText="服务到期时间："+timeStr+" 去续费  ";
                        tv_device_expirationtime.setText(showText);
                    }else{
                        rl_device_expirationtime.setVisibility(View.GONE);
                    }
                } else {
                    showToast(detailNetResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<NetResponse<TerminalDetail>> call, Throwable t) {
                // A failed request only prints the stack trace, with no toast. terminalDetail
                // keeps its earlier value, and on the first load it stays null, so onClick then
                // ignores every tap.
                dismissLoading();
                t.printStackTrace();
            }
        });
    }

}
