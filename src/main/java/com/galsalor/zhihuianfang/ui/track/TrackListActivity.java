/*
 * Lists the GPS track points of one device over a time range. getExtraParams reads a serialized
 * Input from the launching intent. processLogic sets up the RecyclerView with a divider and
 * adapter, then requests the history from the terminal service using the Input's URL, ids and time
 * bounds. On success the returned point list replaces the adapter data, and each row shows
 * direction, speed, state, heartbeat time, fix time and address. The pending request is disposed
 * in onDestroy.
 */
package com.galsalor.zhihuianfang.ui.track;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.GPSTrackInfoModel;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;

public class TrackListActivity extends BaseActivity {

    /**
     * Launch arguments passed as a Serializable under CustomConst.INPUT_DATA_KEY; every field is
     * sent as-is to getGpsTrackPoint.
     */
    public static class Input implements Serializable {
        public int vid;
        public String url;
        public String vKey;
        public long bTime;
        public long eTime;
    }

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Binds one TrackPointModel per row; parseDirection turns the direction into a compass label,
     * speed goes through String.valueOf, and the other fields are shown as returned.
     */
    class Adapter extends BaseQuickAdapter<GPSTrackInfoModel.TrackPointModel, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_track_list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GPSTrackInfoModel.TrackPointModel trackPointModel) {
            //方向
            TextView directionTV = baseViewHolder.getView(R.id.tv_direction_info);
            // The float cast is boxed into parseDirection's Float parameter, so the null branch
            // there is not reached from this call.
            directionTV.setText(parseDirection((float) trackPointModel.getDir()));
            //速度
            TextView speedTV = baseViewHolder.getView(R.id.tv_speed_info);
            speedTV.setText(String.valueOf(trackPointModel.getVeo()));
            //状态
            TextView stateTV = baseViewHolder.getView(R.id.tv_status_info);
            stateTV.setText(trackPointModel.getState());
            //心跳时间
            TextView heartTimeTV = baseViewHolder.getView(R.id.tv_heart_time_info);
            heartTimeTV.setText(trackPointModel.getRecvt());
            //定位时间
            TextView locationTimeTV = baseViewHolder.getView(R.id.tv_location_time_info);
            locationTimeTV.setText(trackPointModel.getGpst());
            //地址
            TextView addressTV = baseViewHolder.getView(R.id.tv_address_info);
            addressTV.setText(trackPointModel.getPosinfo());
        }
    }


    private Input input;
    private Adapter mAdapter;
    /**
     * Held so onDestroy can cancel an in-flight request.
     */
    private Disposable trackDisposable;

    public TrackListActivity() {
        mAdapter = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_track_list;
    }

    @Override
    protected void initUIComponent() {
        this.titleBar = findViewById(R.id.title_bar);
        this.recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void processLogic() {
        // Vertical divider 2dp thick, converted to pixels for the current screen density.
        RecycleViewDivider divider = new RecycleViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(this, 2f),
                getResources().getColor(R.color.list_divider));
        recyclerView.addItemDecoration(divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached, so setNewInstance in the success callback has a list
        // to fill.
        requestTrackList();
    }

    @Override
    protected void setListener() {
        this.titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // requestTrackList reads every field of input, so the launching intent must carry the
            // Input under this key before processLogic runs.
            this.input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * 请求轨迹列表
     */
    private void requestTrackList() {
        // Requests page 1 with the fixed action loadHistory; results arrive on the main thread so
        // the adapter and loading dialog can be touched directly.
        NetworkClient.getInstance()
                .rxCreate(XdafTerminalService.class)
                .getGpsTrackPoint(input.url, 1, "loadHistory", input.vid, input.vKey, input.bTime, input.eTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GPSTrackInfoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Captured before the response arrives so onDestroy can dispose the
                        // request even while it is still loading.
                        trackDisposable = d;
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(GPSTrackInfoModel gpsTrackInfoModel) {
                        dismissLoading();
                        // When isSuccess is false the loading dialog is dismissed but the list is
                        // left as it was and no message is shown.
                        if (gpsTrackInfoModel.isSuccess()) {
                            mAdapter.setNewInstance(gpsTrackInfoModel.getHistory());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the callbacks from touching the adapter or dialog after the activity is
        // destroyed.
        if (trackDisposable != null) {
            trackDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Maps a heading in degrees to an eight-way compass label: exact 0, 90, 180 and 270 give the
     * cardinal points, and the ranges between them give the diagonals. For example, 45 gives
     * north-east, 180 gives due south and 200 gives south-west. Anything not matched earlier, such
     * as 300 or 360, gives north-west, while a negative value lands in north-east because it is
     * below 90.
     */
    private String parseDirection(Float direction) {
        if (direction == null) {
            return "停车";
        }
        if (direction == 0) {
            return "正北";
        }
        if (direction < 90) {
            return "东北";
        }
        if (direction == 90) {
            return "正东";
        }
        if (direction < 180) {
            return "东南";
        }
        if (direction == 180) {
            return "正南";
        }
        if (direction < 270) {
            return "西南";
        }
        if (direction == 270) {
            return "正西";
        }
        return "西北";
    }
}
