/*
 * Lets the user pick an address on a map page shown in a WebView and hands the result back to the
 * screen that opened it. Native code drives the page by calling its getLocation, InitLocation and
 * UpdateLocation functions through evaluateJavascript. The page answers through the "MobileApp"
 * bridge's onMapMarkerEvent as JSON events, which are sent on by their "type". At start, one
 * network location fix is reverse-looked-up to fill the city label and centre the map. The page's
 * address list fills the RecyclerView, and the right title-bar button reverse-looks-up the
 * selected row before popToController returns it. Every JS call is retried every 500 ms until
 * webViewLoaded is set, and the boolean flags decide which branch each reply takes.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.TransparencyPageActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.terminal.MineAddTeminalActivity;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import com.galsalor.zhihuianfang.ui.workOrder.WorkOrderCreateActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapChooseAddressActivity extends BaseActivity {

    /**
     * Request code passed to ActivityCompat.requestPermissions in initLocationRequest and matched
     * again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1002;
    private TitleBar mTitleBar;
    private AppCompatEditText searchBar;
    private RecyclerView mRecyclerView;
    private LinearLayout emptyGroup;
    private LocationRequest locationRequest;
    /**
     * First fix from the network provider. Once it is set, onLocationChanged ignores later fixes,
     * and set_current_center_location reads it to centre the map.
     */
    private Location current_location;
    private boolean haveSearchWord = false;
    private int mPageIndex;

    /**
     * Serializable payload read from the INPUT_DATA_KEY extra in getExtraParams. Only
     * addressModel.city is used here, to prefill the city label.
     */
    public static class Input implements Serializable {
        public AddDeviceAddressModel addressModel;
    }

    public class WebAppInterface {
        Context mContext;

        /** 实例化工具类 */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * Single entry point for every event the map page sends. The JSON string must carry a
         * "type", and the other keys depend on that type.
         */
        @JavascriptInterface
        public void onMapMarkerEvent(String arguments) {
            // Switched to the main thread because the branches below touch views, the adapter and
            // flags that UI-thread code also reads and writes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PNDLogger.logCustomObject(arguments);
                    Gson gson = new Gson();
                    // Gson parses an untyped map, so nested objects come back as maps and every
                    // JSON number comes back as a Double.
                    Map<String, Object> jsonMap = gson.fromJson(arguments, new TypeToken<Map<String, Object>>() {}.getType());
                    String eventType = (String) jsonMap.get("type");
                    // An event with no type, or an empty one, is dropped before anything is logged
                    // or changed.
                    if (eventType == null || eventType.isEmpty()) {
                        return;
                    }
                    Set<String> keys = jsonMap.keySet();
                    for (String key : keys) {
                        PNDLogger.logCustomMessage("key:" + key + " value:" + jsonMap.get(key));
                    }
                    // A successful init report is the only place webViewLoaded becomes true. That
                    // releases every pending 500 ms retry of startReverseSearch,
                    // set_current_center_location, set_select_center_location and searchPoi.
                    if (eventType.equals("map_init_result")) {
                        String status = (String) jsonMap.get("status");
                        if (status != null && status.equals("ok")) {
                            webViewLoaded = true;
                        }
                    }
                    else if (eventType.equals("get_location_result")) {
                        // Reply to the reverse lookup started from the first location fix. The
                        // city name comes from addressInfo.addressComponent and falls back to
                        // "county" when "city" is empty or missing.
                        if (is_get_current_location_city_name) {
                            Map<String, Object> addressInfo = (Map<String, Object>) jsonMap.get("addressInfo");
                            if (addressInfo == null || addressInfo.isEmpty()) {
                                PNDLogger.logCustomMessage("addressInfo is null or empty");
                                return;
                            }
                            Map<String, String> addressComponent = (Map<String, String>)addressInfo.get("addressComponent");
                            if (addressComponent == null || addressComponent.isEmpty()) {
                                PNDLogger.logCustomMessage("addressComponent is null or empty");
                                return;
                            }
                            String city = addressComponent.get("city");
                            if (TextUtils.isEmpty(city)) {
                                city = addressComponent.get("county");
                            }
                            PNDLogger.logCustomMessage("get_location_result city:" + city);
                            mTvCity.setText(city);
                            // The flag is cleared before centring, so later get_location_result
                            // replies reach the isRightClick branch instead of overwriting the
                            // city label again.
                            is_get_current_location_city_name = false;
                            set_current_center_location();
                        }
                        else if (isRightClick) {
                            Map<String, Object> addressInfo = (Map<String, Object>) jsonMap.get("addressInfo");
                            if (addressInfo == null || addressInfo.isEmpty()) {
                                PNDLogger.logCustomMessage("addressInfo is null or empty");
                                return;
                            }
                            Map<String, String> addressComponent = (Map<String, String>)addressInfo.get("addressComponent");
                            if (addressComponent == null || addressComponent.isEmpty()) {
                                PNDLogger.logCustomMessage("addressComponent is null or empty");
                                return;
                            }
                            Map<String, Object> gcj_location = (Map<String, Object>) jsonMap.get("gcj_location");
                            // The casts work because Gson delivered these numbers as Double, and
                            // they unbox to double.
                            double latitude = (double)gcj_location.get("lat");
                            double longitude = (double)gcj_location.get("lng");
                            PNDLogger.logCustomMessage("get_location_result latitude:" + latitude + " longitude:" + longitude);
                            popToController(addressComponent, latitude, longitude);
                        }
                    }
                    else if (eventType.equals("location_address_result")) {
                        // Tapping a row sets is_list_select, and the next address list the page
                        // sends is consumed here once. This keeps the list and the user's
                        // selection as they were.
                        if (is_list_select) {
                            is_list_select = false;
                            return;
                        }
                        List<Object> addressList = (List<Object>) jsonMap.get("address");
                        PNDLogger.logCustomMessage("location_address_result:" + addressList.size());
                        // Round-trips through JSON to turn the list of generic maps into
                        // PNDZ_AddressModel objects, matching the keys address, name, lng and lat
                        // to the fields of the same names.
                        List<PNDZ_AddressModel> locationList = gson.fromJson(
                                gson.toJson(addressList),
                                new TypeToken<List<PNDZ_AddressModel>>() {}.getType()
                        );
                        // Each new list preselects its first row and resets the index to 0, so the
                        // right button acts on the first row until the user taps another one.
                        if (locationList != null && locationList.size() > 0) {
                            locationList.get(0).setSelected(true);
                        }
                        selectedAddressIndex = 0;
                        mAdapter.setNewInstance(locationList);
                    }
                }
            });
        }
    }

    /**
     * Builds an AddDeviceAddressModel from the reverse-lookup components, the coordinates and the
     * text of the selected row, then delivers it by one of four routes. It relies on
     * selectedAddressIndex pointing at a row in mAdapter.
     */
    private void popToController(Map<String, String> addressComponent, double latitude, double longitude) {
        PNDLogger.logCustomMessage("addressComponent:" + addressComponent.toString());
        PNDZ_AddressModel pndzAddressModel = mAdapter.getItem(selectedAddressIndex);
        AddDeviceAddressModel addressModel = new AddDeviceAddressModel();
        addressModel.latitude = latitude;
        addressModel.longitude = longitude;
        // The name wins over the address whenever both are non-null. For example, address "Road 1"
        // and name "Tower" give "Tower", and a null name keeps "Road 1".
        String detailAddress = "";
        if (pndzAddressModel.getAddress() != null) {
            detailAddress = pndzAddressModel.getAddress();
        }
        if (pndzAddressModel.getName() != null) {
            detailAddress = pndzAddressModel.getName();
        }
        addressModel.province = addressComponent.get("province");
        addressModel.city = addressComponent.get("city");
        addressModel.district = addressComponent.get("county");
        // Strips the province, then the city, then the district from the front of the text. With
        // province "P", city "C" and district "D", "PCDPark" becomes "CDPark", then "DPark", then
        // "Park". String.replace removes every occurrence, not only the leading one.
        if (detailAddress.startsWith(addressModel.province)) {
            detailAddress = detailAddress.replace(addressModel.province, "");
        }
        if (detailAddress.startsWith(addressModel.city)) {
            detailAddress = detailAddress.replace(addressModel.city, "");
        }
        if (detailAddress.startsWith(addressModel.district)) {
            detailAddress = detailAddress.replace(addressModel.district, "");
        }
        addressModel.detailAddress = detailAddress;
        // The region codes arrive as strings and are parsed as ints. A missing or non-numeric code
        // makes Integer.parseInt throw.
        addressModel.provinceCode = Integer.parseInt(addressComponent.get("province_code"));
        addressModel.cityCode = Integer.parseInt(addressComponent.get("city_code"));
        addressModel.districtCode = Integer.parseInt(addressComponent.get("county_code"));
        // The route depends on which screen is still alive, checked in this order, so the scan
        // screen wins when several are open. The two form screens get setResult, and the fallback
        // broadcasts the model under "locationdata" and finishes.
        if (CommonUtil.isExistActivity(AddDeviceByScanActivity.class)) {
            Intent intent = new Intent(MapChooseAddressActivity.this, AddDeviceByScanActivity.class);
            intent.putExtra(CustomConst.POP_DATA_KEY, addressModel);
            // With an existing instance, CLEAR_TOP closes the activities above it in the task,
            // this one included, so no finish() call follows here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MapChooseAddressActivity.this.startActivity(intent);
        } else if (CommonUtil.isExistActivity(WorkOrderCreateActivity.class)) {
            Intent intent = new Intent(MapChooseAddressActivity.this, WorkOrderCreateActivity.class);
            intent.putExtra(CustomConst.POP_DATA_KEY, addressModel);
            setResult(RESULT_OK, intent);
            finish();
        } else if (CommonUtil.isExistActivity(MineAddTeminalActivity.class)) {
            Intent intent = new Intent(MapChooseAddressActivity.this, MineAddTeminalActivity.class);
            intent.putExtra(CustomConst.POP_DATA_KEY, addressModel);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent("com.pnd.broadcast.Selectlocation");
            intent.putExtra("locationdata", addressModel);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * True between a startReverseSearch(..., true) that actually reached the page and its
     * get_location_result. It sends that reply to the city-label branch.
     */
    private boolean is_get_current_location_city_name = false;

    private WebView map_webView;
    private LocationManager locationManager;

    private boolean isSearchMove = false;

    private TextView mTvCity;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_map_choose_address;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        searchBar = findView(R.id.search_bar);
        mRecyclerView = findView(R.id.recyclerView);
        emptyGroup = findView(R.id.empty_group);
        refreshLayout = findView(R.id.refreshLayout);
        mTvCity = findView(R.id.tv_city);

        // JavaScript must be on for the map page to run and to reach the bridge added below. The
        // bridge name "MobileApp" is what the page calls, so renaming it cuts off every event.
        map_webView = this.<WebView>findView(R.id.map_webView);
        WebSettings webSettings = map_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 如果需要存储数据，可以启用DOM存储
        webSettings.setDomStorageEnabled(true);
        map_webView.addJavascriptInterface(new WebAppInterface(this), "MobileApp");

        map_webView.loadUrl("https://resources.mapvendor.example/map/location/wap/WapMap_20250721.html");

        // Returning false lets every navigation load inside this WebView rather than leaving the
        // app.
        map_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Gate for all JS calls into the page. It is only ever set by a map_init_result event whose
     * status is "ok".
     */
    private boolean webViewLoaded = false;
    /**
     * Main-looper handler that carries the 500 ms retries. onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Position of the highlighted row. onItemClick sets it, each new list resets it to 0, and
     * onRightClick and popToController read it.
     */
    private int selectedAddressIndex = 0;
    @Override
    protected void processLogic() {
        // 初始化RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // setListener dereferences mAdapter, so it relies on this adapter already existing.
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        // Both this call and checkLocationPermissionAndRequestLocation can reach getLocation, so
        // two single-update requests may be issued. The current_location check in
        // onLocationChanged keeps only the first fix.
        initLocationRequest();

        // Both branches request permission in the same way. A given input only adds the city
        // prefill, and its addressModel must then be non-null.
        if (input == null) {
            PNDLogger.logCustomMessage("input is null");
            checkLocationPermissionAndRequestLocation();
        } else {
            PNDLogger.logCustomMessage("input is not null");
            checkLocationPermissionAndRequestLocation();
            mTvCity.setText(input.addressModel.city);
        }
    }

    /**
     * Fetches the LocationManager that getLocation uses, then asks for fine location through the
     * platform dialog, or goes straight to getLocation if it is already granted.
     */
    private void initLocationRequest() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 请求定位权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            PNDLogger.logCustomMessage("Location permission not granted, requesting permission");
        } else {
            // 如果已经授权，直接请求位置
            getLocation();
        }
    }

    // 处理权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Any other request code, or a refusal, ends in
        // the log-and-toast branch.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限通过，请求位置
            getLocation();
        } else {
            // 权限被拒绝，提示用户或处理逻辑
            PNDLogger.logCustomMessage("Location permission denied");
            Toast.makeText(this, "Location permission is required to use this feature", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts either fine or coarse permission and asks the network provider for a single fix.
     * With a null Looper the callback runs on the calling thread's looper, which is the main
     * thread here.
     */
    private void getLocation() {
        // 再次检查权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PNDLogger.logCustomMessage("Location permission not granted");
            return;
        }

        PNDLogger.logCustomMessage("Requesting single location update");
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (current_location != null) {
                    PNDLogger.logCustomMessage("Location already set, skipping update");
                    return;
                }
                current_location = location;
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                PNDLogger.logCustomMessage("Lat:" + latitude + ", Lon:" + longitude);
                // Note the argument order: longitude comes first, then latitude. The true flag
                // marks this as the city-label lookup.
                startReverseSearch(longitude, latitude, true);
            }
        }, null);
    }

    /**
     * Asks the page to reverse-geocode a point, and the page answers with a get_location_result
     * event. The parameter shadows the field and is copied into it only when the call is really
     * sent, so a delayed retry still routes its reply correctly.
     */
    private void startReverseSearch(double longitude, double latitude, boolean is_get_current_location_city_name) {
        if (!webViewLoaded) {
            PNDLogger.logCustomMessage("WebView not loaded, delaying setCurrentCenterLocation");
            handler.postDelayed(
                    ()-> startReverseSearch(longitude, latitude, is_get_current_location_city_name),
                    500
            );
            return;
        }
        PNDLogger.logCustomMessage("startReverseSearch");
        this.is_get_current_location_city_name = is_get_current_location_city_name;
        // Both coordinates are passed as quoted strings, for example getLocation("113.9", "22.5").
        String jsCode = String.format("javascript:getLocation(\"%s\", \"%s\")",
                String.valueOf(longitude), String.valueOf(latitude));
        PNDLogger.logCustomMessage("jsCode:" + jsCode);
        map_webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                PNDLogger.logCustomMessage("JavaScript executed with value: " + value);
            }
        });
    }

    /**
     * Centres the map on the first fix, labelled with the current city text. Its only caller is
     * the city-label branch, which runs only after onLocationChanged has stored current_location.
     */
    private void set_current_center_location() {
        if (!webViewLoaded) {
            PNDLogger.logCustomMessage("WebView not loaded, delaying setCurrentCenterLocation");
            handler.postDelayed(()-> set_current_center_location(), 500);
            return;
        }
        String cityName = mTvCity.getText().toString();
        // An empty city label is sent as an empty string argument.
        String jsCode = String.format("javascript:InitLocation(\"%s\", \"%s\", \"%s\")",
                TextUtils.isEmpty(cityName) ? "" : cityName,
                String.valueOf(current_location.getLongitude()),
                String.valueOf(current_location.getLatitude()));
        PNDLogger.logCustomMessage("jsCode:" + jsCode);
        map_webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                PNDLogger.logCustomMessage("JavaScript executed with value: " + value);
            }
        });
    }

    private Adapter mAdapter = null;

    @Override
    protected void setListener() {
        // 设置TitleBar的左右按钮点击事件
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {

            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            // Acts only when the index points inside the current list. It sets isRightClick so the
            // coming get_location_result calls popToController. The row's lng and lat strings must
            // parse as doubles.
            @Override
            public void onRightClick(TitleBar titleBar) {
                if (mAdapter.getData().size() > selectedAddressIndex) {
                    isRightClick = true;
                    PNDZ_AddressModel addressModel = mAdapter.getData().get(selectedAddressIndex);
                    double longitude = Double.parseDouble(addressModel.getLng());
                    double latitude = Double.parseDouble(addressModel.getLat());
                    startReverseSearch(longitude, latitude, false);
                }
            }
        });

        // Opens the Flutter "/cityListPage" in TransparencyPageActivity using a cached engine that
        // outlives the activity. The chosen city comes back through onActivityResult under
        // ActivityPushCode.
        mTvCity.setOnClickListener((view)->{
            Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(TransparencyPageActivity.class)
                    .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                    .destroyEngineWithActivity(false)
                    .url("/cityListPage")
                    .urlParams(new HashMap<>())
                    .build(this);
            startActivityForResult(intent, CustomConst.ActivityPushCode);
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs the query and hides the keyboard. Returning true
                // consumes that action, while other actions return false and fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 执行搜索操作
                    searchPoi(v.getText().toString());
                    CommonUtil.hideInputMethod(MapChooseAddressActivity.this, v);
                    return true;
                }
                return false;
            }
        });

        // Moves the single selection to the tapped row and redraws all rows. It then recentres the
        // map on that row, and set_select_center_location marks the page's next address list to be
        // skipped.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                PNDLogger.logCustomMessage("onItemClick");
                List<PNDZ_AddressModel> data =(List<PNDZ_AddressModel>) adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).selected = false;
                }
                selectedAddressIndex = position;
                data.get(selectedAddressIndex).selected = true;
                adapter.notifyDataSetChanged();
                PNDZ_AddressModel addressModel = data.get(selectedAddressIndex);
                set_select_center_location(addressModel.lng, addressModel.lat);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null){
            // Leaves input null when the extra is missing, and processLogic then skips the city
            // prefill.
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city page returns a Map under "ActivityResult". When it has a cityName, the label is
        // updated and a search is started in that city.
        if (requestCode == CustomConst.ActivityPushCode && data != null) {
            Serializable activityResult = data.getSerializableExtra("ActivityResult");
            Map<String, Object> jsonMap = (Map<String, Object>)activityResult;
            if (jsonMap != null) {
                // 处理返回结果
                String cityName = (String) jsonMap.get("cityName");
                PNDLogger.logCustomMessage("cityName:" + cityName);
                if (cityName != null) {
                    // 处理城市名称
                    mTvCity.setText(cityName);
                    // With an empty search box, the list is cleared and the query becomes the city
                    // name followed by a fixed keyword. Otherwise the current search text is
                    // re-run in the new city.
                    if (TextUtils.isEmpty(searchBar.getText().toString())) {
                        mAdapter.setNewInstance(new ArrayList<>());
                        searchPoi(cityName + "政府");
                    } else {
                        searchPoi(searchBar.getText().toString());
                    }
                } else {
                    // A result without cityName only empties the list.
                    mAdapter.setNewInstance(new ArrayList<>());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending 500 ms retries, so none runs against the WebView after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private Input input;

    private boolean is_list_select = false;
    /**
     * Centres the map on a tapped row. is_list_select is set before the loaded check, so it is
     * already in place whichever attempt finally sends InitLocation.
     */
    private void set_select_center_location(String lng, String lat) {
        is_list_select = true;
        if (!webViewLoaded) {
            PNDLogger.logCustomMessage("WebView not loaded, delaying setCurrentCenterLocation");
            handler.postDelayed(
                    ()-> set_select_center_location(lng, lat),
                    500);
            return;
        }
        String cityName = mTvCity.getText().toString();
        String jsCode = String.format("javascript:InitLocation(\"%s\",\"%s\",\"%s\")",
                TextUtils.isEmpty(cityName) ? "" : cityName,
                String.valueOf(lng),
                String.valueOf(lat));
        PNDLogger.logCustomMessage("jsCode:" + jsCode);
        map_webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                PNDLogger.logCustomMessage("JavaScript executed with value: " + value);
            }
        });
    }

    private String currenCity;
    /**
     * Sends a keyword search to the page as UpdateLocation(city, text), and the results come back
     * as location_address_result. The user's text goes through escapeJsString because it is placed
     * inside a double-quoted JS string.
     */
    private void searchPoi(String text) {
        haveSearchWord = true;
        if (!webViewLoaded) {
            PNDLogger.logCustomMessage("WebView not loaded, delaying setCurrentCenterLocation");
            handler.postDelayed(
                    ()-> searchPoi(text),
                    500);
            return;
        }
        String cityName = mTvCity.getText().toString();
        String jsCode = String.format("javascript:UpdateLocation(\"%s\",\"%s\")",
                TextUtils.isEmpty(cityName) ? "" : cityName,
                String.valueOf(escapeJsString(text)));
        PNDLogger.logCustomMessage("jsCode:" + jsCode);
        map_webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                PNDLogger.logCustomMessage("JavaScript executed with value: " + value);
            }
        });
    }

    // 转义用户输入，使其可以安全地放入JS双引号字符串中
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, a"b becomes a\"b, and a newline becomes the two
        // characters \n.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Set by onRightClick so that the next get_location_result is turned into the returned
     * address.
     */
    private boolean isRightClick = false;

    // 检查和请求定位权限
    private void checkLocationPermissionAndRequestLocation() {
        // Uses XXPermissions with PermissionInterceptor to show an explanatory dialog before
        // asking for fine location. Only a full grant goes on to getLocation, and a partial grant
        // is only logged.
        String message = "需要获取定位权限，实现获取当前终端位置、当前手机的Wi-Fi名称功能。";
        PermissionInterceptor permissionDescription = new PermissionInterceptor(message);
        permissionDescription.setTitleString("智慧安防app请求“定位”权限使用说明");
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .interceptor(permissionDescription)
            .request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    getLocation();
                    PNDLogger.logCustomMessage("定位权限已授予");
                } else {
                    PNDLogger.logCustomMessage("定位权限被拒");
                }
            }
        });
    }

    /**
     * Tolerance used by isVerySmallValue. Any value whose absolute size is below 1e-10 counts as
     * zero.
     */
    public static final double EPSILON = 1e-10; // 默认误差范围

    /**
     * 判断一个double值是否非常小
     * @param value 待判断的double值
     * @return 如果value的绝对值小于EPSILON，返回true，否则返回false
     */
    public static boolean isVerySmallValue(double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
    * 判断一个double值是否是NaN (Not a Number) 或 Infinity
     * @param value 待判断的double值
     * @return 如果value是NaN或Infinity，返回true，否则返回false
     */
    public static boolean isSpecialValue(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    /**
     * Checks both ranges, then rejects a coordinate when either axis is within EPSILON of zero.
     * For example, (22.5, 0.0) returns false, (91, 10) fails the latitude range, and (22.5, 113.9)
     * returns true.
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        if (isValidLatitude(latitude) && isValidLongitude(longitude)) {
            if (MapChooseAddressActivity.isVerySmallValue(latitude) || MapChooseAddressActivity.isVerySmallValue(longitude)) {
                return false;
            }
            if (MapChooseAddressActivity.isSpecialValue(latitude) || MapChooseAddressActivity.isSpecialValue(longitude)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Both bounds are inclusive, so exactly -90 and 90 pass.
     */
    public static boolean isValidLatitude(double value) {
        return value >= -90 && value <= 90;
    }

    /**
     * Both bounds are inclusive, so exactly -180 and 180 pass.
     */
    public static boolean isValidLongitude(double value) {
        return value >= -180 && value <= 180;
    }

    /**
     * Row model that Gson fills from the page's address list. lng and lat stay strings until
     * onRightClick parses them, and selected drives the row's highlight.
     */
    public class PNDZ_AddressModel {

        private String address;
        private String name;
        private String lng;
        private String lat;
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }


    /**
     * Binds each address row: the name goes to tv_address and the address goes to
     * tv_detail_address.
     */
    class Adapter extends BaseQuickAdapter<PNDZ_AddressModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_map_address2);
        }

        @Override
        protected void convert(BaseViewHolder holder, PNDZ_AddressModel item) {

            ImageView imageView = holder.getView(R.id.iv_accessory);
            // The highlight is shown through the view's selected state, so only the row whose flag
            // is true appears chosen.
            imageView.setSelected(item.selected);


            holder.setText(R.id.tv_address, item.getName());
            holder.setText(R.id.tv_detail_address, item.getAddress());
        }
    }
}
