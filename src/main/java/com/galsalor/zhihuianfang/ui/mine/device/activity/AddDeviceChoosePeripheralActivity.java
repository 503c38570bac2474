/*
 * Lists peripheral or alarm types fetched from the device-setting service and lets the user switch
 * each one on or off. The serialized Input from the launching intent sets the list, the title,
 * which IDs start on, and how the screen returns. In add-device mode, back returns the selected
 * model objects without any request. Otherwise the confirm button submits the selected IDs and
 * returns them as strings once the server accepts. Adapter rows and listeners share the same model
 * objects, so switch taps change the list that both exits read.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.SatelliteCydicModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AddDeviceChoosePeripheralActivity extends BaseActivity {

    /**
     * Launch parameters, read from the extra under INPUT_DATA_KEY. Both Booleans default to true,
     * so a sender that sets neither gets add-device peripheral mode.
     */
    public static class Input implements Serializable {
        public Boolean isAddDevice = true;

        // 是否是设置外接设备（提交类型1），否则为报警类型（提交类型2）
        public Boolean isSetPeripherals = true;

        public int deviceID;

        public int terminalID;

        /**
         * IDs to pre-check; when null, every entry starts off.
         */
        public List<String> selectedIDArray;
    }

    private Input input;

    private TitleBar titleBar;

    private RecyclerView recyclerView;

    private Adapter mAdapter = null;

    private QMUIRoundButton btnConfirm;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_choose_peripheral;
    }

    @Override
    protected void initUIComponent() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnConfirm = (QMUIRoundButton) findViewById(R.id.btn_confirm);
        // input is read here, so getExtraParams must already have filled it from the intent.
        if (input.isSetPeripherals) {
            titleBar.setTitle("外接设备");
        } else {
            titleBar.setTitle("报警类型");
        }
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    @Override
    protected void processLogic() {
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(this, 0.5f), Color.parseColor("#C0C5CD"));
        recyclerView.addItemDecoration(divider);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);

        // Add-device mode has no confirm button; its selection is returned from onBackPressed
        // instead.
        if (input.isAddDevice) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            btnConfirm.setVisibility(View.VISIBLE);
        }

        requestSatelliteCydic();
    }

    @Override
    public void onBackPressed() {
        if (input.isAddDevice) {
            // Only in add-device mode are the switched-on models collected and returned with
            // RESULT_OK. In edit mode no result is set, so the caller receives the default
            // cancelled result.
            List<SatelliteCydicModel.Model> arr = mAdapter.getData().stream().filter((v) -> v.isOn()).collect(Collectors.toList());
            ArrayList<SatelliteCydicModel.Model> selectedArray = new ArrayList<>();
            selectedArray.addAll(arr);
            Intent data = new Intent();
            data.putExtra(CustomConst.POP_DATA_KEY, selectedArray);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // Routes the title-bar back arrow through onBackPressed so it returns the same
                // result as the system back key.
                onBackPressed();
            }
        });

        // The switch id must be registered here before item-child clicks are delivered for it.
        mAdapter.addChildClickViewIds(R.id.sw_status);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int vid = view.getId();
                if (vid == R.id.sw_status) {
                    // The switch has already toggled when the click arrives, so its checked state
                    // is copied into the model. Both exits read the model, and convert uses it
                    // when a recycled row is rebound.
                    SwitchButton sw = (SwitchButton) view;
                    SatelliteCydicModel.Model model = (SatelliteCydicModel.Model) mAdapter.getData().get(position);
                    model.setOn(sw.isChecked());
                }
            }
        });

        btnConfirm.setOnClickListener((v) -> {
            requestModifySatelliteCydic();
        });
    }

    private void requestSatelliteCydic() {
        String accessToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .getSatelliteCydic(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<SatelliteCydicModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<SatelliteCydicModel> rsp) {
                        dismissLoading();
                        if (rsp.getCode() == 200) {
                            List<SatelliteCydicModel.Model> arr;
                            // DType feeds the peripheral list and AType feeds the alarm-type list.
                            if (input.isSetPeripherals) {
                                arr = rsp.getData().getDType();
                            } else {
                                arr = rsp.getData().getAType();
                            }

                            // Every entry is reset, so the on state comes only from
                            // selectedIDArray. For example, IDs ["3"] against entries 1, 3 and 5
                            // turn on only entry 3.
                            arr.forEach((v) -> {
                                if (input.selectedIDArray != null && input.selectedIDArray.contains(v.getId())) {
                                    v.setOn(true);
                                } else {
                                    v.setOn(false);
                                }
                            });

                            // The adapter now holds these same model objects, which later switch
                            // taps modify.
                            mAdapter.setNewInstance(arr);
                        } else {
                            showToast(rsp.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    private void requestModifySatelliteCydic() {
        String accessToken = App.getInstance().getAccessToken();
        int type = 1;
        if (!input.isSetPeripherals) {
            type = 2;
        }

        // The IDs are captured before the request, and the success callback returns this list, not
        // a fresh read of the adapter.
        List<String> selectedArr = mAdapter.getData().stream().filter((v) -> v.isOn()).map((v) -> v.getId()).collect(Collectors.toList());

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .modifySatelliteCydic(accessToken, input.deviceID, type, selectedArr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> rsp) {
                        dismissLoading();
                        if (rsp.getCode() == 200) {
                            showToast("修改成功");
                            // Copied into an ArrayList so the extra is a Serializable list type.
                            ArrayList<String> selectedIDArr = new ArrayList<>();
                            selectedIDArr.addAll(selectedArr);
                            Intent data = new Intent();
                            data.putExtra(CustomConst.POP_DATA_KEY, selectedIDArr);
                            setResult(Activity.RESULT_OK, data);
                            // The screen closes only on code 200; on any other code it stays open
                            // and shows the server message.
                            finish();
                        } else {
                            showToast(rsp.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }


    class Adapter extends BaseQuickAdapter<SatelliteCydicModel.Model, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_add_device_choose_peripheral);
        }

        @Override
        protected void convert(BaseViewHolder holder, SatelliteCydicModel.Model item) {
            holder.setText(R.id.tv_name, item.getName());
            SwitchButton sw = holder.getView(R.id.sw_status);
            // Sets the state without firing the switch's change event, so rebinding a recycled row
            // does not count as a toggle.
            sw.setCheckedImmediatelyNoEvent(item.isOn());
        }
    }
}
