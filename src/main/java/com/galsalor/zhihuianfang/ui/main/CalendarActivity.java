/*
 * Lets the user pick a day on a month calendar and hands it back to the caller as a Date under the
 * CURRENTDATE result extra. A starting timestamp may arrive in the launch extras, and
 * onDateSelected replaces mCurrentDate on every pick. The back arrow, the save icon and the system
 * back key all end the screen the same way with RESULT_OK.
 */
package com.galsalor.zhihuianfang.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatImageView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日历类
 */

public class CalendarActivity extends BaseActivity implements OnDateSelectedListener {
    private static final String TAG = "CalendarActivity";
    public static final String TIMESTAMP = "timeStamp";
    private MaterialCalendarView mCalendarView;
    private AppCompatImageView mImageView;
    private AppCompatImageView mNavigationBar;
    /**
     * Date returned to the caller; stays null when no timestamp was passed and no day was tapped,
     * and that null is still put in the result.
     */
    private Date mCurrentDate;
    public static final int REQUEST_CODE = 0;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }



    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void initUIComponent() {
        mCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        mImageView = (AppCompatImageView) findViewById(R.id.save);
        mNavigationBar = (AppCompatImageView) findViewById(R.id.navigation_back);
        //标题显示日历日期
        mCalendarView.setTitleFormatter(day -> {
            // The title is the year, a dash and the unpadded month number, so year Y with month 3
            // gives "Y-3".
            return day.getYear() + "-" + day.getMonth();
        });
        //为七天重命名
        CharSequence[] cs = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
        mCalendarView.setWeekDayLabels(cs);
        //设置选中日期的颜色
        mCalendarView.setSelectionColor(Color.parseColor("#2196F3"));
        //隐藏没用的左右箭头
        mCalendarView.getLeftArrow().setAlpha(0);
        mCalendarView.getRightArrow().setAlpha(0);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }


    @Override
    protected void setListener() {
        mCalendarView.setOnDateChangedListener(this);
        // 当点击界面左上角的“<”按钮返回视频界面
        mNavigationBar.setOnClickListener(v -> {
            Intent intent_backTR = new Intent(CalendarActivity.this, ReplayVideoActivity.class);
            // The result always uses RESULT_OK, even when the user leaves without picking a day.
            intent_backTR.putExtra("CURRENTDATE", mCurrentDate);
            setResult(RESULT_OK, intent_backTR);
            finish();
        });
        // 当点击界面右上角的软盘保存按钮返回视频界面
        mImageView.setOnClickListener(v -> {
            Intent intent_backTR = new Intent(CalendarActivity.this, ReplayVideoActivity.class);
            intent_backTR.putExtra("CURRENTDATE", mCurrentDate);
            setResult(RESULT_OK, intent_backTR);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so a system back press also returns the current date
        // with RESULT_OK.
        Intent intent_backTR = new Intent(CalendarActivity.this, ReplayVideoActivity.class);
        intent_backTR.putExtra("CURRENTDATE", mCurrentDate);
        setResult(RESULT_OK, intent_backTR);
        finish();
    }


    @Override
    protected void getExtraParams() {
        Bundle bundle = getIntent().getExtras();
      if (bundle!=null){
          // A timestamp of 0, which is also the default when the key is missing, is treated as no
          // starting date.
          long timeStamp = bundle.getLong(TIMESTAMP, 0);
          if (timeStamp != 0) {
              mCurrentDate = new Date(timeStamp);
          }
      }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    /**
     * 获取日历中日期
     * @param widget
     * @param date
     * @param selected
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if (selected) {
            // Subtracting 1 turns the calendar day's month into GregorianCalendar's zero-based
            // month, so 3 becomes 2; the resulting Date is midnight of that day in the default
            // time zone. Deselection events leave the previous date in place.
            mCurrentDate = new GregorianCalendar(date.getYear(), date.getMonth() - 1, date.getDay()).getTime();
        }
    }
}
