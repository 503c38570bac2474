/*
 * Shows a paged, searchable list of devices to upgrade and runs single or batch upgrades. The same
 * activity runs in a normal mode or in a multi-select mode, chosen by the boolean intent extra
 * "isMultiSelectState". The normal mode's right title button launches a new instance in
 * multi-select mode. requestNewData fetches pages of 100 into deviceModelArray and rebuilds the
 * adapter on each success. Selections live in selectModelArray and are matched by device number,
 * so they survive reloads. Local broadcasts, sent after a single or batch upgrade, reset the
 * status of matching rows in every open instance.
 */
package com.galsalor.zhihuianfang.ui.mine.upgrade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDAlertActivity;
import com.galsalor.zhihuianfang.Tool.PNDEmptyDataView;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.upgrade.Adapter.PNDDeviceUpgradeListAdapter;
import com.galsalor.zhihuianfang.ui.mine.upgrade.Request.PNDDeviceUpgradeRequest;
import com.galsalor.zhihuianfang.ui.mine.upgrade.model.PNDZDeviceUpgradeListDeviceModel;
import com.galsalor.zhihuianfang.ui.mine.upgrade.view.PNDDeviceUpgradeTopSearchView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备升级列表
 */
public class PNDDeviceUpgradeListActivity extends BaseActivity implements PNDDeviceUpgradeListAdapter.OnItemClickListener {
    private TitleBar mTitleBar;
    private PNDEmptyDataView empty_view;
    private PNDDeviceUpgradeTopSearchView searchView;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Page to request next, starting at 1; refresh and search reset it, load-more increments it,
     * and a failed load-more undoes the increment.
     */
    private int page = 1;
    private String keyword = "";//搜索字段
    /**
     * Rows currently shown; requestNewData may replace this reference with a filtered list, so
     * code must read the field each time instead of caching it.
     */
    ArrayList<PNDZDeviceUpgradeListDeviceModel> deviceModelArray = new ArrayList<>();
    /**
     * Devices the user has ticked, kept across refreshes, searches and pages; entries are compared
     * by getDeviceNumber rather than by identity.
     */
    ArrayList<PNDZDeviceUpgradeListDeviceModel> selectModelArray = new ArrayList<>();
    // 是否是全选状态
    private boolean isAllSelect;
    /**
     * Only visible in multi-select mode; it starts the batch upgrade flow.
     */
    private Button upgrade_multi_button;

    /**
     * Read by requestNewData to flag each row and to filter rows, so it must be set before the
     * first request.
     */
    private boolean isMultiSelectState = false;

    /**
     * Both receivers are kept in fields so onDestroy can unregister the exact instances registered
     * in addNotification.
     */
    private BroadcastReceiver upgradeReceiver;
    private BroadcastReceiver batchUpgradeReceiver;

    public boolean isMultiSelectState() {
        return this.isMultiSelectState;
    }

    public void setMultiSelectState(boolean isMultiSelectState) {
        this.isMultiSelectState = isMultiSelectState;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pnd_device_upgrade_list;
    }

    /**
     * The base-class hooks below are left empty; all setup happens in onCreate after
     * super.onCreate, which must already have inflated the layout for the findViewById calls to
     * work.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mTitleBar = (TitleBar)this.findViewById(R.id.title_bar);
        this.empty_view = (PNDEmptyDataView)this.findViewById(R.id.empty_view);

        this.mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                PNDDeviceUpgradeListActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // In multi-select mode the right button toggles select-all; in normal mode it
                // opens a multi-select copy of this screen.
                if (PNDDeviceUpgradeListActivity.this.isMultiSelectState) {
                    PNDDeviceUpgradeListActivity.this.isAllSelect = !PNDDeviceUpgradeListActivity.this.isAllSelect;
                    if (PNDDeviceUpgradeListActivity.this.isAllSelect) {
                        PNDDeviceUpgradeListActivity.this.mTitleBar.setRightTitle("取消全选");
                        if (PNDDeviceUpgradeListActivity.this.deviceModelArray != null) {
                            // Select-all marks every shown row and appends it to selectModelArray
                            // unless a device with the same number is already there, so no device
                            // is added twice.
                            for (PNDZDeviceUpgradeListDeviceModel deviceModel : PNDDeviceUpgradeListActivity.this.deviceModelArray) {
                                deviceModel.setSelect(true);
                                boolean isExist = false;
                                for (PNDZDeviceUpgradeListDeviceModel selectModel : PNDDeviceUpgradeListActivity.this.selectModelArray) {
                                    if (selectModel.getDeviceNumber().equals(deviceModel.getDeviceNumber())) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    PNDDeviceUpgradeListActivity.this.selectModelArray.add(deviceModel);
                                }
                            }
                        }
                    } else {
                        PNDDeviceUpgradeListActivity.this.mTitleBar.setRightTitle("全选");
                        if (PNDDeviceUpgradeListActivity.this.deviceModelArray != null) {
                            // Deselect-all removes only the entries matching rows currently shown;
                            // selections made under another search keyword stay in
                            // selectModelArray.
                            for (PNDZDeviceUpgradeListDeviceModel deviceModel : PNDDeviceUpgradeListActivity.this.deviceModelArray) {
                                deviceModel.setSelect(false);
                                if (!PNDDeviceUpgradeListActivity.this.selectModelArray.isEmpty()) {
                                    for (int i = 0; i < PNDDeviceUpgradeListActivity.this.selectModelArray.size(); i++) {
                                        PNDZDeviceUpgradeListDeviceModel selectModel = PNDDeviceUpgradeListActivity.this.selectModelArray.get(i);
                                        if (selectModel.getDeviceNumber().equals(deviceModel.getDeviceNumber())) {
                                            PNDDeviceUpgradeListActivity.this.selectModelArray.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ((PNDDeviceUpgradeListAdapter)PNDDeviceUpgradeListActivity.this.listView.getAdapter()).notifyDataSetChanged();
                } else {
                    // The current normal-mode instance stays in the back stack beneath the new
                    // one.
                    Intent intent = new Intent(PNDDeviceUpgradeListActivity.this, PNDDeviceUpgradeListActivity.class);
                    intent.putExtra("isMultiSelectState", true);
                    PNDDeviceUpgradeListActivity.this.startActivity(intent);
                }
            }
        });

        this.upgrade_multi_button = (Button)this.findViewById(R.id.upgrade_multi_button);
        this.upgrade_multi_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PNDDeviceUpgradeListActivity.this.didClickMultiUpgradeButton();
            }
        });

        boolean isMultiSelectState = this.getIntent().getBooleanExtra("isMultiSelectState", false);
        if (isMultiSelectState) {
            // Multi-select mode swaps the right icon for the "全选" text and shows the batch button.
            this.mTitleBar.setRightTitle("全选");
            this.mTitleBar.setRightIcon(null);
            this.upgrade_multi_button.setVisibility(View.VISIBLE);
        } else {
            this.upgrade_multi_button.setVisibility(View.GONE);
        }
        this.setMultiSelectState(isMultiSelectState);

        this.searchView = (PNDDeviceUpgradeTopSearchView)this.findViewById(R.id.top_search_view);
        this.searchView.mOnSearchClickListener = new PNDDeviceUpgradeTopSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String text) {
                // A new search restarts at page 1 so its results replace the list instead of being
                // appended.
                PNDDeviceUpgradeListActivity.this.keyword = text;
                PNDDeviceUpgradeListActivity.this.page = 1;
                PNDDeviceUpgradeListActivity.this.requestNewData(PNDDeviceUpgradeListActivity.this.keyword);
            }
        };

        // 初始化刷新布局
        this.refreshLayout = (RefreshLayout)this.findViewById(R.id.refreshLayout);
        this.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        this.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PNDDeviceUpgradeListActivity.this.page = 1;
                PNDDeviceUpgradeListActivity.this.requestNewData(PNDDeviceUpgradeListActivity.this.keyword);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                PNDDeviceUpgradeListActivity.this.page++;
                PNDDeviceUpgradeListActivity.this.requestNewData(PNDDeviceUpgradeListActivity.this.keyword);
            }
        });

        // Placeholder adapter until the first response; every successful request replaces it with
        // a new adapter over the current deviceModelArray.
        PNDDeviceUpgradeListAdapter adapter = new PNDDeviceUpgradeListAdapter(this, this.deviceModelArray);
        this.listView = (ListView)this.findViewById(R.id.list_view);
        this.listView.setAdapter(adapter);
        // Routes the adapter's row buttons to onItemUpgradeButtonClick and
        // onItemSelectButtonClick.
        adapter.mOnItemClickListener = this;

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The first load passes null rather than the keyword field; later loads pass the keyword.
        this.requestNewData(null);
        // Registers the upgrade-result receivers that onDestroy unregisters.
        this.addNotification();
    }

    public void didClickMultiUpgradeButton() {
        // Final so the confirm receiver and the request callback can capture it; null device
        // numbers are skipped.
        final List<String> deviceNumberArray = new ArrayList<>();
        if (this.selectModelArray.isEmpty() == false) {
            for (PNDZDeviceUpgradeListDeviceModel model : this.selectModelArray) {
                if (model.getDeviceNumber() != null) {
                    deviceNumberArray.add(model.getDeviceNumber());
                }
            }
            Intent closeDeviceIntent = PNDAlertActivity.createIntent(this, "批量升级", "您确认批量升级您勾选的设备吗，升级过程中请勿出现设备断电、断网情况");
            // The confirm button fires a local broadcast under the given action; the receiver
            // unregisters itself on first receipt, so a single confirmation sends one batch
            // request.
            PNDAlertActivity.addButton(this, closeDeviceIntent, "确定升级", "pnd_device_multi_upgrade_button_notification",new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                    PNDDeviceUpgradeListActivity.this.showLoading();
                    PNDDeviceUpgradeRequest.batchUpgradeDevice(deviceNumberArray, new PNDDeviceUpgradeRequest.PNDZDeviceUpgradeCallback() {
                        @Override
                        public void onSuccess(String result) {
                            PNDDeviceUpgradeListActivity.this.dismissLoading();
                            // Broadcasts the upgraded numbers so this and any other open instance
                            // mark those rows; batchUpgradeReceiver reads the list back under the
                            // same key.
                            Intent intent = new Intent("pnd_batch_device_upgrade_success_notification");
                            intent.putExtra("deviceNumberArray", (Serializable)deviceNumberArray);
                            LocalBroadcastManager.getInstance(PNDDeviceUpgradeListActivity.this).sendBroadcast(intent);
                            PNDDeviceUpgradeListActivity.this.showUpgradeAlert();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            PNDDeviceUpgradeListActivity.this.dismissLoading();
                            CommonUtil.showToast(PNDDeviceUpgradeListActivity.this, e.getMessage());
                        }
                    });
                }
            });
            this.startActivity(closeDeviceIntent);
        } else {
            // With nothing selected no alert is shown and no request is made.
            CommonUtil.showToast(this, "请选择升级的设备");
        }

    }

    private void showUpgradeAlert() {
        Intent intent = PNDAlertActivity.createIntent(this, "设备升级", "设备已开始升级，您可以去智慧安防平台设备升级--升级记录中查看升级情况");
        // Pressing "好的" closes this screen, and the self-unregistering receiver handles only that
        // one press.
        PNDAlertActivity.addButton(this, intent, "好的", "pnd_device_upgrade_button_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                PNDDeviceUpgradeListActivity.this.finish();
            }
        });
        this.startActivity(intent);
    }

    private void addNotification() {
        IntentFilter filter = new IntentFilter("pnd_device_upgrade_success_notification");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Handles a single-device upgrade: the first row whose number equals the "deviceNumber"
        // extra gets status 0 and the list is redrawn; if no row matches nothing changes.
        localBroadcastManager.registerReceiver(this.upgradeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String deviceNumber = intent.getStringExtra("deviceNumber");
                for (int i = 0; i < PNDDeviceUpgradeListActivity.this.deviceModelArray.size(); i++) {
                    if (PNDDeviceUpgradeListActivity.this.deviceModelArray.get(i).getDeviceNumber().equals(deviceNumber)) {
                        PNDDeviceUpgradeListActivity.this.deviceModelArray.get(i).setStatus(0);
                        ((PNDDeviceUpgradeListAdapter)PNDDeviceUpgradeListActivity.this.listView.getAdapter()).notifyDataSetChanged();
                        break;
                    }
                }
            }
        }, filter);

        IntentFilter batchFilter = new IntentFilter("pnd_batch_device_upgrade_success_notification");
        // Handles a batch upgrade: every row whose number is in the broadcast list gets status 0,
        // and the list is redrawn even when the extra is missing.
        localBroadcastManager.registerReceiver(this.batchUpgradeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PNDDeviceUpgradeListActivity.this.deviceModelArray == null) {
                    return;
                }
                ArrayList<String> deviceNumbers = intent.getStringArrayListExtra("deviceNumberArray");
                if (deviceNumbers != null) {
                    for (String deviceNumber : deviceNumbers) {
                        for (PNDZDeviceUpgradeListDeviceModel model : PNDDeviceUpgradeListActivity.this.deviceModelArray) {
                            if (model.getDeviceNumber().equals(deviceNumber)) {
                                model.setStatus(0);
                            }
                        }
                    }
                }
                ((PNDDeviceUpgradeListAdapter)PNDDeviceUpgradeListActivity.this.listView.getAdapter()).notifyDataSetChanged();
            }
        }, batchFilter);
    }

    @Override
    protected void onDestroy() {
        // Without these calls the manager would keep both receivers and this destroyed activity
        // alive and still call into its views.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(this.upgradeReceiver);
        localBroadcastManager.unregisterReceiver(this.batchUpgradeReceiver);
        super.onDestroy();
    }

    private void requestNewData(String keyword) {
        PNDDeviceUpgradeRequest.requestUpgradeDeviceListModel(this.page, 100, keyword, new PNDDeviceUpgradeRequest.PNDRequestUpgradeDeviceListModelCallback() {
            @Override
            public void onSuccess(ArrayList<PNDZDeviceUpgradeListDeviceModel> dataArray) {
                PNDDeviceUpgradeListActivity.this.refreshLayout.finishRefresh();

                // Page 1 means a refresh or new search, so old rows are dropped; later pages are
                // appended.
                if (PNDDeviceUpgradeListActivity.this.page == 1) {
                    PNDDeviceUpgradeListActivity.this.deviceModelArray.clear();
                }
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        // Each new row learns the current mode before it reaches the adapter.
                        dataArray.get(i).setMultistate(PNDDeviceUpgradeListActivity.this.isMultiSelectState);
                    }
                    // Re-ticks incoming rows whose device number is already in selectModelArray,
                    // so a selection made before a refresh or page load still shows as ticked.
                    for (PNDZDeviceUpgradeListDeviceModel selectModel : PNDDeviceUpgradeListActivity.this.selectModelArray) {
                        for (PNDZDeviceUpgradeListDeviceModel deviceModel : dataArray) {
                            if (deviceModel.getDeviceNumber().equals(selectModel.getDeviceNumber())) {
                                deviceModel.setSelect(true);
                                break;
                            }
                        }
                    }
                }
                // A short page ends paging: 37 rows returned means no more data, while exactly 100
                // leaves load-more enabled.
                if (dataArray == null || dataArray.size() < 100) {
                    PNDDeviceUpgradeListActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    PNDDeviceUpgradeListActivity.this.refreshLayout.finishLoadMore();
                }

                if (dataArray != null) {
                    PNDDeviceUpgradeListActivity.this.deviceModelArray.addAll(dataArray);
                }
                // The empty view is decided before the multi-select filter, so it stays hidden
                // even if filtering leaves no rows.
                if (PNDDeviceUpgradeListActivity.this.deviceModelArray.size() <= 0) {
                    PNDDeviceUpgradeListActivity.this.empty_view.setVisibility(View.VISIBLE);
                } else {
                    PNDDeviceUpgradeListActivity.this.empty_view.setVisibility(View.GONE);
                }
                // Multi-select mode keeps only rows with status 1; for statuses [1, 0, 1, 2, 1]
                // three rows remain, and deviceModelArray now points to that new list.
                if (PNDDeviceUpgradeListActivity.this.isMultiSelectState == true) {
                    ArrayList<PNDZDeviceUpgradeListDeviceModel> 可升级设备数组 = new ArrayList<>();
                    for (int i = 0; i < PNDDeviceUpgradeListActivity.this.deviceModelArray.size(); i++) {
                        PNDZDeviceUpgradeListDeviceModel model = PNDDeviceUpgradeListActivity.this.deviceModelArray.get(i);
                        if (model.getStatus() == 1) {
                            可升级设备数组.add(PNDDeviceUpgradeListActivity.this.deviceModelArray.get(i));
                        }
                    }
                    PNDDeviceUpgradeListActivity.this.deviceModelArray = 可升级设备数组;
                }

                // A new adapter is needed because the field may now reference a different list
                // than the previous adapter holds.
                PNDDeviceUpgradeListAdapter adapter = new PNDDeviceUpgradeListAdapter(PNDDeviceUpgradeListActivity.this, PNDDeviceUpgradeListActivity.this.deviceModelArray);
                adapter.mOnItemClickListener = PNDDeviceUpgradeListActivity.this;
                PNDDeviceUpgradeListActivity.this.listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Exception error) {
                // Both indicators are stopped because the failure may come from either a refresh
                // or a load-more.
                PNDDeviceUpgradeListActivity.this.refreshLayout.finishRefresh();
                PNDDeviceUpgradeListActivity.this.refreshLayout.finishLoadMore();
                // A failed further page is asked for again on the next load-more.
                if (PNDDeviceUpgradeListActivity.this.page > 1) {
                    PNDDeviceUpgradeListActivity.this.page--;
                }
                CommonUtil.showToast(PNDDeviceUpgradeListActivity.this, error.getLocalizedMessage());
            }
        });
    }

    /**
     * Opens the detail screen for the tapped row, passing its model under "device_model" with an
     * empty options bundle.
     */
    public void onItemUpgradeButtonClick(View view, int position) {
        Intent nextActivityIntent = new Intent(this, PNDDeviceUpgradeDetailActivity.class);
        Bundle bundle = new Bundle();
        nextActivityIntent.putExtra("device_model", (PNDZDeviceUpgradeListDeviceModel)this.deviceModelArray.get(position));
        this.startActivity(nextActivityIntent,bundle);
    }

    /**
     * Flips the row's tick: unticking removes the first entry with the same device number, ticking
     * appends the model, then the title is re-evaluated.
     */
    public void onItemSelectButtonClick(View view, int position) {
        PNDZDeviceUpgradeListDeviceModel deviceModel = this.deviceModelArray.get(position);
        deviceModel.setSelect(!deviceModel.isSelect());
        if (deviceModel.isSelect() == false) {
            for (int i = 0; i < this.selectModelArray.size(); i++) {
                PNDZDeviceUpgradeListDeviceModel 选中的设备 = this.selectModelArray.get(i);
                if (选中的设备.getDeviceNumber().equals(deviceModel.getDeviceNumber())) {
                    this.selectModelArray.remove(i);
                    break;
                }
            }
        } else {
            this.selectModelArray.add(deviceModel);
        }
        ((PNDDeviceUpgradeListAdapter)this.listView.getAdapter()).notifyDataSetChanged();

        this.judgeIsAllSelect();
    }

    /**
     * Sets isAllSelect and the right title from whether every shown row is ticked; with no rows
     * the flag stays true, so the title reads "取消全选".
     */
    private void judgeIsAllSelect() {
        // In normal mode the right button is not a select-all toggle, so its title is left alone.
        if (this.isMultiSelectState() == false) {
            return;
        }
        if (this.deviceModelArray != null) {
            boolean 是否全选 = true;
            for (PNDZDeviceUpgradeListDeviceModel deviceModel : this.deviceModelArray) {
                if (deviceModel.isSelect() == false) {
                    是否全选 = false;
                    break;
                }
            }
            this.isAllSelect = 是否全选;
            if (isAllSelect) {
                this.mTitleBar.setRightTitle("取消全选");
            } else {
                this.mTitleBar.setRightTitle("全选");
            }
        }
    }
}
