/*
 * Shows one device's sectors (zones) in a list and lets the user edit, enable, delete, relearn and
 * filter them through network calls, with layout and behaviour chosen by the Input passed in the
 * intent. getExtraParams stores that Input, and every other method reads it, so it must be set
 * before the view, logic and onStart code run. processLogic builds the label maps and the adapter
 * that setListener later wires up. onStart reloads the list each time the screen becomes visible.
 * The request methods and the adapter's click handlers share dataSource, so adapter positions
 * index straight into it. The search view calls back into this activity, which stores the chosen
 * filters in fields and sends them with later list requests.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.NBSectorAlarmTypeModel;
import com.galsalor.zhihuianfang.model.RemoteStudyOperationIdModel;
import com.galsalor.zhihuianfang.model.SectorModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZSectorAlarmTypeModel;
import com.galsalor.zhihuianfang.ui.remoteControl.Request.PNDZDeviceRequest;
import com.galsalor.zhihuianfang.ui.remoteControl.View.PNDRemoteControlWirelessTopSearchView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 无线防区
 */
public class RemoteControlWirelessActivity extends BaseActivity implements PNDRemoteControlWirelessTopSearchView.OnSearchClickListener {
    /**
     * Tag for the Log.i calls in the alarm-type failure and list-request logging.
     */
    private String TAG = "RemoteControlWirelessActivity";
    /**
     * Passed as the source argument to the list, learn, delete and state-change service calls.
     */
    static int AndroidSource = 4;
    private TitleBar titleBar;
    private PNDRemoteControlWirelessTopSearchView searchView;
    private RecyclerView recyclerView;
    private Button btnDeleteAll;
    /**
     * Backing list for the adapter; click positions from the adapter are used as indexes into it,
     * so it must stay in the same order as the adapter's list.
     */
    private ArrayList<SectorModel> dataSource;
    private Adapter mAdapter = null;
    private ImageView iv_search_empty;
    private ImageView iv_alldata_empty;
    /**
     * Null if the intent had no extra; nearly every method reads it without a null check.
     */
    private Input input;
    /**
     * Maps a sector number to that sector's own alarm-type id-to-name table; filled by
     * requestSectorAndAlarmType, and onStart only checks whether it is still empty.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Integer, String>> nbSectorAlarmTypeMap = new LinkedHashMap<>();
    /**
     * -1 means no alarm-type filter; this value, the 1–500 range and an empty keyword together
     * form the unfiltered state that requestSectorList tests for.
     */
    int SectorAlarmType=-1;
    /**
     * Default range bounds sent to the list call; for NB devices initUIComponent lowers the start
     * to 0, so the unfiltered test in requestSectorList no longer matches and an empty result
     * shows the search-empty image.
     */
    int startArea=1;
    int endArea=500;
    String keyword="";

    /**
     * Alarm-type code to label, used only when showType is 0; its keys depend on wired or wireless
     * mode.
     */
    private LinkedHashMap<Integer, String> sectorAlarmTypeMap;
    /**
     * State code to on/off label, filled in processLogic.
     */
    private LinkedHashMap<Integer, String> sectorStateMap;
    /**
     * State code to enable/disable label, filled in processLogic.
     */
    private LinkedHashMap<Integer, String> sectorStateEnableMap;
    /**
     * Alarm-type options with a leading "all" entry of id -1, shared with the search view.
     */
    ArrayList<PNDZSectorAlarmTypeModel>modelarray;
    @Override
    protected void onStart() {
        super.onStart();
        if (input.showType==1&&nbSectorAlarmTypeMap.keySet().size()==0) {
            requestSectorAndAlarmType();
        } else {
            requestSectorList();
        }
    }

    @Override
    protected int getLayoutResId() {
        // Wired and wireless sectors share this one layout.
        return R.layout.activity_remote_control_wireless;
    }

    @Override
    protected void initUIComponent() {
        //有线与无线是共用一个界面的
        //无线防区和有线防区
        //如果是有线防区，标题显示有线防区，底部的按钮显示删除所有的有线防区
        //如果是无线防区，标题显示无线防区，底部的按钮显示删除所有的无线防区


        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recyclerView);
        btnDeleteAll = findViewById(R.id.btn_delete_all);
        searchView = (PNDRemoteControlWirelessTopSearchView) findViewById(R.id.search_linear_layout);
        iv_search_empty = findViewById(R.id.iv_search_empty);
        iv_alldata_empty = findViewById(R.id.iv_alldata_empty);
        // Assigned directly on the view so its filter callbacks reach the three search methods at
        // the end of this class.
        searchView.mOnSearchClickListener=this;

        if (input.showType==0) {
            if(input.isWireless==0){
                btnDeleteAll.setVisibility(View.GONE);
                titleBar.getRightView().setVisibility(View.GONE);
                titleBar.setTitle("有线防区");
                btnDeleteAll.setText("删除所有的有线防区");
                searchView.setVisibility(View.GONE);
            }else{
                titleBar.setTitle("无线防区");
                btnDeleteAll.setText("删除所有的无线防区");
                searchView.setVisibility(View.VISIBLE);
                // Only the showType 0 wireless case loads alarm-type options, because it is the
                // only case that shows the search bar.
                getAlarmTypeData();
            }
        }else if (input.showType==1||input.showType==2) {
            //标题文字：显示防区信息
            //不显示：重新学习、搜索和删除所有
            btnDeleteAll.setVisibility(View.GONE);
            titleBar.setTitle("防区信息");
            searchView.setVisibility(View.GONE);
            titleBar.getRightView().setVisibility(View.GONE);
        }

        if (input.isNBType) {
            //编辑和开关，不显示：重新学习和设置,删除
            btnDeleteAll.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            titleBar.setTitle("防区信息");
            titleBar.getRightView().setVisibility(View.GONE);
            // NB devices query from sector 0 instead of 1.
            startArea = 0;
        }

        PNDLogger.logCustomMessage ("show type ="+String.valueOf(input.showType));
    }



    /**
     * Has an effect only in showType 0 wireless mode; in the other modes an empty list leaves
     * every view as it was. INVISIBLE keeps the button's space in the layout.
     */
    private void showAllDataEmptyDataView() {
        if (input.showType==0&&input.isWireless!=0){
            btnDeleteAll.setVisibility(View.INVISIBLE);
            iv_alldata_empty.setVisibility(View.VISIBLE);
            iv_search_empty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same mode check as the all-empty view, but shows the image for a filtered search that found
     * nothing.
     */
    private void showSearchEmptyDataView() {
        if (input.showType==0&&input.isWireless!=0){
            btnDeleteAll.setVisibility(View.INVISIBLE);
            iv_search_empty.setVisibility(View.VISIBLE);
            iv_alldata_empty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The NB check comes after the mode block because that block may have just made the delete-all
     * button visible, and NB screens must not show it.
     */
    private void hiddenEmptyDataView() {
        if (input.showType==0&&input.isWireless!=0){
            btnDeleteAll.setVisibility(View.VISIBLE);
            iv_alldata_empty.setVisibility(View.INVISIBLE);
            iv_search_empty.setVisibility(View.INVISIBLE);
        }
        if (input.isNBType) {
            btnDeleteAll.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the alarm-type filter options. A failure is only logged, so the search view then has
     * no type options.
     */
    private void getAlarmTypeData() {
        PNDZDeviceRequest.getRequestWirelessalarmtype(new PNDZDeviceRequest.PNDZDeviceRequestCallback() {
            @Override
            public void onSuccess(ArrayList<PNDZSectorAlarmTypeModel> modelarray) {
                // A synthetic "all" entry with id -1 goes first, so choosing it sets
                // SectorAlarmType back to the unfiltered -1.
                PNDZSectorAlarmTypeModel model=new PNDZSectorAlarmTypeModel();
                model.setId(-1);
                model.setSectorAlarmTypeName("全部");
                modelarray.add(0,model);
                RemoteControlWirelessActivity.this.modelarray=modelarray;
                searchView.setModelarray(modelarray);
            }

            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "onFailure: "+e.getMessage());
            }
        });
    }

    @Override
    protected void processLogic() {
        dataSource = new ArrayList<>();
        sectorAlarmTypeMap = new LinkedHashMap<>();
        // Wired mode has codes 0 to 9 in normally-closed and normally-open pairs. Wireless mode
        // has 0, 1, 3 and 4, and showType 2 has 0, 1 and 3. A code with no key here binds as a
        // null label.
        if (input.showType==0) {
            //防区的类型信息
            if (input.isWireless == 0) {
                //有线防区类型
                sectorAlarmTypeMap = new LinkedHashMap<>();
                sectorAlarmTypeMap.put(0, "即时报警防区(常闭)");
                sectorAlarmTypeMap.put(1, "留守报警防区(常闭)");
                sectorAlarmTypeMap.put(2, "周界防区(常闭)");
                sectorAlarmTypeMap.put(3, "24小时防区(常闭)");
                sectorAlarmTypeMap.put(4, "延时防区(常闭)");
                sectorAlarmTypeMap.put(5, "即时报警防区(常开)");
                sectorAlarmTypeMap.put(6, "留守报警防区(常开)");
                sectorAlarmTypeMap.put(7, "周界防区(常开)");
                sectorAlarmTypeMap.put(8, "24小时防区(常开)");
                sectorAlarmTypeMap.put(9, "延时防区(常开)");

            } else {
                //无线防区类型
                sectorAlarmTypeMap = new LinkedHashMap<>();
                sectorAlarmTypeMap.put(0, "即时报警防区");
                sectorAlarmTypeMap.put(1, "留守报警防区");
                sectorAlarmTypeMap.put(3, "24小时防区");
                sectorAlarmTypeMap.put(4, "延时防区");
            }

        } else if (input.showType==2) {
            sectorAlarmTypeMap = new LinkedHashMap<>();
            sectorAlarmTypeMap.put(0, "即时报警防区");
            sectorAlarmTypeMap.put(1, "留守报警防区");
            sectorAlarmTypeMap.put(3, "24小时防区");
        }

        sectorStateMap = new LinkedHashMap<>();
        sectorStateMap.put(0, "开启");
        sectorStateMap.put(1, "关闭");

        sectorStateEnableMap = new LinkedHashMap<>();
        sectorStateEnableMap.put(0, "启用");
        sectorStateEnableMap.put(1, "停用");

        // Plain vertical list; the adapter is created here so setListener and the request
        // callbacks can use it.
        LinearLayoutManager layoutManage = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManage);
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Inner class that reads the activity's input and sectorAlarmTypeMap on each bind, so it
     * depends on processLogic having filled them.
     */
    class Adapter extends BaseQuickAdapter<SectorModel, BaseViewHolder> {
        public Adapter() {
            super(R.layout.adapter_wireless);
        }

        @Override
        protected void convert(BaseViewHolder holder, SectorModel item) {
            String sectorAlarmTypeStr = "";
            if (input.showType == 0) {
                sectorAlarmTypeStr = sectorAlarmTypeMap.get(item.getSectorAlarmType());
            } else {
                sectorAlarmTypeStr = item.getEventType();
            }
            SwitchButton switchButton = holder.findView(R.id.sw_state);
            TextView tvState = holder.findView(R.id.tv_state);
            // The editable switch appears for showType 0, showType 1 or any NB device; the rest
            // get read-only text. State 0 means enabled and checked. The switch is set on every
            // bind so a recycled row never keeps another sector's state.
            if (input.showType == 0||input.showType == 1||input.isNBType) {
                switchButton.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.GONE);
                if (item.getSectorState() == 0) {
                    //启用
                    switchButton.setCheckedImmediatelyNoEvent(true);
                } else {
                    //停用
                    switchButton.setCheckedImmediatelyNoEvent(false);
                }
            } else {
                switchButton.setVisibility(View.GONE);
                tvState.setVisibility(View.VISIBLE);
                if (item.getSectorState() == 0) {
                    tvState.setText("开启");
                } else {
                    tvState.setText("关闭");
                }
            }

            holder.setText(R.id.tv_name, item.getSectorName());
            holder.setText(R.id.tv_number, String.valueOf(item.getSectorNumber()));
            holder.setText(R.id.tv_alarm_type, sectorAlarmTypeStr);
            // String.valueOf turns a null event type into the text "null".
            holder.setText(R.id.tv_event, String.valueOf(item.getEventType()));

            // Wired and NB rows get no delete button; this screen's input does not change, so
            // every row takes the same branch.
            if (input.isWireless == 0||input.isNBType) {
                //有线防区或NB防区，隐藏删除按钮
                holder.getView(R.id.btn_delete).setVisibility(View.GONE);
            }
            View phone_event_lineview = holder.getView(R.id.phone_event_lineview);
            RelativeLayout phone_event_relativelayout = (RelativeLayout) holder.getView(R.id.phone_event_relativelayout);
            // The list requests copy the response-level telSet onto every item, so all rows either
            // show or hide the phone-event row together.
            if (item.getTelSet() == 1) {
                phone_event_lineview.setVisibility(View.VISIBLE);
                phone_event_relativelayout.setVisibility(View.VISIBLE);

                SwitchButton phone_event_switchbutton = (SwitchButton) holder.getView(R.id.phone_event_switchbutton);
                // A click listener, not a check-change listener, so the setChecked calls below
                // while binding do not send a request. It is replaced on each bind and captures
                // the item bound to that row.
                phone_event_switchbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phone_event_switchbutton.isChecked()) {
                            PNDLogger.logCustomMessage("点击了开关:开");
                        } else {
                            PNDLogger.logCustomMessage("点击了开关：关");
                        }
                        if (null != onPhoneEventItemClickListener) {
                            onPhoneEventItemClickListener.onItemClick(v, item, phone_event_switchbutton);
                        }
                    }
                });
                // TelStatus 1 means phone events are on.
                if (item.TelStatus == 1) {
                    phone_event_switchbutton.setChecked(true);
                } else {
                    phone_event_switchbutton.setChecked(false);
                }

            } else {
                phone_event_lineview.setVisibility(View.GONE);
                phone_event_relativelayout.setVisibility(View.GONE);
            }
        }

        /**
         * Set from setListener; rows do nothing extra when it is null.
         */
        public OnPhoneEventItemClickListener onPhoneEventItemClickListener;

        public OnPhoneEventItemClickListener getOnPhoneEventItemClickListener() {
            return onPhoneEventItemClickListener;
        }

        public void setOnPhoneEventItemClickListener(OnPhoneEventItemClickListener onPhoneEventItemClickListener) {
            this.onPhoneEventItemClickListener = onPhoneEventItemClickListener;
        }

        public interface OnPhoneEventItemClickListener {
            public void onItemClick(View v, SectorModel item, SwitchButton switchbutton);
        }
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                //重新学习
                requestLearn();
            }
        });

        // These child views must be registered for BaseQuickAdapter to route their taps to
        // onItemChildClick, where position indexes dataSource.
        mAdapter.addChildClickViewIds(R.id.btn_edit, R.id.sw_state, R.id.btn_delete);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each showType opens its own setting activity with its own Input type. Only
                // showType 0 also passes deviceID and isWireless. onStart reloads the list when
                // the user comes back.
                if (view.getId() == R.id.btn_edit) {

                    //防区信息编辑
                    SectorModel model = dataSource.get(position);

                    if (input.showType == 0) {
                        Intent intent = new Intent(RemoteControlWirelessActivity.this, RemoteControlWirelessSettingActivity.class);
                        RemoteControlWirelessSettingActivity.Input input = new RemoteControlWirelessSettingActivity.Input();
                        input.terminalID = RemoteControlWirelessActivity.this.input.terminalID;
                        input.sectorInfoID = model.getSectorInfoID();
                        input.sectorNumber = model.getSectorNumber();
                        input.deviceID = RemoteControlWirelessActivity.this.input.deviceID;
                        input.isWireless = RemoteControlWirelessActivity.this.input.isWireless;
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    } else if (input.showType == 1) {
                        Intent intent = new Intent(RemoteControlWirelessActivity.this, RemoteControlWirelessSettingStyle2Activity.class);
                        RemoteControlWirelessSettingStyle2Activity.Input input = new RemoteControlWirelessSettingStyle2Activity.Input();
                        input.terminalID = RemoteControlWirelessActivity.this.input.terminalID;
                        input.sectorInfoID = model.getSectorInfoID();
                        input.sectorNumber = model.getSectorNumber();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    } else if (input.showType == 2) {

                        Intent intent = new Intent(RemoteControlWirelessActivity.this, RemoteControlWirelessSettingStyle3Activity.class);
                        RemoteControlWirelessSettingStyle3Activity.Input input = new RemoteControlWirelessSettingStyle3Activity.Input();
                        input.terminalID = RemoteControlWirelessActivity.this.input.terminalID;
                        input.sectorInfoID = model.getSectorInfoID();
                        input.sectorNumber = model.getSectorNumber();
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.sw_state) {
                    // By the time the click arrives, the switch shows its new state;
                    // requestChangeSectorState rebinds the row afterwards, which reverts it if the
                    // change did not succeed.
                    SwitchButton sw = (SwitchButton) view;
                    requestChangeSectorState(position, sw.isChecked());
                } else if (view.getId() == R.id.btn_delete) {
                    // Deletion of a single row happens only after confirmation; the row's position
                    // is passed on as captured at tap time.
                    new QMUIDialog.MessageDialogBuilder(RemoteControlWirelessActivity.this)
                            .setTitle("温馨提醒")
                            .setMessage("你是确定删除吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(RemoteControlWirelessActivity.this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    requestDeleteLeran(position);
                                }
                            })
                            .create(R.style.DialogTheme2).show();
                }
            }
        });
        // The switch already shows its new state here, so telstatus is 1 when checked and 0 when
        // not. On success the item keeps the new status so later binds show it. On failure the
        // switch is flipped back: a tap from off to on that fails returns it to off.
        mAdapter.setOnPhoneEventItemClickListener(new Adapter.OnPhoneEventItemClickListener() {
            @Override
            public void onItemClick(View v, SectorModel item, SwitchButton switchbutton) {

                showLoading();
                int telstatus;
                if (switchbutton.isChecked() == true) {
                    telstatus = 1;

                } else {
                    telstatus = 0;
                }

                PNDZDeviceRequest.setSectortelstatus(telstatus, item.getSectorInfoID(), new PNDZDeviceRequest.PNDZSetSectortelstatusCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        item.TelStatus = telstatus;
                        showToast("设置成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissLoading();

                        if (null != e) {
                            showLongToast(e.getMessage());
                        } else {
                            showLongToast("请求出错");
                        }

                        // Inverts whatever the switch shows now, which undoes the user's tap
                        // without sending a new request.
                        if (switchbutton.isChecked() == false) {
                            //恢复开关成打开的状体
                            switchbutton.setCheckedImmediatelyNoEvent(true);
                        } else {
                            //恢复开关成关闭的状体
                            switchbutton.setCheckedImmediatelyNoEvent(false);
                        }

                    }
                });
            }
        });

        // Passes -1, which requestDeleteLeran treats as "delete every sector".
        btnDeleteAll.setOnClickListener(view -> {

            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提醒")
                    .setMessage("你是确定把所有的无线防区删除吗？")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            requestDeleteLeran(-1);
                        }
                    })
                    .create(R.style.DialogTheme2).show();
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (null != intent) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Serializable so it can travel as an intent extra. showType picks the mode (0 full
     * management, 1 and 2 information styles), isWireless 0 means wired, and isNBType marks NB
     * protocol devices.
     */
    public static class Input implements Serializable {
        public int deviceID;
        public int terminalID;
        public int showType;
        public int isWireless;
        public boolean isNBType;//是否是NB协议的
    }

    /**
     * Zips the NB alarm-type call with an unfiltered list call (type -1, range 1–500, empty
     * keyword); the current filter fields are not used. The zip function fills the NB map and
     * passes the list response on. A non-200 code on either call is thrown, and the first call's
     * message is checked first, so onError shows it. This path does not update the empty-data
     * views.
     */
    void requestSectorAndAlarmType() {
        String token = App.getInstance().getAccessToken();


        Single.zip(NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                        .getNBSectorAlarmType(token),
                NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                        .sectorlist(token, input.deviceID, input.isWireless,AndroidSource, -1, 1, 500, ""),
                new BiFunction<NetResponse<List<NBSectorAlarmTypeModel>>, NetResponse<List<SectorModel>>, NetResponse<List<SectorModel>>>() {
                    @Override
                    public NetResponse<List<SectorModel>> apply(NetResponse<List<NBSectorAlarmTypeModel>> data1, NetResponse<List<SectorModel>> data2) throws Throwable {
                        if (data1.getCode() == 200 && data2.getCode() == 200) {
                            // Cleared before refilling so a repeat request does not keep sectors
                            // from an older response.
                            nbSectorAlarmTypeMap.clear();
                            data1.getData().stream().forEach((t) -> {
                                LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
                                t.getSectorAlarmTypeModels().forEach((s) -> {
                                    map.put(s.getId(), s.getSectorAlarmTypeName());
                                });
                                nbSectorAlarmTypeMap.put(t.getSectorNumber(), map);
                            });

                            return data2;
                        } else {
                            String error = "";
                            if (data1.getCode() == 200) {
                                if (data2.getCode() == 200) {
                                    error = "error";
                                } else {
                                    //error2
                                    error = data2.getMsg();
                                }
                            } else {
                                //error1
                                error = data1.getMsg();
                            }
                            throw new Throwable(error);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<SectorModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog opens at subscribe time and is closed in both
                        // onSuccess and onError.
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<SectorModel>> data) {
                        dismissLoading();
                        if (data.getCode() == 200) {
                            dataSource.clear();
                            // Replaces the whole list in place, keeping the same object the
                            // adapter and click handlers share.
                            dataSource.addAll(data.getData());

                            if (dataSource!=null){
                                for (int i=0;i<dataSource.size();i++){
                                    // The phone-event flag comes once per response and is copied
                                    // onto each sector so convert can read it per row.
                                    dataSource.get(i).setTelSet(data.getTelSet());

                                }
                            }
                            mAdapter.setList(dataSource);
                            // Turning off item animations avoids change animations when rows are
                            // rebound by setData.
                            recyclerView.setItemAnimator(null);
                        } else {
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });

    }

    /**
     * Requests the list with the current filter fields. An empty result under the unfiltered
     * values shows the all-empty image; any active filter shows the search-empty image. For
     * example, an alarm-type filter of 3 that returns nothing shows search-empty, while defaults
     * that return nothing show all-empty.
     */
    void requestSectorList() {
        String token = App.getInstance().getAccessToken();

        Log.i(TAG, "requestSectorList type:" + SectorAlarmType + "start:" + startArea + "end:" + endArea + "keyword:" + keyword);
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .sectorlist(token, input.deviceID, input.isWireless,AndroidSource, SectorAlarmType, startArea, endArea, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<SectorModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<SectorModel>> data) {
                        PNDLogger.logCustomMessage ("requestSectorList onSuccess dataSize:"+(data.getData()==null?0:data.getData().size()));
                        dismissLoading();
                        if (data.getCode() == 200) {
                            dataSource.clear();
                            dataSource.addAll(data.getData());
                            if (dataSource!=null){
                                for (int i=0;i<dataSource.size();i++){

                                    dataSource.get(i).setTelSet(data.getTelSet());

                                }
                            }

                            mAdapter.setList(dataSource);
                            recyclerView.setItemAnimator(null);

                            if (dataSource.isEmpty()) {
                                if (SectorAlarmType==-1
                                        &&startArea==1
                                        &&endArea==500
                                        &&(keyword==null||keyword.length()<=0)){
                                    showAllDataEmptyDataView();
                                }else{
                                    showSearchEmptyDataView();
                                }

                            } else {
                                hiddenEmptyDataView();
                            }

                        } else {
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Two chained calls: startLearn returns an operation id, and sectorLearnResult is then
     * requested with that id. A non-200 code from the first call is thrown and handled in onError.
     * The loading text asks the user to trigger the wireless device.
     */
    void requestLearn() {
        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .startLearn(token, 2, input.deviceID,AndroidSource)
                .flatMap(new Function<NetResponse<RemoteStudyOperationIdModel>, Single<NetResponse<SectorModel>>>() {
                    @Override
                    public Single<NetResponse<SectorModel>> apply(NetResponse<RemoteStudyOperationIdModel> data) throws Throwable {
                        if (data.getCode() == 200) {

                            return NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).sectorLearnResult(token, null, data.getData().getOperationId(), 2, input.deviceID);
                        } else {
                            throw new Throwable(data.getMsg());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<SectorModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading2("请触发无线学习");
                    }

                    @Override
                    public void onSuccess(NetResponse<SectorModel> data) {
                        dismissLoading2();
                        if (data.getCode() == 200) {
                            // The learned sector goes to the top of the list without a reload, and
                            // the empty views are hidden because the list now has at least one
                            // row.
                            dataSource.add(0, data.getData());
                            mAdapter.setList(dataSource);
                            hiddenEmptyDataView();
                            recyclerView.setItemAnimator(null);
                        } else {
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading2();
                        showToast(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Position -1 means delete all, and sectorInfoID then stays 0. Otherwise the row's id is read
     * from dataSource at the given position. After a successful delete-all the list is cleared
     * locally. After a single delete the row is removed; if that empties the list, the
     * search-empty image is shown and the list is fetched again.
     */
    void requestDeleteLeran(int position) {
        String accessToken = App.getInstance().getAccessToken();

        Boolean isDeleteAll = false;
        int sectorInfoID = 0;
        if (position == -1) {
            isDeleteAll = true;
        } else {

            sectorInfoID = dataSource.get(position).getSectorInfoID();
        }

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .deleteWireless(accessToken, input.deviceID, isDeleteAll, sectorInfoID,AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> data) {
                        dismissLoading();
                        if (data.getCode() == 200) {
                            showToast("删除成功");
                            if (position == -1) {
                                dataSource.clear();
                                showAllDataEmptyDataView();
                            } else {
                                // remove(int) removes by index, matching the adapter position
                                // captured when the dialog was shown.
                                dataSource.remove(position);
                                if (dataSource.isEmpty()) {
                                    showSearchEmptyDataView();
                                    requestSectorList();
                                }
                            }
                            mAdapter.setList(dataSource);

                        } else {
                            showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * Checked maps to state 0 (enabled) and unchecked to 1. The row is rebound from the model in
     * every outcome, and the model changes only on a 200 code, so the switch returns to the
     * model's state otherwise. For example, turning off a state-0 row that then hits a network
     * error rebinds it as checked.
     */
    void requestChangeSectorState(int position, boolean checked) {
        SectorModel model = dataSource.get(position);

        int state = checked ? 0 : 1;
        String token = App.getInstance().getAccessToken();

        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                .changeSectorState(token, model.getSectorInfoID(), state, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> data) {
                        dismissLoading();
                        if (data.getCode() == 200) {
                            showToast("修改成功");
                            model.setSectorState(state);
                        } else {
                            showToast(data.getMsg());
                        }
                        mAdapter.setData(position, model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                        mAdapter.setData(position, model);
                    }
                });
    }

    @Override
    public void PNDZWirelessProtectionAreaSearchViewDidSelectAlarmType(PNDRemoteControlWirelessTopSearchView view, int type) {
        SectorAlarmType=type;
        requestSectorList();
    }

    @Override
    public void PNDZWirelessProtectionAreaSearchViewDidSelectAlarmArea(PNDRemoteControlWirelessTopSearchView view, Integer startAreaM, Integer endAreaM) {
        if (startAreaM == null) {

        } else if (endAreaM == null) {

        } else if (startAreaM >= endAreaM) {

        } else {
            startArea = startAreaM;
            endArea = endAreaM;
            requestSectorList();
        }
    }

    @Override
    public void PNDZWirelessProtectionAreaSearchViewDidSearch(PNDRemoteControlWirelessTopSearchView view, String keywordM) {
        if (keywordM == null) {

        } else {
            keyword = keywordM;
            requestSectorList();
        }
    }
}
