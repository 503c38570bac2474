/*
 * Shows one device's video channels in a paged list and lets the user open, add or bulk-delete
 * them. The device ID arrives as a serializable Input extra. loadData sends that ID with a page
 * number, a page size of 30 and the access token. Its main-thread callback fills dataSource, hands
 * it to the inner Adapter and settles the refresh layout. Pull-to-refresh and onStart reload the
 * first page, load-more fetches the next one, and a confirmed bulk delete clears the rows and
 * reloads. The adapter labels each row's protocol through videoMap and colours its expiry text by
 * the time left.
 */
package com.galsalor.zhihuianfang.ui.deviceVideo;

import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.DeviceVideoList;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceVideoService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 设备视频通道列表
 * </pre>
 */
public class DeviceVideoListActivity extends BaseActivity {
    private RecyclerViewEmptySupport rlvAndEmView;
    private QMUIRoundButton btnConfirm;
    private AppCompatImageView ivAdd;
    private Adapter mAdapter = null;
    /**
     * Set by getExtraParams from the intent. Its deviceID goes into every request and into the
     * Input objects passed to the add and detail screens.
     */
    private Input input;
    /**
     * Holds the rows shown so far across all loaded pages. The adapter is given this list, so a
     * clicked position indexes it directly.
     */
    private ArrayList<DeviceVideoList> dataSource;

    /**
     * Maps a channel's protocol code to the label shown in its row. Code 9 has no entry, and any
     * code missing here looks up as null.
     */
    private LinkedHashMap<Integer, String> videoMap;

    /**
     * Reloads the first page each time the screen becomes visible again, so channels added or
     * changed on the add and detail screens show up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadData(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_video_list;
    }

    @Override
    protected void initUIComponent() {
        rlvAndEmView = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);
        // refreshLayout is inherited from BaseActivity and is bound here. processLogic then
        // attaches the header, footer and listeners to this reference.
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        btnConfirm = (QMUIRoundButton) findView(R.id.bt_confirm);
        ivAdd = (AppCompatImageView) findView(R.id.iv_add);

    }

    @Override
    protected void processLogic() {
        // The labels are filled here, before the adapter is created further down, so every row
        // bound later can look them up.
        videoMap = new LinkedHashMap<>();
        videoMap.put(0, "XD1");
        videoMap.put(1, "YSY");
        videoMap.put(2, "XD");
        videoMap.put(3, "智慧安防");
        videoMap.put(4, "YS");
        videoMap.put(5, "萤石云");
        videoMap.put(6, "雄迈IPC");
        videoMap.put(7, "智慧安防AI系列");
        videoMap.put(8, "雄迈NVR");
        videoMap.put(10, "国标GB28181");
        videoMap.put(11, "小盯云1.0");

        dataSource = new ArrayList<>();
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull-to-refresh restarts from the first page and replaces the rows, while load-more
        // appends the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        // rlvAndEmView wraps the RecyclerView, which is fetched here to set its layout manager and
        // adapter.
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new Adapter());


        loadData(false);
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(view -> finish());
        // Only the device ID is passed to the add screen. This list picks up the new channel
        // through onStart when the user comes back.
        ivAdd.setOnClickListener(view -> {
            Intent intent = new Intent(DeviceVideoListActivity.this, AddDeviceVideoActivity.class);
            AddDeviceVideoActivity.Input input = new AddDeviceVideoActivity.Input();
            input.deviceID = this.input.deviceID;
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
        // Opens the detail screen for the tapped channel with both the device ID and that row's
        // video ID.
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            DeviceVideoList item = dataSource.get(i);
            Intent intent = new Intent(DeviceVideoListActivity.this, DeviceVideoDetailActivity.class);
            DeviceVideoDetailActivity.Input input = new DeviceVideoDetailActivity.Input();
            input.deviceID = this.input.deviceID;
            input.videoID = item.getVedioId();
            intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
            startActivity(intent);
        });
        // The bulk delete runs only after the user confirms. Cancel just dismisses the dialog.
        btnConfirm.setOnClickListener(v -> new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("确定要删除所有视频通道吗？\n(不包括设备本身通道)")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        requestDeleteAllVideo();
                    }
                })
                .create(R.style.DialogTheme2).show());

    }


    /**
     * loadData and both navigation handlers read input.deviceID, so callers must put an Input
     * under INPUT_DATA_KEY. Without it, input stays null.
     */
    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * When loadMore is true, the page moves forward before the request is sent. When it is false,
     * paging resets to the first page. The page state lives in BaseActivity and is read back
     * through getCurrentPage.
     */
    private void loadData(boolean loadMore) {
        if (loadMore) {
            addCurrentPage();
        } else {
            resetPageInfo();
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("DeviceID", input.deviceID);
        param.put("Page", getCurrentPage());
        // The page size of 30 must match the size check in onSuccess, which treats a shorter page
        // as the last one.
        param.put("Count", 30);
        param.put("Token", App.getInstance().getAccessToken());
        NetworkClient.getInstance()
                .rxCreate(XdafDeviceVideoService.class)
                .deviceVideoList(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<DeviceVideoList>>>() {
                    // The loading indicator shown here is dismissed first thing in both onSuccess
                    // and onError.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<DeviceVideoList>> netResponse) {
                        dismissLoading();
                        // Only code 200 counts as success. Any other code keeps the current rows
                        // and shows the server's message.
                        if (netResponse.getCode() == 200) {
                            List<DeviceVideoList> data = netResponse.getData();
                            // A null or empty page ends paging. An empty first page also clears
                            // the current rows.
                            if (!loadMore) {
                                dataSource.clear();
                            }
                            if (data != null && !data.isEmpty()) {
                                dataSource.addAll(data);
                                mAdapter.setList(dataSource);
                                // The first completeRefresh2 flag is true only when a full page of
                                // 30 rows came back. For example, 30 rows gives true, while 12
                                // rows gives false, as does an empty page below.
                                if (data.size() < 30) {
                                    completeRefresh2(false, true);
                                } else {
                                    completeRefresh2(true, true);
                                }

                            } else {
                                if (!loadMore) {
                                    mAdapter.setList(dataSource);
                                }
                                completeRefresh2(false, true);
                            }
                        } else {
                            // A failed load passes false as the second flag. On a failed
                            // load-more, subCurrentPage steps back the page advanced before the
                            // request, so the next load-more asks for the same page again.
                            completeRefresh2(true, false);
                            if (loadMore) {
                                subCurrentPage();
                            }
                            showToast(netResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        completeRefresh2(true, false);
                        // A network error is handled like a non-200 reply: for load-more, the
                        // advanced page number is stepped back.
                        if (loadMore) {
                            subCurrentPage();
                        }
                        showToast(e.getMessage());
                    }
                });

    }

    /**
     * 删除所有视频
     */
    private void requestDeleteAllVideo() {
        // Only the device ID is sent. The dialog text says the device's own channel is kept.
        HashMap<String, Object> param = new HashMap<>();
        param.put("DeviceID", input.deviceID);
        NetworkClient.getInstance()
                .rxCreate(XdafDeviceVideoService.class)
                .deleteDeviceAllVideo(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    // On success the rows are cleared and the first page loads again, which lists
                    // the device's own channel that the server keeps.
                    @Override
                    public void onSuccess(@NonNull NetResponse<String> netResponse) {
                        dismissLoading();
                        if (netResponse.getCode() == 200) {
                            // loadData delivers its result through a later main-thread callback,
                            // so the clear below runs first. The list shows empty until the
                            // reloaded first page arrives.
                            loadData(false);
                            dataSource.clear();
                            mAdapter.setList(dataSource);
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
    }


    /**
     * Binds one DeviceVideoList per row: the channel name, the protocol label, and an expiry text
     * coloured by the time left.
     */
    class Adapter extends BaseQuickAdapter<DeviceVideoList, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_device_video);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, DeviceVideoList item) {
            baseViewHolder.setText(R.id.tv_channel_name, item.getPassageway());
            // The protocol label comes from videoMap. A code without an entry yields null here.
            baseViewHolder.setText(R.id.tv_protocol_name, videoMap.get(item.getVideoProtocol()));
            // The value "0001-01-01 00:00:00" is treated like null, and the expiry text is left
            // blank.
            if (item.getExpireTime() != null && !item.getExpireTime().equals("0001-01-01 00:00:00")) {
                Date dateNow = CommonUtil.parseDateString(item.getNowTime(), "yyyy-MM-dd HH:mm:ss");
                Date dateExpire = CommonUtil.parseDateString(item.getExpireTime(), "yyyy-MM-dd HH:mm:ss");
                // The time left is measured against the row's own nowTime rather than the device
                // clock, in whole seconds.
                long diffSeccond = (dateExpire.getTime() - dateNow.getTime()) / 1000;
                if (dateNow.getTime() > dateExpire.getTime()) {
                    baseViewHolder.setText(R.id.tv_expire_time, "已过期");
                    baseViewHolder.setTextColor(R.id.tv_expire_time, Color.parseColor("#DB1217"));
                } else {
                    //剩余过期时间大于一个月
                    if (diffSeccond > 30 * 24 * 3600) {
                        baseViewHolder.setText(R.id.tv_expire_time, item.getExpireTime());
                        baseViewHolder.setTextColor(R.id.tv_expire_time, Color.parseColor("#A7A7A7"));
                    } else { //小于一个月
                        baseViewHolder.setText(R.id.tv_expire_time, item.getExpireTime());
                        baseViewHolder.setTextColor(R.id.tv_expire_time, Color.parseColor("#DB1217"));
                    }
                }
            } else {
                baseViewHolder.setText(R.id.tv_expire_time, "");
            }


        }
    }

    /**
     * Intent payload for this screen, read by getExtraParams under INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public int deviceID;
    }
}
