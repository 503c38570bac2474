package com.galsalor.zhihuianfang.ui.VideoPlay.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.DevSDK.GB28181.GB28181Client;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.GBAppIdModel;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.TerminalAuthorityModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafGB28181Service;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.fragment.FourVideoPreviewFragment;
import com.galsalor.zhihuianfang.ui.VideoPlay.view.SpeakerDialogView;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomViewPager;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PNDVideoPlayMultiChannelActivity extends BaseActivity implements FourVideoPreviewFragment.IVideoUI {

    private boolean need_show_cloud_storage_ad_view = false;
    private ConstraintLayout cloudStorageBuyView;
    private List<CameraInfo> storeCameras = new ArrayList<>();
    private CameraInfo storeCamera;
    private MessageDetailModel.VideoInfo firstVideoInfo;
    private View flDefender;
    private View flHome;
    private View flUndefender;
    private View fl_active_defense;
    private MultiChannelPagerAdapter multiChannelPagerAdapter;
    private SingleChannelPagerAdapter singleChannelPagerAdapter;
    private SpeakerDialogView speakerDialog;
    private CustomViewPager vpContent;

    private SimpleDateFormat yyyymmdd_format = new SimpleDateFormat("yyyy-MM-dd");

    public static class Model {
        List<CameraInfo> cameraInfoList;
        public TerminalAuthorityModel terminalAuthorityModel;
        public Model() {}

        public Model(List<CameraInfo> cameraInfoList, TerminalAuthorityModel terminalAuthorityModel) {
            this.cameraInfoList = cameraInfoList;
            this.terminalAuthorityModel = terminalAuthorityModel;
        }
    }

    public  Model model = new Model();//缓存的设备信息列表与终端权限

    private void loadData() {
        //加载设备信息
        if(monitorItem == null)
            return;
        String token = App.getInstance().getAccessToken();
        String deviceId = String.valueOf(monitorItem.getId());
        // The id is turned into a string and parsed back to an int, so ids outside the int range
        // throw NumberFormatException here. A zero id or a missing token ends the load before any
        // request or loading dialog.
        int uSrvId = Integer.parseInt(deviceId);
        if(token == null || uSrvId == 0) return;
        // All three requests must succeed before any UI changes. Single.zip emits only when every
        // source has emitted, and an error from any source goes straight to onError.
        Single.zip(
                NetworkClient.getInstance().rxCreate(MainRestService.class).getCameraInfos(token, uSrvId),
                createTerminalAuthoritySingle(),
                NetworkClient.getInstance().rxCreate(XdafGB28181Service.class).getGB28181AppId(token),
                new Function3<NetResponse<List<CameraInfo>>, NetResponse<TerminalAuthorityModel>, NetResponse<GBAppIdModel>, Model>() {
                    @Override
                    public Model apply(NetResponse<List<CameraInfo>> listNetResponse, NetResponse<TerminalAuthorityModel> terminalAuthorityModelNetResponse,
                                       NetResponse<GBAppIdModel> vedioAppIdModelNetResponse) throws Throwable {

                        // The raw camera response is logged before the status check, so failed
                        // responses are logged as well.
                        PNDLogger.logCustomMessage("[CAMERA] loadData getCameraInfos 原始json: "+NetworkClient.getInstance().getObjectMapper().writeValueAsString(listNetResponse));

                        // Any non-200 code fails the whole load. The toast shows the camera list
                        // message first, then the authority message, and otherwise the fixed text
                        // "error".
                        if (listNetResponse.getCode() != 200 ||terminalAuthorityModelNetResponse.getCode() != 200 || vedioAppIdModelNetResponse.getCode() != 200) {
                            String message = "error";
                            if(listNetResponse.getCode() != 200) {
                                message = listNetResponse.getMsg();
                            }else {
                                if(terminalAuthorityModelNetResponse.getCode() != 200) {
                                    message = terminalAuthorityModelNetResponse.getMsg();
                                }
                            }
                            throw new Throwable(message);
                        }

                        // These are static fields on GB28181Client. They are written before the
                        // model is returned, so every later user of the client sees the app ids
                        // from the latest successful load.
                        GB28181Client.VideoAppID = vedioAppIdModelNetResponse.getData().getVedioAppId();
                        GB28181Client.TalkAppID = vedioAppIdModelNetResponse.getData().getTalkAppId();

                        return new Model(listNetResponse.getData(), terminalAuthorityModelNetResponse.getData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog opens on subscribe and is dismissed in both onSuccess
                        // and onError.
                        showLoading("加载摄像头信息...", true);
                    }

                    @Override
                    public void onSuccess(Model model_) {
                        dismissLoading();
                        // The cached model is replaced as a whole. createTerminalAuthoritySingle
                        // then reuses its authority on the next load.
                        model = model_;
                        List<CameraInfo> cameraInfoList = model_.cameraInfoList;

                        //更新标题为第一个摄像头的名称
                        if(cameraInfoList != null && cameraInfoList.size() > 0) {
                            updateTitleBar(cameraInfoList.get(0).getCameraName());
                        }

                        // Button enabling only changes for shared terminals. For an unshared
                        // terminal the defense buttons keep whatever state they already had.
                        if(model_.terminalAuthorityModel.getShare()) {
                            if(model_.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.ShareOperationKey)) {
                                flDefender.setEnabled(true);
                                flUndefender.setEnabled(true);
                                flHome.setEnabled(true);
                            }else {
                                flDefender.setEnabled(false);
                                flUndefender.setEnabled(false);
                                flHome.setEnabled(false);
                            }

                            if(model_.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.ShareDefenseKey)) {
                                fl_active_defense.setEnabled(true);
                            }else {
                                fl_active_defense.setEnabled(false);
                            }
                        }

                        // Preview is allowed when the terminal is not shared, or when it is shared
                        // with PreviewKey in its powers.
                        if(!model_.terminalAuthorityModel.getShare() || model_.terminalAuthorityModel.getSharePower().contains(CustomConst.ShareKey.PreviewKey)) {

                            if(cameraInfoList != null && !cameraInfoList.isEmpty()) {

                                storeCameras.clear();
                                storeCameras.addAll(cameraInfoList);
                                PNDLogger.logCustomMessage("storeCameras.size()="+storeCameras.size());
                                //检测当前账号能否显示云存储的广告
                                Integer accountRoleId = RoleManager.getInstance().getRoleID();
                                // Only roles 3 and 4 run the cloud storage ad check. The request
                                // is asynchronous, so its callback sets the view visibility
                                // itself; the visibility set further down runs first and may be
                                // overwritten when the response arrives.
                                if(accountRoleId == 3 || accountRoleId == 4) {

                                    String token = App.getInstance().getAccessToken();
                                    //获取增值服务对应的数据
                                    NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(token, null, 1).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
                                        @Override
                                        public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                                            // A null body, such as on a non-2xx HTTP status,
                                            // leaves the ad view as the synchronous code below set
                                            // it. onFailure does the same.
                                            NetResponse boby = response.body();
                                            if(boby == null)
                                                return;
                                            if (boby.getCode() == 200) {
                                                List<ValueAddServiceItem> data = (List<ValueAddServiceItem>) boby.getData();

                                                // Takes the first item whose type name is "云存储"; no
                                                // match gives null and the ad view is left
                                                // unchanged.
                                                ValueAddServiceItem item = data.stream().filter(servcie -> {
                                                    if("云存储".equals(servcie.getServerTypeName())) {
                                                        return true;
                                                    }
                                                    return false;
                                                }).findFirst().orElse(null);

                                                if (item != null && item.getServerTypeName().equals("云存储")) {
                                                    boolean isUpload = item.isUpload();

                                                    if (isUpload) {
                                                        need_show_cloud_storage_ad_view = true;

                                                        // 读取上次隐藏广告的日期, 隐藏后3天内不再显示
                                                        String saveDateStr = (String) SPHelper.getKeyValue(PNDVideoPlayMultiChannelActivity.this, "hidden_cloud_storage_buy_view_date_key", "");
                                                        PNDLogger.logCustomMessage("saveDateStr:" + saveDateStr);

                                                        //将保存的年月日字符串解析为日期, 再与当前日期比较
                                                        if (saveDateStr != null && saveDateStr.length() > 0) {
                                                            try {
                                                                String str = saveDateStr.toString();
                                                                PNDLogger.logCustomMessage("saveDateStr:" + str);
                                                                // The stored string has no time part, so the parsed
                                                                // date is midnight local time on the saved day.
                                                                Date saveDate = yyyymmdd_format.parse(str);
                                                                //如果日期没有过期，那么就不需要显示广告
                                                                Date nowDate = new Date();
                                                                // Integer division gives whole days elapsed. For
                                                                // example, 250,000,000 ms / 86,400,000 = 2, which is
                                                                // still under 3, so the ad stays hidden.
                                                                long minutes = (nowDate.getTime() - saveDate.getTime()) / (60 * 60 * 24 * 1000);//天

                                                                if (minutes < 3) {
                                                                    need_show_cloud_storage_ad_view = false;
                                                                }
                                                            } catch (ParseException e) {
                                                                PNDLogger.logCustomMessage(e.getMessage());
                                                            }
                                                        }

                                                        //有设备支持云存储时不显示广告
                                                        for (CameraInfo cameraInfo : cameraInfoList) {
                                                            // Any single camera with CloudStorageStatus 1 hides
                                                            // the ad for the whole list.
                                                            if (cameraInfo.CloudStorageStatus == 1) {//是否支持云存储: 1:支持
                                                                need_show_cloud_storage_ad_view = false;
                                                                break;
                                                            }
                                                        }
                                                        //没有NVR设备时不显示广告
                                                        boolean hasNvr = false;
                                                        for (CameraInfo cameraInfo : cameraInfoList) {
                                                            // Types 6 and 8 are the ones marked NVR here. The ad
                                                            // needs at least one of them.
                                                            if (cameraInfo.getCameraType() == 6 || cameraInfo.getCameraType() == 8) {//NVR
                                                                hasNvr = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!hasNvr) {
                                                            need_show_cloud_storage_ad_view = false;
                                                        }
                                                        if(need_show_cloud_storage_ad_view) {
                                                            cloudStorageBuyView.setVisibility(View.VISIBLE);
                                                        }else {
                                                            cloudStorageBuyView.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        need_show_cloud_storage_ad_view = false;
                                                        cloudStorageBuyView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {

                                        }
                                    });
                                }else {
                                    need_show_cloud_storage_ad_view = false;
                                }

                                // Both adapters get the same storeCameras list, which is cleared
                                // and refilled in place on each load.
                                singleChannelPagerAdapter.setData(storeCameras);
                                multiChannelPagerAdapter.setData(storeCameras);

                                // If nothing matches firstVideoInfo, the pager opens on the first
                                // camera.
                                int targetIndex = 0;
                                if(firstVideoInfo != null && firstVideoInfo.getIpAddress() != null) {
                                    for (int i = 0; i < storeCameras.size(); i++) {
                                        CameraInfo camera = storeCameras.get(i);
                                        if (camera.getIpAddress() == null)
                                            continue;
                                        // For types 6 and 8 the message channel is one higher than
                                        // the camera channel. A message on channel 3 matches a
                                        // camera with channel 2. Other types compare the numbers
                                        // as they are.
                                        int channelNumber = firstVideoInfo.getChannelNumber();
                                        if (camera.getIpAddress().equals(firstVideoInfo.getIpAddress())) {
                                            if (camera.getCameraType() == 6|| camera.getCameraType() == 8) {
                                                channelNumber = firstVideoInfo.getChannelNumber() - 1;
                                            }
                                            if (channelNumber == camera.getChannelNumber()) {
                                                targetIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // targetIndex is 0 or a found index, and the list is non-empty
                                // here, so this get stays in range.
                                storeCamera = storeCameras.get(targetIndex);

                                vpContent.setCurrentItem(targetIndex);
                                setPagerNumberTips();
                            }else {//无法获取摄像头信息
                                need_show_cloud_storage_ad_view = false;
                                showToast("未找到摄像头信息");
                                PNDLogger.logCustomMessage("未找到摄像头信息");
                            }
                        } else {
                            showToast("该分享终端没有预览权限");
                        }

                        // This applies the ad decision made synchronously. The role 3/4 callback
                        // may still change the visibility later.
                        if(need_show_cloud_storage_ad_view) {
                            cloudStorageBuyView.setVisibility(View.VISIBLE);
                        }else {
                            cloudStorageBuyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        PNDLogger.logCustomMessage("error="+e.getMessage());
                    }
                });
    }

    public MonitorItem monitorItem;

    /**
     *  创建 TerminalAuthorityModel 对象流水线
     */
    private Single<NetResponse<TerminalAuthorityModel>> createTerminalAuthoritySingle() {
        // The first load fetches the authority from the network. Later loads rebuild it from the
        // cached model without a request.
        if(model.terminalAuthorityModel == null) {
            String token = App.getInstance().getAccessToken();
            return NetworkClient.getXdafInstance().rxCreate(XdafTerminalService.class).getTerminalAuthority(token, monitorItem.getId());
        }
        // The cached value is wrapped in a new response with code 200, so the status check in
        // loadData passes for it. Only share and sharePower are copied.
        return Single.create(new SingleOnSubscribe<NetResponse<TerminalAuthorityModel>>() {
            @Override
            public void subscribe(SingleEmitter<NetResponse<TerminalAuthorityModel>> emitter) throws Throwable {
                NetResponse<TerminalAuthorityModel> netResponse = new NetResponse<TerminalAuthorityModel>();
                TerminalAuthorityModel terminalAuthorityModel = new TerminalAuthorityModel();
                terminalAuthorityModel.setShare(model.terminalAuthorityModel.getShare());
                terminalAuthorityModel.setSharePower(model.terminalAuthorityModel.getSharePower());
                netResponse.setCode(200);
                netResponse.setData(terminalAuthorityModel);
                emitter.onSuccess(netResponse);
            }
        });
    }

    /**
     * Value 1 marks a request made while the speaker dialog waits for permission. On denial it is
     * reset to 0 and the dialog's pending state is cleared.
     */
    private int micPermissionFlow = 0;//麦克风权限流程 0:默认

    //验证当前app是否已获取录音权限
    public void verifyAudioPermissions() {
        // When permission is already granted, the talk flow continues with no prompt. Otherwise
        // the rationale dialog comes first.
        int recordAudioPermission = ActivityCompat.checkSelfPermission(PNDVideoPlayMultiChannelActivity.this, Manifest.permission.RECORD_AUDIO);
        PNDLogger.logCustomMessage("录音权限："+recordAudioPermission);
        // 如果没有获取录音权限
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {

            showPermissionRationaleDialog();

        } else {
            onMicPermissionGranted();
        }
    }

    private void showPermissionRationaleDialog() {
        PermissionInterceptor permissionInterceptor = new PermissionInterceptor("需要获取麦克风权限，录制您的声音，实现与设备进行对讲功能。");
        permissionInterceptor.setTitleString("智慧安防app请求“麦克风”权限使用说明");
        // 向用户说明录音权限的用途后申请
        XXPermissions.with(PNDVideoPlayMultiChannelActivity.this)
                // 申请单个权限
                .permission(Manifest.permission.RECORD_AUDIO)
                .interceptor(permissionInterceptor)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        PNDLogger.logCustomMessage("麦克风”权限:"+all);
                        // A partial grant does nothing here. Only RECORD_AUDIO is requested, so
                        // "all" is true whenever it is granted.
                        if (all) {
                            onMicPermissionGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        PNDLogger.logCustomMessage("麦克风”权限被拒:"+permissions);
                        if (micPermissionFlow == 1) {
                            micPermissionFlow = 0;
                            if (speakerDialog != null) {
                                speakerDialog.setPermissionPending(false);
                            }
                        }
                        CommonUtil.showToast(getApplicationContext(), "获取录音权限失败，请手动开启");
                        // Denial also sends the talk-close operation, so the talk button does not
                        // stay on without a microphone.
                        sendXMTalkCloseOperation();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PNDLogger.logCustomMessage("麦克风”权限:"+grantResults);
        // Only request code 101 is handled; results for other codes only reach the super call.
        if (requestCode == 101) {
            // 因为申请的权限只有录音，监听第一个就好了
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onMicPermissionGranted();
            } else {
                //提示用户录音开启失败
                if (micPermissionFlow == 1) {
                    micPermissionFlow = 0;
                    if (speakerDialog != null) {
                        speakerDialog.setPermissionPending(false);
                    }
                }
                CommonUtil.showToast(getApplicationContext(), "获取录音权限失败，请手动开启");
                // 当录音权限获取失败时，将对讲按钮置为关闭状态
                sendXMTalkCloseOperation();
            }
        }
    }

}
