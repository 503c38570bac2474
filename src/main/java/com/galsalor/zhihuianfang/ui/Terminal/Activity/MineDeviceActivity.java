/*
 * Shows a paged list of devices, either for all of the user's devices or for one terminal, with
 * pull-to-refresh and load-more. Each request goes through getDevices, whose callback fills or
 * extends the adapter and sets is_empty. The adapter's binding code reads is_empty to decide
 * whether a row is a real device or a single add-device placeholder. A local broadcast and an
 * EventBus message also feed back into the list: the broadcast marks one device as upgrading, and
 * the message reloads the first page.
 */
package com.galsalor.zhihuianfang.ui.Terminal.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.Tool.SPHelper;
import com.galsalor.zhihuianfang.common.RuleManager;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.common.util.DateUtils;
import com.galsalor.zhihuianfang.model.eventbus.MessageWrap;
import com.galsalor.zhihuianfang.model.resp.DeviceNews;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.addDevice.AddDevice2ScanActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.device.model.AddDeviceParam;
import com.galsalor.zhihuianfang.ui.mine.upgrade.activity.PNDDeviceUpgradeDetailActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeListDeviceModel;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose list state lives in page, is_empty and the adapter; the request callbacks and the
 * row binder both read and write these fields on the main thread.
 */
public class MineDeviceActivity extends BaseActivity {


    /**
     * Created in setListener, which also attaches it to recyclerView; the upgrade receiver and the
     * request callbacks use it afterwards.
     */
    private BaseRecyclerAdapter<DeviceNews> adapter;

    /**
     * One-based page index; loadNewData resets it to 1, loadMoreData increments it before the
     * request, and a failed load-more request decrements it again so a retry asks for the same
     * page.
     */
    private int page = 1;
    /**
     * Also the threshold for deciding whether more pages may exist: a page shorter than this is
     * treated as the last one.
     */
    private int pageSize = 20;

    private RecyclerView recyclerView;
    /**
     * Read from the "TerminalId" extra with default 0; 0 selects the all-devices endpoint in
     * getDevices, any other value selects the per-terminal endpoint.
     */
    private int TerminalId;
    /**
     * When true, tapping a device row does nothing, so devices of a shared terminal cannot open
     * the detail screen.
     */
    private boolean isShareTerminal;
    /**
     * Kept in a field so onDestroy can unregister the same instance that addNotification
     * registered.
     */
    private BroadcastReceiver upgradeReceiver;

    /**
     * Starts true but has no visible effect until data arrives, because getItemViewType also
     * requires at least one row; it is true only after a first page comes back empty.
     */
    private boolean is_empty = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the upgrade-success receiver as soon as the activity is created, so it is
        // active for the activity's whole lifetime.
        addNotification();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the anonymous receiver, which holds this activity
        // and its adapter, stops getting broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upgradeReceiver);
        super.onDestroy();
    }

    /**
     * Listens for the "pnd_device_upgrade_success_notification" local broadcast and updates the
     * matching row in place without a network reload.
     */
    private void addNotification() {

        IntentFilter intentFilter = new IntentFilter("pnd_device_upgrade_success_notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(upgradeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String deviceNumber = intent.getStringExtra("deviceNumber");
                // Linear search over the loaded rows; only the first device whose number equals
                // the broadcast's "deviceNumber" is changed, and the loop stops there.
                for (int i = 0; i < adapter.getDataListSize(); i++) {
                    if (adapter.getItemData(i).getDeviceNumber().equals(deviceNumber)) {
                        // Status 0 makes onConvert show the disabled upgrading button for this
                        // row; notifyDataSetChanged then rebinds the whole list.
                        adapter.getItemData(i).setStatus(0);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }, intentFilter);

    }

    @Override
    protected void processLogic() {
        // The first load always starts from page 1.
        loadNewData();
    }

    @Override
    protected void initUIComponent() {


        // Both extras are optional; with neither set, the screen lists all devices and allows
        // opening device details.
        TerminalId = getIntent().getIntExtra("TerminalId", 0);
        isShareTerminal = getIntent().getBooleanExtra("IsShare", false);


        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        // refreshLayout is not declared in this class; its header and footer are set here, and
        // getDevices later ends its refresh and load-more animations.
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        // A pull-down always reloads page 1 and replaces the list; a pull-up appends the next
        // page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadNewData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });


    }


    /**
     * EventBus delivers on the main thread, so the reload can touch the adapter and views
     * directly; messages with any other what value, or a null message, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {

        if (messageWrap == null) {
            return;
        }
        switch (messageWrap.what) {
            case 4097:
                this.loadNewData();
                break;

        }
    }

    @Override
    protected void setListener() {

        // The adapter serves two row kinds: the empty placeholder, shown when is_empty is set, and
        // the normal device row built from device_upgrade_list_item.
        adapter = new BaseRecyclerAdapter<DeviceNews>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.device_upgrade_list_item;
            }

            @Override
            public int getItemViewType(int position) {
                // 列表为空时显示"添加设备"空布局
                if (is_empty && (getDataListSize() > 0) && !isFooterView(position) ) {
                    return 100011;
                }
                return super.getItemViewType(position);
            }

            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The custom type inflates the empty layout instead of the device item; every
                // other type goes to the base adapter.
                if (viewType == 100011) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_device_list_empty_layout, parent, false);
                    return RecyclerViewHolder.create(MineDeviceActivity.this, view);
                }
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            protected void onConvert(RecyclerViewHolder holder, DeviceNews data, int position) {

                // For the placeholder row, data is a blank DeviceNews, so none of its fields are
                // read; the method returns before any device binding.
                if (is_empty) {
                    PNDLogger.logCustomMessage("空布局");
                    TextView tv = holder.itemView.findViewById(R.id.add_device_textview);
                    // If the bound view has no add-device text view, the row is left unstyled and
                    // without a click handler.
                    if (tv == null) return;
                    PNDUIUtils.setRoundedBorder(tv, 22, Color.parseColor("#196ef5"), 1, Color.parseColor("#196ef5"));

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PNDLogger.logCustomMessage("点击添加设备");
                            // Adding a device is allowed when any one of the three RuleManager
                            // flags is set; otherwise only the toast asking the user to contact
                            // their service provider is shown.
                            if (RuleManager.getInstance().isEnableGroup() || RuleManager.getInstance().isEnableDeviceAdd() || RuleManager.getInstance().isEnableTerminalAdd()) {
                                //可绑定设备
                                Intent intent = new Intent(MineDeviceActivity.this, AddDevice2ScanActivity.class);
                                startActivity(intent);
                            } else {
                                //不可绑定设备
                                showToast("请联系您的服务商添加设备");
                            }
                        }
                    });

                    return;
                }

                // Recycled holders keep earlier values, so every branch below sets each field,
                // using the "——" dash for a missing or empty number, model or SNID.
                holder.setText(R.id.device_upgrade_list_item_device_name, data.getDeviceName());



                // 显示设备类型名称
                holder.setText(R.id.textview_device_type, data.getDeviceTypeName());
                // 显示设备编号
                if (data.getDeviceNo() != null && !data.getDeviceNo().isEmpty()) {
                    holder.setText(R.id.textview_device_id, data.getDeviceNo());
                } else {
                    holder.setText(R.id.textview_device_id, "——");
                }
                // 显示设备型号
                if (data.getDeviceModel() != null && !data.getDeviceModel().isEmpty()) {
                    holder.setText(R.id.textview_device_model, data.getDeviceModel());
                } else {
                    holder.setText(R.id.textview_device_model, "——");
                }
                // 显示设备SNID
                if (data.getSnid() != null && !data.getSnid().isEmpty()) {
                    holder.setText(R.id.textview_device_snid, data.getSnid());
                } else {
                    holder.setText(R.id.textview_device_snid, "——");
                }

                // 根据设备状态设置文本和颜色
                switch (data.getDeviceState()) {
                    case 1:  // 布防
                        holder.setText(R.id.textview_device_state, "布防");
                        holder.setTextColor(R.id.textview_device_state, Color.parseColor("#4BAD4E"));  // 绿色
                        break;
                    case 2:  // 撤防
                        holder.setText(R.id.textview_device_state, "撤防");
                        holder.setTextColor(R.id.textview_device_state, Color.parseColor("#FF9500"));  // 橙色
                        break;
                    case 3:  // 离线
                    case 0:
                        holder.setText(R.id.textview_device_state, "离线");
                        holder.setTextColor(R.id.textview_device_state, Color.parseColor("#C0C5CC"));  // 灰色
                        break;
                    case 4:  // 留守布防
                        holder.setText(R.id.textview_device_state, "留守布防");
                        holder.setTextColor(R.id.textview_device_state, Color.parseColor("#4BAD4E"));  // 绿色
                        break;
                    case 5:  // 升级中
                        holder.setText(R.id.textview_device_state, "升级中");
                        holder.setTextColor(R.id.textview_device_state, Color.parseColor("#FF4084F3"));  // 蓝色
                        break;
                    default:
                        holder.setText(R.id.textview_device_state, "离线");
                        holder.setTextColor(R.id.textview_device_state, Color.parseColor("#C0C5CC"));  // 灰色
                        break;
                }

                // 显示到期时间
                int deviceType = data.getDeviceType();
                int brandType = data.getDeviceBrand();


                if (deviceType == AddDeviceParam.AddDeviceType.ysy.getId() || deviceType == AddDeviceParam.AddDeviceType.ysy_nvr.getId() || deviceType == AddDeviceParam.AddDeviceType.xm_nvr.getId() || deviceType ==AddDeviceParam.AddDeviceType.xiongMai.getId() || brandType == AddDeviceParam.AddBrandType.tianJiangJun.getId()||
                        brandType == AddDeviceParam.AddBrandType.chiTongDa_NB.getId() || brandType == AddDeviceParam.AddBrandType.fuLiZhiNeng_NB.getId() || brandType == AddDeviceParam.AddBrandType.aLiAn_NB.getId()||
                        brandType == AddDeviceParam.AddBrandType.chuangAnDianZi.getId() || brandType == AddDeviceParam.AddBrandType.shenYan.getId()||
                        brandType == AddDeviceParam.AddBrandType.keRui.getId() || brandType == AddDeviceParam.AddBrandType.shiKe.getId() || brandType == AddDeviceParam.AddBrandType.xiRui.getId() || brandType == AddDeviceParam.AddBrandType.quanQiuSuo_baoJingZhuJi.getId() || brandType == AddDeviceParam.AddBrandType.yuanHang.getId()) {
                    // Both times are parsed with the same pattern, and the server's current time
                    // is used rather than the phone clock, so the remaining time does not depend
                    // on the device's clock.
                    Date now = CommonUtil.parseDateString(data.getNowTime(), "yyyy-MM-dd HH:mm:ss");
                    Date expire = CommonUtil.parseDateString(data.getExpireTime(), "yyyy-MM-dd HH:mm:ss");

                    // 计算当前时间和过期时间之间的秒数差
                    long diffInSeconds = (expire.getTime() - now.getTime()) / 1000;

                    holder.setVisiblelity(R.id.device_upgrade_list_item_device_type_layout, View.GONE);
                    holder.setVisiblelity(R.id.device_upgrade_list_item_device_expire_layout, View.VISIBLE);
                    // Clears any upgrade-detail listener left on a recycled holder that last
                    // showed a device of the other kind.
                    holder.itemView.findViewById(R.id.device_upgrade_list_item_btn).setOnClickListener(null);
                    TextView expireTv = holder.itemView.findViewById(R.id.textview_expire_time);
                    // The first time this view is bound, its layout text colours are saved under
                    // the view's own id as tag key; every later bind restores them, so a red
                    // colour from a recycled near-expiry row does not stay.
                    if (expireTv.getTag(R.id.textview_expire_time) == null) {
                        expireTv.setTag(R.id.textview_expire_time, expireTv.getTextColors());
                    }
                    expireTv.setTextColor((ColorStateList) expireTv.getTag(R.id.textview_expire_time));

                    // This exact timestamp is treated as the "not activated" marker and is checked
                    // before any time comparison.
                    if(data.getExpireTime().equals("1990-01-01 00:00:00")){
                        holder.setText(R.id.textview_expire_time, "未激活");
                    }else{
                        // Strictly later server time means expired; equal times fall into the else
                        // branch with a difference of 0, which is under 30 days and so shown in
                        // red.
                        if (now.getTime() > expire.getTime()) {
                            holder.setText(R.id.textview_expire_time, "已过期");
                        } else {
                            // 判断是否小于一个月（30天）
                            if (diffInSeconds > 30 * 24 * 60 * 60) {
                                // Only a 19-character "yyyy-MM-dd HH:mm:ss" value is cut to its
                                // first 10 characters, the date part. Any other length is shown
                                // in full.
                                if (data.getExpireTime().length() == ("2001-01-01 00:00:00").length()) {
                                    String expirationTimeString = data.getExpireTime();
                                    String trimmedTime = expirationTimeString.substring(0, 10);
                                    holder.setText(R.id.textview_expire_time, trimmedTime);
                                } else {
                                    holder.setText(R.id.textview_expire_time, data.getExpireTime());
                                }
                            } else {
                                // Same trimming as the branch above; the only difference here is
                                // the red colour applied afterwards.
                                if (data.getExpireTime().length() == ("2001-01-01 00:00:00").length()) {
                                    String expirationTimeString = data.getExpireTime();
                                    String trimmedTime = expirationTimeString.substring(0, 10);
                                    holder.setText(R.id.textview_expire_time, trimmedTime);
                                } else {
                                    holder.setText(R.id.textview_expire_time, data.getExpireTime());
                                }
                                holder.setTextColor(R.id.textview_expire_time, Color.parseColor("#DB1217"));  // 红色
                            }
                        }
                    }
                } else {
                    // Clears the expiry text so a recycled row does not keep another device's date
                    // while its layout is hidden.
                    holder.setText(R.id.textview_expire_time, "");
                    holder.setVisiblelity(R.id.device_upgrade_list_item_device_type_layout, View.VISIBLE);
                    holder.setVisiblelity(R.id.device_upgrade_list_item_device_expire_layout, View.GONE);

                    // The click handler is set on every bind, but it only acts when the row's
                    // status is 1 at the time of the click.
                    holder.setOnClickListener(R.id.device_upgrade_list_item_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.getStatus() == 1) {
                                Intent intent = new Intent(MineDeviceActivity.this, PNDDeviceUpgradeDetailActivity.class);
                                Bundle bundle = new Bundle();
                                PNDZDeviceUpgradeListDeviceModel deviceModel = new PNDZDeviceUpgradeListDeviceModel();
                                deviceModel.setDeviceName(data.getDeviceName());
                                // The terminal name is filled from the device name; the remaining
                                // fields are copied one to one from the row.
                                deviceModel.setTerminalName(data.getDeviceName());
                                deviceModel.setHardwareVersion(data.getHardwareVersion());
                                deviceModel.setSoftwareVersion(data.getSoftwareVersion());
                                deviceModel.setDeviceNumber(data.getDeviceNumber());
                                deviceModel.setDeviceTypeName(data.getDeviceTypeName());
                                deviceModel.setDeviceNo(data.getDeviceNo());
                                deviceModel.setSnid(data.getSnid());
                                deviceModel.setDeviceModel(data.getDeviceModel());
                                intent.putExtra("device_model",deviceModel);
                                // The Bundle is empty and is passed as start options; the device
                                // model travels only in the "device_model" extra.
                                startActivity(intent, bundle);
                            }
                        }
                    });
                }
                // 显示升级状态
                if (data.getStatus() == 0) {
                    holder.setVisiblelity(R.id.device_upgrade_list_item_btn, View.VISIBLE);
                    holder.setText(R.id.device_upgrade_list_item_btn, "升级中");
                    holder.setBackgroundRes(R.id.device_upgrade_list_item_btn, R.drawable.corner_4dp_light_blue);
                    holder.setTextColor(R.id.device_upgrade_list_item_btn, Color.parseColor("#FF4084F3"));
                    // Disabled so that an upgrade in progress cannot be started again from this
                    // row.
                    holder.setEnabled(R.id.device_upgrade_list_item_btn, false);  // 禁用按钮
                } else if (data.getStatus() == 1&& !(SPHelper.getInstance().getRoleID()==3)) {
                    holder.setVisiblelity(R.id.device_upgrade_list_item_btn, View.VISIBLE);
                    holder.setText(R.id.device_upgrade_list_item_btn, "发现新版本");
                    holder.setBackgroundRes(R.id.device_upgrade_list_item_btn, R.drawable.corner_4dp_blue);
                    holder.setTextColor(R.id.device_upgrade_list_item_btn, Color.parseColor("#FFFFFFFF"));
                    holder.setEnabled(R.id.device_upgrade_list_item_btn, true);
                } else {
                    holder.setVisiblelity(R.id.device_upgrade_list_item_btn, View.GONE);  // 隐藏设备升级按钮
                    // Re-enabled even while hidden so a recycled holder does not carry a disabled
                    // button into a later row with status 0 or 1.
                    holder.setEnabled(R.id.device_upgrade_list_item_btn, true);
                }

            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);




        adapter.setOnClickListener(new OnRecyclerClickListener<DeviceNews>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, DeviceNews data, int position) {
                // The placeholder row has no device id, so taps on it are ignored.
                if(is_empty){
                    return;

                }

                if (isShareTerminal) {
                    return;
                }

                Intent intent = new Intent(MineDeviceActivity.this, DeviceDetailInfoActivity.class);
                // DeviceId is a wrapper value converted with intValue, while DeviceType is passed
                // as is; the detail screen receives both as int extras.
                intent.putExtra("DeviceId", data.getDeviceId().intValue());
                intent.putExtra("DeviceType", data.getDeviceType());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, DeviceNews data, int position) {

            }
        });


    }

    @Override
    protected void getExtraParams() {

    }


    /**
     * Resets to page 1; the response then replaces the adapter data instead of appending to it.
     */
    private void loadNewData() {
        page = 1;
        this.getDevices(false);
    }

    /**
     * Increments before the request so the callbacks see the new page number; they undo it if the
     * request fails.
     */
    private void loadMoreData() {
        page++;
        this.getDevices(true);
    }

    private void getDevices(boolean isLoadMore) {

        // The loading dialog is shown for every request, pull-to-refresh and load-more included,
        // and both callbacks dismiss it first.
        showLoading("加载中...", true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("Page", page);
        map.put("Count", pageSize);
        // Keyword is always empty and the time range runs from a fixed start to the current time
        // from DateUtils, so the request does not narrow the device list by keyword or time.
        map.put("KeyWord", "");
        map.put("StartTime", "2010-07-14T02:59:47.270Z");
        map.put("EndTime", DateUtils.getTimeTZ());
        map.put("TerminalId", TerminalId);

        Call<NetResponse<List<DeviceNews>>> call;
        // The same parameter map goes to either endpoint; only the service method differs, chosen
        // by whether TerminalId is 0.
        if (TerminalId == 0) {
            call = NetworkClient.getXdafInstance().create(XdafDeviceService.class).list(map);
        } else {
            call = NetworkClient.getXdafInstance().create(XdafDeviceService.class).terminallist(map);
        }
        call.enqueue(new Callback<NetResponse<List<DeviceNews>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<DeviceNews>>> call, Response<NetResponse<List<DeviceNews>>> response) {
                dismissLoading();
                NetResponse<List<DeviceNews>> result = response.body();
                // A response without a body, for example an HTTP error, returns here with no toast
                // and no page rollback.
                if (result == null) return;


                Log.e("xyww", "mine terminal: " + new Gson().toJson(result.getData()) + "    code=" + result.getCode());
                // A non-200 business code shows the server message, rolls back a load-more page
                // and ends both indicators as failed.
                if (result.getCode() != 200) {
                    showToast(result.getMsg());
                    if (isLoadMore) page--;
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    return;
                }

                List<DeviceNews> list = result.getData();
                // A null data list is treated like an empty page, which leads to the placeholder
                // on page 1 and to the short-page path below.
                if (list == null) list = new ArrayList<>();

                if (page == 1) {
                    // On page 1 the list replaces the adapter data; if it is empty, it is replaced
                    // again by one blank DeviceNews so getItemViewType has a row to turn into the
                    // add-device layout.
                    adapter.setNewData(list);
                    if(list.size()==0){
                        is_empty = true;
                        ArrayList<DeviceNews> tempList = new ArrayList<>();
                        tempList.add(new DeviceNews());
                        adapter.setNewData(tempList);
                    }else{
                        is_empty = false;
                    }
                } else {
                    // Later pages are appended, and is_empty is left as the first page set it.
                    adapter.setLoadMoreData(list);
                }

                // Example: with pageSize 20, a page of 20 rows passes true as the first argument
                // and a page of 7 passes false; the second argument is true in both cases.
                if (list.size() < pageSize) {
                    completeRefresh2(false, true);
                } else {
                    completeRefresh2(true, true);
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<DeviceNews>>> call, Throwable t) {
                dismissLoading();
                t.printStackTrace();
                // Network failure is handled like a non-200 code, but without a toast.
                if (isLoadMore) page--;
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }
}
