/*
 * Edits the arming and disarming times of one weekday entry of a terminal's timed-arming schedule
 * and saves them to the server. The entry arrives as a serialized Input extra read in
 * getExtraParams, and processLogic fills the weekday label and both time labels from it. Tapping a
 * time label opens an hour-minute picker that writes HH:mm text into that label, and each clear
 * icon resets its label to the placeholder. The title bar's right button reads both labels, copies
 * the valid times into the model, serializes it with Jackson and posts it. Once the server answers
 * with code 200, the activity finishes.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.ManagerRestService;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.TimingArmingModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SetTimingArmingActivity extends BaseActivity {

    TitleBar titleBar;
    TextView tv_week_day;
    TextView tv_arming_time;
    TextView tv_disarming_time;

    ImageView iv_arming_time_clean;
    ImageView iv_disarming_time_clean;

    /**
     * Holds the model being edited. requestSetArmingTiming writes the new times into it in place
     * before sending, so it changes even when the save fails.
     */
    Input input;

    /**
     * Maps the model's week number to a label, from 1 for Monday through 7 for Sunday. A number
     * outside 1 to 7 finds no entry.
     */
    private HashMap<Integer, String> weekHashMap = new LinkedHashMap<>();
    /**
     * Two-digit 24-hour format, e.g. 9:05 pm becomes "21:05". This is exactly the shape the save
     * regex accepts.
     */
    DateFormat dataFormat = new SimpleDateFormat("HH:mm");

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_timing_arming;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        tv_week_day = findView(R.id.tv_week_day);
        tv_arming_time = findView(R.id.tv_arming_time);
        tv_disarming_time = findView(R.id.tv_disarming_time);
        iv_arming_time_clean = findView(R.id.iv_arming_time_clean);
        iv_disarming_time_clean = findView(R.id.iv_disarming_time_clean);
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

        // input must already have been set by getExtraParams, because the weekday and both times
        // are read from its model here.
        tv_week_day.setText(weekHashMap.get(input.timingArmingModel.getWeekNo()));

        String armingTime = input.timingArmingModel.getTimingClothTime();
        String disarmingTime = input.timingArmingModel.getTimingWithdrawal();

        // An empty or null time shows the placeholder and hides the clear icon, since there is
        // nothing to clear. At save time the placeholder fails the HH:mm check and is sent as an
        // empty string.
        if(armingTime != null && armingTime.length() > 0){
            tv_arming_time.setText(armingTime);
        }else {
            tv_arming_time.setText("设置布防时间");
            iv_arming_time_clean.setVisibility(View.INVISIBLE);
        }

        if(disarmingTime != null && disarmingTime.length() > 0){
            tv_disarming_time.setText(disarmingTime);
        }else {
            tv_disarming_time.setText("设置撤防时间");
            iv_disarming_time_clean.setVisibility(View.INVISIBLE);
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
                requestSetArmingTiming();
            }
        });

        tv_arming_time.setOnClickListener(v -> {
            showBottomDatePicker((TextView) v);
        });

        tv_disarming_time.setOnClickListener(v -> {
            showBottomDatePicker((TextView) v);
        });

        // Clearing restores the placeholder rather than an empty string. At save time the
        // placeholder does not match HH:mm and is sent as "", which removes that time.
        iv_arming_time_clean.setOnClickListener(v -> {
            tv_arming_time.setText("设置布防时间");
            v.setVisibility(View.INVISIBLE);
        });

        iv_disarming_time_clean.setOnClickListener(v -> {
            tv_disarming_time.setText("设置撤防时间");
            v.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent != null){
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * 底部选择时间（时:分）
     * 布防时间、撤防时间
     * @param tv
     */
    private void showBottomDatePicker(TextView tv) {

        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv.setText(dataFormat.format(date));

                // Identity comparison picks which label was filled, so the matching clear icon is
                // shown again.
                if(tv == tv_arming_time){
                    iv_arming_time_clean.setVisibility(View.VISIBLE);
                }else if(tv == tv_disarming_time){
                    iv_disarming_time_clean.setVisibility(View.VISIBLE);
                }
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(0xff535353)
                .setSubmitColor(0xff535353).build();

        timePickerView.show();
    }

    private void requestSetArmingTiming(){
        try {
            String targetArmingTime = tv_arming_time.getText().toString();

            // Any label text other than two digits, a colon and two digits becomes "". For
            // example, "07:30" passes, while the placeholder text is sent as "".
            if(!targetArmingTime.matches("(\\d{2}:\\d{2})")){
                targetArmingTime = "";
            }

            String targetDisAringTime = tv_disarming_time.getText().toString();

            if(!targetDisAringTime.matches("(\\d{2}:\\d{2})")){
                targetDisAringTime = "";
            }

            input.timingArmingModel.setTimingClothTime(targetArmingTime);
            input.timingArmingModel.setTimingWithdrawal(targetDisAringTime);

            String token = App.getInstance().getAccessToken();
            // The model is wrapped as a one-element list in the data field of a NetResponse
            // envelope. That envelope, serialized to JSON, is passed to addTiming along with the
            // access token and the terminal id.
            NetResponse<List<TimingArmingModel>> response = new NetResponse<>();
            response.setData(new ArrayList<>(Arrays.asList(input.timingArmingModel)));
            String json = NetworkClient.getXMInstance().getObjectMapper().writeValueAsString(response);
            Log.e("-----", "---------json="+json);
            NetworkClient.getInstance().rxCreate(ManagerRestService.class)
                    .addTiming(token, input.timingArmingModel.getTerminalId(), json)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<NetResponse<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            showLoading("", true);
                        }

                        @Override
                        public void onSuccess(@NonNull NetResponse<String> netResponse) {
                            dismissLoading();
                            // Only code 200 counts as saved. Any other code keeps the page open
                            // and toasts the server's message.
                            if(netResponse.getCode() == 200){
                                showToast("保存成功");
                                // Finishing is posted on a new Handler to run 10 ms later, rather
                                // than being called inside the callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },10);

                            }else {
                                showToast(netResponse.getMsg());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            dismissLoading();
                            showToast(e.getMessage());
                        }
                    });
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carrier for the model, passed under CustomConst.INPUT_DATA_KEY. TimingArmingModel must
     * itself be Serializable for the extra to be written.
     */
    public static class Input implements Serializable {
        public TimingArmingModel timingArmingModel;
    }
}
