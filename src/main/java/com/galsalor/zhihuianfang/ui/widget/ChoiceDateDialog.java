/*
 * Bottom-anchored date picker built from year, month and optional day WheelViews. The setters
 * store mode, year range, limit flag and callback in the fragment arguments, which onCreate reads
 * once. InternalDialog then fills the shared years/months/days lists and the three DateAdapters.
 * Changing the year or month rebuilds the day list and an offset that, when limit is on, trims
 * months or days later than today from the end of a wheel. OK turns the selected indices back into
 * a Date for CallbackAdapter.onSelectedDate.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.widget.wheel.OnWheelChangedListener;
import com.galsalor.zhihuianfang.ui.widget.wheel.WheelView;
import com.galsalor.zhihuianfang.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择日期的对话框
 */
public class ChoiceDateDialog extends DialogFragment {

    private static final int MIN_YEAR = 1920; // 最小的生效的年

    private CallbackAdapter onClickListener;


    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    private WheelView wheelViewDay;

    /**
     * Each adapter copies the list in setData, so after any change to the lists below they must be
     * passed to setData again.
     */
    private DateAdapter yearAdapter;
    private DateAdapter monthAdapter;
    private DateAdapter dayAdapter;
    /**
     * Decimal-string lists shared by InternalDialog and its listeners; wheel indices index into
     * them, and OK parses the chosen entries back to ints.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    /**
     * 只有年月日模式
     */
    public static final int YEAR_MONTH_DYA = 0X01;

    /**
     * 只包含年月的模式
     */
    public static final int YEAR_MONTH = 0X02;


    /**
     * 模式，年月/年月月日  默认人 年月日模式
     */
    private int mode = YEAR_MONTH_DYA;

    /**
     * These defaults hold only without arguments; onCreate replaces them and takes endYear from
     * the current year when maxYear is absent.
     */
    private int beginYear = MIN_YEAR; // 开始的年
    private int endYear = MIN_YEAR; // 终止的年
    /**
     * When true, DateAdapter.getItemsCount subtracts its offset, so dates after today cannot be
     * scrolled to.
     */
    private boolean limit = true; // 是否进行限制


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onCreateDialog builds the content, so the setters must
        // be called before the dialog is shown.
        Bundle bundle = getArguments();

        if (bundle != null){
            // 重回监听接口
            Parcelable parcelable = bundle.getParcelable("callback");
            // Anything that is not a CallbackAdapter leaves the listener null, and OK then only
            // dismisses.
            if ( parcelable != null && parcelable instanceof CallbackAdapter ){
                onClickListener = (CallbackAdapter) parcelable;
            }

            Calendar calendar = Calendar.getInstance();

            mode = bundle.getInt("mode", YEAR_MONTH_DYA);
            beginYear = bundle.getInt("minYear",MIN_YEAR);
            endYear = bundle.getInt("maxYear",calendar.get(Calendar.YEAR)); // 默认最大的年等于本年
            limit = bundle.getBoolean("limit",true); // 是否进行限制

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // InternalDialog builds all of its content in its constructor, so the fields set in
        // onCreate must already hold their final values here.
        Dialog dialog = new InternalDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // 设置宽度充满全屏
        Window window = dialog.getWindow();
        // A transparent window background, full width and bottom gravity show the layout as a
        // sheet along the bottom edge, with the activity behind dimmed by half.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        return dialog;
    }

    private class InternalDialog extends Dialog {

        private TextView tvOk;
        private TextView tvCancel;

        private int yearIndex;
        private int monthIndex;
        private int dayIndex;

        /**
         * Three ARGB colours handed unchanged to each wheel's setShadowColor.
         */
        private int[] shadowColor = {0xffffffff, 0x7ff2f2f2, 0x3ff2f2f2};

        private boolean scrolling = false;

        public InternalDialog(Context context) {
            this(context, 0);
        }

        // 主题固定为 bottomDialogAnim，传入的 themeResId 不使用
        public InternalDialog(Context context, int themeResId) {
            super(context, R.style.bottomDialogAnim);

            setContentView(R.layout.chooice_date_dialog);

            // The adapters, wheels and lists are outer-class fields, so the listeners below and
            // the fragment share the same instances.
            yearAdapter = new DateAdapter(context);
            monthAdapter = new DateAdapter(context);
            dayAdapter = new DateAdapter(context);

            tvOk = (TextView) findViewById(R.id.chooice_date_tvOK);
            tvCancel = (TextView) findViewById(R.id.chooice_date_tvCancel);
            wheelViewYear = (WheelView) findViewById(R.id.chooice_date_wheelViewYear);
            wheelViewMonth = (WheelView) findViewById(R.id.chooice_date_wheelViewMonth);
            wheelViewDay = (WheelView) findViewById(R.id.chooice_date_wheelViewDay);

            Calendar calendar = Calendar.getInstance();

            // 如果是年月模式
            if (mode != YEAR_MONTH_DYA) {
                // In YEAR_MONTH mode the day wheel is hidden and days is never filled, which is
                // why every day step below is guarded by mode.
                wheelViewDay.setVisibility(View.GONE);
            }

            // 设置年
            years.addAll(createYear());

            // With an empty year range nothing is filled and every wheel gets an adapter with no
            // data.
            if (!years.isEmpty()) {

                int nowYear = calendar.get(Calendar.YEAR);
                // Starts on the current year if it lies in the range, otherwise on the first year.
                yearIndex = years.indexOf("" + nowYear);
                yearIndex = yearIndex >= 0 ? yearIndex : 0;

                // 设置月
                monthIndex = getMonth();

                months.addAll(createMonth());

                // 设置日
                if (mode == YEAR_MONTH_DYA) {
                    days.addAll(createDaysOfMonth(yearIndex, monthIndex));
                }

                yearAdapter.setData(years, 0);
                // In the current year months after the present one are trimmed; in May the offset
                // is 12 - 5 = 7, leaving 12 - 7 = 5 items ("1" to "5") while limit is on.
                monthAdapter.setData(months, getMonthOffset(yearIndex, monthIndex));

                if (mode == YEAR_MONTH_DYA) {
                    // The first offset assumes the current year and month: a 31-day month with
                    // today the 10th gives 21, leaving days 1 to 10 visible.
                    dayAdapter.setData(days, days.size() - getDayOfMonth());
                }
            }

            // 添加年份数据
            wheelViewYear.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // A year change sends the month and day wheels back to their first item, so
                    // days is rebuilt for January (month index 0) of the new year.
                    yearIndex = wheel.getCurrentItem();

                    // 是不是当前的年份
                    int offset = getMonthOffset(yearIndex, monthIndex);

                    // 更新日期模型
                    if (mode == YEAR_MONTH_DYA) {
                        days.clear();
                        days.addAll(createDaysOfMonth(yearIndex, 0));
                    }

                    // 更新月份
                    monthAdapter.setData(months, offset);
                    if (mode == YEAR_MONTH_DYA) {
                        dayAdapter.setData(days, getDayOffset(yearIndex, 0));
                    }

                    wheelViewMonth.setCurrentItem(0);
                    wheelViewMonth.setViewAdapter(monthAdapter);

                    if (mode == YEAR_MONTH_DYA) {
                        wheelViewDay.setCurrentItem(0);
                        wheelViewDay.setViewAdapter(dayAdapter);
                    }
                }
            });

            // 添加月份数据
            wheelViewMonth.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Only the day list depends on the month; the month offset depends on the year
                    // alone, so the month adapter gets the same list and offset again.
                    monthIndex = wheel.getCurrentItem();
                    int offset = getMonthOffset(yearIndex, monthIndex);

                    if (mode == YEAR_MONTH_DYA) {
                        days.clear();
                        days.addAll(createDaysOfMonth(yearIndex, monthIndex));
                    }

                    monthAdapter.setData(months, offset);
                    if (mode == YEAR_MONTH_DYA) {
                        dayAdapter.setData(days, getDayOffset(yearIndex, monthIndex));
                    }

                    if (mode == YEAR_MONTH_DYA) {
                        // The day wheel returns to its first item because the old index may exceed
                        // the new month's length or its trimmed count.
                        wheelViewDay.setCurrentItem(0);
                        wheelViewDay.setViewAdapter(dayAdapter);
                    }
                }
            });

            // 添加天数
            wheelViewDay.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    dayIndex = wheel.getCurrentItem();
                }
            });

            // 两个按钮
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog first; the date is built from the indices last stored by
                    // the wheel listeners.
                    ChoiceDateDialog.this.dismiss();
                    // 回传日期
                    int year = Integer.parseInt(years.get(yearIndex));
                    // The strings hold 1-based months while Calendar expects 0-based ones, so "3"
                    // becomes 2.
                    int month = Integer.parseInt(months.get(monthIndex)) - 1;
                    // In YEAR_MONTH mode the day is fixed to the 1st.
                    int day = 1;

                    if (mode == YEAR_MONTH_DYA) {
                        day = Integer.parseInt(days.get(dayIndex));
                    }
                    Calendar calendar = Calendar.getInstance(); // 获得日历
                    // set(year, month, day) leaves the time-of-day fields from getInstance
                    // untouched, so the Date also carries the current time.
                    calendar.set(year, month, day);

                    // 向外传递时间
                    if (onClickListener != null) {
                        onClickListener.onSelectedDate(calendar.getTime());
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChoiceDateDialog.this.dismiss();
                }
            });

            // 初始化年
            wheelViewYear.setViewAdapter(yearAdapter);
            wheelViewYear.setVisibleItems(5); // 设置可见个数
            wheelViewYear.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewYear.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewYear.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            wheelViewYear.setCurrentItem(yearIndex);

            // 初始化月
            wheelViewMonth.setViewAdapter(monthAdapter);
            wheelViewMonth.setVisibleItems(5); // 设置可见个数
            wheelViewMonth.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewMonth.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewMonth.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            wheelViewMonth.setCurrentItem(monthIndex);


            // 初始化日
            if (mode == YEAR_MONTH_DYA) {
                int nowDay = calendar.get(Calendar.DATE);

                // Selects today's day number if present, otherwise the first day.
                dayIndex = days.indexOf("" + nowDay);
                dayIndex = dayIndex >= 0 ? dayIndex : 0;

                wheelViewDay.setViewAdapter(dayAdapter);
                wheelViewDay.setVisibleItems(5); // 设置可见日
                wheelViewDay.setWheelBackground(R.drawable.wheel_bg_holo);
                wheelViewDay.setWheelForeground(R.drawable.wheel_val_holo);
                wheelViewDay.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
                wheelViewDay.setCurrentItem(dayIndex);
            }
        }

        /**
         * @param monthNum 年份下标
         * @param month 月份下标
         * @return
         * @descripte 生成月份日
         **/
        private List<String> createDaysOfMonth(int monthNum, int month) {
            // Day 1 is set before getActualMaximum, so today's day of month cannot roll the date
            // into the next month; February 2024 yields "1" to "29".
            List<String> result = new ArrayList<>();
            int year = 0;
            int daySize = 0;
            year = Integer.parseInt(years.get(monthNum));
            month = Integer.parseInt(months.get(month));
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, 1);
            daySize = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= daySize; i++) {
                result.add(String.valueOf(i));
            }
            return result;
        }

        /**
         * 获得当日
         *
         * @return
         */
        private int getDayOfMonth() {
            Calendar calendar = Calendar.getInstance();
            int nowDay = calendar.get(Calendar.DATE);
            return nowDay;
        }

        // Days after today are hidden only in the current year and month.
        private int getDayOffset(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            // days must already hold the compared month, because its size is used below;
            // Calendar.MONTH is shifted by one to match the 1-based month strings.
            if (Integer.parseInt(years.get(year)) == calendar.get(Calendar.YEAR)
                    && Integer.parseInt(months.get(month)) == calendar.get(Calendar.MONTH) + 1) {
                // With 30 days and today the 12th this hides 18 days, leaving 1 to 12.
                return days.size() - calendar.get(Calendar.DATE);
            }
            return 0;
        }

        /**
         * 获取当前月份
         *
         * @return
         */
        private int getMonth() {
            Calendar calendar = Calendar.getInstance();
            int nowMonth = calendar.get(Calendar.MONTH);
            return nowMonth;
        }

        /**
         * @descripte 创建年
         **/
        private List<String> createYear() {
            List<String> result = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();

            int max = calendar.get(Calendar.YEAR);
            // An endYear of 0 or below beginYear falls back to the current year. A beginYear above
            // the current year then gives an empty list, and with no arguments both fields stay
            // 1920, giving only "1920".
            if (endYear != 0 && endYear >= beginYear) {
                max = endYear;
            }

            for (int i = beginYear; i <= max; i++) {
                result.add(String.valueOf(i));
            }

            return result;
        }

        /**
         * @descripte 创建月份
         **/
        private List<String> createMonth() {
            List<String> result = new ArrayList<>();

            for (int i = 1; i <= 12; i++) {
                result.add(String.valueOf(i));
            }

            return result;
        }

        /**
         * 获取月份的位移
         *
         * @param year
         * @param month
         * @return
         */
        private int getMonthOffset(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH) + 1;

            // Only the year is compared, so any other year keeps all 12 months.
            if (Integer.parseInt(years.get(year)) == nowYear) {
                return 12 - nowMonth;

            } else {
                return 0;
            }
        }

    }



    /**
     * 设置模式
     *
     * @param mode
     */
    public void setMode(int mode) {
        // Rejects any value other than the two mode constants as soon as it is set, before the
        // dialog is built.
        if (mode != YEAR_MONTH_DYA && mode != YEAR_MONTH) {
            throw new IllegalArgumentException("模式错误,模式为：YEAR_MONTH_DYA 、YEAR_MONTH");
        }

        // Reuses existing arguments so each setter adds its key without discarding the others; the
        // setters below follow the same pattern.
        Bundle savebundle = getArguments();
        if ( savebundle == null){
            savebundle = new Bundle();
        }

        savebundle.putInt("mode", mode);
        setArguments(savebundle);
    }


    /**
     * 设置最小的年
     *
     * @param year
     */
    public void setMinYear(int year) {

        Bundle savebundle = getArguments();
        if ( savebundle == null){
            savebundle = new Bundle();
        }
        savebundle.putInt("minYear", year);
        setArguments(savebundle);

    }

    /**
     * 设置最大的年
     *
     * @param year
     */
    public void setMaxYear(int year) {

        Bundle savebundle = getArguments();
        if ( savebundle == null){
            savebundle = new Bundle();
        }
        savebundle.putInt("maxYear", year);
        setArguments(savebundle);
    }


    /**
     * 是否对当前日期 进行限制，不允许选择以后的日期，默认是限制的
     *
     * @param limit
     */
    public void setLimit(boolean limit) {

        Bundle savebundle = getArguments();
        if ( savebundle == null){
            savebundle = new Bundle();
        }
        savebundle.putBoolean("limit", limit);
        setArguments(savebundle);

    }

    /**
     * 设置监听事件
     *
     * @param onOkClickListener
     */
    public void setOnOkClickListener(CallbackAdapter onOkClickListener) {
        Bundle savebundle = getArguments();
        if ( savebundle == null){
            savebundle = new Bundle();
        }

        // If the Bundle is ever rebuilt from a Parcel, CREATOR returns a plain CallbackAdapter
        // whose onSelectedDate does nothing.
        savebundle.putParcelable("callback", onOkClickListener);
        setArguments(savebundle);
    }

    private class DateAdapter extends AbstractWheelTextAdapter {
        /**
         * A private copy that setData replaces in place; the caller's list can change afterwards
         * without affecting the wheel.
         */
        public List<String> data = new ArrayList<>();
        /**
         * Number of items hidden from the end of data while limit is on.
         */
        private int offset = 0;

        protected DateAdapter(Context context) {
            // 初始化参数
            super(context, R.layout.date_holo_layout, 0);
            setItemTextResource(R.id.tvName);
        }

        /**
         * 更新时间数据
         *
         * @param data
         * @param offset 位移
         */
        public void setData(List<String> data, int offset) {
            this.offset = offset;
            this.data.clear();
            this.data.addAll(data);
            // Fired after both the offset and the data are replaced, so listeners see a consistent
            // count.
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            if (limit) {
                // For example, 12 months with offset 7 reports 5 items, so indices 5 to 11 are
                // never shown.
                return data.size() - offset;
            } else {
                return data.size();
            }
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index);
        }
    }


    /**
     * 回调的适配器
     */
    public static class CallbackAdapter implements Callback , Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes no fields; CREATOR always builds a fresh base instance.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Empty by default; callers subclass and override it to receive the chosen date.
         */
        @Override
        public void onSelectedDate(Date date) {

        }


        public static final Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {
            @Override
            public CallbackAdapter createFromParcel(Parcel in) {
                return new CallbackAdapter();
            }

            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
        };
    }


    /**
     * CallbackAdapter inherits Serializable through this interface, in addition to Parcelable.
     */
    private interface Callback extends Serializable {

        void onSelectedDate(Date date);
    }
}
