/*
 * Shows the devices linked to one terminal for either alarm or remote-control linkage, and lets
 * the user switch each link on or off, or all of them at once. The Serializable Input from the
 * starting Intent supplies the terminal ID and linkage type. getExtraParams must fill it before
 * initUIComponent reads it for the title, and processLogic must create the adapter before
 * setListener registers row clicks on it. processLogic loads the list through requestLinkageList,
 * which fills the adapter and may turn on the master switch. The master switch calls
 * requestSetAllLinkageStatus, and each row switch calls requestSetLinkageStatus. Every request
 * shows a loading dialog on subscribe, handles its result on the main thread and treats code 200
 * as success.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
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
import com.galsalor.zhihuianfang.model.TerminalDeviceLinkageListModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafTerminalService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

/**
 * 报警联动
 * 远控联动
 */
public class AlarmAndRemoteLinkageActivity extends BaseActivity {

    private TitleBar titleBar;
    /**
     * Master switch for the whole list; whenever the code rather than the user changes it, it is
     * set with the no-event setter so no extra request is sent.
     */
    private SwitchButton sw_master;
    private RecyclerView recyclerView;

    /**
     * Terminal ID and linkage type used by every request; null until getExtraParams runs.
     */
    private Input input;
    /**
     * Created in processLogic; setListener dereferences it, so the adapter must exist by then.
     */
    private Adapter mAdapter = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm_remote_linkage;
    }


    @Override
    protected void initUIComponent() {
        titleBar = findViewById(R.id.title_bar);
        sw_master = findViewById(R.id.sw_master);
        recyclerView =  findViewById(R.id.recyclerView);


        // Type 1 is alarm linkage; any other value is treated as remote-control linkage.
        if (input.linkageType == 1) {
            titleBar.setTitle("报警联动");
        } else {
            titleBar.setTitle("远控联动");
        }
    }

    @Override
    protected void processLogic() {
        // Half-dip grey divider between rows, converted to pixels for this screen's density.
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this, 0.5f), Color.parseColor("#C0C5CD"));
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
        requestLinkageList();
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // Responds to user toggles, since every programmatic change of this switch goes through
        // the no-event setter.
        sw_master.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            requestSetAllLinkageStatus(isChecked);
        }));

        // Registers the row switch so that taps on it reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.sw_status);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The position indexes mAdapter.getData(), and the switch's current checked state
                // is sent as the requested status.
                if (view.getId() == R.id.sw_status) {
                    SwitchButton button = (SwitchButton) view;
                    requestSetLinkageStatus(position, button.isChecked());
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (null != intent) {
            // Cast to this class's Input; the caller must put an Input under INPUT_DATA_KEY.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Fetches the linkage list for the terminal and linkage type in input and shows it in the
     * adapter.
     */
    private void requestLinkageList() {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .getTerminalLinkageList(token, input.terminalID, input.linkageType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<TerminalDeviceLinkageListModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<List<TerminalDeviceLinkageListModel>> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            // The master switch is turned on if at least one device is linked. For
                            // example, statuses [false, true, false] match the second item; if
                            // none match, the switch keeps its current state.
                            TerminalDeviceLinkageListModel findModel = response.getData().stream().filter(it -> it.getStatus()).findFirst().orElse(null);
                            if (findModel != null) {
                                sw_master.setCheckedImmediatelyNoEvent(true);
                            }
                            // Replaces the adapter's rows with the returned list.
                            mAdapter.setNewInstance(response.getData());
                        } else {
                            showToast(response.getMsg());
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
     * Sends the new status for the device at row, then rebinds that row so its switch matches the
     * stored status.
     */
    private void requestSetLinkageStatus(int row, boolean isCheck) {
        // The model is read before the call so that its device ID can be sent.
        TerminalDeviceLinkageListModel m = mAdapter.getData().get(row);
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .setDevicelinkageStatus(token, input.terminalID, m.getDeviceId(), input.linkageType, isCheck)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            // The stored status changes only when the server answers with code
                            // 200.
                            mAdapter.getData().get(row).setStatus(isCheck);
                        } else {
                            showToast(response.getMsg());
                        }
                        // Rebinding in every outcome makes convert reset the switch from the
                        // model, so after success it shows the new status and after a rejection it
                        // flips back to the old one.
                        mAdapter.notifyItemChanged(row);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());
                        // A failed request also flips the row switch back to the unchanged model
                        // status.
                        mAdapter.notifyItemChanged(row);
                    }
                });
    }


    /**
     * Applies one status to every linked device of the terminal in a single request.
     */
    private void requestSetAllLinkageStatus(boolean isCheck) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafTerminalService.class)
                .setAllDevicelinkageStatus(token, input.terminalID, input.linkageType, isCheck)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(@NonNull NetResponse<String> response) {
                        dismissLoading();
                        if (response.getCode() == 200) {
                            // On success every row's model gets the same status, and the whole
                            // list is redrawn.
                            mAdapter.getData().forEach(m -> {
                                m.setStatus(isCheck);
                            });
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Undoes the user's toggle without an event, so the rollback does not
                            // trigger another request.
                            sw_master.setCheckedImmediatelyNoEvent(!isCheck);
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        sw_master.setCheckedImmediatelyNoEvent(!isCheck);
                        showToast(e.getMessage());
                    }
                });
    }


    /**
     * Binds each linkage model to a row showing the device name, type text and status switch.
     */
    class Adapter extends BaseQuickAdapter<TerminalDeviceLinkageListModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_alarm_remote_linkage);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TerminalDeviceLinkageListModel m) {
            holder.setText(R.id.tv_termianl_name, m.getDeviceName());
            holder.setText(R.id.tv_termianl_type_name, m.getDeviceTypeString());
            SwitchButton swDevice = holder.getView(R.id.sw_status);
            // Setting the switch without an event keeps row binding from reporting a change;
            // status requests come only from the child click.
            swDevice.setCheckedImmediatelyNoEvent(m.getStatus());
        }
    }

    /**
     * Serializable so it can travel as an Intent extra.
     */
    public static class Input implements Serializable {


        /**
         * Terminal whose linkages are listed and changed.
         */
        public int terminalID;

        /**
         * 1 报警联动，其他 远控联动
         */
        public int linkageType;
    }
}
