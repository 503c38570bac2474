/*
 * Drives a control panel for one monitored site: toggle buttons, navigation to playback and alarm
 * screens, three mode buttons that send an instruction to a server, and a list of purchasable
 * services. The MonitorItem comes from fragment arguments (stored by setMonitorItem, read back in
 * getExtraParams) or from EventBus posts, and setMonitorStatus maps its state onto the mode
 * buttons. Each resume reapplies that state and, when an item is known, fetches the service list
 * into the adapter and the current-service flag. That flag decides whether tapping a service asks
 * for confirmation first. A successful mode change rewrites the item's state and posts it as a
 * sticky event.
 */
package com.galsalor.zhihuianfang.ui.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.MainRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;
import com.galsalor.zhihuianfang.common.http.RetrofitUtil;
import com.galsalor.zhihuianfang.common.http.SettingRetrofitInstance;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.MonitorItem;
import com.galsalor.zhihuianfang.model.OperateResult;
import com.galsalor.zhihuianfang.model.ServiceInfo;
import com.galsalor.zhihuianfang.model.resp.CurrentServiceResponse;
import com.galsalor.zhihuianfang.model.resp.ServiceListResponse;
import com.galsalor.zhihuianfang.ui.adapter.ServiceAdapter;
import com.galsalor.zhihuianfang.ui.adapter.base.BaseAdapter;
import com.galsalor.zhihuianfang.ui.message.Activity.AlarmActivity;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.ServiceInfoIntroductionActivity;
import com.galsalor.zhihuianfang.ui.main.ReplayVideoActivity;
import com.galsalor.zhihuianfang.ui.widget.CommonDialog;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.galsalor.zhihuianfang.ui.widget.RecyclerViewEmptySupport;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPreviewControlFragment extends BaseFragment {
    /**
     * The site every action targets; null until arguments or an event supply it, and replaced
     * wholesale by each MonitorItem event.
     */
    private MonitorItem monitorItem;
    private View flSpeaker, flScreenshot, flRecord, flPlayBack, flMessage, flDefender, flUndefender, flHome;
    private RecyclerViewEmptySupport rv;
    private ServiceAdapter serviceAdapter;

    /**
     * Set only from the current-service response; stays false until a response with state 1
     * arrives, so an early tap skips the confirmation dialog.
     */
    boolean isInService;
    /**
     * Service id from the current-service response, stored only while state is 1; otherwise the
     * previous value is kept.
     */
    int serviceNo;


    /**
     * Stored as the item's new state after a successful instruction; they match cases 4 to 6 in
     * setMonitorStatus so the pressed button becomes the selected one.
     */
    public static final int DATA_TYPE_ARMING = 4;
    public static final int DATA_TYPE_DISARM = 5;
    public static final int DATA_TYPE_STAY = 6;

    @Override
    protected int initContentView() {
        return R.layout.video_preview_fragment;
    }

    @Override
    protected void initUIComponent() {
        flSpeaker = findView(R.id.flSpeaker);
        flScreenshot = findView(R.id.flScreenshot);
        flRecord = findView(R.id.flRecord);
        flPlayBack = findView(R.id.flPlayBack);
        flMessage = findView(R.id.flMessage);

        rv = (RecyclerViewEmptySupport) findView(R.id.recyclerViewEmptySupport);

        flDefender = findView(R.id.flDefender);
        flUndefender = findView(R.id.flUndefender);
        flHome = findView(R.id.flHome);

        // Created here so setListener can attach its click listener and getServiceList can fill it
        // later.
        serviceAdapter = new ServiceAdapter(getContext());

        RecyclerView rlv = rv.getRecyclerView();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        // A one-dp line is converted to pixels for the current screen density before being drawn
        // between rows.
        RecycleViewDivider dividder = new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, CommonUtil.dip2px(getContext(), 1.0F), Color.parseColor("#F3F3F3"));
        rlv.addItemDecoration(dividder);
        rlv.setHasFixedSize(true);
        rlv.setLayoutManager(mLinearLayoutManager);
        rlv.setAdapter(serviceAdapter);
    }

    @Override
    protected void processLogic() {
        // EventBus throws when the same subscriber registers twice, so the check keeps repeated
        // processLogic calls harmless.
        if (!EventBus.getDefault().isRegistered(VideoPreviewControlFragment.this)) {
            EventBus.getDefault().register(VideoPreviewControlFragment.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in processLogic.
        EventBus.getDefault().unregister(VideoPreviewControlFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies state in case events replaced monitorItem while the fragment was not resumed.
        setMonitorStatus();
        if (monitorItem != null) {
            // Both requests run asynchronously and may complete in either order.
            getServiceList(String.valueOf(monitorItem.getId()));
            getCurrentServiceID();
        }
    }

    /**
     * Also receives the item this fragment posts from opraOnline, because postSticky delivers to
     * registered subscribers as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MonitorItem monitorItem) {
        try {
            Log.d("onEventMainThread", toString());
            this.monitorItem = monitorItem;
            // While not resumed only the field is updated; onResume applies it to the buttons
            // later.
            if (isResumed()) {
                setMonitorStatus();
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void setListener() {
        // These three buttons only flip their own selected state.
        flSpeaker.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
        });

        flScreenshot.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
        });

        flRecord.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
        });
        flPlayBack.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // The host activity is cast to MultiChannelActivity; a null host, such as a detached
            // fragment, ends the click with no navigation.
            MultiChannelActivity activity = (MultiChannelActivity) getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, ReplayVideoActivity.class);
            CameraInfo cameraInfo = activity.getSelectedCamera();
            // With no selected camera nothing opens, although the button's selection has already
            // been toggled.
            if (cameraInfo == null) {
                return;
            }
            intent.putExtra("CameraInfo", cameraInfo);
            startActivity(intent);
        });
        flMessage.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), AlarmActivity.class);
            // The site id is passed under the key storeId.
            intent.putExtra("storeId", monitorItem.getId());
            startActivity(intent);

        });

        flDefender.setOnClickListener(v -> {
                    // The dataType becomes the new local state on success, while ialarm is what
                    // the server receives: arming sends 1, disarm 0, stay 2.
                    opraOnline(monitorItem, DATA_TYPE_ARMING, 1);
                }
        );
        flUndefender.setOnClickListener(v -> {
                    opraOnline(monitorItem, DATA_TYPE_DISARM, 0);
                }
        );
        flHome.setOnClickListener(v -> {
                    opraOnline(monitorItem, DATA_TYPE_STAY, 2);
                }
        );

        serviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ServiceInfo serviceInfo = (ServiceInfo) serviceAdapter.getData(position);

                // With a service in force the user must confirm in a dialog before the
                // introduction screen opens; otherwise it opens at once with the same two extras.
                if (isInService) {
                    CommonDialog dialog = new CommonDialog();
                    dialog.setTitle("提示");
                    dialog.setTitleBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    dialog.setSubMessage("您的增值服务还在有效期内");
                    dialog.setMainMessage( "是否继续开通增值服务？");
                    dialog.setNegativeText("我先看看");
                    dialog.setNegativeTextColor(Color.parseColor("#212121"));
                    dialog.setConfirmText("确定");
                    dialog.setConfirmTextColor(getResources().getColor(R.color.colorPrimary));
                    dialog.setCallback(new CommonDialog.CallbackAdapter() {
                        @Override
                        public void onOKClick() {
                            super.onOKClick();
                            Intent intent = new Intent(VideoPreviewControlFragment.this.getActivity(), ServiceInfoIntroductionActivity.class);
                            intent.putExtra("service_info", serviceInfo);
                            intent.putExtra("monitor_item", monitorItem);
                            startActivity(intent);
                        }
                    });
                    dialog.show(getFragmentManager(), "购买确认");
                } else {
                    Intent intent = new Intent(VideoPreviewControlFragment.this.getActivity(), ServiceInfoIntroductionActivity.class);
                    intent.putExtra("service_info", serviceInfo);
                    intent.putExtra("monitor_item", monitorItem);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Restores the item that setMonitorItem stored in the arguments.
            monitorItem = (MonitorItem) bundle.getSerializable("monitorItem");
        }
    }

    public void setMonitorItem(final MonitorItem monitorItem) {
        // setArguments must run before the fragment's state is saved, so this is meant to be
        // called before the fragment is added.
        Bundle bundle = buildBundle();
        bundle.putSerializable("monitorItem", monitorItem);
        setArguments(bundle);
    }


    /**
     * States 2 and 3 disable all three mode buttons; states 4 to 6 enable them and select exactly
     * one; any other state leaves the buttons as they were.
     */
    private void setMonitorStatus() {
        if (monitorItem != null) {
            int td = monitorItem.getState();
            switch (td) {
                case 2:
                case 3:
                    flDefender.setEnabled(false);
                    flUndefender.setEnabled(false);
                    flHome.setEnabled(false);
                    break;
                case 4://这是布防状态
                case 5:
                case 6:
                    flDefender.setEnabled(true);
                    flUndefender.setEnabled(true);
                    flHome.setEnabled(true);
                    // For example, state 6 enables all three buttons and selects only flHome.
                    flDefender.setSelected(td == 4);
                    flUndefender.setSelected(td == 5);
                    flHome.setSelected(td == 6);
                    break;

            }

        }

    }

    /**
     * 布防撤防
     *
     * @param monitorItem
     * @param dataType
     * @param ialarm
     */
    private void opraOnline(MonitorItem monitorItem, int dataType, int ialarm) {
        // The loading indicator is dismissed in both callbacks before anything else.
        showLoading("操作中,请稍后...", true);
        String accessToken;

        accessToken = App.getInstance().getAccessToken();
        String sbId = String.valueOf(monitorItem.getId());

        Call<OperateResult> call = SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class)
                .sendInstruction(accessToken, sbId, ialarm, 4);
        call.enqueue(new Callback<OperateResult>() {
            @Override
            public void onResponse(Call<OperateResult> call, Response<OperateResult> response) {
                dismissLoading();

                OperateResult resp = response.body();
                // A missing body, as Retrofit gives for non-success HTTP codes, ends silently
                // after the loader is hidden.
                if (resp == null) {
                    return;
                }

                // Both branches show the server's message, but only code 200 changes the state.
                if (resp.getCode()!= 200) {
                    showToast(resp.getMsg());
                } else {
                    showToast(resp.getMsg());
                    // Mutates the item passed in, which is the field's object at click time, then
                    // refreshes the buttons from it.
                    monitorItem.setState(dataType);
                    setMonitorStatus();

                    // Sticky posting lets subscribers registering later still receive the updated
                    // item.
                    EventBus.getDefault().postSticky((monitorItem));
                }
            }

            @Override
            public void onFailure(Call<OperateResult> call, Throwable t) {
                dismissLoading();
                showToast(String.format("操作失败"));
            }
        });
    }


    private void getServiceList(String storeId) {
        String accessToken;

        accessToken = App.getInstance().getAccessToken();

        Call<ServiceListResponse> call = SettingRetrofitInstance.getRetrofitInstance().create(MainRestService.class)
                .getServiceList(accessToken, storeId);
        call.enqueue(new Callback<ServiceListResponse>() {
            @Override
            public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                // Skips the update once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ServiceListResponse serviceListResponse = response.body();
                if (serviceListResponse != null) {
                    List<ServiceInfo> serviceInfos = serviceListResponse.getData();
                    if (serviceInfos != null) {
                        // A null list leaves the adapter's previous rows in place.
                        serviceAdapter.setData(serviceInfos);
                    }

                }
            }

            @Override
            public void onFailure(Call<ServiceListResponse> call, Throwable t) {
                // Failure only shows a message; the adapter keeps whatever it held.
                showToast(String.format("获取套餐服务失败"));
            }
        });
    }


    private void getCurrentServiceID() {
        String ntoken;
        ntoken = App.getInstance().getAccessToken();
        // The id goes through a string and back to an int; an id of 0 ends the method without a
        // request.
        String storeID = String.valueOf(monitorItem.getId());
        int nStoreID = 0;
        if (storeID != null) {
            nStoreID = Integer.parseInt(storeID);
        }
        if (nStoreID == 0) {
            return;
        }

        // This request uses RetrofitUtil's instance, while the other two use
        // SettingRetrofitInstance.
        Call<CurrentServiceResponse> call = RetrofitUtil.getInstance().create(MainRestService.class).getCurrentService(ntoken, nStoreID);
        call.enqueue(new Callback<CurrentServiceResponse>() {
            @Override
            public void onResponse(Call<CurrentServiceResponse> call, Response<CurrentServiceResponse> response) {

                CurrentServiceResponse body = response.body();
                if (body != null) {
                    CurrentServiceResponse.DataEntity data = body.getData();
                    if (data == null) {
                        return;
                    }
                    int nResult = data.getServiceid();
                    // State 1 marks an active service; any other state clears the flag, while a
                    // missing body or data leaves it unchanged.
                    if (data.getState() == 1) {
                        isInService = true;
                        serviceNo = nResult;
                    } else {
                        isInService = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<CurrentServiceResponse> call, Throwable t) {
            }
        });

    }

}
