/*
 * Shows a terminal's timed arm and disarm times, one row per weekday from Monday to Sunday, and
 * opens editors for a single day or for all days. getExtraParams reads the terminal id from the
 * intent's Input. processLogic fills the weekday-name map, builds seven placeholder models
 * numbered 1 to 7 and creates the adapter, and setListener wires the title bar and the row edit
 * icon. Every onStart requests the terminal's timings and merges each returned day into the
 * placeholder with the same week number, so returning from an editor reloads the list. The request
 * and click handlers use input, dataSource and mAdapter, so these must be set before onStart and
 * setListener run.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.annotation.SuppressLint;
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
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.common.util.CommonUtil;
import com.galsalor.zhihuianfang.model.TimingArmingModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.RecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

public class TimingArmingListActivity extends BaseActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private Adapter mAdapter = null;
    private Input input;
    /**
     * Maps week numbers 1 to 7 to weekday labels. convert looks up each row's label here, so a
     * week number outside 1..7 finds no entry.
     */
    private HashMap<Integer, String> weekHashMap = new LinkedHashMap<>();
    /**
     * Always holds seven models, one per week number. Server data is copied into these same
     * objects, and the single-day editor is handed one of them directly.
     */
    private ArrayList<TimingArmingModel> dataSource;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, including the return from either editor, so saved changes appear. It
        // needs input from getExtraParams, and dataSource and mAdapter from processLogic.
        requestArmingTiming();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_timing_arming_list;
    }

    @Override
    protected void initUIComponent() {

        titleBar = findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void processLogic() {

        weekHashMap.put(1, "星期一");
        weekHashMap.put(2, "星期二");
        weekHashMap.put(3, "星期三");
        weekHashMap.put(4, "星期四");
        weekHashMap.put(5, "星期五");
        weekHashMap.put(6, "星期六");
        weekHashMap.put(7, "星期日");

        LinearLayoutManager layoutMan = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMan);

        RecycleViewDivider divider = new RecycleViewDivider(this, 1, CommonUtil.dip2px(this, 10.0F), Color.parseColor("#F2F2F4"));
        recyclerView.addItemDecoration(divider);

        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);


        dataSource = new ArrayList<>();
        // The placeholders carry only a week number. Nothing is shown until requestArmingTiming
        // passes the list to the adapter.
        for (int i = 1; i <= 7; i++) {
            TimingArmingModel model = new TimingArmingModel();
            model.setWeekNo(i);
            dataSource.add(model);
        }


    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                Intent intent = new Intent(TimingArmingListActivity.this, SetBatchTimingArmingActivity.class);
                // The batch editor gets a new model that holds only the terminal id, not any day's
                // times.
                SetBatchTimingArmingActivity.Input input = new SetBatchTimingArmingActivity.Input();
                TimingArmingModel model = new TimingArmingModel();
                model.setTerminalId(TimingArmingListActivity.this.input.terminalID);
                input.timingArmingModel = model;
                intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                startActivity(intent);
            }
        });

        // Child clicks fire only for the view ids registered here, so the edit icon is the only
        // child view that reacts.
        mAdapter.addChildClickViewIds(R.id.iv_edit);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_edit: {
                        Intent intent = new Intent(TimingArmingListActivity.this, SetTimingArmingActivity.class);
                        SetTimingArmingActivity.Input input = new SetTimingArmingActivity.Input();
                        // position indexes dataSource, whose order matches the rows because the
                        // adapter is filled from this list. The terminal id is written into the
                        // model before sending it, because a day the server never returned has
                        // none.
                        TimingArmingModel timingArmingModel = dataSource.get(position);
                        timingArmingModel.setTerminalId(TimingArmingListActivity.this.input.terminalID);
                        input.timingArmingModel = timingArmingModel;
                        intent.putExtra(CustomConst.INPUT_DATA_KEY, input);
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

    }


    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put an Input under CustomConst.INPUT_DATA_KEY, since later code
            // reads input.terminalID directly.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }

    }

    /********************************* recyclerview adapter *********************************************/

    class Adapter extends BaseQuickAdapter<TimingArmingModel, BaseViewHolder> {

        public Adapter() {
            super(R.layout.adapter_terminal_arming_timing_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TimingArmingModel model) {

            holder.setText(R.id.tv_week_day, weekHashMap.get(model.getWeekNo()));

            // A missing or empty arm time shows "--:--". The disarm time below follows the same
            // rule.
            if (model.getTimingClothTime() == null || model.getTimingClothTime().length() == 0) {
                holder.setText(R.id.tv_arming_time, "--:--");
            } else {
                holder.setText(R.id.tv_arming_time, model.getTimingClothTime());
            }

            if (model.getTimingWithdrawal() == null || model.getTimingWithdrawal().length() == 0) {
                holder.setText(R.id.tv_disarming_time, "--:--");
            } else {
                holder.setText(R.id.tv_disarming_time, model.getTimingWithdrawal());
            }
        }

    }

    /**
     * Carried between activities as a Serializable intent extra under CustomConst.INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public int terminalID;
    }

    /********************************* api request *********************************************/

    void requestArmingTiming() {
        // The access token and the terminal id are sent together to fetch the weekly timings.
        String xdafToken = App.getInstance().getAccessToken();
        NetworkClient.getInstance()
                .rxCreate(ManagerRestService.class)
                .getArmingTiming(xdafToken, input.terminalID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<TimingArmingModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<TimingArmingModel>> response) {
                        dismissLoading();

                        if (response.getCode() == 200) {
                            // Only the two times are cleared. For a day missing from the response,
                            // the terminal id and the enabled flag keep their earlier values.
                            for (TimingArmingModel model : dataSource) {
                                model.setTimingClothTime(null);
                                model.setTimingWithdrawal(null);
                            }
                            List<TimingArmingModel> timingArmingModels = response.getData();
                            if (timingArmingModels != null) {
                                timingArmingModels.forEach(new Consumer<TimingArmingModel>() {
                                    @Override
                                    public void accept(TimingArmingModel timingArmingModel) {


                                        // Days are matched by week number. For example, a returned
                                        // model with weekNo 3 updates the third placeholder (星期三).
                                        // A returned number outside 1..7 matches nothing and is
                                        // ignored, and if two entries share a day, the later one
                                        // wins.
                                        TimingArmingModel orignal = dataSource.stream().filter(dataSourceModel -> {
                                            return dataSourceModel.getWeekNo() == timingArmingModel.getWeekNo();
                                        }).findFirst().orElse(null);

                                        // Fields are copied into the placeholder object. The times
                                        // are cleared before each merge, so a day missing from
                                        // the response shows no times.
                                        if (orignal != null) {
                                            orignal.setTerminalId(timingArmingModel.getTerminalId());
                                            orignal.setTimingClothTime(timingArmingModel.getTimingClothTime());
                                            orignal.setTimingWithdrawal(timingArmingModel.getTimingWithdrawal());
                                            orignal.setIsEnable(timingArmingModel.getIsEnable());
                                        }
                                    }
                                });
                            }

                            // All seven placeholders are passed whether or not the server returned
                            // any days, so every weekday always has a row.
                            mAdapter.setList(dataSource);
                            recyclerView.setItemAnimator(null);
                        } else {
                            showToast(response.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parsing error, the rows keep their current values and
                        // the exception message is shown.
                        e.printStackTrace();
                        dismissLoading();
                        showToast(e.getMessage());
                    }
                });
    }
}
