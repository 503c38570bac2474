// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (JCenter only, not
// served): wheels for the year, month, day, hour, minute and second the builder's type asks for,
// within the builder's date range; confirm hands the date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private final NumberPicker[] wheels = new NumberPicker[6];
    /** First value of each wheel (year, month 1-12, day, hour, minute, second). */
    private final int[] first = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options, R.id.timepicker);
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < 6; i++) {
            wheels[i] = addWheel(ids[i]);
            wheels[i].setVisibility(options.type[i] ? android.view.View.VISIBLE : android.view.View.GONE);
            int level = i;
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (level < 2) {
                    refill(value(0), value(1), value(2));
                }
            });
        }
        start = options.startDate != null ? options.startDate : calendar(1900, 1, 1);
        end = options.endDate != null ? options.endDate : calendar(2100, 12, 31);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        refill(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        set(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        set(4, 0, 59, date.get(Calendar.MINUTE));
        set(5, 0, 59, date.get(Calendar.SECOND));
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /** Fills year, month and day so that only dates inside the range can be chosen. */
    private void refill(int year, int month, int day) {
        int y0 = start.get(Calendar.YEAR);
        int y1 = end.get(Calendar.YEAR);
        year = set(0, y0, y1, year);
        int m0 = year == y0 ? start.get(Calendar.MONTH) + 1 : 1;
        int m1 = year == y1 ? end.get(Calendar.MONTH) + 1 : 12;
        month = set(1, m0, m1, month);
        Calendar c = calendar(year, month, 1);
        int d0 = year == y0 && month == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int d1 = year == y1 && month == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH)
                : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        set(2, d0, d1, day);
    }

    /** Puts the values from..to (with the wheel's label) on wheel i; returns the selected value. */
    private int set(int i, int from, int to, int selected) {
        List<String> texts = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            texts.add((i == 0 ? String.valueOf(v) : String.format("%02d", v)) + mPickerOptions.labels[i]);
        }
        first[i] = from;
        int at = Math.max(from, Math.min(selected, to));
        fill(wheels[i], texts, at - from, mPickerOptions.cyclic);
        return at;
    }

    private int value(int i) {
        return first[i] + wheels[i].getValue();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar c = calendar(value(0), value(1), value(2));
            c.set(Calendar.HOUR_OF_DAY, value(3));
            c.set(Calendar.MINUTE, value(4));
            c.set(Calendar.SECOND, value(5));
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), null);
        }
    }
}
