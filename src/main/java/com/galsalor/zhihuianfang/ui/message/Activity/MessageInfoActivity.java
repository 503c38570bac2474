/*
 * Shows the full details of one alarm message, lets the user step to the previous or next message,
 * act on the alarm, and jump to related screens. Launch parameters arrive as a serialized Input
 * extra, and processLogic copies its alarm id into the private Model. Every detail request sends
 * that id with a queryState of 0, 1 or 2 and writes the returned detail back into Model before
 * updateUI redraws all sections from it; requests run on each onStart, after an alarm is handled,
 * and on previous/next taps. updateUI also picks the action button's label, and the button's click
 * handler dispatches on that label to accept the alarm, create a work order or open evaluation.
 * Side paths open playback, multi-channel live video, map navigation, the dialer, an image
 * browser, and an optional native ad.
 */
package com.galsalor.zhihuianfang.ui.message.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgAdUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kevin.photo_browse.PhotoBrowse;
import com.kevin.photo_browse.ShowType;
import com.kevin.photo_browse.callabck.ClickCallback;
import com.khoiron.actionsheets.ActionSheet;
import com.khoiron.actionsheets.callback.ActionSheetCallBack;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.CoordinateConverter;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.PNDZADRequest;
import com.galsalor.zhihuianfang.Tool.PNDZImageSaver;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.BannerModel;
import com.galsalor.zhihuianfang.model.CustomContentModel;
import com.galsalor.zhihuianfang.model.MessageDetailModel;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.TerminalStateModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafMessageService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PlaybackActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderCreateActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.stx.xhb.xbanner.XBanner;
import com.willy.ratingbar.ScaleRatingBar;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Implements BGANinePhotoLayout.Delegate so that taps on the evaluation photo grid, registered in
 * processLogic, reach onClickNinePhotoItem.
 */
public class MessageInfoActivity extends BaseActivity implements BGANinePhotoLayout.Delegate {

    private TitleBar mTitleBar;
    private XBanner mBanner;
    private TextView mTvEvent;
    private TextView mTvAlarmTime;
    private TextView mTvTerminalName;
    private TextView mTvDeviceName;
    private TextView mTvPlayback;
    private TextView mTvSectorNumber;
    private TextView mTvSectorName;
    private TextView mTvDeviceNo;
    private TextView mTvTelephone;
    private TextView mTvPhone2;
    private TextView mTvPhone3;
    private LinearLayout llPhone2;
    private LinearLayout llPhone3;
    private TextView mTvAddress;
    private TextView mTvHandlePeople;
    private TextView mTvHandleTime;
    private TextView mTvHandleContent;
    private TextView mTvProcesserName;
    private ScaleRatingBar mRatingBar;
    private TextView mTvCommentTime;
    private TextView mTvCommentContent;
    private BGANinePhotoLayout mNinePhotoLayout;
    private QMUIRoundButton mBtnNext;
    private FrameLayout mAdContainer;
    private ImageView iv_pre_message;
    private ImageView iv_next_message;
    private LinearLayout handleLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout llSectorNumber;
    private LinearLayout llSectorName;
    private LinearLayout llProcesserName;

    /**
     * Launch parameters read on every requestMessageDetail call. That call dereferences input
     * directly, so getExtraParams must have filled it before onStart runs. Its QueryTime is
     * overwritten with the alarm time of each successfully loaded message.
     */
    private Input input;
    /**
     * Holds the current alarm id, the navigation direction and the last loaded detail. detailModel
     * stays null until the first successful load, which is why the playback and live-video
     * handlers check it before use.
     */
    private Model model = new Model();

    private LinearLayout llAlgorithmResult;
    private TextView mTvAlgorithmResult;

    private LinearLayout video_check_time_linearlayout;
    private TextView video_check_time_value_textview;

    private LinearLayout video_loss_time_linearlayout;
    private TextView video_loss_time_value_textview;

    /**
     * Tag for the android.util.Log calls in updateUI and getMstring; the other logging goes
     * through PNDLogger.
     */
    private String TAG = "MessageInfoActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PNDLogger.logCustomMessage("onCreate");
        // Overwrites the stored push-notification extra map with an empty string once this screen
        // is created.
        SPHelper.getInstance().save_push_notification_extramap("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        PNDLogger.logCustomMessage("onStart");
        // Resetting queryState to 0 makes every return to this screen re-fetch the current alarm
        // instead of stepping again. Changes made on the work-order, evaluation or custom-content
        // screens therefore show up once those screens close.
        model.queryState = 0;
        requestMessageDetail();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_info;
    }

    @Override
    protected void initUIComponent() {
        mAdContainer = findView(R.id.ad_container);
        mTitleBar = findView(R.id.title_bar);
        mBanner = findView(R.id.banner);
        mTvEvent = findView(R.id.tv_event);
        mTvAlarmTime = findView(R.id.tv_alert_time);
        mTvTerminalName = findView(R.id.tv_terminal_name);
        mTvDeviceName = findView(R.id.tv_device_name);
        mTvPlayback = findView(R.id.tv_playback);
        mTvSectorNumber = findView(R.id.tv_sector_number);
        mTvSectorName = findView(R.id.tv_sector_name);
        mTvDeviceNo = findView(R.id.tv_device_no);
        mTvTelephone = findView(R.id.tv_telephone);
        mTvPhone2=findView(R.id.tv_phone2);
        mTvPhone3=findView(R.id.tv_phone3);
        llPhone2=findView(R.id.ll_phone2);
        llPhone3=findView(R.id.ll_phone3);
        mTvAddress = findView(R.id.tv_address);
        mTvHandlePeople = findView(R.id.tv_handle_people);
        mTvHandleTime = findView(R.id.tv_handle_time);
        mTvHandleContent = findView(R.id.tv_handle_content);
        mTvProcesserName = findView(R.id.tv_processer_name);
        mRatingBar = findView(R.id.ratingBar);
        mTvCommentTime = findView(R.id.tv_comment_time);
        mTvCommentContent = findView(R.id.tv_comment_content);
        mNinePhotoLayout = findView(R.id.photos);
        mBtnNext = findView(R.id.btn_next);
        iv_pre_message = findView(R.id.iv_pre_message);
        iv_next_message = findView(R.id.iv_next_message);
        handleLayout = findView(R.id.handle_alert_info);
        evaluateLayout = findView(R.id.ll_handle_comment);

        llSectorNumber = findView(R.id.ll_sector_number);
        llSectorName = findView(R.id.ll_sector_name);
        llProcesserName = findView(R.id.ll_processer_name);

        llAlgorithmResult = findView(R.id.ll_algorithm_result);
        mTvAlgorithmResult = findView(R.id.tv_algorithm_result);

        video_check_time_linearlayout = findView(R.id.video_check_time_linearlayout);
        video_check_time_value_textview = findView(R.id.video_check_time_value_textview);
        video_loss_time_linearlayout = findView(R.id.video_loss_time_linearlayout);
        video_loss_time_value_textview = findView(R.id.video_loss_time_value_textview);
    }

    @Override
    protected void processLogic() {
        // The button stays hidden until updateUI chooses a label for it, and the rating bar only
        // displays a stored score, so user input on it is disabled.
        mNinePhotoLayout.setDelegate(this);
        mBtnNext.setVisibility(View.GONE);
        mRatingBar.setEnabled(false);
        // Each banner page is a BannerModel built in updateUI from one alarm image URL, loaded
        // with a thumbnail placeholder while it downloads.
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerModel data = (BannerModel) model;
                ImageView imageView = (ImageView) view;
                Glide.with(MessageInfoActivity.this)
                        .load(data.getPhoto())
                        .placeholder(R.mipmap.icon_img_thumb)
                        .into(imageView);
            }
        });

        // Seeds the alarm id that the first requestMessageDetail sends. Later successful loads
        // replace it with the id the server returns, so previous/next always move relative to the
        // message on screen.
        model.alarmID = input.alarmID;
        loadAd();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // Opens the browser on the whole alarm image list, starting at the tapped page, rather
        // than on the single tapped image. A long press inside the browser offers to save that
        // image.
        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                PhotoBrowse.with(MessageInfoActivity.this)
                        .url(MessageInfoActivity.this.model.detailModel.getAlarmImage())
                        .showType(ShowType.MULTIPLE_URL)
                        .position(position)
                        .callback(new ClickCallback() {
                            @Override
                            public void onLongClick(Activity context, String url, int position) {
                                showSaveImageSheet(context, url);
                            }
                        })
                        .show();
            }
        });
        // Dispatches on the label that updateUI last set. Any other label, or a hidden button,
        // does nothing.
        mBtnNext.setOnClickListener(view -> {
            if (mBtnNext.getText().equals("接警")) {
                showCustomContentBottomDialog();
            } else if (mBtnNext.getText().equals("派警")) {
                Intent intent = new Intent(this, WorkOrderCreateActivity.class);
                WorkOrderCreateActivity.Input input = new WorkOrderCreateActivity.Input();
                input.from = WorkOrderCreateActivity.EWorkOrderFromType.CreateWorkOrder;
                // The work-order screen receives the whole loaded detail, not just the alarm id,
                // so it can prefill from it.
                input.messageDetailModel = model.detailModel;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            } else if (mBtnNext.getText().equals("评价")) {
                Intent intent = new Intent(this, EvaluateHandleAlarmActivity.class);
                EvaluateHandleAlarmActivity.Input input = new EvaluateHandleAlarmActivity.Input();
                // Evaluation needs only the alarm id; returning from it triggers onStart, which
                // reloads and hides this button once an evaluation exists.
                input.alarmID = model.alarmID;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }

        });
        mTvPlayback.setOnClickListener(view -> {
            Intent intent = new Intent(this, PlaybackActivity.class);
            PlaybackActivity.Input input = new PlaybackActivity.Input();
            // None of these guards show a message; the tap is simply ignored until a detail with
            // terminal info has loaded.
            if (this.model == null) {
                return;
            }
            if (this.model.detailModel == null) {
                return;
            }

            if (this.model.detailModel.getTerminalInfo() == null) {
                return;
            }
            input.terminalID = this.model.detailModel.getTerminalInfo().getTerminalId();
            MessageDetailModel.VideoInfo videoInfo = this.model.detailModel.getVideoInfo();
            // IP address and channel stay unset when the message carries no video info, and only
            // the terminal id is passed.
            if (videoInfo != null) {
                input.ipAddress = videoInfo.getIpAddress();
                input.channelNumber = videoInfo.getChannelNumber();
            }
            // The alarm time string is parsed with the pattern yyyy-MM-dd HH:mm:ss and then
            // rewound to give the playback start.
            Date messageFromTime = CommonUtil.parseDateString(this.model.detailModel.getAlarmTime(), "yyyy-MM-dd HH:mm:ss");

            Calendar cl = Calendar.getInstance();
            cl.setTime(messageFromTime);

            // Seconds since midnight, capped at 10, so playback starts up to ten seconds before
            // the alarm without crossing into the previous day. Example: 13:05:20 gives 47120,
            // capped to 10, so playback starts at 13:05:10. At 00:00:04 the count is 4, so it
            // starts at 00:00:00.
            int secondCount = cl.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cl.get(Calendar.MINUTE) * 60 + cl.get(Calendar.SECOND);
            int deltaSecond = 10;
            if (secondCount >= deltaSecond) {
                secondCount = deltaSecond;
            }
            messageFromTime.setTime(messageFromTime.getTime() - secondCount * 1000);
            input.playDate = messageFromTime;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
        mTvDeviceNo.setOnClickListener(view -> {
            // The selected state is the toggle between the real device number and the mask;
            // updateUI reads the same flag, so the choice carries over when stepping to another
            // message.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                mTvDeviceNo.setText(model.detailModel.getDeviceInfo().getDeviceNo());
            } else {
                mTvDeviceNo.setText("******");
            }

        });
        iv_pre_message.setOnClickListener(view -> {
            //上一条
            model.queryState = 1;
            requestMessageDetail();
        });
        iv_next_message.setOnClickListener(view -> {
            //下一条
            model.queryState = 2;
            requestMessageDetail();
        });
        mTvTelephone.setOnClickListener((view -> {
            // The shown text is the span built in updateUI, the phone number followed by the space
            // that carries the call icon, and it is dialed with ACTION_DIAL so the user still
            // confirms the call.
            String telephone = mTvTelephone.getText().toString();
            if(telephone!=null){
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + telephone);
                intent.setData(data);
                startActivity(intent);
            }
        }));

        mTvAddress.setOnClickListener((view)->{
            //点击 导航:
            ArrayList<String> list = new ArrayList<>();
            // Only installed map apps are offered; the labels added here are the exact strings
            // matched again in the sheet callback.
            if(CommonUtil.isInstallApk(this,"com.baidu.BaiduMap")){
                list.add("百度地图");
            }
            if(CommonUtil.isInstallApk(this,"com.autonavi.minimap")){
                list.add("高德地图");
            }

            // With neither app installed, the user gets a toast and no sheet opens.
            if(list.size()==0){
                showToast("请安装百度地图或者高德地图导航");
                return;
            }

            // The sheet lists the installed map apps with a cancel entry; the chosen label and its
            // index come back through data().
            ActionSheet actionSheet = new ActionSheet(MessageInfoActivity.this, list)
                    .setTitle("请选择地图")
                    .setCancelTitle("取消")
                    .setColorTitleCancel(0xFF196EF5)
                    .setColorData(0xFF196EF5);
            actionSheet.create(new ActionSheetCallBack() {

                @Override
                public void data(String data, int position) {
                    // packageName goes into the first map URI as its source and appName into the
                    // second.
                    final String packageName = MessageInfoActivity.this.getApplication().getPackageName();
                    final String appName = CommonUtil.getAppName(MessageInfoActivity.this);
                    // lat and lng must be numeric strings, since Double.valueOf turns them into
                    // doubles for CoordinateConverter and rejects anything else with
                    // NumberFormatException.
                    String lat = MessageInfoActivity.this.model.detailModel.getTerminalInfo().getLat();
                    String lng = MessageInfoActivity.this.model.detailModel.getTerminalInfo().getLng();
                    String detail = MessageInfoActivity.this.model.detailModel.getTerminalInfo().getDetail();
                    if (data.equals("百度地图")) {
                        //百度地图
                        CoordinateConverter.LatLng latLng = CoordinateConverter.bd09Encrypt(Double.valueOf(lat),Double.valueOf(lng));
                        Intent intent = new Intent();

                        intent.setData(Uri.
                                parse(String.format("baidumap://map/marker?location=%f,%f&title=Marker&content=%s&src=%s",
                                        latLng.getLatitude(),latLng.getLongitude(),Uri.encode(detail),packageName)));
                        MessageInfoActivity.this.startActivity(intent);

                    } else if (data.equals("高德地图")) {
                        //高德地图
                        CoordinateConverter.LatLng latLng = CoordinateConverter.gcj02ToWgs84(new CoordinateConverter.LatLng(Double.valueOf(lat),Double.valueOf(lng)));
                        Intent intent = new Intent();
                        intent.setData(Uri.
                                parse(String.format("androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=1",
                                        appName,Uri.encode(detail),latLng.getLatitude(),latLng.getLongitude())));
                        MessageInfoActivity.this.startActivity(intent);

                    }
                }
            });
        });

        // updateUI disables this view when the device state is 3, so the live-video path only runs
        // for other states.
        mTvEvent.setOnClickListener((view)->{
            requestTerminalStateAndGotoVideo();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Leaves input null when the activity was started without an Intent extra under
            // INPUT_DATA_KEY.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Fetches the preset handling texts. On success it caches them and calls
     * showCustomContentBottomDialog again, which now finds the list and builds the sheet.
     */
    void requestCustomContentList() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafMessageService.class).customContentList(token).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<CustomContentModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<CustomContentModel>> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            // The cache lives until the user taps the edit entry in the sheet,
                            // which clears it so edited texts are fetched again.
                            customContentModelList = response.getData();
                            showCustomContentBottomDialog();
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });

    }

    /**
     * The ad is only requested when PNDZADManage reports through its callback that one should be
     * shown.
     */
    private void loadAd() {
        PNDZADManage.getInstance().judgeNeedShowAd(this::showAdIfNeeded);
    }

    private void showAdIfNeeded(boolean bNeedShow){
        PNDLogger.logCustomMessage("loadAd: loadAd: loadAd: " );
        // When no ad is needed, the container stays empty and no SDK object is created.
        if(!bNeedShow)return;
        //广告
        ADJgNativeAd adJgNativeAd = new ADJgNativeAd(this);
        // The ad is sized to the full screen width in pixels, with a height of 0 passed to
        // ADJgAdSize.
        int width = getResources().getDisplayMetrics().widthPixels;
        adJgNativeAd.setLocalExtraParams(new ADJgExtraParams.Builder()
                .adSize(new ADJgAdSize(width,0))
                .build());
        adJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError error) {
                PNDLogger.logCustomMessage("onRenderFailed:" + error.getCode() + "; message:" + error.getError());
            }

            @Override
            public void onRenderSuccess(ADJgNativeAdInfo adInfo) {

            }

            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                PNDLogger.logCustomMessage("onAdReceive");
                // One ad is requested in loadAd, so only the first received entry is used. Entries
                // that are not native express ads are ignored and nothing is shown.
                ADJgNativeAdInfo nativeAdInfo = list.get(0);
                if (nativeAdInfo.isNativeExpress()) {
                    //模板渲染广告
                    ADJgNativeExpressAdInfo nativeExpressAdInfo = (ADJgNativeExpressAdInfo) nativeAdInfo;
                    if (ADJgAdUtil.adInfoIsRelease(nativeExpressAdInfo)) {
                        //判断广告是否为可用状态，如果为true，表示已渲染或者已释放广告，直接return即可
                        return;
                    }
                    View nativeAdView = nativeExpressAdInfo.getNativeExpressAdView(mAdContainer);
                    //添加广告view
                    ADJgViewUtil.addAdViewToAdContainer(mAdContainer, nativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    //调用render前添加， render后的广告view才能响应点击
                    nativeExpressAdInfo.render(mAdContainer);
                }
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo adInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
                // Exposure and click each report a different AdvertisementType to PNDZADRequest,
                // so counts are kept apart.
                PNDZADRequest.update_Advertisement_data( PNDZADRequest.AdvertisementType.NORMAL);
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo adInfo) {
                PNDLogger.logCustomMessage("onAdClick");
                PNDZADRequest.update_Advertisement_data( PNDZADRequest.AdvertisementType.NORMAL_JUMP);
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo adInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Closing the ad empties the container so its space collapses.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onAdFailed(ADJgError error) {
                PNDLogger.logCustomMessage("onAdFailed:" + error.getCode() + "; message:" + error.getError());
            }
        });

        // Requests exactly one ad for the configured small-banner placement id.
        adJgNativeAd.loadAd(Configs.Key.JGSmallAdBanneID, 1);

    }

    /**
     * Posts the chosen handling text for the current alarm id. On success it reloads the same
     * message so the handled section and the action button reflect the new state.
     */
    void requestHandleAlarm(String content) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafMessageService.class).handleAlarmMessage(token, model.alarmID, content).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // This request and requestMessageDetail close the spinner with
                        // dismissLoadingPost, while the other requests use dismissLoading.
                        dismissLoadingPost();
                        if (response.getCode() == 200) {
                            showToast("处警成功");
                            // 刷新当前页面
                            model.queryState = 0;
                            requestMessageDetail();
                        } else {
                            showToast(response.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingPost();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Loads one alarm detail, which may be the current, previous or next message depending on
     * model.queryState, and keeps the same filters the list screen passed in Input.
     */
    void requestMessageDetail() {
        String token = App.getInstance().getAccessToken();
        // Translates the screen's message type into the server's code: 0 becomes 4, 1 to 3 stay
        // the same, and any other value sends 0. Type 3 also hides the processor row before the
        // response arrives.
        Integer msgType = 0;
        if (input.messageType == 0) {
            msgType = 4;
        } else if (input.messageType == 1) {
            msgType = 1;
        } else if (input.messageType == 2) {
            msgType = 2;
        } else if (input.messageType == 3) {
            msgType = 3;
            //隐藏处警人信息
            llProcesserName.setVisibility(View.GONE);

        }
        // Absent filters are sent as empty strings or an empty list rather than null, so every
        // query parameter always has a value.
        String QueryTime = "";
        if (input.QueryTime != null) {
            QueryTime = input.QueryTime;
        }

        List<Integer> TerminalIdArray;
        if (input.TerminalIdArray == null) {
            TerminalIdArray = new ArrayList<>();
        } else {
            TerminalIdArray = input.TerminalIdArray;
        }


        String startDate = "";
        if (input.startDate != null && input.startDate.length() > 0) {
            startDate = input.startDate;
        }

        String endDate = "";
        if (input.endDate != null && input.endDate.length() > 0) {
            endDate = input.endDate;
        }

        PNDLogger.logCustomMessage("para:"+model.alarmID + msgType + "---" + QueryTime + "---" + model.queryState + "---" + TerminalIdArray
        + "---" + startDate + "---" + endDate);

        PNDLogger.logCustomMessage("para:"+model.alarmID +"===" +msgType + "---" + QueryTime + "---" + model.queryState + "---" + TerminalIdArray
                + "---" + startDate + "---" + endDate);

        // The request carries the alarm id and QueryTime of the message on screen plus the
        // direction, so the server can locate the neighbour within the same filters.
        Single<NetResponse<MessageDetailModel>> collect = NetworkClient.getInstance()
                .rxCreate(XdafMessageService.class)
                .getAlarmMessageDetail(token, model.alarmID, QueryTime, model.queryState, msgType, TerminalIdArray,
                        startDate, endDate);

        // The spinner is shown before subscribing, unlike the other requests here, which show it
        // in onSubscribe.
        showLoading("",true);
        collect.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<MessageDetailModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<MessageDetailModel> response) {

                        dismissLoadingPost();
                        if (response.getCode() == 200) {
                            MessageDetailModel tempModel = response.getData();
                            // A response without an alarm id means there is no message in that
                            // direction. Model and input are left unchanged, so the screen keeps
                            // the old message and a repeated tap sends the same query.
                            if (tempModel.getAlarmId() != null) {
                                model.detailModel = tempModel;
                                model.alarmID = tempModel.getAlarmId();
                                // Moving QueryTime to the loaded alarm's time anchors the next
                                // previous/next step at this message.
                                input.QueryTime = tempModel.getAlarmTime();
                                updateUI();
                            } else {
                                // A missing alarm on the initial load, where queryState is 0,
                                // shows no toast at all.
                                if (model.queryState == 1) {
                                    showToast("已经到顶了");
                                    //点击 上一条
                                } else if (model.queryState == 2) {
                                    showToast("已经到底了");
                                    //点击 下一条
                                }
                            }
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingPost();
                        showToast(e.getMessage());
                        PNDLogger.logCustomMessage(e.getMessage());
                    }
                });
    }

    /**
     * Fetches the terminal's current state, converts it into a MonitorItem and opens multi-channel
     * live video for that terminal.
     */
    void requestTerminalStateAndGotoVideo() { //请求视频终端设备状态
        String token = App.getInstance().getAccessToken();

        // These guards return before any request is made, so nothing is shown until a detail with
        // terminal info is loaded.
        if(this.model == null) return;
        if (this.model.detailModel == null) {
            return;
        }

        if (this.model.detailModel.getTerminalInfo() == null) {
            return;
        }
        int terminalId = this.model.detailModel.getTerminalInfo().getTerminalId();
        PNDLogger.logCustomMessage("terminalId:" + terminalId);
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .getTerminalState(token, terminalId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<TerminalStateModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<TerminalStateModel> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            TerminalStateModel terminalStateModel = response.getData();

                            MonitorItem item = new MonitorItem();
                            PNDLogger.logCustomMessage("state:" + terminalStateModel.getState());
                            // Translates the server's terminal state into MonitorItem's state
                            // code: 1 to 4, 2 to 5, 3 to 2, 4 to 6, and anything else to 1.
                            if (terminalStateModel.getState() == 1) {
                                item.setState(4);
                            } else if (terminalStateModel.getState() == 2) {
                                item.setState(5);
                            } else if (terminalStateModel.getState() == 3) {
                                item.setState(2);
                            } else if (terminalStateModel.getState() == 4) {
                                item.setState(6);
                            } else {
                                item.setState(1);
                            }
                            item.setId(MessageInfoActivity.this.model.detailModel.getTerminalInfo().getTerminalId());
                            item.setName(MessageInfoActivity.this.model.detailModel.getTerminalInfo().getTerminalName());


                            Intent intent = new Intent(MessageInfoActivity.this, PNDVideoPlayMultiChannelActivity.class);
                            // The video screen reads these three extras by key: the terminal item,
                            // the message's video info as the starting channel, and the
                            // search-entry flag from Input.
                            intent.putExtra("monitor_item", (Serializable) item);

                            intent.putExtra("init_video_info", (Serializable) MessageInfoActivity.this.model.detailModel.getVideoInfo());
                            intent.putExtra("is_search_enter", input.isSearch_enter);
                            startActivity(intent);
                        } else {
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });

    }


    /**
     * Redraws every section from model.detailModel. It expects non-null device info and terminal
     * info, since both are dereferenced without checks, and it resets each optional row to visible
     * or gone so nothing carries over from the previous message.
     */
    void updateUI() {
        List<String> alarmImgList = model.detailModel.getAlarmImage();
        List<BannerModel> list = new ArrayList<>();

        if (alarmImgList != null) {
            list = alarmImgList.stream().map(img -> {
                BannerModel bannerModel = new BannerModel();
                bannerModel.setPhoto(img);
                return bannerModel;
            }).collect(Collectors.toList());
        }
        // When the message has no image list, the banner is cleared.
        mBanner.setBannerData(list);

        String alarmDetail = model.detailModel.getAlarmDetail();
        mTvEvent.setText(alarmDetail);
        // The online icon is the default; a device state of 3 switches to the offline icon and
        // disables the event text, so it cannot start live video.
        Drawable drawable= getResources().getDrawable(R.mipmap.device_online);
        mTvEvent.setClickable(true);
        mTvEvent.setEnabled(true);
        int deviceState = model.detailModel.getDeviceInfo().getDeviceState();
        if(deviceState==3){
            drawable= getResources().getDrawable(R.mipmap.device_offline);
            mTvEvent.setClickable(false);
            mTvEvent.setEnabled(false);
        }
        // Compound drawables need explicit bounds to be drawn; the minimum size keeps the icon at
        // its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvEvent.setCompoundDrawables(null, null, drawable, null);

        // The playback entry is offered only for alarm types 1 and 2.
        if(model.detailModel.getAlarmType()==1
                || model.detailModel.getAlarmType()==2){
            mTvPlayback.setVisibility(View.VISIBLE);
        }else {
            mTvPlayback.setVisibility(View.GONE);
        }

        mTvAlarmTime.setText(model.detailModel.getAlarmTime());
        mTvTerminalName.setText(model.detailModel.getTerminalInfo().getTerminalName());
        mTvDeviceName.setText(model.detailModel.getDeviceInfo().getDevciceName());

        PNDLogger.logCustomMessage("alarmType:" + model.detailModel.getAlarmType());
        // The processor row shows only for alarm type 99, and never when the screen was opened
        // with message type 3.
        if (model.detailModel.getAlarmType() == 99 && input.messageType != 3) {
            //显示处警人信息，手机号中间部分隐藏
            llProcesserName.setVisibility(View.VISIBLE);

            if (CommonUtil.isMobileNumber(model.detailModel.getOperationer())) {
                // A mobile number keeps its first three characters and everything from index 7
                // onward. Example: 13812345678 becomes 138***5678. Other values are shown as they
                // are.
                String str = model.detailModel.getOperationer().substring(0, 3) + "***" + model.detailModel.getOperationer().substring(7);
                mTvProcesserName.setText(str);
            } else {
                mTvProcesserName.setText(model.detailModel.getOperationer());
            }

        } else {
            llProcesserName.setVisibility(View.GONE);
        }

        String algorithmResult = model.detailModel.getAlgorithmResult();
        // Both null and empty results hide the row, so an earlier message's result is never left
        // on screen.
        if (algorithmResult == null || algorithmResult.isEmpty()) {
            llAlgorithmResult.setVisibility(View.GONE);
        } else {
            llAlgorithmResult.setVisibility(View.VISIBLE);
            mTvAlgorithmResult.setText(algorithmResult);
        }

        // Keeps the masked or revealed choice made through the device-number tap.
        if (mTvDeviceNo.isSelected()) {
            mTvDeviceNo.setText(model.detailModel.getDeviceInfo().getDeviceNo());
        } else {
            mTvDeviceNo.setText("******");
        }

        // Both sector rows are shown or hidden together, based only on whether sector info exists.
        if (model.detailModel.getSectorInfo() != null) {
            llSectorNumber.setVisibility(View.VISIBLE);
            llSectorName.setVisibility(View.VISIBLE);
            mTvSectorNumber.setText(model.detailModel.getSectorInfo().getSectorNumber().toString());
            mTvSectorName.setText(model.detailModel.getSectorInfo().getSectorName());
        } else {
            llSectorNumber.setVisibility(View.GONE);
            llSectorName.setVisibility(View.GONE);
        }

        // The trailing space is the character getMstring replaces with the call icon; the same
        // pattern is used for the other phones and the address.
        SpannableString spannableString = getMstring(model.detailModel.getTerminalInfo().getPhone() + " ", R.mipmap.message_call);
        mTvTelephone.setText(spannableString);

        String phone2 = model.detailModel.getTerminalInfo().getPhone2();
        if(phone2==null || phone2.isEmpty()){
            // An empty or missing second phone hides its row. When it exists, a fresh click
            // listener dials the number of the message now on screen.
            llPhone2.setVisibility(View.GONE);
        }else {
            llPhone2.setVisibility(View.VISIBLE);
            SpannableString spannableString2 = getMstring(phone2 + " ", R.mipmap.message_call);
            mTvPhone2.setText(spannableString2);
            mTvPhone2.setOnClickListener(view ->{
                callPhone(phone2);
            });
        }

        String phone3 = model.detailModel.getTerminalInfo().getPhone3();
        if(phone3==null || phone3.isEmpty()){
            llPhone3.setVisibility(View.GONE);

        }else {
            llPhone3.setVisibility(View.VISIBLE);
            SpannableString spannableString3 = getMstring(phone3 + " ", R.mipmap.message_call);
            mTvPhone3.setText(spannableString3);
            mTvPhone3.setOnClickListener(view -> {
                callPhone(phone3);
            });
        }

        SpannableString spannableString1 = getMstring(model.detailModel.getTerminalInfo().getDetail() + " ", R.mipmap.message_location);
        Log.i(TAG, "updateUI: "+spannableString1);
        mTvAddress.setText(spannableString1);
        Log.i(TAG, "updateUI: "+Thread.currentThread().getName());

        // Handling details show only when the alarm is marked handled and its type is not 99.
        MessageDetailModel.HandleInfo handleInfo = model.detailModel.getHandleInfo();
        if (handleInfo != null && handleInfo.getHandleState() && model.detailModel.getAlarmType() != 99) {
            handleLayout.setVisibility(View.VISIBLE);
            mTvHandlePeople.setText(model.detailModel.getHandleInfo().getHandlePeople());
            mTvHandleTime.setText(model.detailModel.getHandleInfo().getHandleTime());
            mTvHandleContent.setText(model.detailModel.getHandleInfo().getHandleContent());
        } else {
            handleLayout.setVisibility(View.GONE);
        }

        MessageDetailModel.EvaluationInfo evaluationInfo = model.detailModel.getEvaluationInfo();
        // The evaluation block follows the same rule. Its photo grid is hidden when the list is
        // null or empty, and the images are copied into a new ArrayList before being handed to the
        // grid.
        if (evaluationInfo != null && evaluationInfo.getEvaluationState() && model.detailModel.getAlarmType() != 99) {
            evaluateLayout.setVisibility(View.VISIBLE);
            mRatingBar.setRating(evaluationInfo.getEvaluationNumber());
            mTvCommentTime.setText(model.detailModel.getEvaluationInfo().getEvaluationTime());
            mTvCommentContent.setText(model.detailModel.getEvaluationInfo().getEvaluationContent());
            List<String> list1 = model.detailModel.getEvaluationInfo().getEvaluationImage();
            if (list1 != null && list1.size() > 0) {
                mNinePhotoLayout.setVisibility(View.VISIBLE);
                ArrayList<String> data = new ArrayList<>();
                data.addAll(list1);
                mNinePhotoLayout.setData(data);
            } else {
                mNinePhotoLayout.setVisibility(View.GONE);
            }
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }
        // The button starts hidden on every redraw; the role rules below may show it, and for
        // alarm type 99 it stays hidden.
        mBtnNext.setVisibility(View.GONE);

        if (model.detailModel.getAlarmType() != 99) {
            // Boolean.TRUE.equals treats a missing handle state as not handled.
            boolean handled = handleInfo != null && Boolean.TRUE.equals(handleInfo.getHandleState());
            // Role rules: a Role_Servicer sees "派警" once handled and "接警" before. Role_Others sees
            // only "接警" before handling. Any other role sees "评价" when handled but not yet
            // evaluated, and "接警" only when the role id is 4.
            if (RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Servicer) {

                if (handled) {
                    //已处警
                    //显示派警按钮
                    mBtnNext.setVisibility(View.VISIBLE);
                    mBtnNext.setText("派警");
                } else {
                    //显示接警按钮
                    mBtnNext.setVisibility(View.VISIBLE);
                    mBtnNext.setText("接警");

                }
            } else if ( RoleManager.getInstance().getRole() == RoleManager.ERole.Role_Others ) {
                if (handled) {
                    //已处警
                    mBtnNext.setVisibility(View.GONE);
                } else {
                    //显示接警按钮
                    mBtnNext.setVisibility(View.VISIBLE);
                    mBtnNext.setText("接警");

                }

            } else {

                if (handled) {

                    if(evaluationInfo!=null && evaluationInfo.getEvaluationState()){ //已评价
                        mBtnNext.setVisibility(View.GONE);
                    }else {
                        //显示评价按钮
                        mBtnNext.setVisibility(View.VISIBLE);
                        mBtnNext.setText("评价");
                    }
                } else {
                    //显示接警按钮
                    if(RoleManager.getInstance().getRoleID() != null && RoleManager.getInstance().getRoleID() == 4){
                        mBtnNext.setVisibility(View.VISIBLE);
                        mBtnNext.setText("接警");
                    }else {
                        mBtnNext.setVisibility(View.GONE);
                    }

                }
            }
        }

        // Video-check details show the checked period and every gap in it; without VideoCheckInfo
        // both rows are emptied and hidden.
        MessageDetailModel.VideoCheckInfoModel videoCheckInfoModel = model.detailModel.VideoCheckInfo;

        if(videoCheckInfoModel != null){
            video_check_time_linearlayout.setVisibility(View.VISIBLE);
            video_loss_time_linearlayout.setVisibility(View.VISIBLE);
            PNDLogger.logCustomMessage("VideoCheckInfo:" + model.detailModel.VideoCheckInfo.StartTime);

            video_check_time_value_textview.setText(model.detailModel.VideoCheckInfo.StartTime + " ~ " + model.detailModel.VideoCheckInfo.EndTime);
            String missing_value_str = "";
            if(model.detailModel.VideoCheckInfo.MissingList != null ){
                // Each gap becomes one "start ~ end" line joined by newlines. Two gaps give "a ~
                // b" then "c ~ d" on the next line; a null list leaves the text empty.
                for (int i = 0; i < model.detailModel.VideoCheckInfo.MissingList.size(); i++) {
                    MessageDetailModel.VideoCheckInfoModel missing_item = model.detailModel.VideoCheckInfo.MissingList.get(i);
                    if(i == 0){
                        missing_value_str = missing_item.StartTime + " ~ " + missing_item.EndTime;
                    }else{
                        missing_value_str += "\n" + missing_item.StartTime + " ~ " + missing_item.EndTime;
                    }
                }
            }
            video_loss_time_value_textview.setText(missing_value_str);
        }else{
            PNDLogger.logCustomMessage("VideoCheckInfo is null");
            video_check_time_value_textview.setText("");
            video_loss_time_value_textview.setText("");
            video_check_time_linearlayout.setVisibility(View.GONE);
            video_loss_time_linearlayout.setVisibility(View.GONE);
        }

    }
    /**
     * Colours the whole text and sets it to 14dp. The drawable is then placed on the last
     * character, so callers append a space for the icon to occupy; an empty input would leave no
     * character for it.
     */
    private SpannableString getMstring(CharSequence p ,int resId){
        SpannableString str = new SpannableString( p);
        str.setSpan(new ForegroundColorSpan(0xFF6690FB),0,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(14,true),0,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable icon = getResources().getDrawable(resId);
        Log.i(TAG, "getMstring: "+icon.getIntrinsicWidth()+":::"+icon.getIntrinsicHeight());
        // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic size
        // first.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        // 图标放在末尾的空格上
        str.setSpan(new ImageSpan(icon,ImageSpan.ALIGN_BASELINE), str.length()-1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.i(TAG, "getMstring:length "+str.length());
        return str;
    }
    /**
     * 显示保存图片的菜单
     *
     * @param context
     * @param url
     */
    private void showSaveImageSheet(Activity context, String url) {
        // Offers a single save entry plus cancel. The tag of the tapped item decides the action,
        // and the sheet closes on any item tap.
        QMUIBottomSheet.BottomListSheetBuilder dialogBuilder = new QMUIBottomSheet.BottomListSheetBuilder(context);
        dialogBuilder.setGravityCenter(true)
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener((dialog1, itemView, position, tag) -> {
                    dialog1.dismiss();
                    if ("保存图片".equals(tag)) {
                        saveImageToAlbum(context, url);
                    }
                });

        dialogBuilder.addItem("保存图片");
        dialogBuilder.build().show();
    }

    /**
     * 保存图片到相册
     *
     * @param context
     * @param url
     */
    private void saveImageToAlbum(Activity context, String url) {
        // Glide loads the URL as a bitmap off the UI path, and the bitmap is handed to
        // PNDZImageSaver once ready.
        Toast.makeText(context, "正在保存...", Toast.LENGTH_SHORT).show();
        Glide.with(context).asBitmap()
                .load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                PNDZImageSaver saver = new PNDZImageSaver(context);
                saver.saveImageToGallery(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });

    }

    /**
     * Built once and reused until the user chooses to edit the preset texts, which discards it.
     */
    private BottomSheetDialog customContentDialog;

    /**
     * Null means the preset texts have not been fetched yet, or were discarded after editing.
     */
    private List<CustomContentModel> customContentModelList;

    /**
     * Shows the wheel of preset handling texts. Without the list it fetches it first, and the
     * fetch calls back into this method.
     */
    private void showCustomContentBottomDialog() {
        if (customContentModelList == null) {
            requestCustomContentList();
            return;
        }

        if (customContentDialog == null) {
            customContentDialog = new BottomSheetDialog(this);


            View view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_bottom_group_select, null, false);

            TextView mTvCancel = view.findViewById(R.id.tv_cancel);
            mTvCancel.setText("编辑");
            mTvCancel.setTextColor(0xFF084CF8);
            TextView mTvTitle = view.findViewById(R.id.tv_title);
            mTvTitle.setText("处警说明");
            mTvTitle.setTextColor(Color.BLACK);
            mTvTitle.setVisibility(View.VISIBLE);

            TextView mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvConfirm.setText("确定");
            mTvConfirm.setTextColor(0xFF084CF8);

            View mSepLine = view.findViewById(R.id.seperate_line);
            mSepLine.setVisibility(View.GONE);

            WheelView mWheelView = view.findViewById(R.id.wheelview);
            customContentDialog.setContentView(view);
            customContentDialog.show();
            // Making the sheet non-hideable means a downward drag cannot hide it.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(customContentDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
            behavior.setHideable(false);

            // The wheel is filled with the cached models once, when the dialog is built; a changed
            // list needs a rebuilt dialog.
            mWheelView.setData(customContentModelList);
            //设置文字的大小  单位:sp
            mWheelView.setTextSize(22, true);
            //滚轮未选中行文字颜色
            mWheelView.setNormalItemTextColor(Color.parseColor("#d8d8d8"));

            // The cancel slot serves as an edit entry. Clearing both the list and the dialog
            // forces a fresh fetch and a rebuilt wheel the next time the user accepts an alarm.
            mTvCancel.setOnClickListener(view1 -> {
                customContentDialog.dismiss();

                startActivity(new Intent(this, MessageCustomContentActivity.class));
                customContentModelList = null;
                customContentDialog = null;
            });
            // Sends the content of the item currently selected in the wheel as the handling text.
            mTvConfirm.setOnClickListener((View.OnClickListener) view12 -> {
                customContentDialog.dismiss();

                //处警
                CustomContentModel selectedModel = (CustomContentModel) mWheelView.getSelectedItemData();
                requestHandleAlarm(selectedModel.getContent());
            });


        } else {
            // Reusing the dialog keeps the wheel's last position and the list it was built with.
            customContentDialog.show();
        }

    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        PhotoBrowse.with(this)
                .url(this.model.detailModel.getEvaluationInfo().getEvaluationImage())
                .showType(ShowType.MULTIPLE_URL)
                .position(position)
                .show();
    }

    @Override
    public void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {

    }

    private void callPhone(String phone){
        // Null or empty numbers are ignored; the dialer opens with the number filled in and does
        // not place the call itself.
        if(phone!=null && !phone.isEmpty()){
            startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone)));
        }
    }
    /**
     * Launch parameters passed as a Serializable extra under INPUT_DATA_KEY. Besides the starting
     * alarm id, it carries the list screen's filters, which requestMessageDetail forwards on every
     * request.
     */
    public static class Input implements Serializable {
        /**
         * Time anchor for previous/next queries; replaced after each successful load with that
         * alarm's time.
         */
        public String QueryTime;

        public List<Integer> TerminalIdArray;

        public String alarmID;

        public String startDate;
        public String endDate;

        /**
         * Screen-side message type; requestMessageDetail maps it to the server code and hides the
         * processor row for type 3.
         */
        public int messageType;

        public int alarmType;
        /**
         * Forwarded unchanged to the live-video screen as is_search_enter.
         */
        public boolean isSearch_enter = false;
    }

    /**
     * Mutable state shared by every request and by updateUI; only the outer activity touches its
     * private fields.
     */
    public static class Model {
        private String alarmID;
        private int queryState;// 0=当前 1=上一条 2=下一条

        private MessageDetailModel detailModel;
    }

}
