// Stand-in for material-calendarview's OnMonthChangedListener (see CalendarDay).
package com.prolificinteractive.materialcalendarview;

/** date is the first day of the month now shown. */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
