/*
 * Lets the user choose which group a newly added device terminal belongs to, then saves the
 * choice. Groups are fetched page by page from the group service into the list adapter.
 * Pull-to-refresh reloads page 1 and replaces the rows, and load-more appends the next page.
 * Tapping a row only changes currentGroupID, which the adapter reads to highlight the row. Confirm
 * chains a Wi-Fi-support check with the group update, and then either opens the Wi-Fi tip screen
 * or returns to the main screen. input, read from the intent extras in getExtraParams, supplies
 * the serial, the terminal ID and the starting group.
 */
package com.galsalor.zhihuianfang.ui.addDevice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.resp.AppUserGroup;
import com.galsalor.zhihuianfang.model.resp.DeviceSupportConfigWifiModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.networkservice.XdafGroupService;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMSetDeviceWifiTipActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.main.Activity.PNDZMainActivity;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDevice2ModifyGroupActivity extends BaseActivity {

    /**
     * Passed as a Serializable extra under CustomConst.INPUT_DATA_KEY. groupId preselects a row,
     * serial is used for the Wi-Fi check and handed to the next screen, and terminalID identifies
     * the terminal in the update call.
     */
    public static class Input implements Serializable {
        public String serial;
        public int terminalID;
        public int groupId;
    }

    private Input input;

    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private QMUIButton mBtnConfirm;
    /**
     * Set by the caller before each list request and read in its callback: true replaces the
     * adapter data, false appends to it.
     */
    private boolean refreshNewData;
    private Adapter mAdapter = null;
    /**
     * The last page that loaded successfully, 1-based. It only changes on success, so a failed
     * load-more asks for the same next page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * The selected group. It starts from input.groupId, changes on row taps, is sent by
     * requestUpdateGroup and is compared in Adapter.convert.
     */
    private int currentGroupID = 0;
    /**
     * Written inside the flatMap from the check response and read in onSuccess of the same chain.
     */
    private boolean supportConfigWifi = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_modify_group;
    }

    @Override
    protected void initUIComponent() {
        mTitleBar = findView(R.id.title_bar);
        mRecyclerView = findView(R.id.recycleView);
        refreshLayout = findView(R.id.refreshLayout);
        mBtnConfirm = findView(R.id.btn_confirm);
    }

    @Override
    protected void processLogic() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddDevice2ModifyGroupActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        // The first load replaces the adapter content and requests pageIndex, which is still 1
        // here.
        refreshNewData = true;
        requestGroupList();
    }

    @Override
    protected void setListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        mBtnConfirm.setOnClickListener(v -> requestUpdateGroup());

        refreshLayout.setRefreshHeader(new ClassicsHeader(AddDevice2ModifyGroupActivity.this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(AddDevice2ModifyGroupActivity.this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 and replaces every row.
                refreshNewData = true;
                requestGroupList(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests the page after the last one loaded, and its rows are
                // appended.
                refreshNewData = false;
                requestGroupList(pageIndex + 1);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {

                // Only the local selection changes here. The whole list is redrawn so convert
                // recolors both the previously selected row and the new one. Nothing is sent until
                // confirm.
                AppUserGroup group = (AppUserGroup) baseQuickAdapter.getData().get(i);
                currentGroupID = group.getGroupId();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
            // The group the device already has is selected when the list first appears.
            currentGroupID = input.groupId;
        }
    }

    private void requestGroupList() {
        requestGroupList(pageIndex);
    }

    private void requestGroupList(int page) {
        HashMap<String, Object> map = new HashMap<>();
        // Page starts at 1 and Count is the page size, 20.
        map.put("Page", page);
        map.put("Count", pageSize);
        map.put("KeyWord", "");

        NetworkClient.getXdafInstance().create(XdafGroupService.class).list(map).enqueue(new Callback<NetResponse<List<AppUserGroup>>>() {
            @Override
            public void onResponse(Call<NetResponse<List<AppUserGroup>>> call, Response<NetResponse<List<AppUserGroup>>> response) {
                dismissLoading();
                NetResponse<List<AppUserGroup>> netResponse = response.body();
                // Success needs a body and code 200. Any other result ends the refresh and shows
                // the server message when one is present.
                if (netResponse != null && netResponse.getCode() == 200) {
                    List<AppUserGroup> data = netResponse.getData();

                    if (refreshNewData) {
                        mAdapter.setNewData(data);
                    } else {
                        mAdapter.addData(data);
                    }

                    // pageIndex is updated before hasMoreData runs, because hasMoreData multiplies
                    // it by pageSize.
                    pageIndex = page;
                    // completeRefresh2 receives hasMoreData's answer and true here, and false,
                    // false on both failure paths.
                    completeRefresh2(hasMoreData(data, netResponse.getTotal()), true);
                } else {
                    completeRefresh2(false, false);
                    if (netResponse != null && netResponse.getMsg() != null) {
                        showToast(netResponse.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetResponse<List<AppUserGroup>>> call, Throwable throwable) {
                Log.e("xyww", "app/group/list onResponse: onFailure");
                completeRefresh2(false, false);
                dismissLoading();
                throwable.printStackTrace();
            }
        });
    }

    /**
     * A null page, or one shorter than pageSize, means the end. Otherwise a positive total
     * decides: with pageIndex 2, pageSize 20 and total 45, 40 < 45 gives true, but a total of 40
     * gives false. A total of 0 or less makes every full page count as possibly having more.
     */
    private boolean hasMoreData(List<AppUserGroup> data, int total) {
        if (data == null || data.size() < this.pageSize) {
            return false;
        }

        if (total > 0) {
            return pageIndex * pageSize < total;
        } else {
            return true;
        }
    }

    private void requestUpdateGroup() {
        // The same token is used for both chained requests.
        final String token = App.getInstance().getAccessToken();

        // Reset so that a true value from an earlier confirm cannot send the user to the Wi-Fi
        // screen when this check fails.
        this.supportConfigWifi = false;
        NetworkClient.getBaseInstance().rxCreate(XdafDeviceService.class)
                .checkDeviceSupportConfigWifi(token, input.serial)
                .flatMap(new Function<NetResponse<DeviceSupportConfigWifiModel>, Single<NetResponse<String>>>() {
                    @Override
                    public Single<NetResponse<String>> apply(NetResponse<DeviceSupportConfigWifiModel> deviceModelNetResponse) throws Throwable {

                        // A non-200 check leaves the flag false, and the group update is still
                        // sent. If the check request itself errors, flatMap never runs, the update
                        // is not sent, and onError handles it.
                        if (deviceModelNetResponse.getCode() == 200) {
                            supportConfigWifi = deviceModelNetResponse.getData().isSupport();
                        }

                        return NetworkClient.getBaseInstance().rxCreate(XdafTerminalService.class)
                                .updateGroup(token, input.terminalID, currentGroupID);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog shown at subscription is closed in both onSuccess and
                        // onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> stringNetResponse) {
                        dismissLoading();

                        if (stringNetResponse.getCode() == 200) {
                            // The Wi-Fi path starts the tip screen with fromAddDevice set and
                            // leaves this activity open. The other path finishes it through
                            // navigateUpTo.
                            if (supportConfigWifi) {
                                Intent it = new Intent(AddDevice2ModifyGroupActivity.this, XMSetDeviceWifiTipActivity.class);
                                XMSetDeviceWifiTipActivity.Input input = new XMSetDeviceWifiTipActivity.Input();
                                input.deviceID = AddDevice2ModifyGroupActivity.this.input.serial;
                                input.fromAddDevice = true;
                                it.putExtra(CustomConst.INPUT_DATA_KEY, input);
                                startActivity(it);
                            } else {
                                showToast("保存成功");
                                Intent intent = new Intent(AddDevice2ModifyGroupActivity.this, PNDZMainActivity.class);
                                // navigateUpTo finishes this activity while navigating to
                                // PNDZMainActivity.
                                AddDevice2ModifyGroupActivity.this.navigateUpTo(intent);
                            }

                        } else {
                            showToast(stringNetResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures from either the check or the update end here with one generic
                        // message.
                        dismissLoading();
                        showToast("网络错误");
                    }
                });
    }

    /**
     * Each row from adapter_left_text shows a group name. The row whose ID equals currentGroupID
     * gets the highlight color, and all others are black.
     */
    class Adapter extends BaseQuickAdapter<AppUserGroup, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_left_text);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, AppUserGroup appUserGroup) {
            TextView tv = baseViewHolder.findView(R.id.tv_left);

            tv.setText(appUserGroup.getGroupName());
            if (currentGroupID == appUserGroup.getGroupId()) {
                tv.setTextColor(0xff196ef5);
            } else {
                tv.setTextColor(0xff000000);
            }
        }
    }
}
