// Stand-in for material-calendarview's format.TitleFormatter (see CalendarDay).
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/** The calendar's title for the month of the given day. */
public interface TitleFormatter {
    CharSequence format(CalendarDay day);
}
