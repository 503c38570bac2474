/*
 * Builds one timed arm and disarm schedule and saves it for each day in a chosen set of weekdays
 * of one terminal. The user picks a frequency and an arming and a disarming time through bottom
 * pickers; each time field shows placeholder text and keeps its clear icon hidden until a time is
 * picked. Tapping the title bar's right button calls requestSetArmingTiming. That method turns the
 * three text views into TimingArmingModel objects, wraps them in a NetResponse, serializes that to
 * JSON with Jackson and posts it with the terminal ID taken from input. On code 200 a success
 * toast is shown and the screen closes shortly after.
 */
package com.galsalor.zhihuianfang.ui.mine.terminal;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 全部定时
 */
public class SetBatchTimingArmingActivity extends BaseActivity {

    TitleBar titleBar;
    TextView tv_frequency, tv_arming_time, tv_disarming_time;
    ImageView iv_arming_time_clean, iv_disarming_time_clean;

    /**
     * Holds the model whose terminal ID is sent with the schedule; filled by getExtraParams.
     */
    Input input;


    /**
     * 24-hour hour and minute, for example 08:05; the save step keeps only text of this shape.
     */
    DateFormat dataFormat = new SimpleDateFormat("HH:mm");

    /**
     * Frequency labels; requestSetArmingTiming maps their indices to weekday numbers.
     */
    ArrayList<String> frequencyList = new ArrayList<>(Arrays.asList("每周", "工作日", "周末"));

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_batch_timing_arming;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        tv_frequency = findView(R.id.tv_frequency);
        tv_arming_time = findView(R.id.tv_arming_time);
        tv_disarming_time = findView(R.id.tv_disarming_time);
        iv_arming_time_clean = findView(R.id.iv_arming_time_clean);
        iv_disarming_time_clean = findView(R.id.iv_disarming_time_clean);
    }

    @Override
    protected void processLogic() {
        // Placeholder text fails the HH:mm check, so a field the user never set is sent as an
        // empty time.
        tv_arming_time.setText("设置布防时间");
        iv_arming_time_clean.setVisibility(View.INVISIBLE);
        tv_disarming_time.setText("设置撤防时间");
        iv_disarming_time_clean.setVisibility(View.INVISIBLE);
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

        // Both time fields share one picker method, which tells them apart by comparing the view
        // it receives.
        tv_arming_time.setOnClickListener(v -> showBottomDatePicker((TextView) v));
        tv_disarming_time.setOnClickListener(v -> showBottomDatePicker((TextView) v));
        // Clearing restores the placeholder, so the field again sends an empty time, and hides the
        // icon until a new time is picked.
        iv_arming_time_clean.setOnClickListener(v -> {
            tv_arming_time.setText("设置布防时间");
            v.setVisibility(View.INVISIBLE);
        });
        iv_disarming_time_clean.setOnClickListener(v -> {
            tv_disarming_time.setText("设置撤防时间");
            v.setVisibility(View.INVISIBLE);
        });
        tv_frequency.setOnClickListener(v -> showBottomFrequency());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (null != intent) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }

    /**
     * Opens an hour and minute picker and writes the chosen time into the given text view.
     */
    private void showBottomDatePicker(TextView textView) {
        // setType enables only the hour and minute columns of the year-to-second wheels, so only
        // the time of day is picked.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(dataFormat.format(date));
                // Only the clear icon next to the field that was just set becomes visible.
                if (textView == tv_arming_time) {
                    iv_arming_time_clean.setVisibility(View.VISIBLE);
                } else if (textView == tv_disarming_time) {
                    iv_disarming_time_clean.setVisibility(View.VISIBLE);
                }
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(0xff535353)
                .setSubmitColor(0xff535353)
                .build();

        pvTime.show();
    }

    /**
     * Single-column picker over frequencyList; only the first-level index options1 is used.
     */
    private void showBottomFrequency() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_frequency.setText(frequencyList.get(options1));
            }
        }).setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(0xff535353)
                .setSubmitColor(0xff535353)
                .build();
        pvOptions.setPicker(frequencyList);
        pvOptions.show();
    }

    /**
     * Reads the screen fields, builds one enabled model per weekday and posts them. A Jackson
     * serialization error is caught and only printed, so nothing is sent in that case.
     */
    private void requestSetArmingTiming() {
        try {
            String clothTime = tv_arming_time.getText().toString();
            // Requires exactly two digits, a colon and two digits: "21:30" is kept, while the
            // placeholder text becomes an empty string.
            if (!clothTime.matches("(\\d{2}:\\d{2})")) {
                clothTime = "";
            }
            String withdrawal = tv_disarming_time.getText().toString();
            if (!withdrawal.matches("(\\d{2}:\\d{2})")) {
                withdrawal = "";
            }

            // The first label gives days 1 to 7, the second 1 to 5 and the third 6 and 7.
            List<Integer> weekList = null;
            if (tv_frequency.getText().toString().equals(frequencyList.get(0))) {
                weekList = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
            } else if (tv_frequency.getText().toString().equals(frequencyList.get(1))) {
                weekList = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
            } else if (tv_frequency.getText().toString().equals(frequencyList.get(2))) {
                weekList = new ArrayList<>(Arrays.asList(6, 7));
            }

            // Final copies so the lambda below can capture them.
            final String finalClothTime = clothTime;
            final String finalWithdrawal = withdrawal;
            // Example: the third label with 08:00 and 18:00 yields two enabled models with week
            // numbers 6 and 7, both carrying those times and the terminal ID from input.
            List<TimingArmingModel> timingArmingList = weekList.stream().map(weekNo -> {
                TimingArmingModel m = new TimingArmingModel();
                m.setWeekNo(weekNo);
                m.setTimingClothTime(finalClothTime);
                m.setTimingWithdrawal(finalWithdrawal);
                m.setIsEnable(true);
                m.setTerminalId(input.timingArmingModel.getTerminalId());
                return m;
            }).collect(Collectors.toList());


            String token = App.getInstance().getAccessToken();
            // The list travels as the data field of a NetResponse, turned into a JSON string by
            // the ObjectMapper from NetworkClient's XM instance.
            NetResponse<List<TimingArmingModel>> request = new NetResponse<>();
            request.setData(timingArmingList);
            ObjectMapper objectMapper = NetworkClient.getXMInstance().getObjectMapper();
            String json = objectMapper.writeValueAsString(request);
            Log.e("-----", "---------json=" + json);
            // The JSON string is passed to addTiming together with the token and the terminal ID.
            NetworkClient.getInstance().rxCreate(ManagerRestService.class)
                    .addTiming(token, input.timingArmingModel.getTerminalId(), json)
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
                                showToast("保存成功");
                                // After the success toast, finish is posted to run 10 ms later
                                // instead of being called directly.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 10);

                            } else {
                                showToast(response.getMsg());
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
     * Serializable Intent extra; only the terminal ID of timingArmingModel is read on this screen.
     */
    public static class Input implements Serializable {
        public TimingArmingModel timingArmingModel;
    }
}
