/*
 * Shows the camera channels of one device. It reads TerminalId and DeviceId from the launching
 * intent, asks the terminal camerainfo service for every camera of that terminal, and keeps only
 * those whose device id matches. Each kept camera is listed with its name and channel number.
 * Tapping a row opens YsZoomAlertActivity for cameras of type 1 and shows a toast for any other
 * type.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.adapter.BaseRecyclerAdapter;
import com.galsalor.zhihuianfang.common.adapter.RecyclerViewHolder;
import com.galsalor.zhihuianfang.common.adapter.listener.OnRecyclerClickListener;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.CameraInfo;
import com.galsalor.zhihuianfang.model.resp.StoreCameraInfoResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.VideoPlay.activity.YsZoomAlertActivity;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 摄像头通道列表
 */
public class CameraAisleListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<CameraInfo> adapter;

    /**
     * Terminal whose cameras are requested; stays 0 when the launching intent has no "TerminalId"
     * extra.
     */
    private int TerminalId;
    /**
     * Only cameras whose device id equals this value are listed; stays 0 when the intent has no
     * "DeviceId" extra.
     */
    private int DeviceId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera_aisle_list;
    }


    @Override
    protected void initUIComponent() {
        recyclerView = findView(R.id.recyclerView);
        (adapter = new BaseRecyclerAdapter<CameraInfo>(this, new ArrayList<>(), true) {
            @Override
            protected int initLayoutId() {
                return R.layout.item_camera_aisle;
            }

            @Override
            protected void onConvert(RecyclerViewHolder recyclerViewHolder, CameraInfo info, int position) {
                recyclerViewHolder.setText(R.id.tv_camera_name, info.getCameraName());
                // The int channel number is joined to an empty string so it is shown as text, e.g.
                // 3 becomes "3".
                recyclerViewHolder.setText(R.id.tv_camera_channle, "" + info.getChannelNumber());
            }
        }).setOnClickListener(new OnRecyclerClickListener<CameraInfo>() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, CameraInfo cameraInfo, int position) {
                // Only camera type 1 can be opened; the tapped CameraInfo is wrapped in a
                // YsZoomAlertActivity.Input and passed under INPUT_DATA_KEY.
                if (cameraInfo.getCameraType() == 1) {
                    Intent intent = new Intent(CameraAisleListActivity.this, YsZoomAlertActivity.class);
                    YsZoomAlertActivity.Input input = new YsZoomAlertActivity.Input();
                    input.cameraInfo = cameraInfo;
                    intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                    startActivityForResult(intent, CustomConst.ActivityPushCode);
                } else {
                    showToast("暂不支持该视频通道");
                }
            }

            @Override
            public void onItemLongClick(RecyclerViewHolder holder, CameraInfo cameraInfo, int position) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The request goes out as soon as the list is built, so TerminalId and DeviceId must
        // already hold the intent values when initUIComponent runs.
        getCameraInfo();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getExtraParams() {
        TerminalId = getIntent().getIntExtra("TerminalId", 0);
        DeviceId = getIntent().getIntExtra("DeviceId", 0);
    }

    /**
     * 获取摄像头信息
     */
    private void getCameraInfo() {
        // The loading view stays up until one of the two callbacks dismisses it.
        showLoading("", true);
        HashMap<String, Object> map = new HashMap<>();
        // The service is queried by terminal only; narrowing the result to one device happens in
        // onResponse.
        map.put("TerminalId", TerminalId);
        NetworkClient.getXdafInstance().create(XdafTerminalService.class).camerainfo(map).enqueue(new Callback<StoreCameraInfoResponse>() {
            @Override
            public void onResponse(Call<StoreCameraInfoResponse> call, Response<StoreCameraInfoResponse> response) {
                dismissLoading();
                StoreCameraInfoResponse storeCameraInfoResponse = response.body();
                Log.e("xyww", "TerminalId: " + TerminalId);
                Log.e("xyww", "DeviceId: " + DeviceId);
                Log.e("xyww", "cameraInfoList: " + new Gson().toJson(storeCameraInfoResponse));
                PNDLogger.logCustomMessage("cameraInfoList: " + new Gson().toJson(storeCameraInfoResponse));

                // Retrofit gives a null body for unsuccessful HTTP responses, so those end up here
                // as a failure.
                if (storeCameraInfoResponse == null) {
                    showToast("获取摄像头信息失败");
                } else if (storeCameraInfoResponse.getCode() == 200) {
                    List<CameraInfo> cameraInfoList = storeCameraInfoResponse.getCameraInfos();
                    if (cameraInfoList == null || cameraInfoList.isEmpty()) {
                        showToast("未找到摄像头信息");
                    } else {
                        List<CameraInfo> addCameraInfoList = new ArrayList<>();
                        // Client-side device filter: cameras with device ids 5, 7 and 5 and a
                        // DeviceId of 5 leave two rows; if none match, the list is set empty
                        // without any message.
                        for (CameraInfo info : cameraInfoList) {
                            if (info.getDeviceId() == DeviceId) {
                                addCameraInfoList.add(info);
                            }
                        }
                        Log.e("xyww", "addCameraInfoList: " + new Gson().toJson(addCameraInfoList));

                        // Replaces the whole list rather than appending, so a repeated request
                        // cannot duplicate rows.
                        adapter.setNewData(addCameraInfoList);
                    }
                } else if (storeCameraInfoResponse.getCode() == 544) {
                    showToast("未找到摄像头信息");
                }
            }

            @Override
            public void onFailure(Call<StoreCameraInfoResponse> call, Throwable t) {
                // On network failure the loading view is hidden and a message is shown; the list stays as it was.
                dismissLoading();
                Log.e("xyww", "camerainfo request failed", t);
                showToast("获取摄像头信息失败");
            }
        });
    }
}
