/*
 * Lets the user pick GB device IDs and returns them to the calling screen. The caller passes an
 * Input under INPUT_DATA_KEY: isNVR selects device type 2 or 1 for the request, and multiChoice
 * decides whether a tap toggles one row or moves a single selection. processLogic sets up the list
 * and starts the request, and each returned id becomes an unselected Model. Selection state lives
 * on these models, and the Next button reads it back as a String[] result under POP_DATA_KEY. The
 * request's Disposable is kept so onDestroy can cancel it.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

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
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.resp.GBDeviceIdModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 国标设备ID列表
 */
public class GBDeviceListActivity extends BaseActivity {
    /**
     * Created in processLogic, so setListener relies on processLogic having run first when it
     * attaches the item click listener.
     */
    private Adapter mAdapter = null;

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private QMUIRoundButton btnNext;

    /**
     * Read without a null check when requesting and on every tap, so callers must always supply it
     * in the intent.
     */
    private Input input;

    /**
     * Subscription of the device-id request; disposing it in onDestroy stops a late response from
     * touching a destroyed screen.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gb_device_list;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    protected void processLogic() {
        //items添加间隔线
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(this, 1), Color.parseColor("#D8D8D8"));
        recyclerView.addItemDecoration(recycleViewDivider);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        // The request starts only after the adapter is attached, so setNewInstance in onSuccess
        // always has a list to fill.
        requestGBDeviceList();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                GBDeviceListActivity.this.finish();
            }
        });

        btnNext.setOnClickListener(v -> {
            // Collects the ids of the selected models in list order; selected is a Boolean and is
            // unboxed by the filter.
            List<String> selected = mAdapter.getData().stream().filter(x -> x.selected).map(x -> x.deviceID).collect(Collectors.toList());
            // An empty selection keeps the screen open instead of returning an empty array.
            if (selected.size() == 0) {
                showToast("至少选择一个设备ID");
                return;
            }
            String[] idArray = new String[selected.size()];
            // The pre-sized array is filled in place, so idArray holds exactly the selected ids.
            idArray = selected.toArray(idArray);

            //传递参数至上一个界面
            Intent resultIntent = new Intent();
            resultIntent.putExtra(CustomConst.POP_DATA_KEY, idArray);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                @SuppressWarnings("unchecked, rawtypes")
                BaseQuickAdapter<Model, ?> tempAdapter = (BaseQuickAdapter)adapter;
                Model model = tempAdapter.getData().get(position);
                // In multi mode a tap toggles the row. In single mode every row is cleared first,
                // so at most one stays selected, and tapping the selected row keeps it selected.
                if (input.multiChoice) {
                    model.selected = !model.selected;
                } else {
                    mAdapter.getData().forEach(x -> x.selected = false);
                    model.selected = true;
                }
                // The whole list is redrawn because single mode can change the icon of two rows at
                // once.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = this.getIntent();
        // With no intent, input stays null.
        if (intent != null) {
            input = (Input)intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the request never subscribed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void requestGBDeviceList() {
        String accessToken = App.getInstance().getAccessToken();
        // NVR lists are requested with device type 2, all others with 1.
        int deviceType = input.isNVR ? 2 : 1;
        NetworkClient.getInstance().rxCreate(XdafDeviceService.class)
                .getGBDeviceIDList(accessToken, deviceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<GBDeviceIdModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The Disposable is stored as soon as the request subscribes, so onDestroy
                        // can cancel it while it is still running.
                        mDisposable = d;
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<GBDeviceIdModel>> response) {
                        dismissLoading();
                        // A non-normal code shows the server's message and leaves the current list
                        // unchanged.
                        if (!response.isNormalCode()) {
                            showToast(response.getMsg());
                            return;
                        }

                        // Every returned id becomes a new unselected Model, so a reload discards
                        // earlier selections.
                        List<Model> modelList = response.getData().stream().map(x -> {
                            Model model = new Model();
                            model.deviceID = x.getDeviceId();
                            model.selected = false;
                            return model;
                        }).collect(Collectors.toList());
                        GBDeviceListActivity.this.mAdapter.setNewInstance(modelList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Errors show only the throwable's message; the list keeps whatever it
                        // held.
                        GBDeviceListActivity.this.showToast(e.getMessage());
                    }
                });
    }

    /**
     * One row of the list. selected is a boxed Boolean that is always set here; a null value would
     * fail when unboxed in convert or the Next filter.
     */
    static class Model {
        public String deviceID;
        public Boolean selected;
    }

    /**
     * Serializable so it can be passed as an intent extra under INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public boolean isNVR;
        public boolean multiChoice;
    }

    class Adapter extends BaseQuickAdapter<Model, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_choose_gb_device);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Model item) {
            helper.setText(R.id.tv_device_id, item.deviceID);
            ImageView imageView = helper.getView(R.id.iv_select_icon);
            // The icon is the only visual sign of selection and is rebound on every
            // notifyDataSetChanged.
            if (item.selected) {
                imageView.setImageResource(R.mipmap.selected_style_2);
            } else {
                imageView.setImageResource(R.mipmap.unselected_style_2);
            }
        }
    }
}
