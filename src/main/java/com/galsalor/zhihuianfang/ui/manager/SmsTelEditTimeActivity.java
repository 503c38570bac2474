/*
 * Edits one SmsTelSettingDetail.SettingTime, made of a start time, an end time and a set of repeat
 * weekdays, and hands it back to the screen that opened it. getExtraParams reads an Input from the
 * intent and fills a 00:00–23:59 default when its settingTime is null; processLogic relies on that
 * input already being set, because updateUI copies the times into two 24-hour pickers and the
 * weekdays into a label. The weekday dialog writes its choices into settingTime. Save checks the
 * window, writes "HH:mm" strings and returns the same Input under ActivityPopCode.
 */
package com.galsalor.zhihuianfang.ui.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.SmsTelSettingDetail;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;

import java.io.Serializable;

public class SmsTelEditTimeActivity extends BaseActivity {

    /**
     * Travels in both directions as a Serializable extra; editTimeType and position are never
     * changed here and go back unchanged, so the caller knows which list slot the result belongs
     * to.
     */
    public static class Input implements Serializable {
        SmsTelSettingDetail.SettingTime settingTime;
        int editTimeType;
        int position;
    }

    private AppCompatImageView ivBack;
    private TimePicker beginTimePicker;
    private TimePicker endTimePicker;
    private ViewGroup selectWeekdayGroup;
    private AppCompatTextView tvWeekday;
    private AppCompatTextView tvSave;
    private AlertDialog mDialog;
    /**
     * Seven flags in the order of the dialog's items, from index 0 (周一) to 6 (周日); reloaded from
     * settingTime each time the dialog opens.
     */
    private boolean[] choiceSets;
    private Input input;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_tel_edit_time;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        beginTimePicker = findView(R.id.start_time_picker);
        endTimePicker = findView(R.id.end_time_picker);
        selectWeekdayGroup = findView(R.id.select_weekday);
        tvWeekday = findView(R.id.tv_weekday);
        tvSave = findView(R.id.tv_save);

        // In 24-hour mode getHour returns 0–23, the same range as the hour part of the saved
        // "HH:mm" strings.
        beginTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);
    }

    @Override
    protected void processLogic() {
        updateUI();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> {
            finish();
        });

        tvSave.setOnClickListener(v -> {
            // 按总分钟数比较开始时间和结束时间
            int beginHour = beginTimePicker.getHour();
            int beginMinute = beginTimePicker.getMinute();
            // Example: 08:30 gives 8*60+30 = 510. An end equal to the start is rejected as well,
            // and so is a window that crosses midnight such as 22:00–06:00, because its end total
            // (360) is below its start (1320).
            int beginTotalMinute = beginHour * 60 + beginMinute;
            int endTotalMinute = endTimePicker.getHour() * 60 + endTimePicker.getMinute();
            if (beginTotalMinute >= endTotalMinute) {
                showToast("结束时间必须大于开始时间");
                return;
            }

            // Reads the weekday list from settingTime, which the dialog changes only when 确定 is
            // pressed.
            if (input.settingTime.getWeekDayList().size() == 0) {
                showToast("重复-不能为空");
                return;
            }

            // %02d pads each field, so 8:05 is stored as "08:05", the two-part form that updateUI
            // splits on ':'.
            String showBeginTime = String.format("%02d", beginTimePicker.getHour()) + ":" + String.format("%02d", beginTimePicker.getMinute());
            String showEndTime = String.format("%02d", endTimePicker.getHour()) + ":" + String.format("%02d", endTimePicker.getMinute());
            input.settingTime.setStartTime(showBeginTime);
            input.settingTime.setEndTime(showEndTime);

            Intent intent = new Intent();
            // The Input that came in is returned with its position kept, so the list screen can
            // insert or replace the entry.
            intent.putExtra(CustomConst.POP_DATA_KEY, input);
            setResult(CustomConst.ActivityPopCode, intent);
            finish();
        });

        selectWeekdayGroup.setOnClickListener(v -> showSelectWeekdayDialog());
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
            // A null settingTime marks a new entry; it starts as a whole-day window with isSet 1.
            if(input.settingTime == null){
                input.settingTime = new SmsTelSettingDetail.SettingTime();
                input.settingTime.setStartTime("00:00");
                input.settingTime.setEndTime("23:59");
                input.settingTime.setIsSet(1);
            }
        }
    }

    private void updateUI() {
        String showBeginTime = input.settingTime.getShowStartTime();
        String showEndTime = input.settingTime.getShowEndTime();
        String[] begins = showBeginTime.split(":");
        String[] ends = showEndTime.split(":");
        // Only exact "HH:mm" pairs are applied; for any other shape the pickers keep the times
        // they already show.
        if (begins.length == 2 && ends.length == 2) {
            beginTimePicker.setHour(Integer.valueOf(begins[0]));
            beginTimePicker.setMinute(Integer.valueOf(begins[1]));
            endTimePicker.setHour(Integer.valueOf(ends[0]));
            endTimePicker.setMinute(Integer.valueOf(ends[1]));
        }

        updateWeekdayText();
    }

    private void updateWeekdayText() {
        // The weekdays are joined with spaces; an empty list shows the 请选择 prompt.
        if(input.settingTime.getWeekDayList().size() > 0){
            String weekDaysStr = TextUtils.join(" ", input.settingTime.getWeekDayList());
            tvWeekday.setText(weekDaysStr);
        }else{
            tvWeekday.setText("请选择");
        }
    }

    private void showSelectWeekdayDialog() {
        final String[] items = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // The dialog's check listener writes straight into this array, and it is handed to
        // settingTime through setWeekDayBooleanList only in the 确定 handler.
        choiceSets = input.settingTime.getWeekDayBooleanList();
        mDialog = new AlertDialog.Builder(this,R.style.AlertDialogCustom).setTitle("重复").setMultiChoiceItems(items, choiceSets, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                choiceSets[which] = isChecked;
            }
        }).setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            input.settingTime.setWeekDayBooleanList(choiceSets);
            updateWeekdayText();
        }).create();

        ListView listView = mDialog.getListView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#f3f3f3")));
        listView.setDividerHeight(1);
        // The buttons are looked up and styled after show(), because the dialog builds its button
        // views when it is shown.
        mDialog.show();
        Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setTextColor(0xff196ef5);
        negativeButton.setTextColor(0xff196ef5);

        LinearLayout.LayoutParams buttonLp = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        LinearLayout.LayoutParams negativeButtonLp = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        // Both buttons get the same weight, so they split the button row equally.
        buttonLp.weight = 10;
        negativeButtonLp.weight = 10;
        positiveButton.setLayoutParams(buttonLp);
        negativeButton.setLayoutParams(negativeButtonLp);
    }
}
