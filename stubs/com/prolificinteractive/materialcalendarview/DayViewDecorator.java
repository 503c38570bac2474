// Stand-in for material-calendarview's com.prolificinteractive.materialcalendarview.DayViewDecorator
// (see CalendarDay): marks some days of the calendar.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
