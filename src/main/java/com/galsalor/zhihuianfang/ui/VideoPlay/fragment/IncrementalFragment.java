/*
 * Shows a three-column grid of value-added service entries for the terminal whose id comes from
 * the hosting PNDVideoPlayMultiChannelActivity, with an optional native ad banner in a separate
 * container. When the view is created, two network requests (the service list and a
 * device-authorization check) are zipped into one filtered list that feeds the adapter, and the ad
 * manager is asked whether to load an ad. A tap on an entry is routed by its service type name.
 * Insurance and device authorization open fixed pages. Passenger-flow and shop-visit entries first
 * ask the server whether the service is bought. Any other entry opens AddServiceActivity. Every Rx
 * subscription goes into one CompositeDisposable that is cleared when the view is destroyed. The
 * fragment also reports to the host activity, through setNeedScrollTop, whether the first grid
 * item is completely visible.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgAdUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.PNDZADRequest;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CheckBuyPassengerFlowModel;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.CheckUserShopVisitModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceAuthService;
import com.galsalor.zhihuianfang.networkservice.XdafStatisticsService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.AddServiceActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.PNDVideoPlayMultiChannelActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.AddServiceApater;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceTerminalListActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.H5WebViewActivity;
import com.galsalor.zhihuianfang.ui.widget.CustomMaxRecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:新增服务
 */
public class IncrementalFragment extends ScrollAbleFragment {
    private static final String TAG = "IncrementalFragment";
    private CustomMaxRecyclerView recyclerview;
    private FrameLayout mAdContainer;
    private AddServiceApater addServiceApater;
    /**
     * Rebuilt on every tap of an enabled entry from the adapter data minus the insurance entry,
     * then sent as the "list" extra. The async check callbacks read this field when their response
     * arrives, so they send whatever the most recent tap built.
     */
    private List<ValueAddServiceItem> sendList;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the subscriptions of the initial load and of every purchase check started by a tap.
     * clear() disposes them but leaves the container usable, so a later onViewCreated can add new
     * subscriptions to it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_incremental_servicer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerview = view.findViewById(R.id.recyclerview);
        mAdContainer = view.findViewById(R.id.ad_banner_container);
        // Three items per row. The same manager is queried later to find whether item 0 is fully
        // visible.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.isAutoMeasureEnabled();
        addServiceApater = new AddServiceApater(getActivity(), new ArrayList<>(), true);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(addServiceApater);
        // After every scroll, reports whether position 0 is completely visible.
        // findFirstCompletelyVisibleItemPosition returns NO_POSITION (-1) when no item is fully
        // shown, and that counts as not at the top. The cast requires the host to be
        // PNDVideoPlayMultiChannelActivity.
        recyclerview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    ((PNDVideoPlayMultiChannelActivity)getActivity()).setNeedScrollTop(true);

                } else {
                    ((PNDVideoPlayMultiChannelActivity)getActivity()).setNeedScrollTop(false);

                }
            }
        });
        addServiceApater.setOnClickListener(new OnRecyclerClickListener<ValueAddServiceItem>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, ValueAddServiceItem data, int position) {
                // The context is cast to the host activity to read the terminal authority model
                // and the selected camera. The guards below run before every other branch,
                // including insurance and device authorization.
                PNDVideoPlayMultiChannelActivity cxt = ((PNDVideoPlayMultiChannelActivity) getContext());
                // Without the authority model no entry can be opened; the user only gets a toast.
                if (cxt.model.terminalAuthorityModel == null) {
                    CommonUtil.showToast(getActivity(), "获取数据异常");
                    return;
                }
                // A shared terminal is refused for every service entry.
                if (cxt.model.terminalAuthorityModel.getShare()) {
                    CommonUtil.showToast(getActivity(), "分享终端没有该权限");
                    return;
                }
                // Entries are dispatched by exact match on the display name. Insurance opens its
                // own list screen and skips the upload check.
                if (data.getServerTypeName().equals("保险服务")) {
                    Intent i = new Intent(getActivity(), InsuranceTerminalListActivity.class);
                    startActivity(i);
                    return;
                }
                // This name also matches the synthesized item appended in the zip step. That item
                // only has a name set, so it has to be handled before the isUpload check below.
                if (data.getServerTypeName().equals("设备授权")) {
                    // Opens a Flutter page through FlutterBoost with empty arguments and request
                    // code 1111.
                    FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                            .pageName("/deviceProductPurchasePage")
                            .arguments(new HashMap<>())
                            .requestCode(1111)
                            .build();
                    FlutterBoost.instance().open(options);
                    return;
                }

                // Entries whose isUpload is false are blocked with a toast and never reach a
                // request or a screen.
                if (!data.isUpload()) {
                    CommonUtil.showToast(getActivity(), "该服务已下架,请联系服务商上架!");
                    return;
                } else {

                    // Created lazily and cleared before refilling, so repeated taps do not pile up
                    // items. Only the insurance entry is dropped; a device-authorization item, if
                    // present, stays in the list.
                    if (sendList == null) {
                        sendList = new ArrayList<>();
                    }
                    sendList.clear();
                    for (ValueAddServiceItem item : addServiceApater.getDataList()) {
                        if (!item.getServerTypeName().equals("保险服务")) {
                            sendList.add(item);
                        }
                    }
                    // Passenger flow asks the statistics service whether this terminal has bought
                    // it. The answer decides between the H5 page and the purchase screen.
                    if (data.getServerTypeName().equals("客流统计")) {
                        String token = App.getInstance().getAccessToken();
                        int terminalID = ((PNDVideoPlayMultiChannelActivity) getActivity()).monitorItem.getId();
                        // The response is observed on the main thread because the callbacks start
                        // activities and show toasts.
                        NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class)
                                .checkBuyPassengerFlowService(token, terminalID)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<NetResponse<CheckBuyPassengerFlowModel>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        // Registered so the pending check is cancelled if the view
                                        // is destroyed before it answers.
                                        disposables.add(d);

                                    }

                                    @Override
                                    public void onSuccess(@NonNull NetResponse<CheckBuyPassengerFlowModel> checkBuyPassengerFlowModelNetResponse) {
                                        // Three outcomes are possible. With code 200 and judge
                                        // true, the H5 page opens. With code 200 and judge false,
                                        // AddServiceActivity opens. Any other code passes the
                                        // server message to the host's showLoading with true.
                                        if (checkBuyPassengerFlowModelNetResponse.getCode() == 200) {
                                            if (checkBuyPassengerFlowModelNetResponse.getData().isJudge()) {
                                                Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
                                                H5WebViewActivity.Input input = new H5WebViewActivity.Input();
                                                HashMap<String,String> pathParam = new HashMap<>();
                                                // The terminal id travels as a string path
                                                // parameter; for example, id 42 becomes "42".
                                                pathParam.put("terminalid",String.valueOf(terminalID));
                                                input.path = "/passenger_flow";
                                                input.param = pathParam;
                                                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                                startActivity(intent);
                                            } else {
                                                PNDVideoPlayMultiChannelActivity activity = ((PNDVideoPlayMultiChannelActivity) getActivity());
                                                Intent intent = new Intent(getActivity(), AddServiceActivity.class);
                                                // sendList is always an ArrayList here, so the cast
                                                // holds. Its elements are serialized into the intent
                                                // with it.
                                                intent.putExtra("list", (Serializable) sendList);
                                                intent.putExtra("ServiceName", data.getServerTypeName());
                                                intent.putExtra("monitorItem", activity.monitorItem);
                                                startActivity(intent);
                                            }

                                        } else {
                                            ((PNDVideoPlayMultiChannelActivity) getActivity()).showLoading(checkBuyPassengerFlowModelNetResponse.getMsg(),true);
                                        }

                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        // Transport or parsing failures show a generic toast and
                                        // open nothing.
                                        CommonUtil.showToast(getActivity(), "获取数据异常");

                                    }
                                });
                    } else if (data.getServerTypeName().equals("智慧巡店")) {
                        String token = App.getInstance().getAccessToken();
                        int terminalID = ((PNDVideoPlayMultiChannelActivity) getActivity()).monitorItem.getId();
                        NetworkClient.getXdafInstance().rxCreate(XdafStatisticsService.class)
                                .checkUseShopVisitService(token, terminalID)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<NetResponse<CheckUserShopVisitModel>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        disposables.add(d);

                                    }

                                    @Override
                                    public void onSuccess(@NonNull NetResponse<CheckUserShopVisitModel> checkUserShopVisitModelNetResponse) {
                                        if (checkUserShopVisitModelNetResponse.getCode() == 200) {
                                            if (checkUserShopVisitModelNetResponse.getData().isJudge()) {
                                                Intent intent = new Intent(getActivity(), H5WebViewActivity.class);
                                                H5WebViewActivity.Input input = new H5WebViewActivity.Input();
                                                // Unlike the passenger-flow page, this H5 page hides
                                                // the title bar and lets the web view handle back
                                                // navigation.
                                                input.path = "/stores/stores";
                                                HashMap<String,String> pathParam = new HashMap<>();
                                                pathParam.put("terminalid",String.valueOf(terminalID));

                                                input.param = pathParam;
                                                input.hideTitleBar = true;
                                                input.webviewControlBack = true;
                                                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                                startActivity(intent);
                                            } else {
                                                PNDVideoPlayMultiChannelActivity activity = ((PNDVideoPlayMultiChannelActivity) getActivity());
                                                Intent intent = new Intent(getActivity(), AddServiceActivity.class);
                                                intent.putExtra("list", (Serializable) sendList);
                                                intent.putExtra("ServiceName", data.getServerTypeName());
                                                intent.putExtra("monitorItem", activity.monitorItem);
                                                startActivity(intent);
                                            }

                                        } else {
                                            ((PNDVideoPlayMultiChannelActivity) getActivity()).showLoading(checkUserShopVisitModelNetResponse.getMsg(),true);
                                        }

                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        CommonUtil.showToast(getActivity(), "获取数据异常");

                                    }
                                });
                    } else {
                        // Every other enabled service goes straight to AddServiceActivity without
                        // a server check.
                        PNDVideoPlayMultiChannelActivity activity = ((PNDVideoPlayMultiChannelActivity) getActivity());
                        Intent intent = new Intent(getActivity(), AddServiceActivity.class);
                        intent.putExtra("list", (Serializable) sendList);
                        intent.putExtra("ServiceName", data.getServerTypeName());
                        intent.putExtra("monitorItem", activity.monitorItem);
                        // channelNo is added only when a camera is selected, so the receiver can
                        // find the extra missing.
                        if (cxt.getSelectedCamera() != null) {
                            // For camera types 6 and 8 the channel number is shifted by one; for
                            // example, channel 0 is sent as 1. Every other type sends it
                            // unchanged.
                            if (cxt.getSelectedCamera().getCameraType() == 6 || cxt.getSelectedCamera().getCameraType() == 8) {
                                intent.putExtra("channelNo", cxt.getSelectedCamera().getChannelNumber() + 1);
                            } else {
                                intent.putExtra("channelNo", cxt.getSelectedCamera().getChannelNumber());
                            }
                        }
                        startActivity(intent);

                    }


                }
            }

            // Long presses do nothing.
            @Override
            public void onItemLongClick(RecyclerViewHolder holder, ValueAddServiceItem data, int position) {

            }
        });
        // The access token authorizes both requests of the zip below.
        String manage = App.getInstance().getAccessToken();
        PNDVideoPlayMultiChannelActivity activity = ((PNDVideoPlayMultiChannelActivity) getActivity());

        // Single.zip subscribes to both requests and calls apply only after both succeed. If
        // either request errors, apply is skipped and the error goes straight to onError.
        Single.zip(NetworkClient.getInstance().rxCreate(ManagerRestService.class).getManagerListSingle(manage, activity.monitorItem.getId(), 1),
                        NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).getEnableDeviceAuth(manage),
                        new BiFunction<NetResponse<List<ValueAddServiceItem>>,
                                NetResponse<CheckDeviceProductModel>, List<ValueAddServiceItem>>() {
                            @Override
                            public List<ValueAddServiceItem> apply(@NonNull NetResponse<List<ValueAddServiceItem>> listNetResponse, @NonNull NetResponse<CheckDeviceProductModel> checkDeviceProductModelNetResponse) throws Throwable {
                                // If either response lacks code 200, the zip fails. The list
                                // response is checked first, so when both fail, its message is the
                                // one shown.
                                if (listNetResponse.getCode() != 200 || checkDeviceProductModelNetResponse.getCode() != 200) {
                                    String msg;
                                    if (listNetResponse.getCode() != 200) {
                                        msg = listNetResponse.getMsg();
                                    } else {
                                        if (checkDeviceProductModelNetResponse.getCode() != 200) {
                                            msg = checkDeviceProductModelNetResponse.getMsg();
                                        } else {
                                            msg = "error";
                                        }
                                    }

                                    // A Throwable thrown from apply becomes the zip's error.
                                    // onError then shows its message as the toast.
                                    throw new Throwable(msg);
                                }
                                List<ValueAddServiceItem> list;
                                list = listNetResponse.getData();
                                // A null list from the server is treated as an empty one. The
                                // device-authorization item can still be appended to it.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                List<ValueAddServiceItem> result = new ArrayList<>();
                                // Items with serverType 7 are left out of the grid.
                                for (ValueAddServiceItem item : list) {
                                    if (item.getServerType() != 7) {
                                        result.add(item);
                                    }
                                }
                                // When device authorization is enabled, a name-only item is
                                // appended at the end of the list. For example, four server items
                                // with one of type 7 and status true give three items plus this
                                // one.
                                if (checkDeviceProductModelNetResponse.getData().isStatus()) {
                                    ValueAddServiceItem valueAddServiceItem = new ValueAddServiceItem();
                                    valueAddServiceItem.setServerTypeName("设备授权");
                                    result.add(valueAddServiceItem);
                                }
                                return result;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ValueAddServiceItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);

                    }

                    @Override
                    public void onSuccess(@NonNull List<ValueAddServiceItem> valueAddServiceItems) {
                        // Replaces the adapter's initial empty list with the filtered result.
                        addServiceApater.setNewData(valueAddServiceItems);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = e.getMessage();
                        // Falls back to the generic text when the error carries no message.
                        CommonUtil.showToast(getActivity(), msg != null ? msg : "获取数据异常");

                    }
                });
        // The ad load starts independently of the service request, so the banner does not wait for
        // the list.
        loadAd();

    }

    @Override
    public void onDestroyView() {
        // Pending requests are disposed before the view goes away. Their callbacks would otherwise
        // touch the adapter and activity after the view is destroyed.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * When the fragment becomes visible, the top state is reported again because the host may have
     * changed it for another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The manager exists only after onViewCreated; an earlier visibility call just
            // returns.
            if (gridLayoutManager == null) return;
            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                ((PNDVideoPlayMultiChannelActivity)getActivity()).setNeedScrollTop(true);
            } else {
                ((PNDVideoPlayMultiChannelActivity)getActivity()).setNeedScrollTop(false);
            }
        }

    }

    @Override
    public View getScrollableView() {
        // Exposes the grid as this page's scrollable view for ScrollAbleFragment.
        return recyclerview;
    }

    public void resetRecyclerview() {
        // Does nothing before the view is created; afterwards it jumps the grid to its first item.
        if (recyclerview != null) {
            recyclerview.scrollToPosition(0);
        }
    }

    /**
     * Binds each string to text1 of the platform's simple_list_item_1 row layout.
     */
    private class MyAllmessageAdapter extends BaseRecyclerAdapter<String> {
        public MyAllmessageAdapter(Context context, List<String> dataList, boolean isOpenLoadMore) {
            super(context, dataList, isOpenLoadMore);
        }

        @Override
        protected void onConvert(RecyclerViewHolder vh, String data, int position) {
            vh.setText(android.R.id.text1, data);

        }

        @Override
        protected int initLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

    }

    private void loadAd() {
        // The ad manager decides whether an ad is shown and reports back through the
        // showAdIfNeeded callback.
        PNDZADManage.getInstance().judgeNeedShowAd(this::showAdIfNeeded);
    }

    private void showAdIfNeeded(boolean needShowAd) {
        PNDLogger.logCustomMessage("loadAd: loadAd: loadAd: ");
        // When the manager answers false, no ad object is created and the container stays empty.
        if (!needShowAd) {
            return;
        }
        ADJgNativeAd adJgNativeAd = new ADJgNativeAd(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Holds the screen width in pixels, which is used as the requested ad width. The height
        // passed alongside it is 0.
        int densityDpi = dm.widthPixels;
        ADJgExtraParams adJgExtraParams = new ADJgExtraParams.Builder()
                .adSize(new ADJgAdSize(densityDpi, 0))
                .build();
        adJgNativeAd.setLocalExtraParams(adJgExtraParams);
        adJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                PNDLogger.logCustomMessage("onAdReceive");
                // Only the first received ad is used, and only if it is template-rendered; other
                // ad types are ignored.
                ADJgNativeAdInfo adJgNativeAdInfo = list.get(0);
                if (adJgNativeAdInfo.isNativeExpress()) {
                    // 模板渲染
                    ADJgNativeExpressAdInfo adJgNativeExpressAdInfo = (ADJgNativeExpressAdInfo) adJgNativeAdInfo;
                    // A released ad is skipped. Otherwise its view is added to the container at
                    // full width and wrap-content height and then rendered into it.
                    if (!ADJgAdUtil.adInfoIsRelease(adJgNativeExpressAdInfo)) {
                        View adView = adJgNativeExpressAdInfo.getNativeExpressAdView(mAdContainer);
                        ADJgViewUtil.addAdViewToAdContainer(mAdContainer, adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        adJgNativeExpressAdInfo.render(mAdContainer);
                    }
                }
            }

            @Override
            public void onRenderSuccess(ADJgNativeAdInfo adJgNativeAdInfo) {
            }

            @Override
            public void onRenderFailed(ADJgNativeAdInfo adJgNativeAdInfo, ADJgError adJgError) {
                PNDLogger.logCustomMessage("onRenderFailed:" + adJgError.getCode() + "; message:" + adJgError.getError());
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo adJgNativeAdInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
                // Exposure and click report different advertisement types to the statistics
                // request.
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL);
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo adJgNativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClick");
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL_JUMP);
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo adJgNativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Closing the ad empties the container so no blank ad view remains.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onAdFailed(ADJgError adJgError) {
                PNDLogger.logCustomMessage("onAdFailed:" + adJgError.getCode() + "; message:" + adJgError.getError());
            }
        });
        // Requests a single ad for the banner slot key.
        adJgNativeAd.loadAd(Configs.Key.JGSmallAdBanneID, 1);
        getScreenWidthDp(getContext().getApplicationContext());

    }

    /**
     * Converts the screen width to dp by dividing pixels by density and adding 0.5; for example,
     * 1080 px at density 3.0 gives 360.5. A density that is zero or below is treated as 1 so the
     * division stays defined.
     */
    private static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        density = density > 0 ? density : 1;
        return (context.getResources().getDisplayMetrics().widthPixels / density + 0.5F);
    }

}
