/*
 * Shows a bottom-sheet month calendar that forwards date taps and month changes to the hosting
 * context through ICalendarDialogView, and marks event days in red. The popup library inflates the
 * layout and calls onCreate, which registers this object as the calendar's date and month
 * listener. setEventDays and removeDecorators both work on that calendar, so setEventDays must
 * come after onCreate, while removeDecorators does nothing before it.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.VideoPlay.Manager.EventDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;

public class CalendarDialogView extends BottomPopupView implements OnDateSelectedListener, OnMonthChangedListener {

    private ICalendarDialogView listener;
    private MaterialCalendarView calendarView;
    private ArrayList<CalendarDay> eventDates = new ArrayList<>();

    public CalendarDialogView(@NonNull Context context) {
        super(context);
        // The cast throws ClassCastException unless the context implements ICalendarDialogView, so
        // this popup can only be built from such a host.
        listener = (ICalendarDialogView) context;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_calendar_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_dismiss).setOnClickListener(v -> {
            dismiss();
        });
        calendarView = findViewById(R.id.calendarView);
        calendarView.setTileHeight(100);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }

    @Override
    protected int getMaxHeight() {
        //最大高度为应用高度减去400dp
        return (int) (XPopupUtils.getAppHeight(getContext()) - XPopupUtils.dp2px(getContext(), 400));
    }

    public ArrayList<CalendarDay> getEventDays() {
        return eventDates;
    }

    public void setEventDays(ArrayList<CalendarDay> eventDates) {
        // Each call adds another decorator and keeps the earlier ones; call removeDecorators first
        // to replace the marked set instead of adding to it.
        this.eventDates = eventDates;
        calendarView.addDecorator(new EventDecorator(Color.RED, eventDates));
    }

    public void removeDecorators() {
        if (calendarView != null) {
            calendarView.removeDecorators();
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The selected flag is passed through unchanged, so the host also hears when a date is
        // deselected.
        if (listener != null) {
            listener.onCalendarDialogDateSelected(date, selected);
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        if (listener != null) {
            listener.onCalendarDialogMonthChanged(date);
        }
    }

    public interface ICalendarDialogView {

        void onCalendarDialogDateSelected(CalendarDay date, boolean selected);

        void onCalendarDialogMonthChanged(CalendarDay date);

    }
}
