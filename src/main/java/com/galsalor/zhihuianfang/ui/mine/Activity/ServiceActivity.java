/*
 * Shows the value-added service screen: a banner strip, a grid of service tiles and, when the ad
 * manager allows it, one native express ad. Each onResume refetches the banner list and rebuilds
 * the grid. The grid data comes from two requests zipped into a Model, so the grid only changes
 * when both return code 200. The device-authorization tile appended on success is matched by its
 * name both when its icon is bound and when its click is routed to a Flutter page. The ad path
 * runs from processLogic through judgeNeedShowAd into showAdIfNeeded.
 */
package com.galsalor.zhihuianfang.ui.mine.Activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDZADManage;
import com.galsalor.zhihuianfang.Tool.PNDZADRequest;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.common.Configs;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.BannerModel;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceAuthService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.adapter.base.CommonAdapter;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceTerminalListActivity;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.manager.TrusteeshipManagerTermanalListActivity;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceActivity extends BaseActivity {

    private static final String TAG = "ServiceActivity";
    private TitleBar titleBar;
    private GridView mgridView;
    /**
     * Null until the first successful getManagerList; replaced by a new adapter on every success,
     * and the click listener reads items from whichever adapter is current.
     */
    private CommonAdapter<ValueAddServiceItem> mAdapter = null;
    private XBanner mXBanner;

    /**
     * Receives the express ad view and is emptied when the ad is closed.
     */
    private FrameLayout mAdContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        mgridView = (GridView) findView(R.id.service_grid);
        mXBanner = (XBanner) findView(R.id.xbanner);
        mAdContainer = (FrameLayout) findView(R.id.ad_container);

        // loadBanner sets a list of BannerModel as the banner data, so each model is cast back and
        // its photo URL is loaded into the page's ImageView with Glide.
        mXBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerModel bmodel = (BannerModel)model;
                ImageView iv_banner = (ImageView)view;
                Glide.with(ServiceActivity.this).load(bmodel.getPhoto()).into(iv_banner);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Only the ad is requested here; banner and grid data load in onResume, so they refresh
        // whenever the screen returns to the front.
        loadAd();
    }

    /**
     * Result of zipping the service list with the device-authorization check: the list already has
     * server type 7 removed, and the flag tells onSuccess whether to append the
     * device-authorization tile.
     */
    public static class Model {
        public Model(ArrayList<ValueAddServiceItem> itemList, boolean isShowDeviceProduct) {
            valueAddServiceItemList = itemList;
            this.isShowDeviceProduct = isShowDeviceProduct;
        }

        ArrayList<ValueAddServiceItem> valueAddServiceItemList;
        boolean isShowDeviceProduct;
    }


    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                ServiceActivity.this.finish();
            }
        });


        mgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to mAdapter's list, which is the filtered list plus the
                // optional appended tile.
                ValueAddServiceItem valueAdd_Item = mAdapter.getItem(position);
                // Routing is by exact server type name and the checks run in order, so the first
                // matching label wins.
                if (valueAdd_Item.getServerTypeName().equals("保险服务")) {
                    final Intent intent = new Intent(ServiceActivity.this, InsuranceTerminalListActivity.class);
                    startActivity(intent);
                } else if (valueAdd_Item.getServerTypeName().equals("设备授权")) {
                    FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.
                            Builder().pageName("/deviceProductPurchasePage").arguments(new HashMap<>()).requestCode(1111).build();
                    FlutterBoost.instance().open(options);
                } else if (valueAdd_Item.getServerTypeName().equals("云存储")) {
                    Intent intent = new Intent(ServiceActivity.this, PNDZCloudStorageListActivity.class);
                    // The cloud storage list receives the item's id and upload flag as extras.
                    intent.putExtra("Server_id", valueAdd_Item.getId());
                    intent.putExtra("IsUpload", valueAdd_Item.isUpload());
                    startActivity(intent);
                } else if (RoleManager.getInstance().getRoleID() == 2 &&
                        valueAdd_Item.getServerTypeName().equals("人工值守")) {
                    TrusteeshipManagerTermanalListActivity.Input input = new TrusteeshipManagerTermanalListActivity.Input();
                    input.serviceItem = valueAdd_Item;
                    final Intent intent = new Intent(ServiceActivity.this, TrusteeshipManagerTermanalListActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                } else {
                    ManagerTermanalListActivity.Input input = new ManagerTermanalListActivity.Input();
                    input.serviceItem = valueAdd_Item;

                    final Intent intent = new Intent(ServiceActivity.this, ManagerTermanalListActivity.class);
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, not only the first, so returning from a detail screen
        // refreshes the banner and the grid.
        loadBanner();
        getManagerList();
    }

    private void loadBanner() {
        String token = App.getInstance().getAccessToken();
        // The request is asynchronous; its callback updates mXBanner only when the body parses and
        // its code is 200.
        NetworkClient.getInstance().create(ManagerRestService.class).
                loadBanner(0, token).
                enqueue(new Callback<NetResponse<List<BannerModel>>>() {
                    @Override
                    public void onResponse(Call<NetResponse<List<BannerModel>>> call, Response<NetResponse<List<BannerModel>>> response) {
                        NetResponse<List<BannerModel>> netResponse = response.body();
                        PNDLogger.logCustomMessage("loadBanner onResponse:" + response.toString());

                        // A null body, as Retrofit returns for a non-2xx HTTP status, leaves the
                        // current banner untouched after logging.
                        if (netResponse == null) {
                            return;
                        }

                        PNDLogger.logCustomMessage("loadBanner onResponse:" + (netResponse.getData() == null ? 0 : netResponse.getData().size()));

                        int code = netResponse.getCode();
                        String msg = netResponse.getMsg();

                        // Any code other than 200 is dropped silently and the previous banner data
                        // stays.
                        if (code == 200) {
                            List<BannerModel> bannerModels = netResponse.getData();
                            mXBanner.setBannerData(bannerModels);
                        }
                    }

                    @Override
                    public void onFailure(Call<NetResponse<List<BannerModel>>> call, Throwable t) {
                        // On a transport failure only the loading indicator is dismissed; the
                        // banner is not cleared.
                        ServiceActivity.this.dismissLoading();
                    }
                });
    }

    /**
     * Both Single requests start only on subscribe, and zip runs the combining function once both
     * have emitted.
     */
    private void getManagerList() {
        String token = App.getInstance().getAccessToken();
        Single<NetResponse<List<ValueAddServiceItem>>> netResponseSingle1 = NetworkClient.getInstance().rxCreate(ManagerRestService.class).
                getManagerListSingle(token, null, 1);

        // The device-authorization check goes through the Xdaf client, a different NetworkClient
        // instance from the one the service list uses.
        Single<NetResponse<CheckDeviceProductModel>> netResponseSingle2 = NetworkClient.getXdafInstance().rxCreate(XdafDeviceAuthService.class).
                getEnableDeviceAuth(token);

        Single.zip(netResponseSingle1, netResponseSingle2, new BiFunction<NetResponse<List<ValueAddServiceItem>>,
                        NetResponse<CheckDeviceProductModel>,
                        Model>() {
            @Override
            public Model apply(NetResponse<List<ValueAddServiceItem>> f,
                               NetResponse<CheckDeviceProductModel> s) throws Throwable {
                // Both codes must be 200 to produce a Model; anything else is thrown and reaches
                // onError.
                if (f.getCode() == 200 && s.getCode() == 200) {
                    ArrayList<ValueAddServiceItem> disposalItemList = new ArrayList<>();
                    for (ValueAddServiceItem item : f.getData()) {
                        // Server type 7 is not shown in the service grid
                        if (item.getServerType() != 7) {
                            disposalItemList.add(item);
                        }
                    }

                    // The flag comes from the second response's data status; true means onSuccess
                    // appends the device-authorization tile.
                    return new Model(new ArrayList<>(disposalItemList), s.getData().isStatus());
                } else {
                    String errorMsg = "error";
                    // The service list is checked first, so when both fail its message is the one
                    // thrown.
                    if (f.getCode() != 200) {
                        errorMsg = f.getMsg();
                    } else if (s.getCode() != 200) {
                        errorMsg = s.getMsg();
                    }
                    throw new Throwable(errorMsg);
                }
            }
        }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SingleObserver<Model>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Each resume adds another subscription to the inherited disposables
                        // collection.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull Model m) {
                        // The tile is appended after filtering, so it always sits last in the
                        // grid.
                        if (m.isShowDeviceProduct) {
                            ValueAddServiceItem deviceProductModel = new ValueAddServiceItem();
                            deviceProductModel.setServerTypeName("设备授权");
                            m.valueAddServiceItemList.add(deviceProductModel);
                        }
                        for (ValueAddServiceItem item : m.valueAddServiceItemList) {
                            PNDLogger.logCustomMessage("getManagerList:" + item.getServerTypeName()
                                    + ":" + item.getId() + ":" + item.isUpload());
                        }

                        // A fresh adapter is built on each success and replaces the grid's
                        // adapter, so the grid shows exactly this response's items.
                        mAdapter = new CommonAdapter<ValueAddServiceItem>(m.valueAddServiceItemList,
                                R.layout.manager_service_item) {
                            @Override
                            public void bindView(ViewHolder holder, ValueAddServiceItem obj) {
                                ImageView logoImage = (ImageView) holder.getView(R.id.service_logo);
                                // The name check comes first because the appended tile has no logo
                                // path; it gets the bundled icon instead.
                                if (obj.getServerTypeName().equals("设备授权")) {
                                    logoImage.setImageResource(R.mipmap.product_auth_icon);
                                } else if (obj.getLogoPath() != null) {
                                    Glide.with(ServiceActivity.this).load(obj.getLogoPath()).into(logoImage);
                                }
                                holder.setText(R.id.service_name, obj.getServerTypeName());
                            }
                        };
                        mgridView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });

    }

    private void loadAd() {
        // The ad manager's decision reaches showAdIfNeeded as a boolean callback.
        PNDZADManage.getInstance().judgeNeedShowAd(this::showAdIfNeeded);
    }

    private void showAdIfNeeded(boolean needShow) {
        // When no ad is needed, no ad object is created and the container stays empty.
        if (!needShow) {
            return;
        }

        ADJgNativeAd nativeAd = new ADJgNativeAd(this);
        DisplayMetrics d = this.getResources().getDisplayMetrics();
        // The requested width is the full screen width in pixels, for example 1080 on a
        // 1080-pixel-wide display; the height is passed as 0.
        int adWidth = d.widthPixels;
        nativeAd.setLocalExtraParams(new ADJgExtraParams.Builder().
                adSize(new ADJgAdSize(adWidth, 0)).build());
        nativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                PNDLogger.logCustomMessage("onAdReceive");
                // Only the first received ad is used, and only if it is a native express ad; other
                // ad kinds are ignored.
                ADJgNativeAdInfo nativeAdInfo = list.get(0);
                if (nativeAdInfo.isNativeExpress()) {
                    ADJgNativeExpressAdInfo nativeExpressAdInfo = (ADJgNativeExpressAdInfo) nativeAdInfo;
                    // An ad info that the SDK reports as released is skipped and never attached.
                    if (ADJgAdUtil.adInfoIsRelease(nativeExpressAdInfo)) {
                        return;
                    }
                    View expressAdView = nativeExpressAdInfo.getNativeExpressAdView(mAdContainer);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.
                            MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The express view is added with match-parent width and wrap-content height,
                    // then rendered into the same container.
                    ADJgViewUtil.addAdViewToAdContainer(mAdContainer, expressAdView, layoutParams);
                    nativeExpressAdInfo.render(mAdContainer);
                }
            }

            @Override
            public void onRenderSuccess(ADJgNativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onRenderFailed(ADJgNativeAdInfo nativeAdInfo, ADJgError error) {
                PNDLogger.logCustomMessage("onRenderFailed:" + error.getCode() + "; message:" + error.getError());
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo nativeAdInfo) {
                PNDLogger.logCustomMessage("onAdExpose");
                // Exposure and click each report a different advertisement type to PNDZADRequest.
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL);
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo nativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClick");
                PNDZADRequest.update_Advertisement_data(PNDZADRequest.AdvertisementType.NORMAL_JUMP);
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo nativeAdInfo) {
                PNDLogger.logCustomMessage("onAdClose");
                // Closing clears the container so no stale ad view remains.
                mAdContainer.removeAllViews();
            }

            @Override
            public void onAdFailed(ADJgError error) {
                PNDLogger.logCustomMessage("onAdFailed:" + error.getCode() + "; message:" + error.getError());
            }
        });
        // JGSmallAdBanneID from Configs selects the ad slot for this request.
        nativeAd.loadAd(Configs.Key.JGSmallAdBanneID, 1);
    }

    /**
     * Nothing is read from the starting intent.
     */
    @Override
    protected void getExtraParams() {
    }
}
