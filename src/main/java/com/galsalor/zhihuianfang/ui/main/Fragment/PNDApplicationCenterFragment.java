/*
 * Builds the application-center screen: a banner carousel filled from a network call, a
 * four-column grid of service tiles, and text shortcuts. Lifecycle hooks drive the requests:
 * onViewCreated loads banners, processLogic fetches place-access entries that decide whether the
 * site-patrol shortcut shows, and onResume queries device authorization, whose status sets
 * showDeviceAuth and rebuilds the tile list. A click either opens an activity or Flutter page
 * directly, or goes through processValueAddClick. That method fetches the server's service list
 * and matches the tapped title by name to pick the activity and its input. setupServiceItemData
 * relies on the adapter that setListener creates, so it must not run before setListener.
 */
package com.galsalor.zhihuianfang.ui.main.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hjq.bar.TitleBar;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.RoleManager;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.BannerModel;
import com.galsalor.zhihuianfang.model.CheckDeviceProductModel;
import com.galsalor.zhihuianfang.model.ValueAddServiceItem;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceAuthService;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.Activity.PNDDeviceDataTrafficActivity;
import com.galsalor.zhihuianfang.ui.ApplicationCenter.CloudStorage.Activity.PNDZCloudStorageListActivity;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.ui.insurance.InsuranceTerminalListActivity;
import com.galsalor.zhihuianfang.ui.main.Adapter.PDNServiceAdapter;
import com.galsalor.zhihuianfang.ui.main.Model.PNDPlaceManageAccessModel;
import com.galsalor.zhihuianfang.ui.main.Model.PNDServiceItem;
import com.galsalor.zhihuianfang.ui.main.Request.PNDApplicationCenterRequest;
import com.galsalor.zhihuianfang.ui.manager.ManagerTermanalListActivity;
import com.galsalor.zhihuianfang.ui.manager.TrusteeshipManagerTermanalListActivity;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PNDApplicationCenterFragment extends BaseFragment {
    private RecyclerView service_center_recyclerview;
    private TitleBar titleBar;
    private PDNServiceAdapter adapter;
    private XBanner xbanner;
    private TextView site_patrol_TextView;
    /**
     * Last place-access list from getPlaceManageAccessList; it is only read inside that request's
     * success callback.
     */
    private List<PNDPlaceManageAccessModel> modelList;
    private TextView shop_visit_icon_TextView;
    private TextView passenger_flow_statistics_icon_TextView;
    /**
     * Starts false so the device-auth tile is left out until getCheckDeviceAuth reports an enabled
     * status.
     */
    private boolean showDeviceAuth = false;

    public PNDApplicationCenterFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xbanner = view.findViewById(R.id.xbanner);
        // Each banner item is bound by casting the model to BannerModel and loading its photo into
        // the item view as an ImageView, so setBannerData must only ever receive BannerModel
        // lists.
        xbanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerModel bannerModel = (BannerModel) model;
                Glide.with(getActivity()).load(bannerModel.getPhoto()).into((ImageView) view);
            }
        });
        loadBanner();
    }

    private void loadBanner() {
        String accessToken = App.getInstance().getAccessToken();
        int id = 1;
        NetworkClient.getInstance().create(ManagerRestService.class).loadBanner(id, accessToken).enqueue(new Callback<NetResponse<List<BannerModel>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<BannerModel>>> call, Response<NetResponse<List<BannerModel>>> response) {
                NetResponse<List<BannerModel>> result = response.body();
                PNDLogger.logCustomMessage("loadBanner onResponse:" + response.toString());
                // Retrofit gives a null body for non-2xx HTTP responses; the banner is then left
                // as it was.
                if (result == null) return;
                int code = result.getCode();
                String msg = result.getMsg();
                // Only code 200 updates the banner; any other code is ignored without a message.
                if (code == 200) {
                    List<BannerModel> banners = result.getData();
                    // An empty list hides the banner view but still hands it the empty data; a
                    // non-empty list only sets data and does not change visibility.
                    if (banners.size() == 0) {
                        xbanner.setVisibility(View.GONE);
                        xbanner.setBannerData(banners);
                    } else {
                        xbanner.setBannerData(banners);
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<BannerModel>>> call, Throwable t) {
                // A failed request only dismisses loading; the banner keeps whatever it showed.
                dismissLoading();
            }
        });
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_p_n_d_application_center;
    }

    @Override
    protected void initUIComponent() {
        site_patrol_TextView = findView(R.id.site_patrol_TextView);
        // Hidden by default; getPlaceManageAccessList shows it once a matching access id arrives.
        site_patrol_TextView.setVisibility(View.GONE);
        titleBar = findView(R.id.title_bar);
        titleBar.getLeftView().setVisibility(View.GONE);
        service_center_recyclerview = findView(R.id.service_center_recyclerview);

        passenger_flow_statistics_icon_TextView = findView(R.id.passenger_flow_statistics_icon_TextView);
        shop_visit_icon_TextView = findView(R.id.shop_visit_icon_TextView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the tile list is rebuilt each time the fragment returns to the
        // foreground, picking up a changed authorization status.
        getCheckDeviceAuth();
    }

    @Override
    protected void processLogic() {
        getPlaceManageAccessList();
    }

    void getPlaceManageAccessList() {
        PNDApplicationCenterRequest.getPlaceManageAccessList(new PNDApplicationCenterRequest.getPlaceManageAccessListCallback() {
            @Override
            public void onSuccess(List<PNDPlaceManageAccessModel> response) {
                modelList = response;
                site_patrol_TextView.setVisibility(View.GONE);
                // A null or empty list leaves the shortcut hidden.
                if (modelList != null && modelList.size() != 0) {
                    for (int i = 0; i < modelList.size(); i++) {
                        PNDPlaceManageAccessModel accessModel = modelList.get(i);
                        // The first entry whose id is 434, 435 or 436 shows the shortcut and
                        // returns, ending the scan; later entries are not checked.
                        if (accessModel.getId() == 434 || accessModel.getId() == 435 || accessModel.getId() == 436) {
                            site_patrol_TextView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Builds a fresh list on each call and replaces the adapter's items. Five tiles are always
     * present, then optional tiles, with cloud storage always last. For example, role 2 with
     * showDeviceAuth true gives eight tiles: the five fixed ones, device traffic, device auth,
     * cloud storage.
     */
    public void setupServiceItemData() {
        List<PNDServiceItem> addItemArray2 = new ArrayList<PNDServiceItem>();
        addItemArray2.add(new PNDServiceItem(R.mipmap.mine_phone_icon
                , "电话服务"));
        addItemArray2.add(new PNDServiceItem(R.mipmap.mine_message_icon
                , "短信服务"));
        addItemArray2.add(new PNDServiceItem(R.mipmap.mine_human_guard_icon
                , "人工值守"));
        addItemArray2.add(new PNDServiceItem(R.mipmap.mine_insureance_icon
                , "保险服务"));

        addItemArray2.add(new PNDServiceItem(R.mipmap.mine_basic_icon,
                "基础服务"));
        // Role id 3 gets no device-traffic tile; every other role gets it.
        if (SPHelper.getInstance().getRoleID().intValue() != 3) {
            addItemArray2.add(new PNDServiceItem(R.mipmap.device_data_traffic,
                    "设备流量"));
        }
        // Reads the flag set by getCheckDeviceAuth, so the result depends on whether that check
        // has finished.
        if (showDeviceAuth) {
            addItemArray2.add(new PNDServiceItem(R.mipmap.mine_device_auth_icon, "设备授权"));
        }

        addItemArray2.add(new PNDServiceItem(R.mipmap.applicationcenter_cloudstorage_icon, "云存储"));
        adapter.setServiceItems(addItemArray2);
    }

    @Override
    protected void setListener() {
        //设置Recyclerview的布局方式
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        service_center_recyclerview.setLayoutManager(manager);
        //设置Recyclerview的适配器
        adapter = new PDNServiceAdapter();
        // Insurance, device auth and device traffic are handled here. Every other title, such as
        // phone, SMS, attended service, basic service and cloud storage, is resolved against the
        // server list in processValueAddClick.
        adapter.setmOnItemClickListener(new PDNServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PNDServiceItem item) {
                if (item.getTitle() == "保险服务") {
                    Intent insuranceIntent = new Intent(getContext(), InsuranceTerminalListActivity.class);
                    startActivity(insuranceIntent);
                } else if (item.getTitle().equals("设备授权")) {
                    // Opens the Flutter device-product page with empty arguments and request code
                    // 1111.
                    FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                            .pageName("/deviceProductPurchasePage")
                            .arguments(new HashMap<>())
                            .requestCode(1111)
                            .build();
                    FlutterBoost.instance().open(options);

                } else if (item.getTitle().equals("设备流量")) {
                    Intent deviceDataTrafficIntent = new Intent(getContext(), PNDDeviceDataTrafficActivity.class);
                    startActivity(deviceDataTrafficIntent);

                } else {
                    processValueAddClick(item.getTitle());
                }

            }
        });

        service_center_recyclerview.setAdapter(adapter);
        // Fills the tiles at once so the grid is not empty while the device-auth check runs; that
        // check later rebuilds the list.
        setupServiceItemData();
        // Opens the Flutter site-patrol page the same way as the device-auth tile, with empty
        // arguments and code 1111.
        site_patrol_TextView.setOnClickListener(view -> {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName("/PNDSitePatrolMainPage")
                    .arguments(new HashMap<>())
                    .requestCode(1111)
                    .build();
            FlutterBoost.instance().open(options);
        });
        shop_visit_icon_TextView.setOnClickListener(view -> {
            // The label text is used as the service name, so it must equal the server's
            // serverTypeName exactly for a match.
            String serviceName = shop_visit_icon_TextView.getText().toString();
            processValueAddClick(serviceName);
        });
        passenger_flow_statistics_icon_TextView.setOnClickListener(view -> {
            String serviceName = passenger_flow_statistics_icon_TextView.getText().toString();
            processValueAddClick(serviceName);
        });
    }

    /**
     * Fetches the full service list on every click and opens the screen for the first item whose
     * serverTypeName equals serviceName. If there is no match, it shows an insufficient-permission
     * toast.
     */
    private void processValueAddClick(String serviceName) {
        PNDLogger.logCustomMessage("servicename:" + serviceName);
        String accessToken = App.getInstance().getAccessToken();
        // The list is requested with a null second argument and 1 as the third, the same on every
        // call.
        NetworkClient.getInstance().create(ManagerRestService.class).getManagerList(accessToken, null, 1).enqueue(new Callback<NetResponse<List<ValueAddServiceItem>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<ValueAddServiceItem>>> call, Response<NetResponse<List<ValueAddServiceItem>>> response) {
                NetResponse<List<ValueAddServiceItem>> result = response.body();
                if (result == null) return;
                if (result.getCode() == 200) {
                    List<ValueAddServiceItem> serviceItemList = result.getData();
                    for (ValueAddServiceItem item : serviceItemList) {
                        PNDLogger.logCustomMessage("getManagerList:" + item.getServerTypeName() + ":" + item.getId() + ":" + item.isUpload());
                    }
                    // The comparison is exact and case-sensitive; if several items share a name,
                    // findFirst keeps the earliest in server order.
                    Optional<ValueAddServiceItem> first = serviceItemList.stream()
                            .filter(item -> {
                                if (serviceName.equals(item.getServerTypeName())) {
                                    return true;
                                }
                                return false;
                            })
                            .findFirst();
                    // A null item means the server list has no service with this name, which leads
                    // to the toast below.
                    ValueAddServiceItem item = first.orElse(null);
                    if (item != null) {
                        // Cloud storage is matched before any role check, so every role opens the
                        // cloud-storage list with the item's id and upload flag as extras.
                        if (item.getServerTypeName().equals("云存储")) {
                            Intent cloudStorageIntent = new Intent(getContext(), PNDZCloudStorageListActivity.class);
                            cloudStorageIntent.putExtra("Server_id", item.getId());
                            cloudStorageIntent.putExtra("IsUpload", item.isUpload());
                            startActivity(cloudStorageIntent);

                        } else if (RoleManager.getInstance().getRoleID() == 2 && item.getServerTypeName().equals("人工值守")) {

                            // Reached only when the role id is 2 and the name is the attended
                            // service; the matched item travels in an Input object under CUSTOM
                            // INPUT_DATA_KEY.
                            TrusteeshipManagerTermanalListActivity.Input input = new TrusteeshipManagerTermanalListActivity.Input();
                            input.serviceItem = item;
                            Intent intent = new Intent(getContext(), TrusteeshipManagerTermanalListActivity.class);
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
                        } else {

                            // Any other matched service, including the attended service for roles
                            // other than 2, opens the general terminal list with the item as
                            // input.
                            ManagerTermanalListActivity.Input input = new ManagerTermanalListActivity.Input();
                            input.serviceItem = item;

                            Intent intent = new Intent(getContext(), ManagerTermanalListActivity.class);
                            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                            startActivity(intent);
                        }
                    } else {
                        showToast("权限不足");
                    }
                } else {
                    // For a non-200 code the toast shows the body's msg.
                    String msg = result.getMsg();
                    showToast(msg);
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<ValueAddServiceItem>>> call, Throwable t) {
                // A network failure dismisses loading and shows its message.
                dismissLoading();
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Observes on the main thread because onSuccess rebuilds the adapter's items and so must touch
     * views on the UI thread.
     */
    private void getCheckDeviceAuth() {

        String accessToken = App.getInstance().getAccessToken();
        NetworkClient
                .getXdafInstance()
                .rxCreate(XdafDeviceAuthService.class)
                .getEnableDeviceAuth(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<CheckDeviceProductModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NetResponse<CheckDeviceProductModel> response) {
                        // Only a normal-code response changes the flag; other codes keep the
                        // previous flag and tiles.
                        if (response.isNormalCode()) {
                            PNDApplicationCenterFragment.this.showDeviceAuth = response.getData().isStatus();
                            PNDApplicationCenterFragment.this.setupServiceItemData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    @Override
    protected void getExtraParams() {

    }

    /**
     * Plain holder of four package-private fields with no behavior of its own.
     */
    public static class CommonItem {
        Boolean isFirst;
        int iconID;
        String title;
        int itemType;
    }
}
